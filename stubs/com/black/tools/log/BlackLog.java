// Stand-in for the black.tools utility library (no registry serves it): the SDK's switchable log.
package com.black.tools.log;

import android.util.Log;

/**
 * Forwards messages to Android's Log at the matching level only while the static debug switch, off
 * at start, is set.
 */
public class BlackLog {
    private static final String TAG = "BlackLog";
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        BlackLog.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void showLogD(String msg) {
        showLogD(TAG, msg);
    }

    public static void showLogD(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void showLogI(String msg) {
        showLogI(TAG, msg);
    }

    public static void showLogI(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void showLogW(String msg) {
        showLogW(TAG, msg);
    }

    public static void showLogW(String tag, String msg) {
        if (debug) Log.w(tag, msg);
    }

    public static void showLogE(String msg) {
        showLogE(TAG, msg);
    }

    public static void showLogE(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }

    public static void showLogV(String msg) {
        showLogV(TAG, msg);
    }

    public static void showLogV(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }
}

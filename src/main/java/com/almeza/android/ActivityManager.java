package com.almeza.android;

import android.app.Activity;

/**
 * Holds the game's activity; the launcher activity sets it, the channel layer reads it.
 */
public class ActivityManager {

    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }
}

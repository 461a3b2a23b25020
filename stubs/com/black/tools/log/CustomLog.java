// Stand-in for the black.tools utility library (no registry serves it): a log that follows BlackLog's switch.
package com.black.tools.log;

public class CustomLog {

    public static void showLogI(String msg) {
        BlackLog.showLogI("CustomLog", msg);
    }
}

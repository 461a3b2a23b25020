// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): the game's view, and
// UnitySendMessage, which shows what reaches the game and keeps it so a caller can read it back.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String[]> messages = new ArrayList<String[]>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Calls method of the game object obj with msg.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = "UnitySendMessage " + obj + "." + method + "(" + msg + ")";
        System.out.println(line);
        Log.i("Unity", line);
        synchronized (messages) {
            messages.add(new String[] { obj, method, msg });
        }
    }

    /**
     * The messages sent so far, each {obj, method, msg}.
     */
    public static List<String[]> getMessages() {
        synchronized (messages) {
            return new ArrayList<String[]>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}

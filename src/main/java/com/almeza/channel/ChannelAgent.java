package com.almeza.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The face of the channel that the Unity game calls. A channel implements the abstract calls;
 * the lifecycle hooks are forwarded by the game's activity and do nothing here.
 */
public abstract class ChannelAgent {

    /**
     * Sends a message to a method of a game object.
     */
    public static void unitySendMessage(String obj, String method, String msg) {
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }

    /**
     * Tells the game that the user logged in; json is the login result.
     */
    public void triggerLoginEvent(String json) {
        unitySendMessage("GameSdkManager", "LoginEvent", json);
    }

    /**
     * Tells the game that the user logged out.
     */
    public void triggerLogoutEvent() {
        unitySendMessage("GameSdkManager", "LogoutEvent", "");
    }

    public abstract String getChannelID();

    public abstract String getInitUrl();

    public abstract String getAgentID();

    public abstract boolean checkUseObb();

    public abstract String getObbDecoPath();

    public abstract String loadFileForPackage(String fullPath);

    public abstract void initialize();

    public abstract void login(String data);

    public abstract void logout(String data);

    public abstract void pay(String userInfo, String orderId, String productId, double totalAmount);

    public abstract void commonUToS(String json, String msg, String data);

    public abstract void onExit();

    public abstract void reportEnterZone(String userInfo);

    public abstract void reportCreateRole(String userInfo);

    public abstract void reportLoginRole(String userInfo);

    public abstract void reportLogoutRole(String userInfo);

    public abstract void reportLevelUp(String userInfo);

    public abstract void extrascallback(String s, String s1);

    //---Lifecycle hooks---

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }
}

/*
 * Launcher activity that publishes itself through ActivityManager, creates the channel's
 * MainAgent, and passes each lifecycle, window and touch event to that agent. Most handlers call
 * the superclass first and the agent after; back press and touch reach the agent before the
 * superclass. The agent is also kept in a static field, so the Unity game, which holds no
 * reference to the activity, can reach the channel.
 */
package com.almeza.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;
import com.almeza.channelsdk.MainAgent;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: sets ActivityManager, creates the channel's MainAgent and forwards
 * every lifecycle event to it.
 */
public class YswPlayerActivity extends UnityPlayerActivity {

    /**
     * Replaced by each onCreate, so it points at the agent of the most recently created activity.
     */
    private static ChannelAgent channelAgent;
    private MainAgent mainAgent;

    /**
     * The agent of the running game activity; the Unity game calls the channel through it.
     */
    public static ChannelAgent getChannelAgent() {
        return channelAgent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the agent is made and its onCreate runs, so agent code that reads
        // ActivityManager during onCreate finds this activity.
        ActivityManager.setActivity(this);
        mainAgent = new MainAgent();
        // Published before mainAgent.onCreate, so getChannelAgent already returns this agent while
        // that call runs.
        channelAgent = mainAgent;
        mainAgent.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mainAgent.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mainAgent.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainAgent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainAgent.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainAgent.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainAgent.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mainAgent.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mainAgent.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mainAgent.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mainAgent.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mainAgent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mainAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The agent is called before super.onBackPressed, which may finish the activity.
        mainAgent.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mainAgent.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The agent sees every event first, but its result is ignored; only the superclass
        // dispatch decides the return value.
        mainAgent.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        // The window reports its attributes while the activity is set up, before onCreate has
        // made the agent.
        if (mainAgent != null) {
            mainAgent.onWindowAttributesChanged(params);
        }
    }
}

/*
 * Robolectric tests for the game activity. The first test builds the activity, checks the
 * application class, the registered current activity and the agent's type, then drives the
 * activity through every lifecycle step. The second test reads channel settings from the agent and
 * checks them against fixed values and an asset file, then checks how the agent's logging reacts
 * to initialize. Both tests share the static MainAgent.is_debug flag, which tearDown resets after
 * each test.
 */
package com.almeza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;
import com.almeza.channelsdk.GameApplication;
import com.almeza.channelsdk.MainAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Scanner;

/** The game activity's start, and the channel info the game asks its agent for. */
@RunWith(RobolectricTestRunner.class)
public class YswPlayerActivityTest {

    @After
    public void tearDown() {
        // is_debug is static and outlives the test instance, and the second test expects
        // initialize to switch logging on. Resetting it here keeps that state from reaching the
        // next test.
        MainAgent.is_debug = false;
    }

    @Test
    public void startSetsTheActivityAndMakesTheAgentThatEveryLifecycleCallReaches() {
        // setup() runs create, start, post-create and resume, so the checks below see the state
        // that onCreate leaves behind.
        ActivityController<YswPlayerActivity> c = Robolectric.buildActivity(YswPlayerActivity.class).setup();
        YswPlayerActivity activity = c.get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(activity, ActivityManager.getActivity());
        assertTrue(YswPlayerActivity.getChannelAgent() instanceof MainAgent);
        long now = SystemClock.uptimeMillis();
        // There are no assertions for the touch or for the lifecycle chain below; these steps only
        // have to run without throwing.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The activity starts out resumed. The chain goes down to stop, comes back up through
        // restart, start and resume, then goes all the way down to destroy, so each callback runs
        // at least once.
        c.windowFocusChanged(false).pause().stop().restart().start().resume().pause().stop().destroy();
    }

    @Test
    public void channelInfoComesFromTheSettingsAndAssets() throws Exception {
        YswPlayerActivity activity = Robolectric.setupActivity(YswPlayerActivity.class);
        ChannelAgent agent = YswPlayerActivity.getChannelAgent();
        assertEquals("1001", agent.getChannelID());
        assertEquals("http://127.0.0.1:18700/index.php?ct=config&ac=init", agent.getInitUrl());
        assertEquals("", agent.getAgentID());
        assertTrue(agent.checkUseObb());
        // The expected path is the external storage root, then "/Android/obb/", then the package
        // directory and "1/".
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/obb/com.almeza.channelsdk/1/", agent.getObbDecoPath());

        // With the "\A" delimiter, Scanner returns the whole asset as one token. The agent is
        // expected to return the same text with its newlines removed.
        String text = new Scanner(activity.getAssets().open("and/obbunpack.json")).useDelimiter("\\A").next();
        assertEquals(text.replace("\n", ""), agent.loadFileForPackage("and/obbunpack.json"));

        // Setting the flag to false here makes sure the "before" line is not logged, whatever
        // state the activity's start left behind.
        MainAgent.is_debug = false;
        ((MainAgent) agent).logs("before initialize");
        agent.initialize(); // channel_sdk_debug=true
        ((MainAgent) agent).logs("after initialize");
        // The count must be exactly one. Only the "after initialize" line may appear as an error
        // under the "Ysw" tag, so logging is expected to switch on during initialize.
        assertEquals(1, ShadowLog.getLogsForTag("Ysw").stream()
                .filter(l -> l.msg.endsWith("initialize") && l.type == Log.ERROR).count());
    }
}

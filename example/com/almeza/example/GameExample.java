/*
 * Plays the game's side of the channel in a Robolectric test. One stub SDK server serves the whole
 * class; it is started before the test and stopped after it, using the properties file the app
 * reads. The test builds the launcher activity, takes the static agent it made, and calls it in
 * the game's order: initialize, login, four role reports, pay, share and customer service, logout,
 * exit. Between calls, run pumps the main looper so posted work and network answers land, then
 * prints the "Ysw" log lines not printed before. Dialogs and started activities are read from
 * Robolectric shadows and answered by clicking their buttons.
 */
package com.almeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.almeza.channel.ChannelAgent;
import com.almeza.unity.YswPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.welnemex.stub.SdkStubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;

/**
 * The Unity game's part, played against the app in Robolectric: it calls the channel agent as the game
 * does and prints what reaches the game, what the SDK answered (the agent's "Ysw" log) and what the stub
 * SDK server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static SdkStubServer server;
    /**
     * Index of the first "Ysw" log line not yet printed; run moves it forward so each line is
     * printed once.
     */
    private int logsShown;

    @BeforeClass
    public static void startSdkServer() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/welnemex_sdk.properties")) {
            settings.load(in);
        }
        // The stub listens on the port written in api_host, so the app's requests, built from the
        // same file, reach it; URL.getPort gives -1 when the URL names no port.
        server = SdkStubServer.start(new URL(settings.getProperty("api_host")).getPort(),
                settings.getProperty("game_client_secret"));
    }

    @AfterClass
    public static void stopSdkServer() {
        server.stop();
    }

    @Test
    public void playTheGamesPart() {
        // setup() drives the activity through create, start and resume, so onCreate has stored the
        // agent before the next line reads it.
        YswPlayerActivity activity = Robolectric.buildActivity(YswPlayerActivity.class).setup().get();
        ChannelAgent agent = YswPlayerActivity.getChannelAgent();
        run(1000);
        // No expansion file on this device: the downloader opens.
        printStarted(activity);

        step("initialize and the channel info");
        agent.initialize();
        System.out.println("channel id: " + agent.getChannelID() + ", init url: " + agent.getInitUrl()
                + ", agent id: '" + agent.getAgentID() + "', uses obb: " + agent.checkUseObb()
                + ", obb path: " + agent.getObbDecoPath());

        step("login");
        agent.login("");
        // Waits at most 50 × 100 ms, about 5 s, for a LoginEvent message and stops early once one
        // arrives.
        for (int i = 0; i < 50 && !reached("LoginEvent"); i++) {
            run(100);
        }

        String role = "{\"RoleID\":\"R1001\",\"RoleName\":\"Athena\",\"RoleLevel\":\"70\",\"ZoneID\":\"S1\","
                + "\"ZoneName\":\"Olympus\",\"GuildName\":\"Aegis\",\"CreateTime\":\"1765843200\",\"Diamond\":\"120\","
                + "\"ProductName\":\"60 Diamonds\",\"ProductDesc\":\"A pouch of diamonds\",\"Ratio\":\"10\"}";
        step("role reports: server, create, enter, level up (70), quit");
        agent.reportEnterZone(role);
        agent.reportCreateRole(role);
        agent.reportLoginRole(role);
        agent.reportLevelUp(role);
        run(1500);
        // getLatestAlertDialog returns null when no dialog was shown; a shown one is closed
        // through its negative button.
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog shown: " + (rating == null ? "none" : shadowOf(rating).getMessage()));
        if (rating != null) {
            rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }

        step("pay");
        agent.pay(role, "R1001ORDER7", "com.almeza.gem60", 0.99);
        run(2000);

        step("share (common|1) and customer service (common|4)");
        agent.commonUToS("", "common|1", "https://example.org/goddess-of-war");
        run(200);
        printStarted(activity);
        agent.commonUToS("", "common|4", "");
        run(200);
        printStarted(activity);

        agent.reportLogoutRole(role);
        step("exit");
        agent.onExit();
        run(200);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog shown: " + shadowOf(exit).getMessage() + " -> the player exits");
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(500);
    }

    private void step(String what) {
        System.out.println();
        System.out.println("== game: " + what);
    }

    private boolean reached(String method) {
        // Each message is an array whose index 1 holds the method name, such as "LoginEvent".
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[1].equals(method)) {
                return true;
            }
        }
        return false;
    }

    private void printStarted(YswPlayerActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call shows the next
        // activity started since the previous call, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("activity started: " + intent);
    }

    /**
     * Runs the app's main looper for a while, printing the agent's new log lines.
     */
    private void run(long millis) {
        // The do-while idles the looper at least once, even for 0 ms; run(1000) makes about 50
        // passes of idle plus a 20 ms sleep.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the time is up.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ysw");
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("sdk/agent log: " + logs.get(logsShown).msg);
        }
    }
}

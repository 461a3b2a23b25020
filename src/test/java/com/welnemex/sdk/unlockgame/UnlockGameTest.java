/*
 * Drives the UnlockGame facade against the stub server from a Robolectric YswPlayerActivity and
 * checks that each answer reaches the right callback. Answer records the last callback as a string
 * such as "success x" or "error msg", and the await helper runs the main looper until one is set.
 * setUp starts the shared server and the activity. tearDown resets GameConfig, the user session
 * and role VIP data so that one test's changes don't reach the next.
 */
package com.welnemex.sdk.unlockgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.almeza.unity.YswPlayerActivity;
import com.welnemex.sdk.core.data.model.RoleVipManager;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;

/** The facade's answers that the game's agent does not pass on. */
@RunWith(RobolectricTestRunner.class)
public class UnlockGameTest {
    private Activity act;
    private final UnlockGame sdk = UnlockGame.getInstance();

    /**
     * One object serves both callback kinds, and each call overwrites result, so each check uses a
     * new Answer.
     */
    static class Answer implements UnlockGame.Callback<String>, UnlockGame.ExitGameCallback {
        String result;

        public void onSuccess(String s) { result = "success " + s; }
        public void onCancel() { result = "cancel"; }
        public void onError(ErrorInfo e) { result = "error " + e.getMsg(); }
        public void onReturnGame(boolean isReturn) { result = "return " + isReturn; }
        public void onExitGame() { result = "exit"; }
    }

    @Before
    public void setUp() {
        TestSupport.server();
        act = Robolectric.buildActivity(YswPlayerActivity.class).setup().get();
        // Drops any activity started during setup, so the share test's getNextStartedActivity
        // finds the share sheet.
        shadowOf(act).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        GameConfig.init(act);
        UserSession.getInstance().logout();
        RoleVipManager.getInstance().clear();
    }

    private static Answer await(Answer a) {
        // Returns on the first callback and fails after TestSupport's 10 s limit.
        TestSupport.await("answer", () -> a.result != null);
        return a;
    }

    @Test
    public void failedSignInReachesOnErrorAndKeepsNoUser() throws Exception {
        // Appends a second game_client_secret after the shipped settings, and the leading newline
        // keeps it off the file's last line; the test relies on this later value being the one
        // used.
        GameConfig.load(new SequenceInputStream(act.getAssets().open(GameConfig.SETTINGS_FILE),
                new ByteArrayInputStream("\ngame_client_secret=wrong\n".getBytes())));
        // The server checks signs with its own secret, so the wrong one must come back through
        // onError as "sign error".
        assertEquals("error sign error", await(login()).result);
        assertNull(UserSession.getInstance().getUserId());
    }

    private Answer login() {
        Answer a = new Answer();
        sdk.login(act, a);
        return a;
    }

    @Test
    public void eachReportIsAnsweredByTheServer() {
        // Reports need a signed-in user, so login is awaited first.
        await(login());
        Answer[] a = {new Answer(), new Answer(), new Answer(), new Answer(), new Answer()};
        sdk.reportServerEnter(act, "g", "s1", "z", a[0]);
        sdk.reportRoleCreate(act, "g", "s1", "z", "r1", "A", 1, a[1]);
        sdk.reportRoleEnter(act, "g", "s1", "z", "r1", "A", 1, a[2]);
        sdk.reportRoleLevelUp(act, "g", "s1", "z", "r1", "A", 2, a[3]);
        sdk.reportRoleQuit(act, "g", "s1", "z", "r1", "A", 2, a[4]);
        // Only the outcome word is compared, not the payload after it.
        for (Answer x : a) assertEquals("success", await(x).result.split(" ")[0]);

        UserSession.getInstance().logout();
        // After logout the same report must answer onError with "unknown user".
        sdk.reportRoleEnter(act, "g", "s1", "z", "r1", "A", 2, a[0] = new Answer());
        assertEquals("error unknown user", await(a[0]).result);
    }

    @Test
    public void exitDialogChoicesReachTheirCallbacks() {
        assertEquals("exit", exitChoice(DialogInterface.BUTTON_POSITIVE));
        assertEquals("return true", exitChoice(DialogInterface.BUTTON_NEGATIVE));
        // 0 here stands for cancelling the dialog rather than pressing a button.
        assertEquals("cancel", exitChoice(0));
    }

    private String exitChoice(int button) {
        Answer a = new Answer();
        sdk.exitGameDialogPopUp(act, a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (button == 0) dialog.cancel(); else dialog.getButton(button).performClick();
        // Idles the main looper so that callbacks posted by the click run before result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.result;
    }

    @Test
    public void shareAnswersWhenTheSheetReturnsAndRefusesAnEmptyLink() {
        Answer shared = new Answer();
        sdk.fbShareLink(act, 0, "https://g.test/i", "#UnlockGame", shared);
        // No answer yet: the FacebookApi stub answers only when the share sheet returns.
        assertNull(shared.result);
        // Returns the started chooser with RESULT_CANCELED; the stub answers onSuccess with the
        // link whatever the result code.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("success https://g.test/i", shared.result);

        Answer empty = new Answer();
        sdk.fbShareLink(act, 0, "", "#UnlockGame", empty);
        // An empty link is refused at once through onError, without opening the sheet.
        assertEquals("error", empty.result.split(" ")[0]);
    }
}

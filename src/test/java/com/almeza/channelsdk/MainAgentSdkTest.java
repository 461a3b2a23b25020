package com.almeza.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.almeza.channel.ChannelAgent;
import com.almeza.unity.YswPlayerActivity;
import com.black.tools.log.BlackLog;
import com.unity3d.player.UnityPlayer;
import com.welnemex.sdk.core.control.PurchaseFlow;
import com.welnemex.sdk.core.data.model.RoleVipManager;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.billing.GoogleIabManager;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.testing.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The SDK's calls, through the game's agent. */
@RunWith(RobolectricTestRunner.class)
public class MainAgentSdkTest {
    private ActivityController<YswPlayerActivity> controller;
    private YswPlayerActivity activity;
    private ChannelAgent agent;

    @Before
    public void setUp() {
        TestSupport.server();
        controller = Robolectric.buildActivity(YswPlayerActivity.class).setup();
        activity = controller.get();
        agent = YswPlayerActivity.getChannelAgent();
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        RoleVipManager.getInstance().clear();
        UnityPlayer.clearMessages();
    }

    private static String gameMessage(String method) {
        for (String[] m : UnityPlayer.getMessages()) {
            if (m[0].equals("GameSdkManager") && m[1].equals(method)) return m[2];
        }
        return null;
    }

    private static String userInfo(int level) {
        return "{'RoleID':'r1','RoleLevel':'" + level + "','RoleName':'A','ZoneID':'s1','ZoneName':'Z','GuildName':'g',"
                + "'CreateTime':'1','Diamond':'0','ProductName':'Gems','ProductDesc':'d','Ratio':'10'}";
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String login() {
        agent.login("");
        TestSupport.await("login event", () -> gameMessage("LoginEvent") != null);
        return gameMessage("LoginEvent");
    }

    @Test
    public void loginSendsTheGuestTokenToTheGame() throws Exception {
        String event = login();
        String token = UserSession.getInstance().getToken();
        assertEquals(32, token.length());
        assertEquals(new JSONObject().put("token", token).toString(), event);
    }

    @Test
    public void payMakesAServerOrderAndReachesTheStore() {
        login();
        agent.initialize();
        agent.pay(userInfo(5), "r1A77", "gem_100", 0.99);
        // A refused order would end with the server's message, not the store's.
        TestSupport.await("pay answer", () -> ShadowLog.getLogsForTag("Ysw").stream()
                .anyMatch(l -> l.msg.contains(GoogleApi.NOT_AVAILABLE)));
    }

    @Test
    public void roleReportsKeepTheRoleAndEnterAsksItsVipState() {
        login();
        RoleVipManager vip = RoleVipManager.getInstance();
        agent.reportEnterZone(userInfo(1));
        assertEquals("s1", vip.getServerId());
        agent.reportCreateRole(userInfo(1));
        assertEquals("r1", vip.getRoleId());
        vip.setVip(true);
        agent.reportLoginRole(userInfo(2));
        assertEquals("2", vip.getRoleLevel());
        // The role has no paid order.
        TestSupport.await("vip query", () -> !vip.isVip());
        agent.reportLevelUp(userInfo(3));
        assertEquals("3", vip.getRoleLevel());
        agent.reportLogoutRole(userInfo(4));
        assertEquals("4", vip.getRoleLevel());
    }

    @Test
    public void exitChoiceSendsTheLogoutEvent() {
        agent.onExit();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", gameMessage("LogoutEvent"));
    }

    @Test
    public void commonKeysShareTheLinkAndOpenCustomerService() {
        agent.commonUToS("", "common|1", "https://g.test/i");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://g.test/i #UnlockGame", send.getStringExtra(Intent.EXTRA_TEXT));

        agent.commonUToS("", "common|4", "");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(GameConfig.getCustomerServiceUrl(), page.getDataString());
    }

    @Test
    public void startTurnsSdkLogsOffAndResumeOffersARedeem() {
        BlackLog.setDebug(true);
        Robolectric.buildActivity(YswPlayerActivity.class).setup();
        assertFalse(BlackLog.isDebug());

        GoogleIabManager.getInstance().setPromotionPurchases(
                Collections.singletonList(new IabPurchase("gem_100", "GPA.1", "{}", "sig")));
        PurchaseFlow.setSubmitCpTradeSnListener(cpTradeSn -> null);
        try {
            controller.pause().resume();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            GoogleIabManager.getInstance().setPromotionPurchases(null);
            PurchaseFlow.setSubmitCpTradeSnListener(null);
        }
    }

    @Test
    public void reportWithAMissingKeyOrBadLevelSendsNothing() throws Exception {
        JSONObject noDiamond = new JSONObject(userInfo(1));
        noDiamond.remove("Diamond");
        agent.reportEnterZone(noDiamond.toString());
        agent.reportCreateRole(noDiamond.toString());
        agent.reportLoginRole(userInfo(1).replace("'RoleLevel':'1'", "'RoleLevel':'x'"));
        assertNull(RoleVipManager.getInstance().getServerId());
    }

    @Test
    public void ratingDialogOnlyAtLevels70To74OpensTheStore() {
        agent.reportLevelUp(userInfo(69));
        agent.reportLevelUp(userInfo(75));
        assertNull(ShadowDialog.getLatestDialog());

        agent.reportLevelUp(userInfo(74));
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        click(later, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(later.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        agent.reportLevelUp(userInfo(70));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }
}

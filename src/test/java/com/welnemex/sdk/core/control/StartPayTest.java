/*
 * Tests starting a payment with startPay2, and the subscription calls. When the server hands out a
 * third-party pay URL, a dialog's WebView loads it, and the result URL the page navigates to
 * produces the answer. Without such a URL, the order is registered, its amount is saved, and the
 * order goes to the configured store, which under test answers that it is not available. Other
 * tests cover refusals: subscriptions outside Google Play, no signed-in user, role level 0, an
 * unknown user, an empty server body, and a non-http pay URL.
 */
package com.welnemex.sdk.core.control;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.testing.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartPayTest extends PayTestBase {
    /**
     * Under test a Google Play payment ends with this not-available error, so getting it shows the
     * order reached the store.
     */
    static final String GOOGLE_UNPAID = "error:" + GoogleApi.NOT_AVAILABLE;
    static final String NO_SUBS = "error:" + ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED.getMsg();

    /**
     * Pays the listener's fixed order with trade number cp-1, varying only the product and the
     * role level. The caller either awaits or reads got at once.
     */
    Answers<String> pay(String productId, String roleLevel) {
        Answers<String> answers = new Answers<>();
        PurchaseFlow.startPay2(act, "0.99", "USD", "game", "s1", "server 1", "r1", "role", roleLevel, "g1",
                "Gold", "100 gold", productId, "Gold 100", "cp-1", null, answers);
        return answers;
    }

    @Test
    public void thirdPartyPayUrlOpensThePayPageAndItsResultAnswers() {
        // The stub server is told to hand out this URL as the third-party pay page for new orders.
        server.setThirdPayUrl("http://127.0.0.1:18700/webpay");
        Answers<String> answers = pay("gold_100", "5");
        TestSupport.await("the pay dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pay page is the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18700/webpay?") && url.contains("cp_trade_sn=cp-1"));

        // This simulates the page navigating to a result URL. pay_result=success must close the
        // dialog and answer success with the trade number cp-1.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18700/done?pay_result=success");
        assertFalse(dialog.isShowing());
        assertEquals(singletonList("success:cp-1"), answers.got);
    }

    @Test
    public void withoutPayUrlTheOrderIsRegisteredSavedAndSentToTheChosenStore() throws Exception {
        String[][] stores = {{"GooglePlay", GOOGLE_UNPAID}, {"Amazon", "error:" + AmazonApi.NOT_AVAILABLE},
                {"OneStore", "error:" + OneStoreApi.NOT_AVAILABLE}};
        for (String[] store : stores) {
            settings("pay_channel=" + store[0]);
            // Passing the store name as the assertion message shows which channel failed.
            assertEquals(store[0], store[1], pay("gold_100", "5").await());
        }
        // Each of the three payments saves one trade, keyed by the "Sdk_Trade_Sn:" prefix and
        // today's date, with the listener's amount of 0.99.
        assertEquals(3, savedAmounts().size());
        String key = "Sdk_Trade_Sn:" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertTrue(savedAmounts().keySet().stream().allMatch(k -> k.startsWith(key)));
        assertTrue(savedAmounts().values().stream().allMatch("0.99"::equals));
    }

    /**
     * Runs a price-change prompt for sub_month, then a change order from sub_month to sub_year.
     * Both report to the same Answers, so each adds one entry.
     */
    Answers<String> changeSubscription() {
        Answers<String> answers = new Answers<>();
        PurchaseFlow.startSubPriceChangeTips(act, "4.99", "USD", "game", "s1", "server 1", "r1", "role", "5",
                "g2", "Month", "a month", "sub_month", "Month", "cp-2", null, answers);
        PurchaseFlow.startSubChangeOrder2(act, "9.99", "USD", "game", "s1", "server 1", "r1", "role", "5",
                "g3", "Year", "a year", "sub_year", "Year", "cp-3", null, "sub_month", answers);
        return answers;
    }

    @Test
    public void subscriptionPriceChangeAndChangeOrderReachGooglePlay() {
        assertEquals(asList(GOOGLE_UNPAID, GOOGLE_UNPAID), changeSubscription().got);
    }

    @Test
    public void subscriptionsAreRefusedOnAmazonAndOneStore() throws Exception {
        // With no settings line, the app's default channel sends the subscription to Google Play.
        // The refusals below are read from got without waiting, so Amazon and OneStore are
        // expected to refuse before pay returns.
        assertEquals(GOOGLE_UNPAID, pay("sub_month", "5").await());
        settings("pay_channel=Amazon");
        assertEquals(singletonList(NO_SUBS), pay("sub_month", "5").got);
        settings("pay_channel=OneStore");
        assertEquals(singletonList(NO_SUBS), pay("sub_month", "5").got);
        assertEquals(asList(NO_SUBS, NO_SUBS), changeSubscription().got);
        // No amount is saved for any subscription attempt, including the one sent to Google Play.
        assertTrue(savedAmounts().isEmpty());
    }

    @Test
    public void noUserOrRoleLevelZeroStopsThePayment() {
        // The user is still signed in here, so the refusal comes from the role level "0" alone,
        // and it arrives synchronously.
        assertEquals(singletonList("error:" + ErrorCodes.ROLE_LEVEL_INVALID.getMsg()), pay("gold_100", "0").got);
        UserSession.getInstance().logout();
        String noUser = "error:" + ErrorCodes.USER_ID_EMPTY.getMsg();
        assertEquals(singletonList(noUser), pay("gold_100", "5").got);
        assertEquals(asList(noUser, noUser), changeSubscription().got);
    }

    @Test
    public void anEmptyOrFailedServerAnswerIsReported() throws Exception {
        // The stub server does not know this user, and its message comes back as the error text.
        UserSession.getInstance().login("unknown-user", "nobody", "t");
        assertEquals("error:unknown user", pay("gold_100", "5").await());

        // Port 0 binds a free loopback port. A response length of -1 sends status 200 with no body
        // at all.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            // Points the API host at the empty server for this payment. The finally block stops
            // the server even if the assertion fails.
            settings("api_host=http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            assertEquals("error:" + ErrorCodes.EMPTY_RESPONSE.getMsg(), pay("gold_100", "5").await());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void anInvalidPayUrlFallsBackToStoreBilling() {
        // A non-http pay URL is expected to be ignored: no dialog opens, store billing runs
        // instead, and one amount is saved.
        server.setThirdPayUrl("ftp://127.0.0.1/webpay");
        assertEquals(GOOGLE_UNPAID, pay("gold_100", "5").await());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, savedAmounts().size());
    }
}

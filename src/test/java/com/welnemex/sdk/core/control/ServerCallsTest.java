/*
 * Tests the PurchaseFlow calls that talk to the stub server or a store apart from starting a
 * payment: redeeming a promotion after the user confirms a dialog, querying role VIP status,
 * routing product queries to the configured store, notifying the server of a paid order, and the
 * per-order request-frequency filter. paidNotice first registers the listener's order on the
 * server, so notify calls carry a real order id. notice builds a notify request for any id with a
 * fixed receipt and signature.
 */
package com.welnemex.sdk.core.control;

import static com.welnemex.sdk.core.control.PurchaseFlow.RESULT_EXPIRED;
import static com.welnemex.sdk.core.control.PurchaseFlow.RESULT_FILTERED;
import static com.welnemex.sdk.core.control.PurchaseFlow.RESULT_PASS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.welnemex.sdk.R;

import com.welnemex.sdk.core.data.model.RoleVipManager;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.data.net.pay.IabOrderRequest;
import com.welnemex.sdk.core.data.net.pay.NotifyRequest;
import com.welnemex.sdk.core.data.net.pay.OrderData;
import com.welnemex.sdk.core.data.store.OrderFrequencyStore;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.billing.GoogleIabManager;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.core.util.RequestSerializer;
import com.welnemex.sdk.frame.data.entity.RoleReportEntity;
import com.welnemex.sdk.testing.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ServerCallsTest extends PayTestBase {

    @Test
    public void confirmingTheAskRedeemsThePromotion() {
        // The list must be mutable because the test expects the flow to remove the redeemed
        // purchase from it.
        List<IabPurchase> promotions = new ArrayList<>(Arrays.asList(new IabPurchase("gold_100", "cp-9", "{}", "sig")));
        GoogleIabManager.getInstance().setPromotionPurchases(promotions);
        PurchaseFlow.askRedeemPromo(act);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.ask_redeem_promo, "gold_100"), shadowOf(ask).getMessage().toString());
        // Confirming starts the redemption in the background, so the test waits for the logged pay
        // event before it checks the results.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestSupport.await("the redeemed pay event", () -> !FacebookApi.getInstance().getLoggedPayEvents().isEmpty());
        assertEquals(0, promotions.size());
        // The redeemed order is expected to be saved as the only trade, with the listener's amount
        // of 0.99.
        assertEquals(Arrays.asList("0.99"), new ArrayList<>(savedAmounts().values()));
    }

    /** The listener's order (role r1 on s1), registered on the server. */
    NotifyRequest paidNotice() {
        // buildIabOrder gets the order from the registered listener with trade number cp-1.
        // Posting it registers the order on the server, and OrderData reads the server's order id
        // from the reply.
        OrderData order = new OrderData(RequestSerializer.postSync(new IabOrderRequest(ctx, PurchaseFlow.buildIabOrder("cp-1"))));
        return notice(order.getOrder());
    }

    NotifyRequest notice(String orderId) {
        return new NotifyRequest(ctx, orderId, "{\"orderId\":\"GPA.1\"}", "sig");
    }

    @Test
    public void queryRoleVipTakesTheServersAnswerForTheCurrentRole() {
        // The role is reported as created and set as the current role before the paid notify. The
        // test then expects the VIP query to mark that role as VIP.
        RequestSerializer.postSync(new RoleReportEntity.Request(ctx, UserSession.getInstance().getUserId(),
                "create", "game", "s1", "server 1", "r1", "role", "5"));
        RoleVipManager.getInstance().setRole("game", "s1", "server 1", "r1", "role", "5");
        assertEquals(1, PurchaseFlow.notifySdkServer(ctx, paidNotice()));
        PurchaseFlow.queryRoleVip(ctx);
        TestSupport.await("VIP", () -> RoleVipManager.getInstance().isVip());
    }

    @Test
    public void productQueriesGoToTheChosenStore() throws Exception {
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("gold_100"));
        String google = "error:" + GoogleApi.NOT_AVAILABLE;
        String oneStore = "error:" + OneStoreApi.NOT_AVAILABLE;
        // Each row gives the store name, then the expected answer from queryInAppProducts2 and
        // from queryProducts, in that order. The Amazon row has no expected answers, so subList(1,
        // 1) is empty and neither query may answer at all.
        String[][] stores = {{"GooglePlay", google, google}, {"OneStore", oneStore, oneStore}, {"Amazon"}};
        for (String[] store : stores) {
            settings("pay_channel=" + store[0]);
            Answers<HashMap<String, String>> answers = new Answers<>();
            PurchaseFlow.queryInAppProducts2(act, ids, answers);
            PurchaseFlow.queryProducts(act, ids, "subs", answers);
            assertEquals(Arrays.asList(store).subList(1, store.length), answers.got);
        }
    }

    @Test
    public void notifyLogsThePayEventAndItsResultIsReported() {
        NotifyRequest paid = paidNotice();
        // notifySdkServer returns 1 for an order the server knows. The logged pay event carries
        // that order's product id and its value of 0.99.
        assertEquals(1, PurchaseFlow.notifySdkServer(ctx, paid));
        List<Bundle> events = FacebookApi.getInstance().getLoggedPayEvents();
        TestSupport.await("the pay event", () -> !events.isEmpty());
        assertEquals("gold_100", events.get(0).getString("product_id"));
        assertEquals(0.99, events.get(0).getDouble("value"), 0);
        // Reporting a failed result (500, "late") for the known order also returns 1.
        assertEquals(1, PurchaseFlow.notifyRequestResult(ctx, paid, 500, "late"));

        // This id has the same shape as today (eight date digits, then a serial) but was never
        // registered, so both notify calls return 0.
        NotifyRequest unknown = notice("2099010100000001");
        assertEquals(0, PurchaseFlow.notifySdkServer(ctx, unknown));
        assertEquals(0, PurchaseFlow.notifyRequestResult(ctx, unknown, 500, "late"));
        // The unknown order adds no pay event, so the first order's event is still the only one.
        assertEquals(1, events.size());
    }

    int filter(OrderFrequencyStore store, String orderId, boolean appLaunchRequestFirst) {
        return PurchaseFlow.filterCallback(store, notice(orderId), appLaunchRequestFirst);
    }

    /**
     * An order id made of today's yyyyMMdd digits followed by serial 00000001.
     */
    String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "00000001";

    @Test
    public void filterCallbackPassesThenFiltersTooSoonFromTheDevicesRecord() {
        // The two separate store instances share the device record. The second one sees the
        // request the first one recorded and filters it as too soon.
        assertEquals(RESULT_PASS, filter(new OrderFrequencyStore(ctx), today, false));
        assertEquals(RESULT_FILTERED, filter(new OrderFrequencyStore(ctx), today, false));
    }

    @Test
    public void filterCallbackExpiredFirstLaunchAndWaitRules() {
        OrderFrequencyStore store = new OrderFrequencyStore(ctx);
        // An id dated far in the past is rejected as expired, and nothing is recorded for it.
        assertEquals(RESULT_EXPIRED, filter(store, "2000010100000001", false));
        // With the first-launch flag set the order passes, and query returns null, so nothing is
        // recorded.
        assertEquals(RESULT_PASS, filter(store, today, true));
        assertNull(store.query(today));

        // The record as it reads 91 s later: past a 90 s wait, within a 180 s one.
        OrderFrequencyStore later = new OrderFrequencyStore(ctx) {
            @Override
            public HashMap<String, Object> query(String orderId) {
                HashMap<String, Object> record = super.query(orderId);
                if (record != null) {
                    record.put("request_time", (Long) record.get("request_time") - 91000L);
                }
                return record;
            }
        };
        assertEquals(RESULT_PASS, filter(later, today, false));
        assertEquals(RESULT_PASS, filter(later, today, false));
        assertEquals(RESULT_FILTERED, filter(later, today, false));
        // The plain store reads the same record without the shift. Its count of 2 shows that the
        // filtered call did not raise the frequency.
        assertEquals(2, store.query(today).get("request_frequency"));
    }
}

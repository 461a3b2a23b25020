/*
 * Shared fixture for the payment tests. Before each test it takes the stub server, the application
 * context and a resumed activity. It then signs in a guest by posting a login request
 * synchronously and storing the reply in UserSession. Finally it registers an order listener that
 * turns any cp trade number into one fixed order: 0.99 USD for gold_100 on role r1 of server s1.
 * After each test it undoes the changes to process-wide singletons and settings. Subclasses use
 * its helpers to append a settings line, read the saved trade amounts and collect callback answers
 * as strings.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.welnemex.sdk.core.data.model.RoleVipManager;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.billing.GoogleIabManager;
import com.welnemex.sdk.core.util.RequestSerializer;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.GuestLoginEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.testing.TestSupport;
import com.welnemex.stub.SdkStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A user signed in on the stub server, an activity, the integrator's order listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
    /**
     * These fields are package-private so the subclasses can use them directly. signIn sets them
     * again before every test.
     */
    SdkStubServer server;
    Context ctx;
    Activity act;

    @Before
    public void signIn() {
        server = TestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        // A resumed activity is needed because the payment flow shows dialogs and web pages on it.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // postSync blocks until the server answers, so the session is filled in before any test
        // starts a payment.
        GuestLoginEntity.Response login = new GuestLoginEntity.Response(
                RequestSerializer.postSync(new GuestLoginEntity.Request(ctx)));
        UserSession.getInstance().login(login.getUserId(), login.getUserName(), login.getToken());
        // The order echoes the trade number it is given, which lets answers such as "success:cp-1"
        // be matched to the call that made them.
        PurchaseFlow.setSubmitCpTradeSnListener(new ISDK.SubmitCpTradeSnListener() {
            @Override
            public OrderInfo submitRequestSync(String cpTradeSn) {
                return new OrderInfo("0.99", "USD", "game", "s1", "server 1", "r1", "role", "5", "g1",
                        "Gold", "100 gold", "gold_100", "Gold 100", cpTradeSn, "");
            }
        });
    }

    /**
     * These are singletons and static settings shared across tests. Each one a test can change is
     * put back here, in no required order.
     */
    @After
    public void reset() {
        UserSession.getInstance().logout();
        RoleVipManager.getInstance().clear();
        server.setThirdPayUrl(null);
        GoogleIabManager.getInstance().setPromotionPurchases(null);
        PurchaseFlow.setSubmitCpTradeSnListener(null);
        FacebookApi.getInstance().getLoggedPayEvents().clear();
        // init re-reads the app's own settings, which drops any line added through settings().
        GameConfig.init(ctx);
    }

    /** The app's SDK settings plus this line (a later line wins). */
    void settings(String line) throws IOException {
        // SequenceInputStream reads the asset file and then the extra line as one stream. The
        // leading "\n" keeps the line separate even if the file does not end in a newline. For
        // example, settings("pay_channel=Amazon") switches the store for the rest of the test.
        GameConfig.load(new SequenceInputStream(ctx.getAssets().open(GameConfig.SETTINGS_FILE),
                new ByteArrayInputStream(("\n" + line + "\n").getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * Returns every entry in the trade storage preferences. The tests expect keys that start with
     * "Sdk_Trade_Sn:" and today's yyyyMMdd date, and values that are amounts such as "0.99".
     */
    Map<String, ?> savedAmounts() {
        return ctx.getSharedPreferences(TradeStorage.PREFS_NAME, Context.MODE_PRIVATE).getAll();
    }

    /** Records each answer: "success:..", "cancel" or "error:<message>". */
    static class Answers<T> implements ISDK.Callback<T> {
        /**
         * Callbacks may arrive on a background thread while the test thread polls this list, so it
         * is a copy-on-write list.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(T t) {
            got.add("success:" + t);
        }

        @Override
        public void onCancel() {
            got.add("cancel");
        }

        @Override
        public void onError(ErrorInfo error) {
            got.add("error:" + error.getMsg());
        }

        /**
         * Waits until at least one answer exists and returns only the first one; any later answers
         * stay in got.
         */
        String await() {
            TestSupport.await("an answer", () -> !got.isEmpty());
            return got.get(0);
        }
    }
}

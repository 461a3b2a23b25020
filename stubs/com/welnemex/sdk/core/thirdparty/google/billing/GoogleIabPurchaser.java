// Stand-in for the SDK's Google Play Billing purchaser (the Play Billing library and the Play Store
// are not had here): consuming a purchase drops it from the promotion purchases, as the store
// would, and then tells the SDK server of it, as the real purchaser does after a consume.
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.PurchaseFlow;
import com.welnemex.sdk.core.data.model.IabOrderInfo;
import com.welnemex.sdk.core.data.net.pay.NotifyRequest;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

public class GoogleIabPurchaser {

    /**
     * Answers callback (when given) on the activity's UI thread: the CP trade number once the SDK
     * server took the notice, else the notice's failed state.
     */
    public static void consumePurchase(final Activity act, final ISDK.Callback<String> callback, IabBillingHelper helper,
                                       final IabPurchase purchase, final IabOrderInfo iabOrder) {
        GoogleIabManager manager = GoogleIabManager.getInstance();
        synchronized (manager) {
            List<IabPurchase> promotions = manager.getPromotionPurchases();
            if (promotions != null) {
                promotions.remove(purchase);
            }
        }
        BlackLog.showLogI("consumePurchase -> consumed " + purchase.getProductId() + " of " + iabOrder.sdkTradeSn);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final int state = PurchaseFlow.notifySdkServer(act, new NotifyRequest(act, iabOrder.sdkTradeSn,
                        purchase.getOriginalJson(), purchase.getSignature()));
                if (callback == null) {
                    return;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == 1) {
                            callback.onSuccess(iabOrder.cpTradeSn);
                        } else {
                            callback.onError(new ErrorInfo(state, "The SDK server did not take the purchase"));
                        }
                    }
                });
            }
        }).start();
    }
}

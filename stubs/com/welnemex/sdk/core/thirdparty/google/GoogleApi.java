// Stand-in for the SDK's Google Play Billing front (the Play Billing library and the Play Store are
// not had here): every buy, subscription change and product query answers onError, since there is
// no store to pay through or to ask; nothing is ever paid.
package com.welnemex.sdk.core.thirdparty.google;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.model.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleApi {
    public static final String NOT_AVAILABLE = "Google Play billing is not available: nothing was paid";

    private static GoogleApi instance;

    public static synchronized GoogleApi getInstance() {
        if (instance == null) {
            instance = new GoogleApi();
        }
        return instance;
    }

    public void startInAppBuy(Activity act, IabOrderInfo iabOrder, ISDK.Callback<String> callback) {
        unavailable("startInAppBuy " + iabOrder.productId, callback);
    }

    public void startSubsBuy(Activity act, IabOrderInfo iabOrder, ISDK.Callback<String> callback) {
        unavailable("startSubsBuy " + iabOrder.productId, callback);
    }

    public void startTipsSubPriceChange(Activity act, IabOrderInfo iabOrder, ISDK.Callback<String> callback) {
        unavailable("startTipsSubPriceChange " + iabOrder.productId, callback);
    }

    public void startSubChangeOrder(Activity act, IabOrderInfo iabOrder, String goodsToChange, ISDK.Callback<String> callback) {
        unavailable("startSubChangeOrder " + goodsToChange + " -> " + iabOrder.productId, callback);
    }

    public void getInappProducts(Activity act, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> callback) {
        unavailable("getInappProducts " + productIds, callback);
    }

    public void getProducts(Activity act, ArrayList<String> productIds, String productType, ISDK.Callback<HashMap<String, String>> callback) {
        unavailable("getProducts " + productType + " " + productIds, callback);
    }

    private static void unavailable(String what, ISDK.Callback<?> callback) {
        BlackLog.showLogE("GoogleApi " + what + " -> " + NOT_AVAILABLE);
        callback.onError(new ErrorInfo(0, NOT_AVAILABLE));
    }
}

// Stand-in for the SDK's ONE store In-App Purchase front (ONE store's IAP library and its store app
// are not had here): a buy or a product query answers onError, since there is no store to pay
// through or to ask; nothing is ever paid.
package com.welnemex.sdk.core.thirdparty.onestore;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.model.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class OneStoreApi {
    public static final String NOT_AVAILABLE = "ONE store purchasing is not available: nothing was paid";

    private static OneStoreApi instance;

    public static synchronized OneStoreApi getInstance() {
        if (instance == null) {
            instance = new OneStoreApi();
        }
        return instance;
    }

    public void startInAppBuy(Activity act, IabOrderInfo iabOrder, ISDK.Callback<String> callback) {
        BlackLog.showLogE("OneStoreApi startInAppBuy " + iabOrder.productId + " -> " + NOT_AVAILABLE);
        callback.onError(new ErrorInfo(0, NOT_AVAILABLE));
    }

    public void queryInAppProducts(Activity act, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> callback) {
        BlackLog.showLogE("OneStoreApi queryInAppProducts " + productIds + " -> " + NOT_AVAILABLE);
        callback.onError(new ErrorInfo(0, NOT_AVAILABLE));
    }
}

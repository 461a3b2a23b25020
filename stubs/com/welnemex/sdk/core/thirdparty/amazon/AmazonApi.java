// Stand-in for the SDK's Amazon Appstore In-App Purchasing front (Amazon's IAP library and the
// Appstore are not had here): a buy answers onError, since there is no store to pay through;
// nothing is ever paid.
package com.welnemex.sdk.core.thirdparty.amazon;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AmazonApi {
    public static final String NOT_AVAILABLE = "Amazon Appstore purchasing is not available: nothing was paid";

    private static AmazonApi instance;

    public static synchronized AmazonApi getInstance() {
        if (instance == null) {
            instance = new AmazonApi();
        }
        return instance;
    }

    public void pay(Activity act, String sdkTradeSn, String productId, ISDK.Callback<String> callback) {
        BlackLog.showLogE("AmazonApi pay " + productId + " of " + sdkTradeSn + " -> " + NOT_AVAILABLE);
        callback.onError(new ErrorInfo(0, NOT_AVAILABLE));
    }
}

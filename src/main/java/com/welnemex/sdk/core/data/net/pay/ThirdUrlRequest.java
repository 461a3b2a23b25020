package com.welnemex.sdk.core.data.net.pay;

import android.content.Context;

import com.welnemex.sdk.core.data.model.IabOrderInfo;
import com.welnemex.sdk.frame.IConfig;

/**
 * 获取第三方支付网址: the same order params as IabOrderRequest; the answer is read by
 * ThirdUrlResponse.
 */
public class ThirdUrlRequest extends IabOrderRequest {

    public ThirdUrlRequest(Context ctx, IabOrderInfo iabOrder) {
        super(ctx, iabOrder);
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "index.php?ct=pay&ac=thirdUrl";
    }

    /**
     * The order's signed, URL-encoded params, which the web pay page gets in its query so that it
     * knows (and can check) what it charges for.
     */
    public String getWebUrlSuffix() {
        return getEncodedRequestParams();
    }
}

/*
 * Reports how a purchase notice ended. It keeps NotifyRequest's order id, original JSON and
 * signature params and posts them, with a result code and reason, to the notifyResult action
 * instead of notify.
 */
package com.welnemex.sdk.core.data.net.pay;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;

/**
 * 上报通知结果: the notice's purchase data plus how the notice ended.
 */
public class NotifyPayload extends NotifyRequest {
    protected static final String _RESULT_CODE = "result_code";
    protected static final String _REASON = "reason";

    private final String resultCode;
    private final String reason;

    public NotifyPayload(Context ctx, String orderId, String originalJson, String signature, String resultCode, String reason) {
        super(ctx, orderId, originalJson, signature);
        this.resultCode = resultCode;
        this.reason = reason;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "index.php?ct=pay&ac=notifyResult";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        // super adds order_id, original_json and signature first, so the payload carries the
        // notice's three fields plus these two.
        RequestParamsMap map = super.buildRequestParams();
        map.put(_RESULT_CODE, resultCode);
        map.put(_REASON, reason);
        return map;
    }
}

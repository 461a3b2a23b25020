/*
 * Carries a store purchase for an SDK order. It holds the order id, the purchase's original JSON
 * and its signature, exposes them through getters, and sends them to the notify action of the
 * configured API host. NotifyPayload extends it, reusing these params under another action.
 */
package com.welnemex.sdk.core.data.net.pay;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * 支付通知: tells the SDK server that the store's purchase of an SDK order went through.
 */
public class NotifyRequest extends BaseEntity.Request {
    protected static final String _ORDER_ID = "order_id";
    protected static final String _ORIGINAL_JSON = "original_json";
    protected static final String _SIGNATURE = "signature";

    private final String orderId;
    private final String originalJson;
    private final String purchaseSignature;

    public NotifyRequest(Context ctx, String orderId, String originalJson, String purchaseSignature) {
        super(ctx);
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.purchaseSignature = purchaseSignature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "index.php?ct=pay&ac=notify";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        // The three values go in after the base params; a subclass that calls super, as
        // NotifyPayload does, gets them too.
        RequestParamsMap map = super.buildRequestParams();
        map.put(_ORDER_ID, orderId);
        map.put(_ORIGINAL_JSON, originalJson);
        map.put(_SIGNATURE, purchaseSignature);
        return map;
    }
}

package com.welnemex.sdk.core.data.net.pay;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * The SDK server's answer to IabOrderRequest.
 */
public class OrderData extends BaseEntity.Response {
    private static final String ORDER_ID = "order_id";

    // SDK订单号
    private String order;

    public OrderData(String rawResponse) {
        super(rawResponse);
    }

    /**
     * @return the SDK order id; null when the answer had no data
     */
    public String getOrder() {
        return order;
    }

    /**
     * Runs inside the base constructor, so the field above has no initializer.
     */
    @Override
    protected void parseDataJSON(JSONObject dataObj) {
        order = dataObj.optString(ORDER_ID, "");
    }
}

package com.welnemex.sdk.core.data.net.pay;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * The SDK server's answer to ProductQueryRequest: the store product, amount and currency of an
 * SDK order.
 */
public class ProductQueryResponse extends BaseEntity.Response {
    private static final String THIRD_GOODS_ID = "third_goods_id";
    private static final String AMOUNT = "amount";
    private static final String AMOUNT_TYPE = "amount_type";

    private String productId;
    private String amount;
    private String amountType;

    public ProductQueryResponse(String rawResponse) {
        super(rawResponse);
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountType() {
        return amountType;
    }

    /**
     * Runs inside the base constructor, so the fields above have no initializers.
     */
    @Override
    protected void parseDataJSON(JSONObject dataObj) {
        productId = dataObj.optString(THIRD_GOODS_ID, "");
        amount = dataObj.optString(AMOUNT, "");
        amountType = dataObj.optString(AMOUNT_TYPE, "");
    }
}

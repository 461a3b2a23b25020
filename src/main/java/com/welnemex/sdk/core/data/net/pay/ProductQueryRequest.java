package com.welnemex.sdk.core.data.net.pay;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * 查询SDK订单的商品信息; the answer is read by ProductQueryResponse.
 */
public class ProductQueryRequest extends BaseEntity.Request {
    protected static final String _ORDER_ID = "order_id";

    private final String orderId;

    public ProductQueryRequest(Context ctx, String orderId) {
        super(ctx);
        this.orderId = orderId;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "index.php?ct=pay&ac=productQuery";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap map = super.buildRequestParams();
        map.put(_ORDER_ID, orderId);
        return map;
    }
}

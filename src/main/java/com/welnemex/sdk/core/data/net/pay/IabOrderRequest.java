/*
 * Registers an in-app order with the SDK server. It posts to the pay/order action of the
 * configured API host and sends the order's fields under the keys declared here and the inherited
 * common ones, plus an optional pay type. The two-argument constructor is the case with no pay
 * type.
 */
package com.welnemex.sdk.core.data.net.pay;

import android.content.Context;

import com.welnemex.sdk.core.data.model.IabOrderInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * 向SDK服务器注册支付订单; the answer is read by OrderData.
 */
public class IabOrderRequest extends BaseEntity.Request {
    protected static final String _AMOUNT = "amount";
    protected static final String _CURRENCY_CODE = "currency_code";
    protected static final String _GOODS_ID = "goods_id";
    protected static final String _GOODS_NAME = "goods_name";
    protected static final String _GOODS_DESC = "goods_desc";
    protected static final String _PRODUCT_ID = "product_id";
    protected static final String _PRODUCT_NAME = "product_name";
    protected static final String _CP_TRADE_SN = "cp_trade_sn";
    protected static final String _PAY_TYPE = "pay_type";

    /**
     * The order is read only when the params are built, so changes made to it after construction
     * still go into the request.
     */
    private final IabOrderInfo iabOrder;
    // "onestore" for ONE store orders, else null (left out)
    private final String payType;

    public IabOrderRequest(Context ctx, IabOrderInfo iabOrder) {
        this(ctx, iabOrder, null);
    }

    public IabOrderRequest(Context ctx, IabOrderInfo iabOrder, String payType) {
        super(ctx);
        this.iabOrder = iabOrder;
        this.payType = payType;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "index.php?ct=pay&ac=order";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        // Starts from the base request's params and then adds the order fields; sdkTradeSn is not
        // among them.
        RequestParamsMap map = super.buildRequestParams();
        map.put(_USER_ID, iabOrder.userId);
        map.put(_AMOUNT, iabOrder.amount);
        map.put(_CURRENCY_CODE, iabOrder.currencyCode);
        map.put(_GAME_NAME, iabOrder.gameName);
        map.put(_SERVER_ID, iabOrder.serverId);
        map.put(_SERVER_NAME, iabOrder.serverName);
        map.put(_ROLE_ID, iabOrder.roleId);
        map.put(_ROLE_NAME, iabOrder.roleName);
        map.put(_ROLE_LEVEL, iabOrder.roleLevel);
        map.put(_GOODS_ID, iabOrder.goodsId);
        map.put(_GOODS_NAME, iabOrder.goodsName);
        map.put(_GOODS_DESC, iabOrder.goodsDesc);
        map.put(_PRODUCT_ID, iabOrder.productId);
        map.put(_PRODUCT_NAME, iabOrder.productName);
        map.put(_CP_TRADE_SN, iabOrder.cpTradeSn);
        map.put(_EXT_DATA, iabOrder.extData);
        map.put(_PAY_TYPE, payType);
        return map;
    }
}

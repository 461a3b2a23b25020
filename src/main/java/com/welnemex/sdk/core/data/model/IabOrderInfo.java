package com.welnemex.sdk.core.data.model;

/**
 * An in-app order on its way from the game through the SDK server to the store.
 */
public class IabOrderInfo {
    public String userId;
    public String amount;
    public String currencyCode;

    public String gameName;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public String goodsId;
    public String goodsName;
    public String goodsDesc;

    public String productId;
    public String productName;

    public String cpTradeSn;
    public String extData;

    // The SDK server's order id, set once the server has registered the order.
    public String sdkTradeSn;

    @Override
    public String toString() {
        return "IabOrderInfo{userId=" + userId + ", amount=" + amount + ", currencyCode=" + currencyCode
                + ", gameName=" + gameName + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", goodsId=" + goodsId + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc
                + ", productId=" + productId + ", productName=" + productName + ", cpTradeSn=" + cpTradeSn
                + ", extData=" + extData + ", sdkTradeSn=" + sdkTradeSn + "}";
    }
}

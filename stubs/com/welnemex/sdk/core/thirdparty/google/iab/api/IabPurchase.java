// Stand-in for Google Play Billing's purchase record (the Play Billing library and the Play Store
// are not had here): what the store hands over for a bought product. Only a test makes one.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

public class IabPurchase {
    private final String productId;
    private final String orderId;
    private final String originalJson;
    private final String signature;

    public IabPurchase(String productId, String orderId, String originalJson, String signature) {
        this.productId = productId;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}

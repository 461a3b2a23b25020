// Stand-in for the SDK's Google Play Billing manager (the Play Billing library and the Play Store
// are not had here): it keeps the billing connection and the promotion purchases that the store
// would report. The store reports none, so only a test's own call sets promotion purchases.
package com.welnemex.sdk.core.thirdparty.google.billing;

import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;

import java.util.List;

public class GoogleIabManager {
    private static GoogleIabManager instance;

    private final IabBillingHelper billingHelper = new IabBillingHelper();
    private List<IabPurchase> promotionPurchases;

    public static synchronized GoogleIabManager getInstance() {
        if (instance == null) {
            instance = new GoogleIabManager();
        }
        return instance;
    }

    /**
     * @return the promotion purchases not yet redeemed; null while none were ever reported
     */
    public synchronized List<IabPurchase> getPromotionPurchases() {
        return promotionPurchases;
    }

    /**
     * What the store's promotion report would set (a test's own call; null clears it).
     */
    public synchronized void setPromotionPurchases(List<IabPurchase> promotionPurchases) {
        this.promotionPurchases = promotionPurchases;
    }

    public IabBillingHelper getBillingHelper() {
        return billingHelper;
    }
}

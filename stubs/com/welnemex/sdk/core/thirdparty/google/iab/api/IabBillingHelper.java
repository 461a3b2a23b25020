// Stand-in for Google Play Billing's client connection (the Play Billing library and the Play Store
// are not had here). With no store to connect to it carries nothing; the SDK only hands it on to
// GoogleIabPurchaser, as it would the real connection.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

public class IabBillingHelper {
}

// Stand-in for the Adjust attribution SDK (not had). With no attribution service here there is no
// Adjust id and no Amazon ad id from it: both answer "", which BaseEntity leaves out of requests.
package com.welnemex.sdk.core.thirdparty.adjust;

import android.content.Context;

public class AdjustApi {
    private static AdjustApi instance;

    public static synchronized AdjustApi getInstance() {
        if (instance == null) {
            instance = new AdjustApi();
        }
        return instance;
    }

    public String getAdjustId() {
        return "";
    }

    public String getAdjustAmazonAdId(Context ctx) {
        return "";
    }
}

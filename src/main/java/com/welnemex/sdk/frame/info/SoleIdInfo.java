package com.welnemex.sdk.frame.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The ids of this install that every request carries, kept in SharedPreferences.
 */
public class SoleIdInfo {
    private static final String SP_NAME = "welnemex_sdk_sole_id";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_GOOGLE_AD_ID = "google_ad_id";
    private static final String KEY_REAL_GOOGLE_AD_ID = "real_google_ad_id";

    /**
     * @return a UUID made on the first call and kept from then on
     */
    public static synchronized String getUuId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * @return the kept Google ad id, "" when none was kept
     */
    public static String getGoogleAdIdFromSP(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_GOOGLE_AD_ID, "");
    }

    /**
     * @return the kept real Google ad id, "" when none was kept
     */
    public static String getRealGoogleAdIdFromSP(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_REAL_GOOGLE_AD_ID, "");
    }
}

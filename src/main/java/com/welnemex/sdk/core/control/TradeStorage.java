package com.welnemex.sdk.core.control;

import android.content.Context;

/**
 * 本地保存的订单金额, read back when the store's purchase is consumed.
 */
public class TradeStorage {
    static final String PREFS_NAME = "welnemex_trade";

    public static void save(Context ctx, String key, String amount) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, amount)
                .apply();
    }
}

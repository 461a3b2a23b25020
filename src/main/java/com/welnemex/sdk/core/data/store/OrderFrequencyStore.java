package com.welnemex.sdk.core.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 订单回调频率存储: per SDK order id, how often its callback was let through and when it last was,
 * kept on the device.
 */
public class OrderFrequencyStore {
    private static final String REQUEST_FREQUENCY = "request_frequency";
    private static final String REQUEST_TIME = "request_time";

    private static final String PREFS_NAME = "welnemex_order_frequency";

    private final SharedPreferences prefs;

    public OrderFrequencyStore(Context ctx) {
        prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return null when the order has no record, else its Integer request_frequency and Long
     * request_time (ms)
     */
    public HashMap<String, Object> query(String orderId) {
        if (!prefs.contains(orderId + ":" + REQUEST_FREQUENCY)) {
            return null;
        }
        HashMap<String, Object> record = new HashMap<>();
        record.put(REQUEST_FREQUENCY, prefs.getInt(orderId + ":" + REQUEST_FREQUENCY, 0));
        record.put(REQUEST_TIME, prefs.getLong(orderId + ":" + REQUEST_TIME, 0L));
        return record;
    }

    /**
     * Inserts or replaces the order's record with this frequency and the current time.
     */
    public void update(String orderId, int frequency) {
        prefs.edit()
                .putInt(orderId + ":" + REQUEST_FREQUENCY, frequency)
                .putLong(orderId + ":" + REQUEST_TIME, System.currentTimeMillis())
                .apply();
    }
}

package com.welnemex.sdk.core.channel;

import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Runs the branch of the store that this build pays through (the pay_channel setting).
 */
public class PayChannelSelector {
    public static final String GOOGLE_PLAY = "GooglePlay";
    public static final String AMAZON = "Amazon";
    public static final String ONE_STORE = "OneStore";

    public interface ChannelCallback {
        boolean GooglePlay();

        boolean Amazon();

        boolean OneStore();
    }

    /**
     * @return the chosen branch's answer; Google Play when the setting names no other store
     */
    public static boolean select(ChannelCallback callback) {
        String channel = GameConfig.getPayChannel();
        if (AMAZON.equals(channel)) {
            return callback.Amazon();
        } else if (ONE_STORE.equals(channel)) {
            return callback.OneStore();
        }
        return callback.GooglePlay();
    }
}

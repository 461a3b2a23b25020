package com.welnemex.sdk.frame.info;

import android.content.Context;

import com.black.tools.log.BlackLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings: assets/welnemex_sdk.properties.
 */
public class GameConfig {
    public static final String SETTINGS_FILE = "welnemex_sdk.properties";

    private static Properties settings = new Properties();

    /**
     * Loads the settings that ship with the app.
     */
    public static void init(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            load(in);
        } catch (IOException e) {
            BlackLog.showLogE("GameConfig", "no " + SETTINGS_FILE + ": " + e);
        }
    }

    /**
     * Replaces the settings with those of a properties text.
     */
    public static void load(InputStream in) throws IOException {
        Properties loaded = new Properties();
        loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        settings = loaded;
    }

    /**
     * @return the setting, or "" when it is missing
     */
    public static String get(String key) {
        return settings.getProperty(key, "").trim();
    }

    public static String getAppId() {
        return get("app_id");
    }

    public static String getGameId() {
        return get("game_id");
    }

    public static String getGameClientSecret() {
        return get("game_client_secret");
    }

    public static String getMarketChannelControl() {
        return get("market_channel");
    }

    public static boolean getModuleMultidexControl() {
        return Boolean.parseBoolean(get("module_multidex"));
    }

    /**
     * @return GooglePlay, Amazon or OneStore
     */
    public static String getPayChannel() {
        return get("pay_channel");
    }

    public static String getCustomerServiceUrl() {
        return get("customer_service_url");
    }
}

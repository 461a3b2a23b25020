/*
 * Looks up channel settings in the assets file channel.properties, opened through the activity
 * held by ActivityManager, so that activity must be set before the first lookup. The loaded
 * Properties stay in a static field and serve every later call.
 */
package com.almeza.channel;

import android.util.Log;

import com.almeza.android.ActivityManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The channel's settings, read once from the assets file channel.properties.
 */
public class ConfigHelper {

    private static final String CONFIG_FILE = "channel.properties";
    /**
     * Null until the first getConfig; after that it is never null, even when the file could not be
     * read.
     */
    private static Properties config;

    public static String getChannelID() {
        return getConfig("channel_id");
    }

    public static String getChannelInitUrl() {
        return getConfig("channel_init_url");
    }

    /**
     * @return the setting's value, or "" when the key is missing
     */
    public static String getConfig(String key) {
        // On an IOException the empty Properties is kept, so the file is not read again and every
        // key returns "".
        if (config == null) {
            config = new Properties();
            try {
                InputStream in = ActivityManager.getActivity().getAssets().open(CONFIG_FILE);
                try {
                    config.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("Ysw", "ConfigHelper: cannot read " + CONFIG_FILE + ": " + e.getMessage());
            }
        }
        return config.getProperty(key, "");
    }
}

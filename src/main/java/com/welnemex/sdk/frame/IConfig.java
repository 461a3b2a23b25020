package com.welnemex.sdk.frame;

import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Where the SDK's server is.
 */
public interface IConfig {

    /**
     * @return the SDK server's base address, ending with '/' (the api_host setting)
     */
    static String getApiHost() {
        return GameConfig.get("api_host");
    }
}

package com.welnemex.sdk.unlockgame;

import android.app.Application;
import android.content.Context;

import com.welnemex.sdk.frame.info.AppVersionInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.load.LoadHelper;

/**
 * Starts the SDK with the app: its settings and the hotfix loader (LoadHelper.init loads a cached
 * hotfix before other SDK classes are used; startDown asks the SDK server for the next one).
 */
public class UnlockGameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GameConfig.init(base);
        AppVersionInfo.init(base);
        LoadHelper.getInstance().init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoadHelper.getInstance().startDown(this);
    }
}

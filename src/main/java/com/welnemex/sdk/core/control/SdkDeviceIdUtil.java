/*
 * Gives a device id kept in private SharedPreferences. The first call stores an MD5 of the Android
 * id joined with SoleIdInfo's uuid; later calls return the stored value.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.black.tools.algorithm.Encryption;
import com.black.tools.data.DeviceUtils;
import com.welnemex.sdk.frame.info.SoleIdInfo;

/**
 * The SDK's own id of this device: made once, then kept.
 */
public class SdkDeviceIdUtil {
    private static final String SP_NAME = "welnemex_sdk_device";
    private static final String KEY_SDK_DEVICE_ID = "sdk_device_id";

    /**
     * Synchronized so that two threads that both find the value empty do not both compute and
     * write it.
     */
    public static synchronized String getSdkDeviceId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_SDK_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = Encryption.encodeMD5(DeviceUtils.getAndroidId(ctx) + SoleIdInfo.getUuId(ctx));
            sp.edit().putString(KEY_SDK_DEVICE_ID, id).apply();
        }
        return id;
    }
}

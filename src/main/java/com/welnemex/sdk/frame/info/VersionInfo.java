package com.welnemex.sdk.frame.info;

import android.content.Context;

/**
 * The SDK's version: the one packaged in the app, and the one recorded as in force (SharedPreferences).
 */
public class VersionInfo {
    private static final int SDK_VERSION_CODE = 10;
    private static final String SP_NAME = "welnemex_sdk_version";
    private static final String KEY_SDK_NEWEST_VERSION = "sdk_newest_version";

    /**
     * @return the version of the SDK packaged in the app
     */
    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /**
     * @return the recorded SDK version in force, the packaged one when none was recorded
     */
    public static int getSdkNewestVersionOfSp(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_SDK_NEWEST_VERSION, getSdkVersionCode());
    }

    /**
     * Records the SDK version in force: the packaged version code.
     */
    public static void putSdkNewestVersionToSp(Context ctx) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_SDK_NEWEST_VERSION, getSdkVersionCode()).apply();
    }

    /**
     * @return true when the packaged SDK is newer than the recorded one (the app was updated)
     */
    public static boolean isPackageSdkVersionGreaterThanSdkVersion(Context ctx) {
        return getSdkVersionCode() > getSdkNewestVersionOfSp(ctx);
    }

    /**
     * The force update the SDK server asked for (states 3 and 4), kept for this run.
     */
    public static class ForceUpdateVersionInfo {
        private static volatile ForceUpdateVersionInfo info;

        private final String targetVersion;
        private final String url;
        private final String note;
        private final boolean payFlag;
        private final String payTip;

        private ForceUpdateVersionInfo(String targetVersion, String url, String note, boolean payFlag, String payTip) {
            this.targetVersion = targetVersion;
            this.url = url;
            this.note = note;
            this.payFlag = payFlag;
            this.payTip = payTip;
        }

        public static void setForceUpdateVersionInfo(String targetVersion, String url, String note, boolean payFlag, String payTip) {
            info = new ForceUpdateVersionInfo(targetVersion, url, note, payFlag, payTip);
        }

        /**
         * @return the kept force update, null when the server asked for none
         */
        public static ForceUpdateVersionInfo get() {
            return info;
        }

        public String getTargetVersion() {
            return targetVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getNote() {
            return note;
        }

        public boolean isPayFlag() {
            return payFlag;
        }

        public String getPayTip() {
            return payTip;
        }
    }
}

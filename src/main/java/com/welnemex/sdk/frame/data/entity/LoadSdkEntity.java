/*
 * Defines the SDK version check. The request sends the common signed body to an update endpoint
 * whose URL also carries game_id and sdk_ver in its query string. The response reads a target
 * version, a hotfix URL and token, and force-update texts from the reply's data object.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import org.json.JSONObject;

public class LoadSdkEntity {

    public static class Request extends BaseEntity.Request {

        public Request(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            // Query values are appended unencoded; the same game_id and sdk_ver getters also feed
            // the body through buildRequestParams.
            return IConfig.getApiHost() + "?ct=version&ac=updateVersion" + "&game_id=" + GameConfig.getGameId() + "&sdk_ver=" + VersionInfo.getSdkNewestVersionOfSp(mCtx);
        }
    }

    public static class Response extends BaseEntity.Response {
        /**
         * These codes extend the base states. isSuccess is true only for 1, so for 2, 3 and 4
         * getError still returns an ErrorInfo, and telling these cases apart needs getState.
         */
        public static final int STATE_RESTORES = 2;
        public static final int STATE_FORCE_UPDATE =  3;
        public static final int STATE_NON_FORCE_UPDATE = 4;

        private static final String TARGET_VERSION = "target_version";
        private static final String HOTFIX_URL = "hotfix_url";
        private static final String HOTFIX_TOKEN = "hotfix_token";
        private static final String FORCE_UPDATE_URL = "force_update_url";
        private static final String FORCE_UPDATE_NOTE = "force_update_note";
        private static final String FORCE_UPDATE_PAY_TIP = "force_update_pay_tip";


        private String targetVersion;
        private String loadUrl;
        private String loadToken;
        private String forceUpdateUrl;
        private String forceUpdateNote;
        private String forceUpdatePayTip;


        public Response(String rawResponse) {
            super(rawResponse);
        }

        public String getForceUpdateNote() {
            return forceUpdateNote;
        }

        public String getForceUpdatePayTip() {
            return forceUpdatePayTip;
        }

        public String getForceUpdateUrl() {
            return forceUpdateUrl;
        }

        public String getLoadToken() {
            return loadToken;
        }

        public String getLoadUrl() {
            return loadUrl;
        }

        public String getTargetVersion() {
            return targetVersion;
        }

        @Override
        protected void parseDataJSON(JSONObject dataObj) {
            // Each missing key becomes "", and the fields stay null only when the reply has no
            // data object. Note that hotfix_url is stored in loadUrl and hotfix_token in
            // loadToken.
            targetVersion = dataObj.optString(TARGET_VERSION, "");
            loadUrl = dataObj.optString(HOTFIX_URL, "");
            loadToken = dataObj.optString(HOTFIX_TOKEN, "");
            forceUpdateUrl = dataObj.optString(FORCE_UPDATE_URL, "");
            forceUpdateNote = dataObj.optString(FORCE_UPDATE_NOTE, "");
            forceUpdatePayTip = dataObj.optString(FORCE_UPDATE_PAY_TIP, "");
        }
    }

}

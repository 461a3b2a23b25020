/*
 * Builds signed, form-encoded request bodies for server calls and parses the server's JSON replies
 * into a state code, a message and a data object. A Request subclass supplies its URL, and
 * buildRequestParams gathers app, game, device and locale values into a key-sorted map.
 * getSignAndURLEncodeStr then adds an MD5 sign over those values plus the game client secret and
 * URL-encodes the result. Response parses its raw text inside its constructor and passes the
 * "data" object to parseDataJSON, which subclasses override to read their own fields. Field holds
 * the key names that both sides share.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Base64;
import com.black.tools.algorithm.Encryption;
import com.black.tools.data.DeviceUtils;
import com.black.tools.runtime.LanguageUtils;
import com.welnemex.sdk.core.control.SdkDeviceIdUtil;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.frame.info.AppVersionInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {

    /**
     * Holds key names only; Request and Response both extend it, so their subclasses can use these
     * names without qualifying them.
     */
    public static class Field {
        protected static final String _GAME_ID = "game_id";
        protected static final String _SERVER_ID = "server_id";
        protected static final String _USER_ID = "user_id";
        protected static final String _ROLE_ID = "role_id";
        protected static final String _ROLE_LEVEL = "role_level";
        protected static final String _ROLE_NAME = "role_name";
        protected static final String _USER_NAME = "user_name";
        protected static final String _TOKEN = "token";
        protected static final String _OPEN_ID = "open_id";
        protected static final String _OPEN_TYPE = "open_type";
        protected static final String _PASSWORD = "password";
        protected static final String _GOOGLE_AD_ID = "google_ad_id";
        protected static final String _REAL_GOOGLE_AD_ID = "real_google_ad_id";
        protected static final String _REAL_AMAZON_AD_ID = "real_amazon_ad_id";
        protected static final String _REAL_ADJUST_ID = "real_adjust_id";
        protected static final String _SDK_DEVICE_ID = "sdk_device_id";
        protected static final String _IMEI = "imei";
        protected static final String _ANDROID_ID = "android_id";
        protected static final String _UUID = "uuid";
        protected static final String _MODEL = "dname";
        protected static final String _MAC = "mac";
        protected static final String _NET = "net_type";
        protected static final String _OS_VERSION = "os_ver";
        protected static final String _PLATFORM = "platform";
        protected static final String _SDK_VERSION = "sdk_ver";
        protected static final String _SIGN = "sign";
        protected static final String _STATE = "state";
        protected static final String _APP_VERSION_CODE = "app_version_code";
        protected static final String _APP_VERSION_NAME = "app_version_name";
        protected static final String _APP_MARKET_CHANNEL = "app_market_channel";
        protected static final String _TYPE = "type";
        protected static final String _EXT_DATA = "ext_data";
        protected static final String _GUEST_TOKEN = "guest_token";
        protected static final String _BIND_PHONE = "bind_phone";
        protected static final String _BIND_EMAIL = "bind_mail";
        protected static final String _BIND_GIFT_CERT = "bind_gift_cert";
        protected static final String _TIME = "time";
        protected static final String _CODE = "code";
        protected static final String _MSG = "message";
        protected static final String _DATA = "data";
        protected static final String _GAME_NAME = "game_name";
        protected static final String _SERVER_NAME = "server_name";
    }

    public static abstract class Request extends Field {
        protected static final String _APP_ID = "app_id";

        static final String _ADJUST_ID = "adjust_id";
        public static final String _LANGUAGE = "language";
        public static final String _SEND_TYPE = "send_type";
        public static final String PLATFORM = "android";

        protected Context mCtx;
        /**
         * Sent as send_type and empty by default, so put drops it and normal requests carry no
         * send_type key; only getResendEncodedRequestParams sets it, and only for the length of
         * one build.
         */
        String sendType = "";

        public Request(Context ctx) {
            mCtx = ctx;
        }

        public Context getContext() {
            return mCtx;
        }

        public abstract String getRequestUrl();

        public String getRequestMethod() {
            return "POST";
        }

        /**
         * Each call makes a fresh map and reads every value again, so the time value can differ
         * between two calls. Null or empty values are left out by RequestParamsMap.put, so a
         * device with no ad id sends no such key, and that key is absent from the sign as well.
         */
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = new RequestParamsMap();
            map.put(_APP_ID, GameConfig.getAppId());
            map.put(_GAME_ID, GameConfig.getGameId());
            map.put(_PLATFORM, PLATFORM);
            map.put(_ADJUST_ID, AdjustApi.getInstance().getAdjustId());
            map.put(_IMEI, DeviceUtils.getTelephonyIMEI(mCtx));
            map.put(_GOOGLE_AD_ID, SoleIdInfo.getGoogleAdIdFromSP(mCtx));
            map.put(_ANDROID_ID, DeviceUtils.getAndroidId(mCtx));
            map.put(_UUID, SoleIdInfo.getUuId(mCtx));
            map.put(_MODEL, DeviceUtils.getModel());
            map.put(_MAC, DeviceUtils.getMac());
            map.put(_NET, DeviceUtils.getNetworkName(mCtx));
            map.put(_OS_VERSION, DeviceUtils.getOsVersion());
            map.put(_SDK_VERSION, "" + VersionInfo.getSdkNewestVersionOfSp(mCtx));
            map.put(_LANGUAGE, LanguageUtils.getLocaleDefaultToLowerCase());
            // Unix time in whole seconds, using integer division: 1234567 ms becomes 1234.
            map.put(_TIME, "" + System.currentTimeMillis() / 1000L);
            map.put(_SEND_TYPE, sendType);
            map.put(_APP_VERSION_CODE, "" + AppVersionInfo.getVersionCode());
            map.put(_APP_VERSION_NAME, AppVersionInfo.getVersionName());
            map.put(_REAL_ADJUST_ID, AdjustApi.getInstance().getAdjustId());
            map.put(_REAL_GOOGLE_AD_ID, SoleIdInfo.getRealGoogleAdIdFromSP(mCtx));
            map.put(_REAL_AMAZON_AD_ID, AdjustApi.getInstance().getAdjustAmazonAdId(mCtx));
            map.put(_SDK_DEVICE_ID, SdkDeviceIdUtil.getSdkDeviceId(mCtx));
            map.put(_APP_MARKET_CHANNEL, GameConfig.getMarketChannelControl());
            return map;
        }

        /**
         * 正常通用的请求
         */
        public String getEncodedRequestParams() {
            // The sign is computed over the raw values, and only after signing are the values
            // URL-encoded.
            return buildRequestParams().getSignAndURLEncodeStr();
        }

        /**
         * 补发请求
         */
        public String getResendEncodedRequestParams() {
            // Sets the shared field so that buildRequestParams writes send_type=resend, then
            // clears it so that later calls on this instance omit send_type again.
            sendType = "resend";
            String retEncodedStr = buildRequestParams().getSignAndURLEncodeStr();
            sendType = "";
            return retEncodedStr;
        }

        public String getRawRequestParams() {
            // Uses the TreeMap toString form, for example {app_id=1, game_id=2}, with raw values
            // and no sign, because sign is only added by getSignAndURLEncodeStr.
            return buildRequestParams().toString();
        }

        protected String getGuestToken(String openId) {
            // The token is the MD5 of openId followed by the client secret; it is then wrapped as
            // JSON {open_id, sign} and Base64-encoded from the platform's default-charset bytes.
            String token = Encryption.encodeMD5(openId + GameConfig.getGameClientSecret());
            JSONObject jObject = new JSONObject();
            try {
                jObject.put(_OPEN_ID, openId);
                jObject.put(_SIGN, token);
                token = Base64.encode(jObject.toString().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON failure, the bare openId is returned in place of the encoded token.
                return openId;
            }
            return token;
        }

        /**
         * A non-static inner class, so it can only be created through a Request instance. The
         * TreeMap keeps keys in ascending string order, which fixes the pair order in both the
         * sign input and the encoded output.
         */
        public class RequestParamsMap extends TreeMap<String, String> {
            private static final long serialVersionUID = 1497924465313023729L;
            private static final String SIGN_KEY = "sign";

            @Override
            public String put(String key, String val) {
                // Null or empty values are never stored; the method then returns "" rather than
                // the previous value.
                if (!TextUtils.isEmpty(val)) {
                    return super.put(key, val);
                }
                return "";
            }

            protected RequestParamsMap() {
                super();
            }

            /**
             * Joins key=value pairs with & in sorted key order, drops the trailing &, appends the
             * client secret and hashes the result with MD5. With app_id=1 and game_id=2, the input
             * is "app_id=1&game_id=2" followed by the secret. Values go in unencoded, so the sign
             * covers the decoded values.
             */
            private String buildSign() {
                StringBuilder sb = new StringBuilder();
                Set<String> keys = this.keySet();
                for (String key : keys) {
                    sb.append(key + "=" + this.get(key) + "&");
                }
                String toCreate = sb.deleteCharAt(sb.length() - 1).toString() + GameConfig.getGameClientSecret();
                return Encryption.encodeMD5(toCreate);
            }

            public String getSignAndURLEncodeStr() {
                StringBuilder sb = new StringBuilder();
                // The sign is computed before it is inserted, so it is not part of its own input;
                // because buildRequestParams makes a fresh map for every call, no earlier sign is
                // present here.
                this.put(SIGN_KEY, buildSign());
                Set<String> keys = this.keySet();

                String retParams = "";
                try {
                    for (String key : keys) {
                        // Only values are encoded, as UTF-8; keys are written as they stand.
                        sb.append(key + "=" + URLEncoder.encode(this.get(key), "utf-8") + "&");
                    }
                    retParams = sb.deleteCharAt(sb.length() - 1).toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Remains "" if the encoding step threw.
                return retParams;
            }
        }

    }

    public static class Response extends Field {
        public static final int STATE_SUCCESS = 1;
        public static final int STATE_FAIL = 0;
        /**
         * A non-success state: isSuccess is true only for 1, so this value, like every value other
         * than 1, yields an ErrorInfo from getError.
         */
        public static final int STATE_GOOGLE_UNCONSUME = 107;

        private String rawResponse = "";
        private int state;
        private JSONObject dataJson;
        private String message;

        /**
         * Parsing runs inside this constructor, before a subclass's field initializers and
         * constructor body run. An initial value given to a subclass field would therefore
         * overwrite what parseDataJSON stored, which is why the parsed fields in the subclasses
         * have no initializers.
         */
        public Response(String rawResponse) {
            this.rawResponse = rawResponse;
            parseResponse(rawResponse);
        }

        /**
         * Any exception during parsing, including one thrown by a subclass's parseDataJSON, ends
         * as STATE_FAIL with the exception text as the message; dataJson keeps any value that was
         * set before the throw.
         */
        private void parseResponse(String rawResponse) {
            if (TextUtils.isEmpty(rawResponse)) {
                state = STATE_FAIL;
                message = "null";
            }

            try {
                JSONObject jObject = new JSONObject(rawResponse);
                // A missing state key reads as 0, which means failure, and a missing message reads
                // as the empty string.
                state = jObject.optInt(_STATE, STATE_FAIL);
                message = jObject.optString(_MSG, "");
                // Null when data is absent or is not an object; parseDataJSON is then skipped and
                // the subclass fields keep their Java defaults.
                dataJson = jObject.optJSONObject(_DATA);
                if (dataJson != null) {
                    parseDataJSON(dataJson);
                }
            } catch (Exception e) {
                state = STATE_FAIL;
                message = e.toString();
                e.printStackTrace();
            }
        }

        public final boolean isSuccess() {
            return STATE_SUCCESS == state;
        }

        /**
         * Returns null on success; otherwise it wraps the state code and message, for example
         * state 107 together with the server's message.
         */
        public final ErrorInfo getError() {
            if (isSuccess()) {
                return null;
            }
            return new ErrorInfo(state, message);
        }

        public final String getErrorMsg() {
            if (isSuccess()) {
                return null;
            }
            return message;
        }

        /**
         * A hook called at most once, from the constructor, and always with a non-null data
         * object; the base version reads nothing.
         */
        protected void parseDataJSON(JSONObject dataObj) {

        }

        public String getRawResponse() {
            return rawResponse;
        }

        public JSONObject getDataJSON() {
            return dataJson;
        }

        public int getState() {
            return state;
        }
    }
}

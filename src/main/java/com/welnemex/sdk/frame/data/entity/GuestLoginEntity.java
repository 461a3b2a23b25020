package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.control.SdkDeviceIdUtil;
import com.welnemex.sdk.frame.IConfig;

import org.json.JSONObject;

public class GuestLoginEntity {

    public static class Request extends BaseEntity.Request {

        public Request(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getApiHost() + "index.php?ct=user&ac=guestLogin";
        }

        /**
         * The guest is known by the device's SDK id, carried in the signed guest token.
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_GUEST_TOKEN, getGuestToken(SdkDeviceIdUtil.getSdkDeviceId(mCtx)));
            return map;
        }
    }

    public static class Response extends BaseEntity.Response {

        private String userId;
        private String userName;
        private String token;

        public Response(String rawResponse) {
            super(rawResponse);
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }

        /**
         * Runs inside the base constructor, so the fields above have no initializers.
         */
        @Override
        protected void parseDataJSON(JSONObject dataObj) {
            userId = dataObj.optString(_USER_ID, "");
            userName = dataObj.optString(_USER_NAME, "");
            token = dataObj.optString(_TOKEN, "");
        }
    }
}

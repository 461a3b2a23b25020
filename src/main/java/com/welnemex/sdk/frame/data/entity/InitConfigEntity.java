/*
 * Defines the init-config call. The request posts only the common signed parameters to the config
 * init endpoint. The response reads two CDN switches, two terms URLs and a country dialing-code
 * list from the reply's data object. These values are filled in during BaseEntity.Response
 * construction through parseDataJSON and are read back through the getters.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.country.CountryCodes.CountryCode;
import com.welnemex.sdk.frame.IConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitConfigEntity {

    public static class Request extends BaseEntity.Request {

        public Request(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            // Plain string concatenation, with no separator added between the host and this path.
            return IConfig.getApiHost() + "index.php?ct=config&ac=init";
        }
    }

    public static class Response extends BaseEntity.Response {
        /**
         * Possible values of country_area_code_state; this class only stores the number it
         * receives.
         */
        public static final int COUNTRY_AREA_CODE_STATE_SDK_DEFAULT = 0;
        public static final int COUNTRY_AREA_CODE_STATE_SERVER = 1;
        public static final int COUNTRY_AREA_CODE_STATE_SDK_MERGE_SERVER = 2;


        private static final String CDN_RESOURCES_REQUEST = "cdn_resources_request";
        private static final int DEFAULT_CDN_CONTROL = 1;
        private static final String CDN_RESOURCES_SLOW_REQUEST = "cdn_resources_slow_request";
        private static final String USER_TERM_URL = "user_term_url";
        private static final String SUBS_TERM_URL = "subs_term_url";
        private static final String COUNTRY_AREA_CODE_STATE = "country_area_code_state";
        private static final String COUNTRY_AREA_CODES = "country_area_codes";

        private static final String COUNTRY_CODE = "country_code";
        private static final String COUNTRY_NAME = "country_name";
        private static final String COUNTRY_PHONE_CODE = "country_phone_code";
        private static final String COUNTRY_FLAG_IMAGE_URL = "country_flag_image_url";


        // CDN 资源请求控制，1 为开启
        private int cdnResourcesRequest;
        // CDN 慢速资源请求控制，1 为开启
        private int cdnResourcesSlowRequest;
        //用户协议地址
        private String userTermUrl;
        //订阅协议地址
        private String subsTermUrl;
        //国家区号列表控制
        private int countryAreaCodeState;
        //国家区号列表
        private List<CountryCode> countryAreaCodesList;

        public Response(String rawResponse) {
            super(rawResponse);
        }

        /**
         * True only for exactly 1. When data has no cdn_resources_request key the field is set to
         * 1, but when the reply has no data object at all, parseDataJSON never runs, the field
         * stays 0 and this returns false.
         */
        public boolean getCdnResourcesRequestControl() {
            return cdnResourcesRequest == 1;
        }

        public boolean getCdnResourcesSlowRequestControl() {
            return cdnResourcesSlowRequest == 1;
        }

        public int getCountryAreaCodeState() {
            return countryAreaCodeState;
        }

        /**
         * Null when the server sent no list or an empty one, so callers never receive an empty
         * list from here; the same list object is handed out on every call.
         */
        public List<CountryCode> getCountryAreaCodesList() {
            return countryAreaCodesList;
        }

        public String getSubsTermUrl() {
            return subsTermUrl;
        }

        public String getUserTermUrl() {
            return userTermUrl;
        }

        @Override
        protected void parseDataJSON(JSONObject dataObj) {
            cdnResourcesRequest = dataObj.optInt(CDN_RESOURCES_REQUEST, DEFAULT_CDN_CONTROL);
            cdnResourcesSlowRequest = dataObj.optInt(CDN_RESOURCES_SLOW_REQUEST, DEFAULT_CDN_CONTROL);
            subsTermUrl = dataObj.optString(SUBS_TERM_URL, "");
            userTermUrl = dataObj.optString(USER_TERM_URL, "");
            countryAreaCodeState = dataObj.optInt(COUNTRY_AREA_CODE_STATE, COUNTRY_AREA_CODE_STATE_SDK_DEFAULT);
            try {
                JSONArray jsonArray = dataObj.optJSONArray(COUNTRY_AREA_CODES);
                // The list is created lazily inside the loop, so it exists only when at least one
                // element is processed.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (countryAreaCodesList == null) {
                            countryAreaCodesList = new ArrayList<>();
                        }
                        // getJSONObject throws if an element is not an object; the catch then ends
                        // the loop, keeping the entries already added and leaving out the ones
                        // that follow.
                        JSONObject tmpObj = jsonArray.getJSONObject(i);
                        countryAreaCodesList.add(
                                new CountryCode(
                                        tmpObj.optString(COUNTRY_CODE, ""),
                                        tmpObj.optString(COUNTRY_NAME, ""),
                                        tmpObj.optInt(COUNTRY_PHONE_CODE, 0),
                                        tmpObj.optString(COUNTRY_FLAG_IMAGE_URL, "").trim()
                                ));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}

package com.welnemex.sdk.core.data.net.pay;

import android.text.TextUtils;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * The SDK server's answer to ThirdUrlRequest.
 */
public class ThirdUrlResponse extends BaseEntity.Response {
    private static final String PAY_URL = "pay_url";

    // 服务器给出的第三方支付网址
    private String payUrl;
    // 附加到网址上的订单参数
    private final String webUrlSuffix;

    public ThirdUrlResponse(String rawResponse, String webUrlSuffix) {
        super(rawResponse);
        this.webUrlSuffix = webUrlSuffix;
    }

    /**
     * @return the server's pay_url with the suffix joined on as (more of) its query; the bare
     * pay_url when there is no suffix, null or "" when the server gave none
     */
    public String getPayUrl() {
        if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(webUrlSuffix)) {
            return payUrl;
        }
        return payUrl + (payUrl.contains("?") ? "&" : "?") + webUrlSuffix;
    }

    /**
     * Runs inside the base constructor, so payUrl has no initializer.
     */
    @Override
    protected void parseDataJSON(JSONObject dataObj) {
        payUrl = dataObj.optString(PAY_URL, "");
    }
}

package com.welnemex.sdk.frame.util;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's one HTTP path: every request to the SDK server goes through here.
 */
public class NetUtil {
    private static final String LOG_TAG = "NetUtil";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Sends the request and waits for the answer.
     *
     * @return the server's answer; a failed call gives an empty answer, which is not a success
     */
    public static BaseEntity.Response SynAccess(BaseEntity.Request request) {
        try {
            return new BaseEntity.Response(access(request));
        } catch (IOException e) {
            BlackLog.showLogE(LOG_TAG, "SynAccess " + request.getRequestUrl() + " failed: " + e);
            return new BaseEntity.Response("");
        }
    }

    /**
     * Sends the request's signed parameters, in the body of a POST or the query of a GET.
     *
     * @return the body of the answer
     */
    public static String access(BaseEntity.Request request) throws IOException {
        String url = request.getRequestUrl();
        String params = request.getEncodedRequestParams();
        boolean post = "POST".equalsIgnoreCase(request.getRequestMethod());
        if (!post) {
            url = url + (url.contains("?") ? "&" : "?") + params;
        }
        BlackLog.showLogD(LOG_TAG, request.getRequestMethod() + " " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    body.write(buf, 0, len);
                }
                String raw = body.toString("UTF-8");
                BlackLog.showLogD(LOG_TAG, "answer " + raw);
                return raw;
            }
        } finally {
            conn.disconnect();
        }
    }
}

package com.welnemex.sdk.core.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * 网址校验
 */
public class UrlValidator {

    /**
     * @return true for an http or https URL that Patterns.WEB_URL accepts whole
     */
    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url).matches();
    }
}

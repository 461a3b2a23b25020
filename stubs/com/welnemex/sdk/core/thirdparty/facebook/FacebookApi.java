// Stand-in for the SDK's Facebook part (the Facebook SDK is not had): link sharing goes through the
// system's share sheet, and pay events are kept here instead of going to Facebook's event logger.
package com.welnemex.sdk.core.thirdparty.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class FacebookApi {
    private static final int SHARE_REQUEST_CODE = 0xface;

    private static FacebookApi instance;

    // Filled from the SDK's request threads.
    private final List<Bundle> loggedPayEvents = Collections.synchronizedList(new ArrayList<Bundle>());
    private String shareLink;
    private ISDK.Callback<String> shareCallback;

    private FacebookApi() {
    }

    public static FacebookApi getInstance() {
        if (instance == null) {
            instance = new FacebookApi();
        }
        return instance;
    }

    /**
     * Opens the share sheet with the link and hashtag as text; the callback is answered when the
     * sheet returns (onActivityResult), as the share dialog's result would be.
     */
    public void shareLink(Activity act, String link, String hashtag, ISDK.Callback<String> callback) {
        if (TextUtils.isEmpty(link)) {
            BlackLog.showLogE("shareLink -> link is empty");
            callback.onError(new ErrorInfo(0, "share link is empty"));
            return;
        }
        BlackLog.showLogD("shareLink -> " + link + " " + hashtag);
        shareLink = link;
        shareCallback = callback;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(hashtag) ? link : link + " " + hashtag);
        act.startActivityForResult(Intent.createChooser(intent, null), SHARE_REQUEST_CODE);
    }

    /**
     * The share sheet tells nothing of what the user did there, so its return answers onSuccess.
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (requestCode != SHARE_REQUEST_CODE || shareCallback == null) {
            return;
        }
        ISDK.Callback<String> callback = shareCallback;
        shareCallback = null;
        callback.onSuccess(shareLink);
    }

    public void eventsLogger_PAY_IN_SDK(Context ctx, double amount, Currency currency, Bundle params) {
        Bundle event = new Bundle(params);
        event.putDouble("value", amount);
        event.putString("currency", currency.getCurrencyCode());
        BlackLog.showLogI("eventsLogger_PAY_IN_SDK -> " + event);
        loggedPayEvents.add(event);
    }

    /**
     * The kept pay events, oldest first (the list itself: a test may clear it).
     */
    public List<Bundle> getLoggedPayEvents() {
        return loggedPayEvents;
    }
}

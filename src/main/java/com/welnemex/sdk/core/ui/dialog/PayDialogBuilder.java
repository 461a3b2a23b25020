package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.model.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 第三方网页支付对话框: the pay page in a WebView.
 * <p>
 * The page tells how the payment ended by going to a URL whose query carries
 * {@code pay_result}: {@code pay_result=success} answers onSuccess(cpTradeSn), any other value
 * answers onError with it; either closes the dialog. Closing the dialog before that answers
 * onCancel. The callback hears exactly one of these.
 */
public class PayDialogBuilder {
    private static final String PAY_RESULT = "pay_result";
    private static final String PAY_RESULT_SUCCESS = "success";

    private final Activity act;

    private PayDialogBuilder(Activity act) {
        this.act = act;
    }

    public static PayDialogBuilder with(Activity act) {
        return new PayDialogBuilder(act);
    }

    public Dialog build(final IabOrderInfo iabOrder, String payUrl, final ISDK.Callback<String> callback) {
        final Dialog dialog = new Dialog(act, android.R.style.Theme_NoTitleBar_Fullscreen);
        // Set once the callback has been answered, so dismissing afterwards answers nothing more.
        final boolean[] answered = {false};

        WebView webView = new WebView(act);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String result = Uri.parse(url).getQueryParameter(PAY_RESULT);
                if (result == null) {
                    return false;
                }
                BlackLog.showLogI("PayDialog pay_result = " + result + " -> " + iabOrder.cpTradeSn);
                answered[0] = true;
                dialog.dismiss();
                if (PAY_RESULT_SUCCESS.equals(result)) {
                    callback.onSuccess(iabOrder.cpTradeSn);
                } else {
                    callback.onError(new ErrorInfo(0, "web pay: " + result));
                }
                return true;
            }
        });
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0]) {
                    answered[0] = true;
                    callback.onCancel();
                }
            }
        });
        webView.loadUrl(payUrl);
        return dialog;
    }
}

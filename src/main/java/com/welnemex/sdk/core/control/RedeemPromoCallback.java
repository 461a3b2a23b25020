/*
 * Receives the result of the promotion redeem dialog for one purchase. On success, the CP trade
 * number and this callback are handed to a RedeemPromoTask that runs on a new thread, while cancel
 * and error are ignored.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 订单购买流程回调
 */
final class RedeemPromoCallback implements ISDK.Callback<String> {
    // 当前选项的窗体
    final Activity activity;
    // 当前支付的订单
    final IabPurchase purchase;

    RedeemPromoCallback(Activity activity, IabPurchase purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(ErrorInfo error) {
    }

    @Override
    public void onSuccess(String cpTradeSn) {
        new Thread(new RedeemPromoTask(this, cpTradeSn)).start();
    }
}

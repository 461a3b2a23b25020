package com.welnemex.sdk.core.control;

import com.welnemex.sdk.core.data.model.IabOrderInfo;

/**
 * 补单任务线程: builds the order off the UI thread, then redeems it on the UI thread.
 */
class RedeemPromoTask implements Runnable {
    // 补单回调
    final RedeemPromoCallback callback;

    // CP订单号
    private final String cpTradeSn;

    RedeemPromoTask(RedeemPromoCallback callback, String cpTradeSn) {
        this.callback = callback;
        this.cpTradeSn = cpTradeSn;
    }

    @Override
    public void run() {
        // buildIabOrder waits for the integrator's listener; with no order nothing is redeemed.
        IabOrderInfo iabOrderInfo = PurchaseFlow.buildIabOrder(cpTradeSn);
        if (iabOrderInfo != null) {
            callback.activity.runOnUiThread(new RedeemPromoRunnable(this, iabOrderInfo));
        }
    }
}

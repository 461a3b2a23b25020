/*
 * Runs PurchaseFlow.redeemPromo for one order, taking the activity and the IAB purchase from the
 * owning task's callback rather than holding them itself.
 */
package com.welnemex.sdk.core.control;

import com.welnemex.sdk.core.data.model.IabOrderInfo;

/**
 * 补单回调线程
 */
class RedeemPromoRunnable implements Runnable {
    // 所属的补单任务
    final RedeemPromoTask task;

    // 可用的订单
    final IabOrderInfo iabOrderInfo;

    RedeemPromoRunnable(RedeemPromoTask task, IabOrderInfo iabOrderInfo) {
        this.task = task;
        this.iabOrderInfo = iabOrderInfo;
    }

    @Override
    public void run() {
        // 补单回调
        RedeemPromoCallback callback = task.callback;
        PurchaseFlow.redeemPromo(callback.activity, iabOrderInfo, callback.purchase);
    }
}

/*
 * Drives in-app purchases across Google Play, Amazon and ONE store, with PayChannelSelector
 * choosing the branch on each call. Orders are registered with the SDK server through
 * postIabOrder, and the SDK trade number that comes back is handed to the chosen store's billing
 * API. startPay2 checks the channel, user and role level, then either goes to store billing
 * directly or first offers a web payment URL through startInAppPay, falling back to store billing.
 * The static listener set by setSubmitCpTradeSnListener is shared state that askRedeemPromo and
 * buildIabOrder need when pending promotion purchases are redeemed through the callback classes.
 * The remaining methods query products and VIP status, report completed payments to the server,
 * and rate-limit order callbacks.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.channel.PayChannelSelector;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.store.OrderFrequencyStore;
import com.welnemex.sdk.core.data.net.role.RoleVipRequest;
import com.welnemex.sdk.core.data.net.pay.IabOrderRequest;
import com.welnemex.sdk.core.data.net.pay.NotifyPayload;
import com.welnemex.sdk.core.data.net.pay.NotifyRequest;
import com.welnemex.sdk.core.data.net.pay.OrderData;
import com.welnemex.sdk.core.data.net.pay.ProductQueryRequest;
import com.welnemex.sdk.core.data.net.pay.ProductQueryResponse;
import com.welnemex.sdk.core.data.net.pay.ThirdUrlRequest;
import com.welnemex.sdk.core.data.net.pay.ThirdUrlResponse;
import com.welnemex.sdk.core.data.net.base.RoleVipQuery;
import com.welnemex.sdk.core.data.model.IabOrderInfo;
import com.welnemex.sdk.core.data.model.RoleVipManager;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.util.UrlValidator;
import com.welnemex.sdk.core.util.RequestSerializer;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.billing.GoogleIabManager;
import com.welnemex.sdk.core.thirdparty.google.billing.GoogleIabPurchaser;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.core.ui.dialog.PayDialogBuilder;
import com.welnemex.sdk.core.ui.dialog.RedeemPromoDialogBuilder;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 购买IAB商品流程
 */
public class PurchaseFlow {
    /**
     * 过滤回调 - 大于时间限制直接过滤
     */
    public static final int RESULT_EXPIRED = -1;
    /**
     * 过滤回调 - 由于太过频繁被过滤
     */
    public static final int RESULT_FILTERED = 0;
    /**
     * 过滤回调 - 无过滤
     */
    public static final int RESULT_PASS = 1;

    /**
     * 接入方实现的获取订单逻辑接口
     */
    private static ISDK.SubmitCpTradeSnListener submitCpTradeSnListener;

    /**
     * 询问是否补单
     *
     * @param act 上下文
     */
    public static void askRedeemPromo(Activity act) {
        // 获取促销订单列表
        List<IabPurchase> promotionPurchaseList = GoogleIabManager.getInstance().getPromotionPurchases();

        // Only the first non-null purchase gets a dialog, because of the break below, and the
        // others are not handled by this call. Without a listener no dialog is shown, and
        // buildIabOrder also returns null in that case.
        if (promotionPurchaseList == null) {
            BlackLog.showLogE("startAskRedeemPromo() ->  promotionPurchaseList == null");
        } else if (submitCpTradeSnListener == null) {
            BlackLog.showLogE("startAskRedeemPromo() ->  mSubmitCpTradeSnListener == null");
        } else {
            for (IabPurchase purchase : promotionPurchaseList) {
                // 确认对话框
                if (purchase != null) {
                    // The dialog reports to a RedeemPromoCallback holding this activity and
                    // purchase, whose onSuccess starts the redeem work on a new thread with the CP
                    // trade number.
                    RedeemPromoDialogBuilder
                            .with(act)
                            .build("ask_redeem_promo", purchase, new RedeemPromoCallback(act, purchase))
                            .show();
                    break;
                }
            }
        }
    }

    /**
     * 构建订单对象
     *
     * @param cpTradeSn CP订单号
     * @return 订单对象
     */
    static IabOrderInfo buildIabOrder(String cpTradeSn) {
        // Asks the game, through the listener, for the order behind cpTradeSn and copies it into
        // an IabOrderInfo. The listener returns the order directly, so the calling thread waits
        // for it. It logs and returns null when no listener is set, the order is null or
        // incomplete, or the session has no user id, so callers must handle null.
        if (submitCpTradeSnListener == null) {
            BlackLog.showLogE("submitCpTradeSn() ->  SubmitCpTradeSnListener == null");
            return null;
        }

        OrderInfo orderInfo = submitCpTradeSnListener.submitRequestSync(cpTradeSn);
        if (orderInfo == null) {
            BlackLog.showLogE("submitCpTradeSn() ->  orderInfo == null");
            return null;
        }
        CustomLog.showLogI("submitCpTradeSn() orderInfo -> " + orderInfo.toString());

        if (orderInfo.isIncomplete()) {
            BlackLog.showLogE("submitCpTradeSn() ->  orderInfo.isIncomplete() = true");
            return null;
        }

        // The user id comes from the current session, not from the game's order.
        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("submitCpTradeSn() ->  userId == null | Empty ");
            return null;
        }

        IabOrderInfo iabOrderInfo = new IabOrderInfo();
        iabOrderInfo.userId = userId;

        iabOrderInfo.amount = orderInfo.getAmount();
        iabOrderInfo.currencyCode = orderInfo.getCurrencyCode();

        iabOrderInfo.gameName = orderInfo.getGameName();
        iabOrderInfo.serverId = orderInfo.getServerId();
        iabOrderInfo.serverName = orderInfo.getServerName();
        iabOrderInfo.roleId = orderInfo.getRoleId();
        iabOrderInfo.roleName = orderInfo.getRoleName();
        iabOrderInfo.roleLevel = orderInfo.getRoleLevel();

        iabOrderInfo.goodsId = orderInfo.getGoodsId();
        iabOrderInfo.goodsName = orderInfo.getGoodsName();
        iabOrderInfo.goodsDesc = orderInfo.getGoodsDesc();

        iabOrderInfo.productId = orderInfo.getProductId();
        iabOrderInfo.productName = orderInfo.getProductName();

        // cpTradeSn is taken from the returned order rather than from the argument. This method
        // does not set sdkTradeSn; it is filled in only after the server registers the order.
        iabOrderInfo.cpTradeSn = orderInfo.getCpTradeSn();
        iabOrderInfo.extData = orderInfo.getExtData();
        return iabOrderInfo;
    }

    /**
     * 补单回调
     *
     * @param act      上下文
     * @param iabOrder 订单对象
     * @param purchase IAB订单
     */
    static void redeemPromo(Activity act, IabOrderInfo iabOrder, final IabPurchase purchase) {
        // Registers a recovered promotion purchase with the SDK server and then consumes it
        // through the Google billing helper. Any null argument makes it return silently, and
        // failures are only logged, so nothing is reported back to the user.
        if (act == null || iabOrder == null || purchase == null) {
            return;
        }
        BlackLog.showLogI("Redeem Promo start -> " + iabOrder.toString());

        // 补单
        postIabOrder(act, iabOrder, new ISDK.Callback<OrderData>() {
            @Override
            public void onSuccess(OrderData data) {
                // An empty order number means the server gave no SDK trade number, so the purchase
                // is left unconsumed.
                if (TextUtils.isEmpty(data.getOrder())) {
                    BlackLog.showLogE("Redeem Promo submitGoogleIabOrder onSuccess -> TextUtils.isEmpty(data.getOrder()");
                    return;
                }

                // 订阅不补单
                if (!iabOrder.productId.startsWith("sub_")) {
                    // 内购 - 直接消耗
                    iabOrder.sdkTradeSn = data.getOrder();

                    // 将SDK订单对象的金额存入本地,Google消耗订单时,需要使用这里面的金额
                    TradeStorage.save(act, "Sdk_Trade_Sn:" + iabOrder.sdkTradeSn, iabOrder.amount);

                    // 内购直接消耗
                    IabBillingHelper iabBillingHelper = GoogleIabManager.getInstance().getBillingHelper();
                    // The amount is saved under "Sdk_Trade_Sn:" plus the SDK trade number, the
                    // same key that submitIabOrder uses, before the purchase is consumed. Products
                    // whose id starts with "sub_" are registered with the server but never
                    // consumed here.
                    GoogleIabPurchaser.consumePurchase(act, null, iabBillingHelper, purchase, iabOrder);
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogE("Redeem Promo submitGoogleIabOrder onCancel");
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE("Redeem Promo submitGoogleIabOrder onError -> " + error.toString());
            }
        });
    }

    /**
     * 向SDK服务器注册订单信息
     *
     * @param act      上下文
     * @param iabOrder 订单信息
     */
    private static void postIabOrder(final Activity act, final IabOrderInfo iabOrder, final ISDK.Callback<OrderData> callback) {

        // Builds the channel's order request and posts it, turning the raw reply into OrderData
        // for the callback. The selector's result is ignored here, because each branch either
        // posts or reports on its own.
        PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
            // Set by whichever channel method runs and read by doPost, so it must be assigned
            // before doPost is called.
            IabOrderRequest request;

            // Google Play and Amazon build the same request; only the ONE store request adds a
            // channel argument.
            @Override
            public boolean GooglePlay() {
                request = new IabOrderRequest(act, iabOrder);
                doPost();
                return false;
            }

            @Override
            public boolean Amazon() {
                request = new IabOrderRequest(act, iabOrder);
                doPost();
                return false;
            }

            @Override
            public boolean OneStore() {
                // ONE store rejects subscription products (ids starting with "sub_") before any
                // request is sent. Its request carries the extra "onestore" argument.
                if (iabOrder.productId.startsWith("sub_")) {
                    BlackLog.showLogE("submitSdkIabOrder() ->  The ONE store does not support subscriptions");
                    callback.onError(ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED);
                    return true;
                } else {
                    request = new IabOrderRequest(act, iabOrder, "onestore");
                    doPost();
                }

                return false;
            }

            void doPost() {
                HttpRequester.getInstance()
                        .send(act, request, new ISDK.Callback<String>() {
                            @Override
                            public void onSuccess(String serviceString) {
                                // There are three outcomes. An empty body becomes EMPTY_RESPONSE,
                                // a body that the Response parser marks successful is passed whole
                                // to OrderData, and any other body yields the server's error.
                                // doPost null-checks callback on every path.
                                if (TextUtils.isEmpty(serviceString)) {
                                    if (callback != null)
                                        callback.onError(ErrorCodes.EMPTY_RESPONSE);
                                } else {
                                    BaseEntity.Response response = new BaseEntity.Response(serviceString);
                                    if (response.isSuccess()) {
                                        if (callback != null)
                                            callback.onSuccess(new OrderData(serviceString));
                                    } else {
                                        if (callback != null)
                                            callback.onError(response.getError());
                                    }
                                }
                            }

                            // Cancellation and transport errors pass straight through to the
                            // caller's callback.
                            @Override
                            public void onCancel() {
                                if (callback != null)
                                    callback.onCancel();
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 设置接入方获取订单接口
     *
     * @param submitCpTradeSnListener 接入方获取订单接口
     */
    public static void setSubmitCpTradeSnListener(ISDK.SubmitCpTradeSnListener submitCpTradeSnListener) {
        // Stores the listener in a static field shared by every caller. A later call replaces it,
        // and null clears it, after which askRedeemPromo and buildIabOrder stop at their null
        // checks.
        BlackLog.showLogI("setSubmitCpTradeSnFlow called");
        PurchaseFlow.submitCpTradeSnListener = submitCpTradeSnListener;
    }

    /**
     * 向SDK服务器注册订单后按渠道发起支付
     *
     * @param act      上下文
     * @param iabOrder 订单对象
     * @param callback 回调对象
     */
    public static void submitIabOrder(final Activity act, final IabOrderInfo iabOrder, final ISDK.Callback<String> callback) {
        // Requires a user id on the order. act and iabOrder are used before any null check, so
        // both must be non-null. After the server registers the order, the same callback is passed
        // to the store call for the chosen channel.
        if (TextUtils.isEmpty(iabOrder.userId)) {
            // The message comes from the app's string resources, and the failure carries
            // BaseEntity.Response.STATE_FAIL as its state.
            String message = act.getResources().getString(R.string.vsdk_user_id_incorrect_error);
            //错误callback
            callback.onError(new ErrorInfo(BaseEntity.Response.STATE_FAIL, message));
            return;
        }

        // 注册支付订单
        postIabOrder(act, iabOrder, new ISDK.Callback<OrderData>() {
            // An empty SDK order number is reported as a failure with a localized message, and no
            // store flow starts.
            @Override
            public void onSuccess(OrderData data) {
                if (TextUtils.isEmpty(data.getOrder())) {
                    if (callback != null)
                        callback.onError(new ErrorInfo(BaseEntity.Response.STATE_FAIL, act.getString(R.string.vsdk_order_id_empty)));
                } else {
                    // The SDK trade number must be set before the channel calls, because it forms
                    // the local storage key and is passed to Amazon's pay call.
                    iabOrder.sdkTradeSn = data.getOrder();
                    PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
                        @Override
                        public boolean GooglePlay() {
                            // Google Play is the only channel here that accepts subscriptions.
                            // Amazon and ONE store report SUBSCRIPTION_NOT_SUPPORTED, even though
                            // the order has already been registered with the server.
                            if (iabOrder.productId.startsWith("sub_")) {
                                // 调用IAB订阅流程
                                GoogleApi.getInstance().startSubsBuy(act, iabOrder, callback);
                            } else {
                                // 调用IAB内购流程 - 将SDK订单对象的金额存入本地,Google消耗订单时,需要使用这里面的金额
                                TradeStorage.save(act, "Sdk_Trade_Sn:" + iabOrder.sdkTradeSn, iabOrder.amount);
                                GoogleApi.getInstance().startInAppBuy(act, iabOrder, callback);
                            }
                            return false;
                        }

                        @Override
                        public boolean Amazon() {
                            if (iabOrder.productId.startsWith("sub_")) {
                                BlackLog.showLogE("submitSdkIabOrder() ->  The Amazon does not support subscriptions");
                                callback.onError(ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED);
                            } else {
                                // 调用IAB内购流程 - 将SDK订单对象的金额存入本地,AMAZON消耗订单时,需要使用这里面的金额
                                TradeStorage.save(act, "Sdk_Trade_Sn:" + iabOrder.sdkTradeSn, iabOrder.amount);
                                AmazonApi.getInstance().pay(act, iabOrder.sdkTradeSn, iabOrder.productId, callback);
                            }
                            return false;
                        }

                        @Override
                        public boolean OneStore() {
                            if (iabOrder.productId.startsWith("sub_")) {
                                BlackLog.showLogE("submitSdkIabOrder() ->  The ONEStore does not support subscriptions");
                                callback.onError(ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED);
                            } else {
                                // 调用IAB内购流程 - 将SDK订单对象的金额存入本地,ONESTORE消耗订单时,需要使用这里面的金额
                                TradeStorage.save(act, "Sdk_Trade_Sn:" + iabOrder.sdkTradeSn, iabOrder.amount);
                                OneStoreApi.getInstance().startInAppBuy(act, iabOrder, callback);
                            }
                            return false;
                        }
                    });
                }
            }

            // If registration is cancelled or fails, the result is logged and forwarded, and no
            // store flow is started.
            @Override
            public void onCancel() {
                BlackLog.showLogE("submitSdkIabOrder onCancel");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE("submitSdkIabOrder onError -> " + error.toString());
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    //订阅价格变更提示
    public static void startSubPriceChangeTips(Activity act, String amount, String currencyCode,
                                               String gameName, String serverId, String serverName, String roleId,
                                               String roleName, String roleLevel, String goodsId, String goodsName,
                                               String goodsDesc, String productId, String productName, String cpTradeSn,
                                               String extData, final ISDK.Callback<String> callback) {

        // 调用不同的渠道流程
        if (PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
            // Only the channel is checked here. Google Play and Amazon return false and carry on,
            // while ONE store reports SUBSCRIPTION_NOT_SUPPORTED and returns true.
            @Override
            public boolean GooglePlay() {
                // 继续购买流程
                return false;
            }

            @Override
            public boolean Amazon() {
                // 继续购买流程
                return false;
            }

            @Override
            public boolean OneStore() {
                BlackLog.showLogE("subPriceChangeTipsPopUp() ->  The ONE store does not support subscriptions");
                callback.onError(ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED);
                return true;
            }
        })) {
            // The method stops when the selector returns true. The only branch here that returns
            // true is ONE store, which has already reported its error.
            return;
        }

        // With no user id, USER_ID_EMPTY is reported and no order is built.
        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startPay() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.USER_ID_EMPTY);
            return;
        }

        // The order is built from the arguments alone and passed to GoogleApi's price-change
        // prompt without being registered with the SDK server. The Amazon channel also reaches
        // this Google call.
        IabOrderInfo iabOrderInfo = new IabOrderInfo();
        iabOrderInfo.userId = userId;
        iabOrderInfo.amount = amount;
        iabOrderInfo.currencyCode = currencyCode;

        iabOrderInfo.gameName = gameName;
        iabOrderInfo.serverId = serverId;
        iabOrderInfo.serverName = serverName;
        iabOrderInfo.roleId = roleId;
        iabOrderInfo.roleName = roleName;
        iabOrderInfo.roleLevel = roleLevel;

        iabOrderInfo.goodsId = goodsId;
        iabOrderInfo.goodsName = goodsName;
        iabOrderInfo.goodsDesc = goodsDesc;

        iabOrderInfo.productId = productId;
        iabOrderInfo.productName = productName;

        iabOrderInfo.cpTradeSn = cpTradeSn;
        iabOrderInfo.extData = extData;

        //不需要马上发起订单
        GoogleApi.getInstance().startTipsSubPriceChange(act, iabOrderInfo, callback);
    }


    /**
     * 开始支付
     *
     * @param act           上下文
     * @param amount        实际支付金额 例如：0.1
     * @param currencyCode  货币代码 例如：CNY
     * @param gameName      游戏名称
     * @param serverId      服务器ID 例如：1
     * @param serverName    服务器名称
     * @param roleId        角色ID 例如10001
     * @param roleName      角色名称
     * @param roleLevel     角色等级 例如：1
     * @param goodsId       商品ID 例如：01
     * @param goodsName     商品名称
     * @param goodsDesc     商品描述
     * @param productId     谷歌支付对象ID
     * @param productName   谷歌支付对象名称 例如：Id_22
     * @param cpTradeSn     CP方交易号
     * @param extData       扩展字段
     * @param callback      支付回调
     */
    public static void startPay2(final Activity act, String amount, String currencyCode,
                                 String gameName, String serverId, String serverName, String roleId,
                                 String roleName, String roleLevel, String goodsId, String goodsName,
                                 String goodsDesc, final String productId, String productName, String cpTradeSn,
                                 String extData, final ISDK.Callback<String> callback) {

        // 调用不同的渠道流程
        if (PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
            // First gate: subscription products (ids starting with "sub_") are refused on Amazon
            // and ONE store with SUBSCRIPTION_NOT_SUPPORTED. Google Play accepts both kinds.
            @Override
            public boolean GooglePlay() {
                // 继续购买流程
                return false;
            }

            @Override
            public boolean Amazon() {
                if (productId.startsWith("sub_")) {
                    // Amazon 不支持订阅
                    BlackLog.showLogE("startPay() ->  The Amazon does not support subscriptions");
                    callback.onError(ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED);
                    return true;
                }
                // 继续购买流程
                return false;
            }

            @Override
            public boolean OneStore() {
                if (productId.startsWith("sub_")) {
                    // ONESTORE 不支持订阅
                    BlackLog.showLogE("startPay() ->  The ONEStore does not support subscriptions");
                    callback.onError(ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED);
                    return true;
                }
                // 继续购买流程
                return false;
            }
        })) {
            // A true selector result stops the method here. Only the refusing branches return
            // true, and they have already reported the error.
            return;
        }

        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startPay() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.USER_ID_EMPTY);
            return;
        }

        // roleLevel must parse as an integer above zero. For example, "1" passes, "0" gives
        // ROLE_LEVEL_INVALID, and a non-numeric or null value makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(roleLevel) <= 0) {
            BlackLog.showLogE("startPay() ->  roleLevel <= 0");
            callback.onError(ErrorCodes.ROLE_LEVEL_INVALID);
            return;
        }

        // Declared final because the channel callback below reads it.
        final IabOrderInfo iabOrderInfo = new IabOrderInfo();
        iabOrderInfo.userId = userId;
        iabOrderInfo.amount = amount;
        iabOrderInfo.currencyCode = currencyCode;

        iabOrderInfo.gameName = gameName;
        iabOrderInfo.serverId = serverId;
        iabOrderInfo.serverName = serverName;
        iabOrderInfo.roleId = roleId;
        iabOrderInfo.roleName = roleName;
        iabOrderInfo.roleLevel = roleLevel;

        iabOrderInfo.goodsId = goodsId;
        iabOrderInfo.goodsName = goodsName;
        iabOrderInfo.goodsDesc = goodsDesc;

        iabOrderInfo.productId = productId;
        iabOrderInfo.productName = productName;

        iabOrderInfo.cpTradeSn = cpTradeSn;
        // Empty or null extData is stored as "". The other start methods copy extData as given.
        iabOrderInfo.extData = TextUtils.isEmpty(extData) ? "" : extData;

        // 校验当前可用的促销订单
        if (PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
            // Second gate, Google Play only. If a pending promotion purchase has the same product
            // id, the order goes straight to server registration and store billing, skipping the
            // web payment offer, and returning true ends the method.
            @Override
            public boolean GooglePlay() {
                List<IabPurchase> purchases = GoogleIabManager.getInstance().getPromotionPurchases();
                if (purchases != null) {
                    for (final IabPurchase purchase : purchases) {
                        if (purchase != null) {
                            if (iabOrderInfo.productId.equals(purchase.getProductId())) {
                                PurchaseFlow.submitIabOrder(act, iabOrderInfo, callback);
                                return true;
                            }
                        }
                    }
                    // 继续购买流程
                }
                return false;
            }

            @Override
            public boolean Amazon() {
                // 继续购买流程
                return false;
            }

            @Override
            public boolean OneStore() {
                // 继续购买流程
                return false;
            }
        })) {
            return;
        }

        // Subscriptions always go to store billing. In-app products first try a web payment URL.
        if (iabOrderInfo.productId.startsWith("sub_")) {
            PurchaseFlow.submitIabOrder(act, iabOrderInfo, callback);
        } else {
            startInAppPay(act, iabOrderInfo, callback);
        }
    }

    /**
     * Asks the SDK server for a web payment URL for the order and, if a valid one comes back,
     * shows it in a PayDialogBuilder dialog with the caller's callback. Every other outcome falls
     * back to submitIabOrder: an empty body, an unsuccessful response, a URL rejected by
     * UrlValidator, a cancel or an error. Each request therefore ends in exactly one of the two
     * flows.
     */
    private static void startInAppPay(final Activity act, final IabOrderInfo iabOrderInfo, final ISDK.Callback<String> callback) {
        final ThirdUrlRequest request = new ThirdUrlRequest(act.getApplicationContext(), iabOrderInfo);
        // The suffix is read from the request before sending and is given to ThirdUrlResponse
        // together with the reply.
        final String webUrlSuffix = request.getWebUrlSuffix();

        HttpRequester.getInstance()
                .send(act, request, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String serviceData) {
                        if (TextUtils.isEmpty(serviceData)) {
                            PurchaseFlow.submitIabOrder(act, iabOrderInfo, callback);
                        } else {
                            ThirdUrlResponse response = new ThirdUrlResponse(serviceData, webUrlSuffix);
                            if (response.isSuccess()) {
                                final String payUrl = response.getPayUrl();
                                BlackLog.showLogD("GetThirdUrlResponseData pay_url = " + payUrl);
                                if (UrlValidator.isValid(payUrl)) {
                                    PayDialogBuilder.with(act)
                                            .build(iabOrderInfo, payUrl, callback)
                                            .show();
                                } else {
                                    PurchaseFlow.submitIabOrder(act, iabOrderInfo, callback);
                                }
                            } else {
                                PurchaseFlow.submitIabOrder(act, iabOrderInfo, callback);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        PurchaseFlow.submitIabOrder(act, iabOrderInfo, callback);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        PurchaseFlow.submitIabOrder(act, iabOrderInfo, callback);
                    }
                });
    }


    /**
     * 开始订阅 - 变更套餐
     *
     * @param act           上下文
     * @param amount        实际支付金额 例如：0.1
     * @param currencyCode  货币代码 例如：CNY
     * @param gameName      游戏名称
     * @param serverId      服务器ID 例如：1
     * @param serverName    服务器名称
     * @param roleId        角色ID 例如10001
     * @param roleName      角色名称
     * @param roleLevel     角色等级 例如：1
     * @param goodsId       商品ID 例如：01
     * @param goodsName     商品名称
     * @param goodsDesc     商品描述
     * @param productId     谷歌支付对象ID
     * @param productName   谷歌支付对象名称 例如：Id_22
     * @param cpTradeSn     CP方交易号
     * @param extData       扩展字段
     * @param goodsToChange 变更的商品信息
     * @param callback      支付回调
     */
    public static void startSubChangeOrder2(final Activity act, String amount, String currencyCode,
                                            String gameName, String serverId, String serverName, String roleId,
                                            String roleName, String roleLevel, String goodsId, String goodsName,
                                            String goodsDesc, String productId, String productName, String cpTradeSn,
                                            String extData, String goodsToChange, final ISDK.Callback<String> callback) {

        // 调用不同的渠道流程
        if (PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
            // This is the same channel gate as the price-change prompt. Google Play and Amazon
            // continue, while ONE store reports SUBSCRIPTION_NOT_SUPPORTED and returns true to
            // stop the method.
            @Override
            public boolean GooglePlay() {
                // 继续购买流程
                return false;
            }

            @Override
            public boolean Amazon() {
                // 继续购买流程
                return false;
            }

            @Override
            public boolean OneStore() {
                BlackLog.showLogE("startSubChangeOrder() ->  The ONE store does not support subscriptions");
                callback.onError(ErrorCodes.SUBSCRIPTION_NOT_SUPPORTED);
                return true;
            }
        })) {
            return;
        }

        String userId = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startSubChangeOrder() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.USER_ID_EMPTY);
            return;
        }

        IabOrderInfo iabOrderInfo = new IabOrderInfo();
        iabOrderInfo.userId = userId;
        iabOrderInfo.amount = amount;
        iabOrderInfo.currencyCode = currencyCode;

        iabOrderInfo.gameName = gameName;
        iabOrderInfo.serverId = serverId;
        iabOrderInfo.serverName = serverName;
        iabOrderInfo.roleId = roleId;
        iabOrderInfo.roleName = roleName;
        iabOrderInfo.roleLevel = roleLevel;

        iabOrderInfo.goodsId = goodsId;
        iabOrderInfo.goodsName = goodsName;
        iabOrderInfo.goodsDesc = goodsDesc;

        iabOrderInfo.productId = productId;
        iabOrderInfo.productName = productName;

        iabOrderInfo.cpTradeSn = cpTradeSn;
        iabOrderInfo.extData = extData;

        // goodsToChange is passed to GoogleApi along with the new order. As with the price-change
        // prompt, the order is not registered with the SDK server here, and the Amazon channel
        // also reaches this Google call.
        GoogleApi.getInstance().startSubChangeOrder(act, iabOrderInfo, goodsToChange, callback);
    }


    /**
     * 查询角色VIP状态
     */
    public static void queryRoleVip(final Context context) {

        BlackLog.showLogD("queryRoleVip come ");
        // The request is skipped entirely, leaving the current VIP flag unchanged, when
        // RoleVipManager reports missing data or the request has no user id.
        if (!RoleVipManager.getInstance().isAllDataNotEmpty()) {
            BlackLog.showLogE("RoleVipRequest AllDataNotEmpty false");
            return;
        }

        RoleVipQuery roleVipRequest = new RoleVipRequest(context);
        if (!roleVipRequest.isHaveUserId()) {
            BlackLog.showLogE("queryRoleVip user id is Empty");
            return;
        }
        HttpRequester.getInstance()
                .send(roleVipRequest, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {

                        // A successful response sets VIP to true and anything else sets it to
                        // false; only the success check is used.
                        BaseEntity.Response response = new BaseEntity.Response(data);
                        if (response.isSuccess()) {
                            RoleVipManager.getInstance().setVip(true);
                        } else {
                            RoleVipManager.getInstance().setVip(false);
                        }
                    }

                    // Cancellation keeps the previous VIP value, whereas an error clears it.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        RoleVipManager.getInstance().setVip(false);
                    }
                });
    }


    /**
     * 获取商品可购买类型详情列表 - 一次性商品  包括google,onestore
     *
     * @param act            上下文
     * @param productIdArray ProductId集合
     * @param callback       支付回调
     */
    public static void queryInAppProducts2(final Activity act, final ArrayList<String> productIdArray, final ISDK.Callback<HashMap<String, String>> callback) {

        // There is no Amazon product query here, so on that channel the callback is never called.
        // ONE store uses its in-app query.
        PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
            @Override
            public boolean GooglePlay() {
                GoogleApi.getInstance().getInappProducts(act, productIdArray, callback);
                return false;
            }

            @Override
            public boolean Amazon() {
                return false;
            }

            @Override
            public boolean OneStore() {
                OneStoreApi.getInstance().queryInAppProducts(act, productIdArray, callback);
                return false;
            }
        });
    }

    /**
     * 获取商品可购买类型详情列表 - 包括订阅
     *
     * @param act            上下文
     * @param productIdArray ProductId集合
     * @param productType    商品类型
     * @param callback       支付返回
     */
    public static void queryProducts(final Activity act, final ArrayList<String> productIdArray, final String productType, final ISDK.Callback<HashMap<String, String>> callback) {
        // productType is passed only to Google Play. ONE store always runs its in-app query with
        // the ids, and Amazon does nothing, so the callback is never called on that channel.
        PayChannelSelector.select(new PayChannelSelector.ChannelCallback() {
            @Override
            public boolean GooglePlay() {
                GoogleApi.getInstance().getProducts(act, productIdArray, productType, callback);
                return false;
            }

            @Override
            public boolean Amazon() {
                return false;
            }

            @Override
            public boolean OneStore() {
                OneStoreApi.getInstance().queryInAppProducts(act, productIdArray, callback);
                return false;
            }
        });
    }

    /**
     * 向SDK服务器发送通知请求
     *
     * @param context       上下文
     * @param notifyRequest 通知对象
     * @return 通知结果
     */
    public static int notifySdkServer(Context context, NotifyRequest notifyRequest) {
        // A null request returns 0 without posting anything.
        if (notifyRequest == null) {
            return 0;
        }
        String sdkOrderId = notifyRequest.getOrderId();

        // postSync returns the reply directly, so this method waits for it on the calling thread.
        String postJsonString = RequestSerializer.postSync(notifyRequest);
        BaseEntity.Response response = new BaseEntity.Response(postJsonString);

        // On success, the product lookup in logPayEvent is started. On failure, the error's state
        // and message are sent back to the server through notifyRequestResult, and that call's own
        // result is ignored.
        if (response.isSuccess()) {
            // 通知成功,log记录
            BlackLog.showLogI("notifySDKServer -> notify success");
            logPayEvent(context, sdkOrderId);
        } else {
            // 通知失败,上报失败结果
            BlackLog.showLogE("notifySDKServer -> notify fail");
            ErrorInfo error = response.getError();
            notifyRequestResult(context, notifyRequest, error.getState(), error.getMsg());
        }
        // The state of the first response is returned in either case.
        return response.getState();
    }

    /**
     * 上报通知请求结果
     *
     * @param context       上下文
     * @param notifyRequest 通知请求对象
     * @param resultCode    通知结果码
     * @param reason        原因
     * @return 响应状态码
     */
    public static int notifyRequestResult(Context context, BaseEntity.Request notifyRequest, int resultCode, String reason) {
        // The request must be a NotifyRequest, otherwise the cast throws ClassCastException. The
        // order id, original JSON and signature are copied into the report, and resultCode is sent
        // as text, so -1 becomes "-1".
        NotifyRequest request = (NotifyRequest) notifyRequest;
        NotifyPayload payload = new NotifyPayload(context,
                request.getOrderId(),
                request.getOriginalJson(),
                request.getPurchaseSignature(),
                resultCode + "",
                reason);
        // Posted synchronously like the notification itself. The returned state belongs to this
        // report, not to the original notification.
        String postJsonString = RequestSerializer.postSync(payload);
        BaseEntity.Response response = new BaseEntity.Response(postJsonString);
        return response.getState();
    }

    /**
     * 记录支付事件
     *
     * @param context    上下文
     * @param sdkOrderId SDK订单号
     */
    private static void logPayEvent(final Context context, String sdkOrderId) {
        // Runs only with a context and a non-empty SDK order id. The product lookup is
        // asynchronous, and its cancel and error results are ignored.
        if (context != null && !TextUtils.isEmpty(sdkOrderId)) {
            // 获取产品信息
            ProductQueryRequest productRequest = new ProductQueryRequest(context, sdkOrderId);
            HttpRequester.getInstance()
                    .send(productRequest, new ISDK.Callback<String>() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSuccess(String data) {
                            // The reply supplies the product id, amount and amount type, which are
                            // logged at debug level and copied into the event parameters as
                            // strings.
                            ProductQueryResponse response = new ProductQueryResponse(data);
                            if (response.isSuccess()) {
                                String goodId = response.getProductId();
                                String amountString = response.getAmount();
                                String amountType = response.getAmountType();

                                BlackLog.showLogD("payEventLogger -> third_goods_id:" + goodId + " amount:" + amountString + " amount_type:" + amountType);

                                // The event is logged only when the amount parses to a positive
                                // number. For example, "4.99" is logged, "0" is skipped, and "abc"
                                // ends in the NumberFormatException handler.
                                if (!TextUtils.isEmpty(amountString)) {
                                    try {
                                        double amount = Double.parseDouble(amountString);

                                        Bundle params = new Bundle();
                                        params.putString("product_id", goodId);
                                        params.putString("amount", amountString);
                                        params.putString("amount_type", amountType);

                                        // The currency passed is always the US dollar from
                                        // Locale.US; amount_type travels only in the params
                                        // bundle.
                                        if (amount > 0) {
                                            // 将订单金额,amount_type记录到FACEBOOK
                                            FacebookApi.getInstance().eventsLogger_PAY_IN_SDK(context, amount, Currency.getInstance(Locale.US), params);
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        BlackLog.showLogE("Double.parseDouble(amount) NumberFormatException e = " + e.toString());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                        }
                    });
        }
    }

    /**
     * 筛选出需要callback的交易订单
     *
     * @param appLaunchRequestFirst APP启动获取订单是否为第一次
     * @param orderCallback         返回的回调订单
     * @param storeService          订单回调频率存储
     * @return 过滤结果
     */
    public static int filterCallback(OrderFrequencyStore storeService, NotifyRequest orderCallback, boolean appLaunchRequestFirst) {
        // Decides whether an order callback is delivered. It returns RESULT_EXPIRED for orders
        // dated more than 30 days ago. It returns RESULT_PASS on the first request after app
        // launch, or once the order's wait has passed. It returns RESULT_FILTERED for null input,
        // malformed ids, exceptions, or a callback that comes within its wait.
        if (orderCallback == null) {
            // 空的对象返回
            return RESULT_FILTERED;
        }

        String sdkOrderId = orderCallback.getOrderId();
        // The id must be longer than 8 characters because its first 8 are read as a yyyyMMdd date,
        // so an id of exactly 8 characters is filtered.
        if (!TextUtils.isEmpty(sdkOrderId) && sdkOrderId.length() > 8) {
            try {
                // 订单号前8位为下单日期
                String date = sdkOrderId.substring(0, 8);
                // The parse uses the default time zone, so the date means local midnight. An
                // unparseable prefix throws ParseException, which the catch below turns into
                // RESULT_FILTERED.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                Date d = sdf.parse(date);

                //过滤日期在30天前的订单
                long currentTimeMillis = new Date().getTime();
                // The 30-day limit is 2,592,000,000 ms, which is beyond the int range. The
                // trailing L makes the last multiplication a long, so it does not overflow. An
                // order dated 31 days back is expired even on the first request after launch.
                if (currentTimeMillis - d.getTime() > 30 * 24 * 60 * 60 * 1000L) {
                    BlackLog.showLogI("callbackFiltering -> dateString = " + date);
                    return RESULT_EXPIRED;
                } else {
                    // Every order that reaches this point on the first request after launch passes
                    // without reading or updating the frequency store, so its count is not raised.
                    if (appLaunchRequestFirst) {
                        // 第一次APP打开获取的订单都会回调
                        BlackLog.showLogI("callbackFiltering -> appLaunchRequestFirst = true = PASS");
                        return RESULT_PASS;
                    } else {
                        // query order exist
                        int newRequestFrequency = 0;
                        // The record holds a request count and a last request time. A missing
                        // value fails on unboxing and a wrongly typed value fails the cast, and
                        // both end as RESULT_FILTERED.
                        HashMap<String, Object> frequencyRecord = storeService.query(sdkOrderId);
                        // With no record, no earlier delivery is tracked for this id, so the order
                        // passes at once and is stored with count 1.
                        if (frequencyRecord != null) {
                            int existRequestFrequency = (Integer) frequencyRecord.get("request_frequency");
                            // Each earlier delivery adds 90 seconds to the wait. With a count of 2
                            // the wait is 180,000 ms, so a callback 100 s after the last one is
                            // filtered, while one 200 s after passes and raises the count to 3.
                            long existRequestTime = (Long) frequencyRecord.get("request_time");
                            // 存在且距上次回调未超过间隔, 不回调
                            if (currentTimeMillis - existRequestTime <= existRequestFrequency * 90000L) {
                                return RESULT_FILTERED;
                            }
                            // 存在但超出第次回调的时间以外
                            newRequestFrequency = existRequestFrequency;
                        } else {
                            // 不存在则新建记录
                            BlackLog.showLogW("callbackFiltering -> query == null");
                        }
                        // 查不到 或 需要回调, 插入或者覆盖
                        storeService.update(sdkOrderId, ++newRequestFrequency);

                        BlackLog.showLogI("callbackFiltering insert = PASS -> sdkOrderId:" + sdkOrderId + " newRequestFrequency:" + newRequestFrequency);
                        return RESULT_PASS;
                    }
                }
            } catch (Exception e) {
                // 异常时过滤订单
                BlackLog.showLogE("callbackFiltering Exception -> " + e.toString());
                return RESULT_FILTERED;
            }
        } else {
            // 异常订单号 不回调
            return RESULT_FILTERED;
        }
    }
}

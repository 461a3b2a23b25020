package com.welnemex.sdk.unlockgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.HttpRequester;
import com.welnemex.sdk.core.control.PurchaseFlow;
import com.welnemex.sdk.core.data.model.RoleVipManager;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.data.entity.GuestLoginEntity;
import com.welnemex.sdk.frame.data.entity.RoleReportEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.Currency;

/**
 * SDK对外接口
 */
public class UnlockGame {

    /**
     * 接入方回调
     */
    public interface Callback<T> extends ISDK.Callback<T> {
    }

    /**
     * 退出游戏对话框回调
     */
    public interface ExitGameCallback {
        void onReturnGame(boolean isReturn);

        void onExitGame();

        void onCancel();
    }

    private static UnlockGame instance;

    private UnlockGame() {
    }

    public static UnlockGame getInstance() {
        if (instance == null) {
            instance = new UnlockGame();
        }
        return instance;
    }

    /**
     * 打开SDK日志
     *
     * @param debug 是否打印日志
     */
    public void setDebug(boolean debug) {
        BlackLog.setDebug(debug);
    }

    /**
     * 游客登录 - 成功时回调用户token
     *
     * @param act      上下文
     * @param callback 登录回调
     */
    public void login(final Activity act, final Callback<String> callback) {
        BlackLog.showLogD("login come");
        HttpRequester.getInstance()
                .send(act, new GuestLoginEntity.Request(act), new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // An empty or non-JSON body, or any state but 1, is a failed sign-in.
                        GuestLoginEntity.Response response = new GuestLoginEntity.Response(data);
                        if (response.isSuccess()) {
                            BlackLog.showLogI("login success -> user_id:" + response.getUserId());
                            UserSession.getInstance().login(response.getUserId(), response.getUserName(), response.getToken());
                            callback.onSuccess(response.getToken());
                        } else {
                            BlackLog.showLogE("login fail -> " + response.getError().toString());
                            callback.onError(response.getError());
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        BlackLog.showLogE("login onError -> " + error.toString());
                        callback.onError(error);
                    }
                });
    }

    /**
     * 开始支付 - 参数见 PurchaseFlow.startPay2
     */
    public void payInApp(Activity act, double amount, Currency currency,
                         String gameName, String serverId, String serverName, String roleId,
                         String roleName, int roleLevel, String goodsId, String goodsName,
                         String goodsDesc, String productId, String productName, String cpTradeSn,
                         String extData, Callback<String> callback) {
        BlackLog.showLogD("payInApp come -> productId:" + productId + " cpTradeSn:" + cpTradeSn);
        PurchaseFlow.startPay2(act, "" + amount, currency.getCurrencyCode(),
                gameName, serverId, serverName, roleId,
                roleName, "" + roleLevel, goodsId, goodsName,
                goodsDesc, productId, productName, cpTradeSn,
                extData, callback);
    }

    /**
     * 上报创建角色
     */
    public void reportRoleCreate(Activity act, String gameName, String serverId, String serverName,
                                 String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRole(act, RoleReportEntity.TYPE_CREATE, gameName, serverId, serverName, roleId, roleName, roleLevel, callback);
    }

    /**
     * 上报进入游戏 - 成功后查询角色VIP状态
     */
    public void reportRoleEnter(Activity act, String gameName, String serverId, String serverName,
                                String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRole(act, RoleReportEntity.TYPE_ENTER, gameName, serverId, serverName, roleId, roleName, roleLevel, callback);
    }

    /**
     * 上报角色升级
     */
    public void reportRoleLevelUp(Activity act, String gameName, String serverId, String serverName,
                                  String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRole(act, RoleReportEntity.TYPE_LEVEL_UP, gameName, serverId, serverName, roleId, roleName, roleLevel, callback);
    }

    /**
     * 上报退出游戏
     */
    public void reportRoleQuit(Activity act, String gameName, String serverId, String serverName,
                               String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRole(act, RoleReportEntity.TYPE_QUIT, gameName, serverId, serverName, roleId, roleName, roleLevel, callback);
    }

    /**
     * 上报进入服务器
     */
    public void reportServerEnter(Activity act, String gameName, String serverId, String serverName, Callback<String> callback) {
        RoleVipManager.getInstance().setServer(gameName, serverId, serverName);
        sendReport(act, RoleReportEntity.TYPE_SERVER, gameName, serverId, serverName, null, null, null, callback);
    }

    private void reportRole(Activity act, String type, String gameName, String serverId, String serverName,
                            String roleId, String roleName, int roleLevel, Callback<String> callback) {
        RoleVipManager.getInstance().setRole(gameName, serverId, serverName, roleId, roleName, "" + roleLevel);
        sendReport(act, type, gameName, serverId, serverName, roleId, roleName, "" + roleLevel, callback);
    }

    /**
     * 发送上报 - 回调服务器的结果
     */
    private void sendReport(final Activity act, final String type, String gameName, String serverId, String serverName,
                            String roleId, String roleName, String roleLevel, final Callback<String> callback) {
        BlackLog.showLogD("report come -> type:" + type + " server_id:" + serverId + " role_id:" + roleId);
        RoleReportEntity.Request request = new RoleReportEntity.Request(act, UserSession.getInstance().getUserId(),
                type, gameName, serverId, serverName, roleId, roleName, roleLevel);
        HttpRequester.getInstance()
                .send(act, request, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BaseEntity.Response response = new BaseEntity.Response(data);
                        if (response.isSuccess()) {
                            callback.onSuccess(data);
                            // The role is now entered on the server, so its VIP state can be asked.
                            if (RoleReportEntity.TYPE_ENTER.equals(type)) {
                                PurchaseFlow.queryRoleVip(act);
                            }
                        } else {
                            BlackLog.showLogE("report fail -> " + response.getError().toString());
                            callback.onError(response.getError());
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        BlackLog.showLogE("report onError -> " + error.toString());
                        callback.onError(error);
                    }
                });
    }

    /**
     * 五星好评对话框 - 去评价打开应用商店页面
     *
     * @param act 上下文
     */
    public void fiveStarPraiseDialogPopUp(final Activity act) {
        new AlertDialog.Builder(act)
                .setTitle(R.string.vsdk_praise_title)
                .setMessage(R.string.vsdk_praise_message)
                .setPositiveButton(R.string.vsdk_praise_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.vsdk_praise_later, null)
                .show();
    }

    /**
     * 退出游戏对话框
     *
     * @param act      上下文
     * @param callback 退出回调
     */
    public void exitGameDialogPopUp(Activity act, final ExitGameCallback callback) {
        new AlertDialog.Builder(act)
                .setTitle(R.string.vsdk_exit_title)
                .setMessage(R.string.vsdk_exit_message)
                .setPositiveButton(R.string.vsdk_exit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitGame();
                    }
                })
                .setNegativeButton(R.string.vsdk_exit_return, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onReturnGame(true);
                    }
                })
                // Back key or a touch outside the dialog.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Facebook分享链接
     *
     * @param act      上下文
     * @param type     分享类型
     * @param link     链接
     * @param hashtag  话题标签
     * @param callback 分享回调
     */
    public void fbShareLink(Activity act, int type, String link, String hashtag, Callback<String> callback) {
        BlackLog.showLogD("fbShareLink come -> type:" + type + " link:" + link);
        FacebookApi.getInstance().shareLink(act, link, hashtag, callback);
    }

    /**
     * 打开客服页面
     *
     * @param act 上下文
     */
    public void openCustomerServicePage(Activity act) {
        String url = GameConfig.getCustomerServiceUrl();
        BlackLog.showLogD("openCustomerServicePage -> " + url);
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    //---生命周期---

    public void onCreate(Activity act, Bundle savedInstanceState) {
        // No SDK part needs this call.
    }

    /**
     * 回到前台时询问是否补单
     */
    public void onResume(Activity act) {
        PurchaseFlow.askRedeemPromo(act);
    }

    public void onPause(Activity act) {
        // No SDK part needs this call.
    }

    public void onStop(Activity act) {
        // No SDK part needs this call.
    }

    public void onStart(Activity act) {
        // No SDK part needs this call.
    }

    public void onDestroy(Activity act) {
        // No SDK part needs this call.
    }

    public void onRestart(Activity act) {
        // No SDK part needs this call.
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        // No SDK part needs this call.
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        // No SDK part needs this call.
    }

    public void onSaveInstanceState(Activity act, Bundle outState) {
        // No SDK part needs this call.
    }

    public void onRestoreInstanceState(Activity act, Bundle savedInstanceState) {
        // No SDK part needs this call.
    }

    public void onNewIntent(Activity act, Intent intent) {
        // No SDK part needs this call.
    }

    /**
     * 分享结果
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        FacebookApi.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }

    public void dispatchTouchEvent(Activity act, MotionEvent event) {
        // No SDK part needs this call.
    }

    public void onWindowAttributesChanged(Activity act, WindowManager.LayoutParams params) {
        // No SDK part needs this call.
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // No SDK part needs this call.
    }

    public void onBackPressed(Activity act) {
        // No SDK part needs this call.
    }
}

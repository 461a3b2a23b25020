/*
 * Connects the game's ChannelAgent calls to the UnlockGame SDK and sets up OBB expansion-file
 * handling. Game-side requests arrive as strings: login, pay, share, exit and the role reports.
 * Where needed they are parsed from JSON, then posted to the UI thread of ActivityManager's
 * current activity before they reach UnlockGame. Results go back through triggerLoginEvent,
 * triggerLogoutEvent or a Unity message. Each Android lifecycle callback calls the superclass
 * first and then forwards the same event to UnlockGame; onCreate starts the OBB check before the
 * SDK's own onCreate. The static is_debug flag, set during initialize, gates all output from
 * logs().
 */
package com.almeza.channelsdk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.unlockgame.UnlockGame;
import com.almeza.android.ActivityManager;
import com.almeza.android.GoogleObbUtil;
import com.almeza.android.ObbListener;
import com.almeza.channel.ChannelAgent;
import com.almeza.channel.ConfigHelper;
import com.almeza.unity.YswPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAgent extends ChannelAgent {

    /**
     * Static, so it is shared across instances; initialize can turn it on and nothing in this
     * class sets it back to false, so once true it stays true for the process.
     */
    public static Boolean is_debug=false;
    @Override
    public String getChannelID() {
        // The channel ID and the init URL are both returned exactly as ConfigHelper supplies them,
        // with no checking or default here.
        return ConfigHelper.getChannelID();
    }

    @Override
    public String getInitUrl() {
        return ConfigHelper.getChannelInitUrl();
    }

    /**
     *    Print Log
     */
    public void logs(String msg)
    {
        // Writes only when is_debug is set, so release builds pay just one flag check; Log.e puts
        // the messages at error level under the Ysw tag.
        if(is_debug) {
            Log.e("Ysw",msg);
        }
    }

    /**
     * Set up Obb to parse automatically
     */
    public void initObb()
    {
        //google download
        ObbListener obbListener =new ObbListener() {
            @Override
            public void ObbCallBack() {
                //---Check Obb file unzip, send message, enter the game interface---
                Log.e("Ysw", "obb ObbCallBack(obb完成解压，正式进入游戏)------------->>>:");
                // Sends the Unity object GameSdkManager an ObbCheckFinish message; this callback
                // is the only path in this class that reports OBB success to the game.
                ChannelAgent.unitySendMessage("GameSdkManager", "ObbCheckFinish", "a65");
            }

            @Override
            public void ObbFailCallBack() {
                // Only logs; no retry is made and no ObbCheckFinish message is sent on this path.
                Log.e("Ysw", "obb ObbCallBack------------->>>进这里,尝试重新启动游戏???");
            }

            @Override
            public void ObbDownFinishCallBack() {
                //---Restart the game and parse the file---
                Log.e("Ysw", "obb ObbCallBack------------->>>重启游戏!");
                // After a completed download, GoogleObbUtil relaunches the app into
                // YswPlayerActivity, so the new file is handled by a fresh start.
                GoogleObbUtil.getInstance().restartApplication(ActivityManager.getActivity(), YswPlayerActivity.class);
            }
        };
        // A missing or non-numeric obb_size config yields 0 here, and that 0 is still passed on to
        // Init.
        long obbSize=GetObbSize();
        Log.e("Ysw", "obbSize------------->>>"+obbSize);
        /**
         * obbSize: The size of the download file. Unit Byte
         * PUBLIC_KEY: The public key of the app
         * OBB Download Completion Interface
         */
        GoogleObbUtil.getInstance()
                .Init(
                        ActivityManager.getActivity(),
                        obbSize,
                        "YOUR_BASE64_PUBLIC_KEY",
                        obbListener);

        // GoogleObbUtil has already received the activity, size in bytes and listener here, ahead
        // of the CheckObb call below.
        Log.e("Ysw",  "obb ObbCallBack(obb完成解压，正式进入游戏)--------kkkkkk->>>:");

        //---Check Obb status---
        GoogleObbUtil.getInstance().CheckObb();

        Log.e("Ysw",  "obb ObbCallBack(obb完成解压，正式进入游戏)--------------------000000->>>:");

        return ;
    }


    /**
     * Get Obb file size
     * @return Obb file size
     */
    public long GetObbSize()
    {
        String obb_size = ConfigHelper.getConfig("obb_size");
        long size = 0;
        try{
            // Example: obb_size "524288000" gives 524288000 bytes; "500MB" or a missing key makes
            // parseLong throw, and the catch leaves size at 0.
            size = Long.parseLong(obb_size);
        }catch(Exception ex){
            Log.e("Ysw", "GetObbSize错误:"+ obb_size);
            ex.printStackTrace();
        }
        // Returns 0 on any failure, so a bad config can't be told apart from a real size of zero.
        return size;
    }

    /**
     * Get local Obb file path address
     *
     * @return Obb directory path, or an empty string on failure
     */
    @Override
    public String getObbDecoPath()
    {
        try
        {
            PackageManager pm = ActivityManager.getActivity().getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(ActivityManager.getActivity().getPackageName(), 0);
            int version = packInfo.versionCode;
            // Built from the external storage root, the package name and versionCode; for
            // versionCode 7 the result ends in /Android/obb/<package>/7/.
            String googlePlayPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/obb/" + ActivityManager.getActivity().getPackageName() + "/" + version + "/";
            Log.e("Ysw", "getObbDecoPath(succeed)------------------>>>>"+googlePlayPath);
            // The returned path always ends with a slash, so callers can append a file name
            // directly.
            return googlePlayPath;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Only NameNotFoundException is caught; after it the method falls through to the
            // empty-string return, which callers must treat as no path.
            Log.e("Ysw", "getObbDecoPath(fail)------------------>>>>"+e.getStackTrace());
        }
        return "";
    }

    @Override
    public String loadFileForPackage(String fullPath) {
        // Reads the asset at fullPath through GetJsonStr and returns its text, which is logged
        // only in debug mode.
        String content = GetJsonStr(fullPath);
        logs("loadFileForPackage------------->>>"+content);
        return content;
    }

    /**
     * Load Json under Project Assets
     *
     * @return Json Data
     */
    public String GetJsonStr(String fullPath)
    {
        // Lines are appended without their line breaks, so an asset holding {, "a":1 and } on
        // three lines comes back as {"a":1}.
        StringBuilder returnString = new StringBuilder();
        InputStream mInput = null;
        try
        {
            AssetManager am = ActivityManager.getActivity().getAssets();
            // fullPath is relative to the assets folder; a missing asset throws IOException before
            // any read, so the method returns an empty string.
            mInput = am.open(fullPath);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(mInput));
            String line = null;
            while ((line = br.readLine()) != null)
                returnString.append(line);
        }
        catch (IOException e)
        {
            // If a read fails partway, the lines read before the failure are still returned.
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the asset stream on both the success and the error
            // paths; the reader wraps this same stream.
            try { if (mInput != null) mInput.close(); } catch (IOException e) { e.printStackTrace(); }
        }

        return returnString.toString();
    }

    /**
     * Channel Init
     */
    @Override
    public void initialize() {
        // Debug logging turns on only for the exact config value "true"; "True" or "1" leave it
        // off.
        if ( ConfigHelper.getConfig("channel_sdk_debug").equals("true")) {
            is_debug=true;
        }

        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

        return ;
    }

    /**
     * Landing
     *
     * @param data
     */
    @Override
    public void login(String data) {
        // The SDK login is posted to the activity's UI thread; the data argument of login is not
        // passed to the SDK.
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnlockGame.getInstance().login(ActivityManager.getActivity(), new UnlockGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The SDK's string result is wrapped before it goes to the game; a result
                        // abc123 becomes {"token":"abc123"}.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            logs("SDK 返回参数>>>>>>>>>>：" + s);
                            jsonObject.put("token", s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached even if put threw, in which case the game receives {}.
                        triggerLoginEvent(jsonObject.toString());
                        logs("SDK Login 成功：" + jsonObject.toString());
                    }

                    // Errors and cancellations send no event back, so in those cases the game gets
                    // no login result at all.
                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onCancel() {


                    }
                });
            }
        });
    }

    /**
     * Account switching
     *
     * @param data
     */
    @Override
    public void logout(String data) {
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * totalAmount and productId arrive as separate arguments, while role and zone details are
     * packed in the userInfo JSON.
     */
    @Override
    public void pay(final String userInfo, final String orderId, final String productId, final double totalAmount) {
        // userInfo is still the raw JSON string here; parsing happens later on the UI thread.
        logs("YswPay: "+userInfo+"productID:"+productId);
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //---UserInfo is the common data Json string in the SDK---
                    JSONObject jsonData= new JSONObject(userInfo);

                    // Every key read here must be present, because getString throws on a missing
                    // key and the catch below then drops the whole purchase; RoleLevel and Ratio
                    // must also parse as int.
                    String productName= jsonData.getString("ProductName");
                    String productDesc= jsonData.getString("ProductDesc");
                    String roleID = jsonData.getString("RoleID");
                    String roleName = jsonData.getString("RoleName");
                    int roleLevel = Integer.parseInt(jsonData.getString("RoleLevel"));
                    int ratio = Integer.parseInt(jsonData.getString("Ratio"));
                    String zoneID = jsonData.getString("ZoneID");
                    String zoneName = jsonData.getString("ZoneName");
                    String guildName = jsonData.getString("GuildName");
                    String createTime = jsonData.getString("CreateTime");
                    String diamond = jsonData.getString("Diamond");

                    //---The currency is always USD---
                    Currency currency = Currency.getInstance("USD");

                    //---The order number is the orderId with the role ID removed---
                    final String orderSn =orderId.replaceAll(roleID,"");

                    // orderSn is orderId with every match of roleID removed, and replaceAll treats
                    // roleID as a regular expression; for orderId 5001A77 and roleID 5001 the SDK
                    // receives A77.
                    logs("支付------------>"+orderId);
                    // The amount goes through unchanged with currency USD; productId, productName
                    // and orderSn each fill two argument positions, as the comments beside them
                    // label.
                    UnlockGame.getInstance().payInApp(ActivityManager.getActivity(),   //---Landing Activity---
                            totalAmount,        //---Total payment amount---
                            currency,         //---Currency---
                            "Goddess of War",//---Game name---
                            zoneID,//---Server ID---
                            zoneName,//---Server name---
                            roleID ,//---Role ID---
                            roleName, //---Character name---
                            roleLevel,//---Character level, integer---
                            productId,//product id
                            productName,//商品名字
                            productDesc,//商品描述
                            productId,//内购商品id
                            productName,//商品名字
                            orderSn,//订单号
                            orderSn,//订单号
                            new UnlockGame.Callback<String>() {
                                @Override
                                public void onSuccess(String data)
                                {
                                    // Success and failure are only logged; this callback sends no
                                    // event back to the game.
                                    logs("支付成功"+data);

                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    //---Payment failed---
                                    logs("支付失败>>>>>>>"+errorInfo);

                                }

                                @Override
                                public void onCancel() {

                                }
                            });


                } catch (Exception e) {
                    // Any JSON, number-format or SDK-call exception ends up here; the payment is
                    // then skipped, and only the stack trace records it.
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void commonUToS(String json, final String msg, final String data)
    {
        // msg selects the action and data carries its payload; any msg other than common|1 and
        // common|4 does nothing.
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logs("------- commonUToS  key ---- >>> "+msg+"      value --- >>>"+data);
                // common|1 shares the link in data through fbShareLink with the #UnlockGame
                // hashtag; common|4 ignores data and opens the SDK's customer service page.
                if (msg.equals("common|1"))
                {
                    //---Facebook share, data is the link string---
                    UnlockGame.getInstance().fbShareLink(ActivityManager.getActivity(), 0, data, "#UnlockGame", new UnlockGame.Callback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // Only failures are logged; a successful or cancelled share is not
                            // reported back to the game.
                            logs("分享失败" + errorInfo);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                else if (msg.equals("common|4"))
                {
                    //---Customer Service---
                    UnlockGame.getInstance().openCustomerServicePage(ActivityManager.getActivity());
                    logs("打开客服界面"+msg);

                }
            }
        });

    }

    /**
     * App Exit
     */
    @Override
    public void onExit() {
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the SDK's exit dialog instead of quitting directly; only the exit choice
                // reaches the game, through triggerLogoutEvent, while return and cancel leave it
                // running.
                UnlockGame.getInstance().exitGameDialogPopUp(ActivityManager.getActivity(), new UnlockGame.ExitGameCallback() {
                    @Override
                    public void onReturnGame(boolean isReturn) {
                        //---Return Game---
                    }

                    @Override
                    public void onExitGame() {
                        //---Exit the game: trigger the logout event of the game---
                        triggerLogoutEvent();
                    }

                    @Override
                    public void onCancel() {
                      //---Cancel popup closed---
                    }
                });
            }
        });
    }

    /**
     * App Exit
     */
    private void exit()
    {
        //---Exit game---
        ActivityManager.getActivity().finish();
        // System.exit(0) ends the process right after finish(), so lifecycle callbacks that would
        // normally follow finish() may not run.
        System.exit(0);
    }

    @Override
    public String getAgentID() {
        // Always returns an empty agent ID.
        return "";
    }

    @Override
    public void reportEnterZone(final String userInfo) {
        //---Choose server---
        logs("reportEnterZone : "  + userInfo.toString());
       // Each report method hands userInfo to submitExtraData with a type code: 0 create role, 1
       // login role, 2 level up, 3 enter zone, 4 logout role.
       submitExtraData(3, userInfo);
    }

    @Override
    public void reportCreateRole(final String userInfo) {
        //---Create role---
        logs("reportCreateRole : "  + userInfo.toString());
        submitExtraData(0, userInfo);
    }

    @Override
    public void reportLoginRole(final String userInfo) {
        //---Login role---
        logs("reportLoginRole : " + userInfo.toString());
        submitExtraData(1, userInfo);
    }

    @Override
    public void reportLogoutRole(final String userInfo) {
        //---Logout role---
        logs("reportLogoutRole : " + userInfo.toString());
        submitExtraData(4, userInfo);
    }

    @Override
    public void reportLevelUp(final String userInfo) {
        //---Character level up---
        logs("reportLevelUp : "  + userInfo.toString());
        submitExtraData(2, userInfo);
    }

    @Override
    public void extrascallback(String s, String s1) {

    }

    /**
     * Data Statistics
     *
     */
    private void submitExtraData(final int type, final String userInfo) {
        // Logged before the switch to the UI thread, so the call shows up even if parsing later
        // fails.
        logs("type : "  + type +" userInfo : " + userInfo);
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All eight keys, GuildName, CreateTime and Diamond included, are read for
                    // every type. A userInfo that lacks any of them aborts the report through the
                    // catch, even for the server-entry report that uses only zone fields.
                    JSONObject jsonData = new JSONObject(userInfo);
                    String roleID = jsonData.getString("RoleID");
                    int roleLevel = Integer.parseInt(jsonData.getString("RoleLevel"));
                    String roleName = jsonData.getString("RoleName");
                    String zoneID = jsonData.getString("ZoneID");
                    String zoneName = jsonData.getString("ZoneName");
                    String guildName = jsonData.getString("GuildName");
                    String createTime = jsonData.getString("CreateTime");
                    String diamond = jsonData.getString("Diamond");
                    // The type code picks the UnlockGame report method; codes outside 0 to 4 fall
                    // to default and report nothing.
                    switch (type) {
                        case 0: {
                            //---Game role creation reporting---
                            UnlockGame.getInstance().reportRoleCreate(ActivityManager.getActivity(), "Goddess of War", zoneID, zoneName, roleID, roleName, roleLevel, new UnlockGame.Callback<String>() {
                                @Override
                                public void onSuccess(String s) {

                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case 1: {
                            //---Game role entry report---
                            UnlockGame.getInstance().reportRoleEnter(ActivityManager.getActivity(), "Goddess of War", zoneID, zoneName, roleID, roleName, roleLevel, new UnlockGame.Callback<String>() {
                                @Override
                                public void onSuccess(String s) {

                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case 2: {
                            //---Game role upgrade reported---
                            UnlockGame.getInstance().reportRoleLevelUp(ActivityManager.getActivity(), "Goddess of War", zoneID, zoneName, roleID, roleName, roleLevel, new UnlockGame.Callback<String>() {
                                @Override
                                public void onSuccess(String s) {

                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            // After a level-up report, levels 70 through 74 also open the
                            // five-star rating dialog: 70 and 74 show it, 69 and 75 do not, and it
                            // appears on every level-up inside that range.
                            if (roleLevel > 69 && roleLevel < 75){
                                UnlockGame.getInstance().fiveStarPraiseDialogPopUp(ActivityManager.getActivity());
                            }
                            break;
                        }
                        case 3: {
                            //---Game server entry report---
                            UnlockGame.getInstance().reportServerEnter(ActivityManager.getActivity(), "Goddess of War", zoneID, zoneName, new UnlockGame.Callback<String>() {
                                @Override
                                public void onSuccess(String s) {

                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case 4: {
                            //---Game out of the game report---
                            UnlockGame.getInstance().reportRoleQuit(ActivityManager.getActivity(), "Goddess of War", zoneID, zoneName, roleID, roleName, roleLevel, new UnlockGame.Callback<String>() {
                                @Override
                                public void onSuccess(String s) {

                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;

                        }
                        default:
                            break;

                    }

                } catch (Exception e) {
                    // A parse or SDK failure prints the stack trace and skips the report; the
                    // caller gets no indication.
                    e.printStackTrace();

                }
            }
        });
    }

    //---SDK life-cycle event---

    /**
     * You can do SDK initialization here
     * @param savedInstanceState App Most One Time Data Preservation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initObb runs before UnlockGame.onCreate, so the OBB check starts first; setDebug(false)
        // is applied after the SDK's onCreate.
        super.onCreate(savedInstanceState);
        //---Call Obb---
        initObb();
        UnlockGame.getInstance().onCreate(ActivityManager.getActivity(), savedInstanceState);
        UnlockGame.getInstance().setDebug(false);
    }

    /**
     * Resume method
     */
    @Override
    public void onResume() {
        // Like the other lifecycle methods here, this calls the superclass first and then passes
        // the same event, with ActivityManager's current activity, to UnlockGame.
        super.onResume();
        UnlockGame.getInstance().onResume(ActivityManager.getActivity());
    }

    /**
     * Pause method
     */
    @Override
    public void onPause() {
        super.onPause();
        UnlockGame.getInstance().onPause(ActivityManager.getActivity());
    }

    /**
     * This method is called when App switches to the background
     */
    @Override
    public void onStop() {
        super.onStop();
        UnlockGame.getInstance().onStop(ActivityManager.getActivity());
    }

    /**
     * Start method
     */
    @Override
    public void onStart() {
        super.onStart();
        UnlockGame.getInstance().onStart(ActivityManager.getActivity());
    }

    /**
     * Destroy method
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UnlockGame.getInstance().onDestroy(ActivityManager.getActivity());
    }

    /**
     * Called when returning from the background to the foreground
     */
    @Override
    public void onRestart() {
        super.onRestart();
        UnlockGame.getInstance().onRestart(ActivityManager.getActivity());
    }

    /**
     * Get and Lose focus callback
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwarded to UnlockGame only; no superclass call is made here.
        UnlockGame.getInstance().onWindowFocusChanged(ActivityManager.getActivity(), hasFocus);
    }

    /**
     * Called when the device configuration changes
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnlockGame.getInstance().onConfigurationChanged(ActivityManager.getActivity(), newConfig);


    }

    /**
     * A callback when the application's active state is manually saved
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass saves its state first, then the same Bundle is offered to UnlockGame to
        // add its own.
        super.onSaveInstanceState(outState);
        UnlockGame.getInstance().onSaveInstanceState(ActivityManager.getActivity(), outState);


    }

    /**
     * Restore saved state
     *
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        UnlockGame.getInstance().onRestoreInstanceState(ActivityManager.getActivity(), savedInstanceState);
    }

    /**
     * 当我们打开App时，Intent中包含了一些跳转参数，这些参数需要从Intent中取出
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnlockGame.getInstance().onNewIntent(ActivityManager.getActivity(), intent);
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UnlockGame without filtering on requestCode.
        UnlockGame.getInstance().onActivityResult(ActivityManager.getActivity(), requestCode, resultCode, data);
    }

    /**
     * 手指触摸屏幕
     *
     * @param event
     * @return
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Always returns false after forwarding the event, whatever the SDK did with it.
        UnlockGame.getInstance().dispatchTouchEvent(ActivityManager.getActivity(), event);
        return false;
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        UnlockGame.getInstance().onWindowAttributesChanged(ActivityManager.getActivity(), params);

    }

    /**
     * 动态权限申请的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to UnlockGame without filtering on requestCode.
        UnlockGame.getInstance().onRequestPermissionsResult(ActivityManager.getActivity(), requestCode, permissions, grantResults);
    }

    //---Callback for pressing Back button---
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs before UnlockGame sees the press.
        UnlockGame.getInstance().onBackPressed(ActivityManager.getActivity());
    }

    @Override
    public boolean checkUseObb() {
        // Returns true unconditionally.
        return true;
    }

}

package com.welnemex.sdk.frame.load;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Encryption;
import com.black.tools.io.FileIOUtils;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.data.entity.LoadSdkEntity;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.frame.util.NetUtil;
import com.welnemex.sdk.frame.util.RawUtil;

import java.io.File;
import java.io.IOException;

public class LoadHelper {
    private static final String LOG_TAG = "LoadHelper";
    private static File dexDir;
    private static File apkDir;
    private static File sdkDir;
    public static String HACK_APK;

    private static LoadHelper instance;

    private LoadHelper() {
        BlackLog.showLogD("Start HackApk = " + HACK_APK);
    }


    /**
     * 初始化Hotfix
     * Load/解压 ApkSDKFile
     * Load DexFile 插件
     * MultidexControl = false 时不加载
     *
     * @param context 上下文
     */
    private void initHotfix(Context context) {
        boolean isMultidex = GameConfig.getModuleMultidexControl();
        if (!isMultidex) {
            BlackLog.showLogW(LOG_TAG, "initHotfix -> Close Hotfix Dex! isMultidex = " + isMultidex);
            return;
        }


        if (isDexFileCached(context)) {
            BlackLog.showLogW(LOG_TAG, "isReadHotfixDexFile -> Exists DexFile, Ignore ApkSDKFile");
        } else {
            BlackLog.showLogI(LOG_TAG, "isReadHotfixDexFile -> Load ApkSDKFile, No Exists DexFile");
            BlackLog.showLogV(LOG_TAG, "VersionInfo.getSdkVersionCode() -> " + VersionInfo.getSdkVersionCode());
            // 解压Apk资源
            HACK_APK = Encryption.encodeMD5("Sdk" + VersionInfo.getSdkVersionCode()) + ".apk";
            // sdk apk包的文件名前加sdk_
            String SDK_APK_NAME = "sdk_" + HACK_APK;
            BlackLog.showLogD("Start HackApk = " + HACK_APK);
            // 将该apk包复制到dexDir中并注入
            loadAssetsPlugin(context, SDK_APK_NAME);
            File sdkApkFile = new File(dexDir, SDK_APK_NAME);
            if (sdkApkFile.exists() && sdkApkFile.isFile()) {
                boolean deleteResult = sdkApkFile.delete();
                BlackLog.showLogI(LOG_TAG, SDK_APK_NAME + " Dex Plugin Load Finish -> delete: " + deleteResult);
            } else {
                BlackLog.showLogE(LOG_TAG, SDK_APK_NAME + " Dex Plugin Load Finish -> No Exists || Not isFile ");
            }
        }
        // 解压Dex插件资源
        loadAssetsPlugin(context, "facebook_sdk_4_42_0.jar");
        loadAssetsPlugin(context, "twitter_sdk_3_3_0.jar");
        loadAssetsPlugin(context, "amazon_sdk_3_0_6.jar");

        loadAssetsPlugin(context, "wechat_sdk_5_3_1.jar");

        loadAssetsPlugin(context, "audience_network_sdk_ads_5_3_1.jar");
        loadAssetsPlugin(context, "play_services_sdk_ads_15_0.1.jar");
        loadAssetsPlugin(context, "unity_sdk_ads_3_1_0.jar");
        loadAssetsPlugin(context, "vungle_sdk_ads_6_3_24.jar");

    }

    /**
     * @param context 上下文
     * @return 是否读取过Jar包更新
     */
    private boolean isDexFileCached(Context context) {
        File dexFilePrivate = DexFileUtils.getDexFileCache(context);
        if (dexFilePrivate != null && dexFilePrivate.exists()) {
            //当下载文件且存在私有目录，即存在补丁文件
            BlackLog.showLogI(LOG_TAG, "isReadDexFile = true");
            return true;
        }
        BlackLog.showLogI(LOG_TAG, "isReadDexFile = false");
        return false;
    }

    /**
     * 读取Jar包更新
     *
     * @param context 上下文
     */
    private void loadDexFileCache(Context context) {
        if (context == null) {
            BlackLog.showLogE(LOG_TAG, "context is null");
            return;
        }
        File dexFilePrivate = DexFileUtils.getDexFileCache(context);
        if (dexFilePrivate != null && dexFilePrivate.exists()) {
            //当下载文件且存在私有目录，即存在补丁文件
            BlackLog.showLogI(LOG_TAG, "loadFile = " + dexFilePrivate.getAbsolutePath());
            // 更新版本信息
            if (injectDex(dexFilePrivate, sdkDir)) {
                VersionInfo.putSdkNewestVersionToSp(context);
            }

            // 删除缓存文件
            boolean deleteResult = FileIOUtils.deleteFile(dexFilePrivate);
            BlackLog.showLogI("删除缓存文件 deleteFile = " + deleteResult);
        } else {
            BlackLog.showLogE(LOG_TAG, "loadFile is null");
        }


    }

    public static LoadHelper getInstance() {
        if (instance == null) {
            instance = new LoadHelper();
        }
        return instance;
    }


    public void init(Context context) {
        BlackLog.showLogI(LOG_TAG, "init called !!");
        long t = System.currentTimeMillis();
        dexDir = new File(context.getFilesDir() + File.separator + "dex");
        apkDir = new File(context.getFilesDir() + File.separator + "nuwaopt_apk");
        apkDir.mkdirs();
        sdkDir = new File(context.getFilesDir() + File.separator + "nuwaopt_sdk");
        sdkDir.mkdirs();
        initHotfix(context);
        if (VersionInfo.isPackageSdkVersionGreaterThanSdkVersion(context)) {
            // APK 安装包中 versionName > Jar包中的 versionName
            DexFileUtils.restoresDexFile(context);
        } else {
            // APK 安装包中 versionName <= Jar包中的 versionName
            loadDexFileCache(context);
        }
        long useTime = System.currentTimeMillis() - t;
        BlackLog.showLogI(LOG_TAG, "loadTime: " + useTime);

    }


    public void startDown(final Context context) {
        BlackLog.showLogD(LOG_TAG, "startDown called...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rawResponse = NetUtil.SynAccess(new LoadSdkEntity.Request(context)).getRawResponse();
                LoadSdkEntity.Response response = new LoadSdkEntity.Response(rawResponse);
                int responseCode = response.getState();
                switch (responseCode) {
                    case LoadSdkEntity.Response.STATE_SUCCESS://需要加载apk包
                        final String targetVersion = response.getTargetVersion();
                        final String loadUrl = response.getLoadUrl();
                        final String loadToken = response.getLoadToken();
                        if (!TextUtils.isEmpty(targetVersion) && !TextUtils.isEmpty(loadUrl)) {
                                BlackLog.showLogI(LOG_TAG, "DownloadFileUtils url = " + loadUrl);
                                AsyLoadTask downloadUtil = new AsyLoadTask(context, loadUrl, loadToken,
                                        new AsyLoadTask.Callback() {
                                            @Override
                                            public void onSuccess(long size) {
                                                BlackLog.showLogI(LOG_TAG, "AsyLoadTask onSuccess size = " + size);
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                BlackLog.showLogW(LOG_TAG, "AsyLoadTask onError msg = " + msg);
                                            }
                                        });
                                downloadUtil.startDownload();
                        }
                        break;
                    case LoadSdkEntity.Response.STATE_RESTORES://需要移除热更补丁恢复本地初始版本
                        DexFileUtils.restoresDexFile(context);
                        break;
                    case LoadSdkEntity.Response.STATE_FORCE_UPDATE://紧急更新:不带支付引导提示
                    case LoadSdkEntity.Response.STATE_NON_FORCE_UPDATE://紧急更新:带支付引导提示
                        boolean payFlag = responseCode != LoadSdkEntity.Response.STATE_NON_FORCE_UPDATE;
                        String payTip = null;
                        if (responseCode == LoadSdkEntity.Response.STATE_NON_FORCE_UPDATE) {
                            payTip = response.getForceUpdatePayTip();
                        }
                        VersionInfo.ForceUpdateVersionInfo.setForceUpdateVersionInfo(response.getTargetVersion(),
                                response.getForceUpdateUrl(), response.getForceUpdateNote(), payFlag, payTip);
                        break;
                    default:
                        BlackLog.showLogE(LOG_TAG, "NetUtil.SynAccess error " + response.isSuccess());
                        break;
                }
            }
        }).start();


    }


    /**
     * 读补丁文件，并将其插入
     *
     * @param dexFile 补丁jar包
     * @param optFile DexFile目录
     * @return 是否已插入
     */
    private boolean injectDex(File dexFile, File optFile) {
        if (optFile == null) {
            return false;
        }
        if (dexFile == null)
            return false;
        if (dexFile.exists()) {
            try {
                InjectDexUtil.injectDexAtFirst(dexFile.getAbsolutePath(), optFile.getAbsolutePath());
                BlackLog.showLogD(LOG_TAG, "inject " + dexFile.getName() + " success");
                return true;
            } catch (Exception e) {
                BlackLog.showLogE(LOG_TAG, "inject " + dexFile.getAbsolutePath() + " failed");
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读补丁文件，并将其插入
     *
     * @param context 上下文
     * @param dexFile 补丁jar包
     */
    private void loadDexFile(Context context, File dexFile) {
        BlackLog.showLogD(LOG_TAG, "loadDexJarFile() ");
        if (context == null) {
            BlackLog.showLogE(LOG_TAG, "context is null");
            return;
        }
        if (dexFile == null || !dexFile.exists()) {
            BlackLog.showLogE(LOG_TAG, "dexFile is null");
            return;
        }

        BlackLog.showLogI(LOG_TAG, "dexFile = " + dexFile.getAbsolutePath());
        injectDex(dexFile, sdkDir);
    }

    /**
     * 解压dex
     *
     * @param context        上下文
     * @param pluginFileName Dex文件名 称
     */
    private void loadAssetsPlugin(Context context, String pluginFileName) {
        BlackLog.showLogD(LOG_TAG, "loadAssetsPlugin pluginFileName " + pluginFileName);
        if (context == null) {
            BlackLog.showLogE(LOG_TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(pluginFileName)) {
            BlackLog.showLogE(LOG_TAG, "pluginFileName is null | empty");
            return;
        }
        File dexFile = new File(dexDir, pluginFileName);
        if (!dexFile.exists()) {//尚未复制到私有目录时从Raw中复制
            dexFile.getParentFile().mkdir();
            try {
                dexFile = RawUtil.copyJarRaw(context, pluginFileName, dexFile.getParentFile());
                if (dexFile == null || !dexFile.exists()) {
                    //                    复制失败
                    BlackLog.showLogE(LOG_TAG, dexFile.getAbsolutePath() + " is null");
                    return;
                }
            } catch (IOException e) {
                BlackLog.showLogE(LOG_TAG, "copy " + pluginFileName + " failed " + e.toString());
                return;
            } catch (NullPointerException e) {
                BlackLog.showLogE(LOG_TAG, "not exist " + pluginFileName + " in Raw Dir " + e.toString());
                return;
            }
        }
        injectDex(dexFile, apkDir);
    }


}

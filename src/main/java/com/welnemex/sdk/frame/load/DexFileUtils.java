package com.welnemex.sdk.frame.load;

import android.content.Context;

import com.black.tools.io.FileIOUtils;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;

/**
 * The hotfix files in the app's private files: the downloaded hotfix, and the folders LoadHelper
 * copies and optimizes dex files into.
 */
public class DexFileUtils {
    private static final String LOG_TAG = "DexFileUtils";
    private static final String DEX_FILE_CACHE = "sdk_hotfix.jar";
    private static final String[] PRIVATE_DIRS = {"dex", "nuwaopt_apk", "nuwaopt_sdk"};

    /**
     * @return the downloaded hotfix that LoadHelper.init loads on the next start
     */
    public static File getDexFileCache(Context context) {
        return new File(context.getFilesDir(), DEX_FILE_CACHE);
    }

    /**
     * Deletes the downloaded hotfix and LoadHelper's dex folders.
     */
    public static void deleteAllPrivateFile(Context context) {
        boolean deleted = FileIOUtils.deleteFile(getDexFileCache(context));
        for (String dir : PRIVATE_DIRS) {
            deleted &= FileIOUtils.deleteFile(new File(context.getFilesDir(), dir));
        }
        BlackLog.showLogI(LOG_TAG, "deleteAllPrivateFile = " + deleted);
    }

    /**
     * Goes back to the packaged SDK: deletes the hotfix files and records the packaged version.
     */
    public static void restoresDexFile(Context context) {
        deleteAllPrivateFile(context);
        VersionInfo.putSdkNewestVersionToSp(context);
    }
}

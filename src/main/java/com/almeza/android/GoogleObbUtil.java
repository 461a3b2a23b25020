package com.almeza.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.Helpers;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleObbUtil {

    private static final String LOG_TAG = "Obb";
    private static GoogleObbUtil instance;
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0 };
    public static String BASE64_PUBLIC_KEY;
    private static int obbVersionCode = 0;
    private static String obbPath = "";
    public static long zipFileSize = 0;
    public static long fileSize = 0;
    private ObbListener mObbListener;
    private Context mContext;
    private Activity mActivity;

    public static GoogleObbUtil getInstance() {
        if (instance == null) {
            instance = new GoogleObbUtil();
        }
        return instance;
    }


    public void Init(Activity context, long obbfilesize, String sdk_publicKey, ObbListener mObblistener) {

        mContext = context;
        mActivity = context;
        fileSize = obbfilesize;
        BASE64_PUBLIC_KEY = sdk_publicKey;
        SetObbEvent(mObblistener);
    }

    // 在obb存在后解压

    public void unZipObb(Context context) {
        String sourcePath = GoogleObbUtil.obbPath;
        if(sourcePath == null) {
            Log.e(GoogleObbUtil.LOG_TAG, "unZipObb------------->>>bb文件路径null" + sourcePath);
            this.GetObbListener().ObbFailCallBack();
            return;
        }
        File sourceFile = new File(sourcePath);

        // 检测obb文件是否存在
        boolean isExistsObbfile = sourceFile != null && sourceFile.exists();
        if(isExistsObbfile) {
            // 检测OBB文件解压目录是否创建
            String unzipDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + context.getPackageName() + "/" + GoogleObbUtil.obbVersionCode + "/";
            File unzipDirFile = new File(unzipDirPath);

            if(!unzipDirFile.exists()) {
                // 检测OBB 目录未创建,创建OBB目录并且解压到目标目录
                Log.e(GoogleObbUtil.LOG_TAG, "unZipObb------------->>>目录未创建,创建解压目录:" + unzipDirPath);
                unzipDirFile.mkdirs();
                try {
                    String unzipPath = unzipDirFile.getAbsolutePath();
                    Log.e(GoogleObbUtil.LOG_TAG, "unZipObb------------->>>解压目标目录:" + unzipPath);
                    UzipProcessDialog(sourceFile, unzipPath);
                } catch (Exception e) {
                    Log.e(GoogleObbUtil.LOG_TAG, "unZipObb------------->>>解压目标目录(错误)" + sourceFile + "    " + unzipDirFile + "  errorMessage:" + e.getMessage());
                    e.printStackTrace();
                }
            } else if(unzipDirFile.listFiles() == null || unzipDirFile.listFiles().length == 0) {
                // OBB 解压路径存在但是文件被删除,需要全部解压
                Log.e(GoogleObbUtil.LOG_TAG, "2unZipObb------------->>>解压Obb:解压过的文件被删除,全部重新解压!");
                try {
                    String unzipPath = unzipDirFile.getAbsolutePath();
                    Log.e(GoogleObbUtil.LOG_TAG, "2unZipObb------------->>>解压目标目录:" + sourceFile + "    " + unzipPath);
                    UzipProcessDialog(sourceFile, unzipPath);
                } catch (Exception e) {
                    Log.e(GoogleObbUtil.LOG_TAG, "2unZipObb------------->>>解压目标目录(错误)" + sourceFile + "    " + unzipDirFile + "  errorMessage:" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // OBB 已创建,需要检测OBB是否已经解压
                Log.e(GoogleObbUtil.LOG_TAG, "3unZipObb------------->>>检测是否需要解压Obb:" + sourceFile + "    " + unzipDirFile);
                try {
                    String unzipPath = unzipDirFile.getAbsolutePath();
                    boolean needUnzip = this.checkNeedUnzip(sourceFile, unzipPath);
                    if(needUnzip) {
                        // OBB需要解压
                        Log.e(GoogleObbUtil.LOG_TAG, "3unZipObb------------->>>需要解压Obb(弹起解压进度条):" + sourceFile + "    " + unzipPath);
                        UzipProcessDialog(sourceFile, unzipPath);
                    } else {
                        // 已解压
                        Log.e(GoogleObbUtil.LOG_TAG, "3unZipObb------------->>>已解压过Obb(不需要重新解压):" + sourceFile + "    " + unzipPath);
                        this.GetObbListener().ObbCallBack();
                    }
                } catch (Exception e) {
                    Log.e(GoogleObbUtil.LOG_TAG, "3unZipObb------------->>>解压目标目录(错误)" + sourceFile + "    " + unzipDirFile + "  errorMessage:" + e.getMessage());
                    this.GetObbListener().ObbFailCallBack();
                    e.printStackTrace();
                }
            }
        } else {
            // obb文件不存在,请先下载!
            Log.e(GoogleObbUtil.LOG_TAG, "unZipObb------------->>>需要下载obb文件???:" + sourcePath);
        }
    }

    private boolean checkNeedUnzip(File sourceFile, String target) throws IOException {

        String obbData = GetJsonStr("and/obbunpack.json", mActivity);
        String targetDirSDCard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + mContext.getPackageName() + "/" + GoogleObbUtil.obbVersionCode + "/";

        try {
            Log.e(GoogleObbUtil.LOG_TAG, "开始比对-->>");

            JSONArray jsonary = new JSONArray(obbData);
            for(int i = 0; i < jsonary.length(); i++) {
                JSONObject obj = jsonary.getJSONObject(i);
                String p = obj.getString("p");
                String targetFilePath = targetDirSDCard + p;
                File target_file = new File(targetFilePath);
                boolean exists = target_file != null && target_file.exists();

                if(exists) {
                    long checks = obj.getLong("s");
                    if(target_file.length() != checks) {
                        Log.e(GoogleObbUtil.LOG_TAG, "checkNeedUnzip------------->>>文件存在,但是大小不对:" + p + "  当前文件大小：" + target_file.length() + "  正确文件大小：" + checks);
                        Log.e(GoogleObbUtil.LOG_TAG, "结束比对(需要重新解压)-->>");
                        return true;
                    }
                } else {
                    Log.e(GoogleObbUtil.LOG_TAG, "checkNeedUnzip------------->>>文件不存在:" + p);
                    Log.e(GoogleObbUtil.LOG_TAG, "结束比对(需要重新解压)-->>");
                    return true;
                }
            }

            Log.e(GoogleObbUtil.LOG_TAG, "结束比对(不需要重新解压)-->>");
            return false;
        } catch (Exception e) {
            Log.e(GoogleObbUtil.LOG_TAG, "checkNeedUnzip-------------fail>>>" + e.getMessage());
            return true;
        }

    }

    public static String GetJsonStr(final String fileName, final Context context) {
        final StringBuilder sb = new StringBuilder();

        try {
            final AssetManager am = context.getAssets();
            final BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line;
            try {
                while((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                bf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    private void unzip(File src, String target) throws IOException {
        new FileInputStream(src).close();
        createDirectoryIfNeeded(target);
        String targetPath = new File(target).getCanonicalPath() + File.separator;
        long size = 0;
        ZipInputStream zipis = new ZipInputStream(new FileInputStream(src));
        try {
            GoogleObbUtil.zipFileSize = getZipTrueSize(src.getPath());
            ZipEntry entry = null;
            while((entry = zipis.getNextEntry()) != null) {
                byte[] buf = new byte[1024];
                String filename = entry.getName();
                filename = target + File.separator + filename;
                if(!(new File(filename).getCanonicalPath() + File.separator).startsWith(targetPath)) {
                    throw new IOException("zip entry outside " + target + ": " + entry.getName());
                }
                if(entry.isDirectory()) {
                    File fileobj = new File(filename.substring(0, filename.length() - 1));
                    fileobj.mkdirs();
                    continue;
                }
                File file = new File(filename);
                createDirectoryIfNeeded(file.getParent());
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int len;
                    while((len = zipis.read(buf)) != -1) {

                        size += len;
                        this.updateProgress((int)(size * 100 / GoogleObbUtil.zipFileSize));
                        fos.write(buf, 0, len);
                        fos.flush();

                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            zipis.close();
        }
    }

    private void updateProgress(int paramProgress) {

        if(paramProgress > this.lastProgress) {
            this.lastProgress = paramProgress;
            this.progressDialog.setProgress(paramProgress);
        }

    }

    private int lastProgress = 0;

    public long getZipTrueSize(String filePath) {
        ZipFile f;
        long size = 0;
        try {
            f = new ZipFile(filePath);
            Enumeration<? extends ZipEntry> en = f.entries();
            while(en.hasMoreElements()) {
                ZipEntry zipEntry = en.nextElement();
                size += zipEntry.getSize();
            }
            f.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return size;
    }

    public static String createDirectoryIfNeeded(String directory) {
        File f = new File(directory);
        if(f.exists() == false || f.isDirectory() == false) {
            f.mkdirs();
        }
        return directory;
    }

    ProgressDialog progressDialog = null;

    protected void UzipProcessDialog(final File sourceZipFile, final String targetPath) {
        progressDialog = new ProgressDialog(this.mActivity);//创建ProgressDialog对象
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的样式

        progressDialog.setMessage("Unpacking file.....");//设置提示信息

        progressDialog.setMax(100);//设置ProgressDialog Max的值
        progressDialog.show(); // 显示ProgressDialog
        lastProgress = 0;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread() {
                public void run() {
                    try {
                        Log.e(GoogleObbUtil.LOG_TAG, "开始解压------------->>");
                        unzip(sourceZipFile, targetPath);
                        Log.e(GoogleObbUtil.LOG_TAG, "解压完成------------->>");
                        progressDialog.setProgress(100);
                        sleep(100);
                        Log.e(GoogleObbUtil.LOG_TAG, "解压完成(关闭进度条)------------->>");
                        progressDialog.dismiss();
                        GetObbListener().ObbCallBack();
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = DECOM_ERROR;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                        progressDialog.dismiss();
                        GetObbListener().ObbFailCallBack();
                    }
                }
            }.start();
        } else {//sdcard未挂载
            Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
            progressDialog.dismiss();
        }
    }

    public void CheckObb() {
        int fileVersion = 0;
        try {
            fileVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0 ).versionCode;
            obbVersionCode = fileVersion;
            String fileName = Helpers.getExpansionAPKFileName(this.mContext, true, fileVersion);
            obbPath = Helpers.generateSaveFileName(this.mActivity, fileName);
            Log.e(LOG_TAG, "CheckObb------------->>>obbpath:" + this.obbPath + "  fileVer:" + fileVersion + "    fileSize:" + this.fileSize);
            if(Helpers.doesFileExist(this.mActivity, fileName, this.fileSize, true)) {
                //存在就解压
                Log.e(LOG_TAG, "CheckObb------------->>>obb 文件存在:" + this.obbPath);
                getInstance().unZipObb(mContext);
            } else {
                //不存在就下载
                Log.e(LOG_TAG, "obb 文件错误(启动下载)------------->>>" + obbPath);
                Intent mainIntent = new Intent();
                mainIntent.putExtra("downClass", UnityDownloaderActivity.class.getName());
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mainIntent.setClass(mActivity, UnityDownloaderActivity.class);
                mContext.startActivity(mainIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            GetObbListener().ObbFailCallBack();
        }

    }

    final private int SDCARD_NOMOUNTED = 3;
    final private int DECOM_ERROR = 4;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case SDCARD_NOMOUNTED:
                    Toast.makeText(mContext, "SD Card Is not ready yet.", Toast.LENGTH_SHORT).show();
                    break;
                case DECOM_ERROR:
                    Toast.makeText(mContext, "The OBB file has been BROKEN!", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };


    public void SetObbEvent(ObbListener listener) {
        mObbListener = listener;
    }

    public ObbListener GetObbListener() {
        return mObbListener;
    }

    public void restartApplication(Context ctx, Class<?> cls) {
        final Intent intent = new Intent(ctx, cls);

        final PendingIntent pendingIntent = PendingIntent.getActivity(ctx, (int)System.currentTimeMillis(), intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        final AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

        System.exit(0);

    }
}

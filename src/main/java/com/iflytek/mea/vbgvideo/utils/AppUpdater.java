/*
 * Offers an app update as soon as it is constructed: the constructor stores the download details,
 * stamps the current time into the "share" preferences and opens a confirm dialog. Confirming
 * either hands the URL to an external viewer (update type 2) or, for type 1, opens a progress
 * dialog and downloads the package on a worker thread. The worker posts progress and errors back
 * through a main-thread Handler. A finished, uncancelled download records the version and launches
 * the system installer. The volatile downloading flag is the only link between the dialog's cancel
 * button and the worker loop, and forceUpdate makes most failure and decline paths close the
 * activity or the process.
 */
package com.iflytek.mea.vbgvideo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.CommonDialog;
import com.iflytek.mea.vbgvideo.dialog.DialogHelper;
import com.iflytek.mea.vbgvideo.listener.ItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdater {
    private static final String TAG = AppUpdater.class.getSimpleName();

    /**
     * Notified when the user confirms a type-1 update or presses cancel on the first dialog; both
     * call sites check it for null first.
     */
    private Callback2 callback = null;
    private Context context = null;
    /**
     * The package is written to AppConfig.baseDir followed directly by this name with no separator
     * added, so baseDir must end in one.
     */
    private String apkName = "weibige.apk";
    private String savePath = AppConfig.baseDir;
    private String version;


    private AlertDialog alertDialog = null;
    /**
     * new Handler() binds to the constructing thread's Looper and throws if that thread has none,
     * so the object must be built on the main thread for the posted UI work to run there.
     */
    private Handler handler = new Handler();
    private String downloadUrl = null;
    private String title = null;
    private TextView hintView = null;
    private boolean forceUpdate = false;
    /**
     * Set by the worker when a download starts and cleared by the cancel button on the UI thread;
     * volatile so the worker's read loop sees the cancel without extra locking.
     */
    private volatile boolean downloading = false;

    /**
     * if(updateType == 2){
     * 用户直接打开系统默认浏览器下载升级
     * }else{ 1: 默认值，会直接让用户下载更新包并安装
     * <p>
     * }
     */
    public AppUpdater(Context context, String downUrl, String title, boolean force,int updateType,String version) {
        this.context = context;
        this.downloadUrl = downUrl;
        this.title = title;
        this.version = version;
        this.forceUpdate = force;
        if (AppConfig.DEBUG) {
            Log.d(TAG, "updateState:" + this.forceUpdate);
        }
        this.version = version;
        // Records when the update was offered under upGradetime and reads the upGrade flag, which
        // defaults to true when absent; commit writes synchronously before the dialog appears.
        SharedPreferences preferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        upGrade = preferences.getBoolean("upGrade", true);
        editor = preferences.edit();
        editor.putLong("upGradetime", System.currentTimeMillis());
        editor.commit();
        // The dialog is shown immediately, so constructing an AppUpdater is itself the trigger;
        // context must be an Activity because showUpdateDialog casts it.
        showUpdateDialog(updateType);
    }

    private SharedPreferences.Editor editor;
    private boolean upGrade;
    public interface Callback2 {
        void onConfirm();
    }

    private CommonDialog updateDialog;

    private void showUpdateDialog(final int updateType) {

        PackageInfo packageInfo = null;
        String mPackageName = context.getPackageName();
        String appVersionCode = "";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(mPackageName, 0);
            appVersionCode = packageInfo.versionName; // 版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Skips the dialog when the activity is already closing, so no window is attached to an
        // activity that is going away.
        if (((Activity) context).isFinishing()) {
            return;
        }
        DialogHelper.showConfirmDialog(context, title,
                context.getString(R.string.version_update),

                context.getString(R.string.updataapk_tost2), context.getString(R.string.cancel),
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int id) {
                        // The network check happens only after the user confirms; when offline, a
                        // failure toast is shown and a forced update finishes the activity.
                        if (!AppUtils.isNetworkConnected(context)) {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            if (forceUpdate) {
                                ((Activity) context).finish();
                            }
                            return;
                        }
                        // Only values 1 and 2 act; any other updateType does nothing after the
                        // network check.
                        if (updateType == 2) {
                            try {

                                // Type 2 lets whatever app handles the URL do the download; for a
                                // forced update the process exits right after launching it, and a
                                // failure to parse or start is only logged.
                                Uri uri = Uri.parse(downloadUrl);
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(viewIntent);
                                if (forceUpdate) {
                                    System.exit(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (updateType == 1) {
                            // Type 1 notifies the callback and then downloads in-app; passing
                            // false makes the progress dialog non-cancelable by the back key.
                            if (callback != null) {
                                callback.onConfirm();
                            }
                            showDownloadDialog(downloadUrl, false);

                        }
                    }
                }, new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int id) {
                        // Declining also notifies the callback, and for a forced update it exits
                        // the whole process.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        if (forceUpdate) {
                            System.exit(0);
                        }
                    }
                });
    }

    private ProgressBar progressBar;
    private TextView progressText;
    private View view;

    /**
     * Builds the progress dialog, starts the download thread, then shows the dialog; the thread
     * may start first, but all its UI work is posted to the handler and so runs after this method
     * returns.
     */
    private void showDownloadDialog(final String url, boolean isForce) {

        view = LayoutInflater.from(context).inflate(
                R.layout.update_apk_layout, null);
        progressBar = (ProgressBar) view
                .findViewById(R.id.updata_apk_progress);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        updateDialog = new CommonDialog(context, false);
        updateDialog.setTitle("");
        updateDialog.setCancelable(isForce);
        updateDialog.addContent(view);
        if (AppConfig.DEBUG) {
            Log.d(TAG, "自主更新");
        }
        updateDialog.hideConfirmButton(0);

        // Only an optional update gets a cancel-download button, which just clears the downloading
        // flag; the worker stops at its next read and skips installing. A forced update hides the
        // button instead.
        if (!forceUpdate) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "自主更新");
            }
            updateDialog.hideConfirmButton(0);
            updateDialog.setConfirmButton(context.getString(R.string.cancelUpdate),
                    new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int id) {
                            downloading = false;
                        }
                    });
        } else {

            if (AppConfig.DEBUG) {
                Log.d(TAG, "强制更新");
            }
            updateDialog.hideConfirmButton(View.GONE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Any exception from the download, such as a bad URL or an I/O error, is reported
                // on the main thread; the finally block always posts a dismiss, so the dialog
                // closes on success, cancel and failure alike.
                try {
                    downloadApk(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            if (forceUpdate) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                } finally {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog.dismiss();
                        }
                    });

                }
            }
        }).start();

        updateDialog.setCancelButton("", null);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }


    /**
     * Runs on the worker thread and streams the response body into the package file in 8 KB
     * chunks.
     */
    private void downloadApk(String url) throws IOException {
        downloading = true;
        URL loadUrl = new URL(url);
        HttpURLConnection con = (HttpURLConnection) loadUrl.openConnection();
        con.setConnectTimeout(10 * 1000);
        try {
        // Only an HTTP 200 response is saved; any other status posts the failure toast and, for a
        // forced update, finishes the activity.
        if (con.getResponseCode() == 200) {
            InputStream is = con.getInputStream(); //获取输入流
            FileOutputStream fileOutputStream = null;//文件输出流
            byte[] buffer = new byte[8192]; //缓冲数组8kB
            int len;

            File apkDir = new File(AppConfig.baseDir);
            if (!apkDir.isDirectory()) {
                apkDir.mkdirs();
            }

            // An existing file is reused and truncated by the FileOutputStream below, so each
            // download overwrites the previous one.
            File file = new File(AppConfig.baseDir + apkName);
            if (!file.exists()) {
                file.createNewFile();
            }

            fileOutputStream = new FileOutputStream(file); //指定文件保存路径
            // getContentLength returns -1 when the server sends no length; in that case no
            // percentage is ever computed.
            long max = con.getContentLength();
            int per = 0;
            progress = 0;
            long count = 0;
            try {
            while ((len = is.read(buffer)) != -1 && downloading) {
                fileOutputStream.write(buffer, 0, len);  //将获取到的流写入文件中
                count += len;
                // The percentage is recalculated per chunk but posted only when it changes: with
                // max 1,000,000 and count 15,000, per is 1, which differs from 0, so 1 is stored
                // and posted. When max is not positive, per stays equal to progress, so nothing is
                // posted and the division on the next line is never reached.
                per = max > 0 ? (int) (count * 100 / max) : progress;
                //将子线程的消息切换到主线程，及刷新主线程的UI
                if (per != progress) {
                    progress = (int) (count * 100 / max);
                    // The runnable reads the progress field when it runs, so it may display a
                    // later value than the one that triggered it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.format(context.getString(R.string.progress), progress) + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
            }
            } finally {
                // Both streams are closed even if a read or write throws; the exception still
                // propagates to the thread's catch block.
                is.close();
                fileOutputStream.close();
            }
            // A cleared flag here means the user cancelled, so the partial file is left in place
            // and nothing is installed.
            if (downloading) {
                AppConfig.downloadedVersion = version;
                ChannelUtils.saveVersion(context, version);
                try {
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // A forced update exits the process after the install attempt, whether or not
                    // the install intent started.
                    if (forceUpdate) {
                        System.exit(0);
                    }
                }
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    if (forceUpdate) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        } finally {
            con.disconnect();
        }
        // Reached only on a normal return, after the finally block above has disconnected.
        downloading = false;
    }

    /**
     * Last percentage posted to the dialog; written by the worker thread and read by the runnables
     * it posts to the main thread.
     */
    int progress = 0;

    /**
     * Hands the downloaded file to the system package installer; FLAG_ACTIVITY_NEW_TASK is set on
     * both paths so the start does not depend on the context being an activity.
     */
    private void installApk(File file) {

        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件
            String authority = AppConfig.getAppPackageInfo().packageName == null ? "com.iflytek.mea.vbgvideo.fileprovider" : AppConfig.getAppPackageInfo().packageName + ".fileprovider";

            Uri apkUri = FileProvider.getUriForFile(context, authority, file);
            //Granting Temporary Permissions to a URI
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}

/*
 * Downloads the image URL given in the path extra to a new timestamped PNG under the app's
 * internal files directory and shows progress in an upload-style panel. The download task's
 * callbacks keep isDownloading and saved in step, and the single cancel button reads them to
 * decide between cancelling and retrying. A successful save shows the target path and closes the
 * screen.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpHelper;
import com.iflytek.mea.vbgvideo.net.ServerErrorCallback;
import com.iflytek.mea.vbgvideo.ui.UpLoadView;
import com.iflytek.mea.vbgvideo.utils.AnimUtils;
import com.iflytek.mea.vbgvideo.utils.ScreenUtils;

public class LoadingActivtiy extends VBGBaseActivity {
    private static final String TAG = LoadingActivtiy.class.getSimpleName();
    private UpLoadView uploadView;
    private int screenHeight;
    private String filePath;
    /**
     * Starts true, so a cancel tap before the task's onStart still counts as cancelling a running
     * download.
     */
    private boolean isDownloading = true;
    private HttpHelper.ImageDownloadTask downloadTask;
    /**
     * Set only by the task's callbacks; once true, a tap on the button never starts another
     * download.
     */
    private boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_layout);
        uploadView = (UpLoadView) findViewById(R.id.upload_layout);
        uploadView.setHintTextVisbility(View.INVISIBLE);
        uploadView.setCancelText("取消下载");
        uploadView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While downloading the tap cancels the task; after a failed or cancelled attempt
                // the same button retries with a new file name.
                if (isDownloading) {
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                } else {
                    if (!saved) {
                        startDownload();
                    }
                }
            }
        });
        Point p = ScreenUtils.getScreenSize(this);
        screenHeight = p.y;
        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("path");
            startDownload();
        }
    }

    private void showProgressView() {
        if (uploadView.getVisibility() != View.VISIBLE) {
            ObjectAnimator animator = AnimUtils.createShowAnimator(uploadView,
                    screenHeight,
                    0);
            animator.start();
        }
    }

    private void startDownload() {
        if (!TextUtils.isEmpty(filePath)) {
            // A fresh name per attempt, such as "<millis>.png" appended to the internal files
            // directory, so a retry never reuses a partial file.
            final String savePath = AppConfig.internalFilesDir + "" + System.currentTimeMillis() + ".png";
            // A new task is built for the first run and after any finished attempt; otherwise the
            // existing task is executed again.
            if (downloadTask == null || !isDownloading) {
                downloadTask = new HttpHelper.ImageDownloadTask(savePath, new ServerErrorCallback() {
                    @Override
                    public void onError(int status, String errorMessage, Throwable error) {
                        saved = false;
                    }

                    @Override
                    public void onProgress(int current, int total) {
                        // current 37 of 200 gives 18, which is skipped, while 40 of 200 gives 20
                        // and is shown, so the bar moves in 5-percent steps.
                        final int percent = (int) Math.floor(((float) current / total) * 100);
                        if (percent % 5 == 0) {
                            uploadView.setProgress(percent);
                        }
                        // Reaching the total always shows 100 even if the last computed percentage
                        // was not a multiple of 5.
                        if (current >= total) {
                            uploadView.setProgress(100);
                        }
                    }

                    @Override
                    public void onSuccess(int status, String errorMessage) {
                        Toast.makeText(LoadingActivtiy.this, "已保存在:" + savePath, Toast.LENGTH_SHORT).show();
                        saved = true;
                        // Finishing here leaves onFinish to run against a closing activity, where
                        // saved is already true.
                        finish();
                    }

                    @Override
                    public void onStart() {
                        isDownloading = true;
                        showProgressView();
                        uploadView.setProgress(0);
                    }

                    @Override
                    public void onFinish() {
                        // After any ending, success or not, the button switches from cancelling to
                        // retrying; its label changes only when nothing was saved.
                        isDownloading = false;
                        if (!saved) {
                            uploadView.setCancelText("重新下载");
                        }
                    }
                });
            }

            downloadTask.execute(filePath);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a running download from reporting into views that are being torn
        // down.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }
}

/*
 * Downloads the image given in the path extra into SAVE_DIR, named with a millisecond timestamp
 * and .png, while a progress panel shows the percentage. A single button cancels during a download
 * and, once the task has finished without saving, starts it again. Success shows the saved path in
 * a toast and closes the activity, and onDestroy cancels any task still running.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.net.DownloadManager;
import com.iflytek.friendVideo.net.ResponseCallback;
import com.iflytek.friendVideo.ui.UpLoadView;
import com.iflytek.friendVideo.util.AnimUtil;
import com.iflytek.friendVideo.util.DisplayInfo;

public class LoadingActivtiy extends Activity {
    private static final String TAG = LoadingActivtiy.class.getSimpleName();
    /**
     * Starts true. onFinish sets it false, which turns the button from cancel into retry and lets
     * startDownload build a fresh task.
     */
    private boolean isDownloading = true;
    private int screenHeight;
    private UpLoadView uploadView;
    private String imageUrl;
    private boolean downloadSaved;
    private DownloadManager.DownloadTask downloadTask;


    private void showProgressView() {
        if (uploadView.getVisibility() != View.VISIBLE) {
            AnimUtil.slideIn(uploadView, screenHeight, 0.0F).start();
        }
    }

    private void startDownload() {
        if (!TextUtils.isEmpty(imageUrl)) {
            // A new name is taken from the current time on each call, so a retry writes to a new
            // file instead of the failed one's name.
            final String saveUrl = AppConstants.SAVE_DIR + System.currentTimeMillis() + ".png";
            if (downloadTask == null || !isDownloading) {
                downloadTask = new DownloadManager.DownloadTask(saveUrl, new ResponseCallback() {

                    @Override
                    public void onStart() {
                        isDownloading = true;
                        showProgressView();
                        uploadView.setProgress(0);
                    }

                    @Override
                    public void onFinish() {
                        isDownloading = false;
                        // A download that finished without being saved gets the retry label on its
                        // button.
                        if (!downloadSaved) {
                            uploadView.setCancelText("重新下载");
                        }
                    }

                    @Override
                    public void onProgress(int bytesWrite, int totalSize) {
                        super.onProgress(bytesWrite, totalSize);
                        // Progress is floored to a whole percent and drawn only on multiples of 5.
                        // For example, 512 of 2048 bytes gives 25 and is drawn, while 600 of 2048
                        // gives 29 and is skipped. Reaching the total always draws 100.
                        int percent = (int) Math.floor((bytesWrite / (float) totalSize) * 100);
                        if (percent % 5 == 0) {
                            uploadView.setProgress(percent);
                        }
                        if (bytesWrite >= totalSize) {
                            uploadView.setProgress(100);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String filePath) {
                        Toast.makeText(LoadingActivtiy.this, "已保存在:" + saveUrl, Toast.LENGTH_SHORT).show();
                        downloadSaved = true;
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String filePath, Throwable error) {
                        downloadSaved = false;
                    }
                });
            }
            downloadTask.execute(imageUrl);
        }

    }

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
                // While downloading the button cancels; afterwards it retries a failed download
                if (isDownloading) {
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                } else {
                    if (!downloadSaved) {
                        startDownload();
                    }
                }
            }
        });

        // screenHeight is set before the first download starts, because the slide-in in onStart
        // begins from it.
        Point p = DisplayInfo.getScreenSize(this);
        screenHeight = p.y;
        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("path");
            startDownload();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels a task that is still running when the activity goes away, whether it was closed
        // by back or by finish.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

}

/*
 * Downloads one video whose URL comes in the "path" extra and saves it as an .mp4 in
 * AppConfig.videosDir, named from the "tilte" and "id" extras. onCreate wires an UpLoadView cancel
 * button and then calls startDownload. startDownload runs an HttpHelper.FileDownloadTask whose
 * ServerErrorCallback updates the progress bar and the downloading and downloadFinished flags, and
 * those flags decide what the button does. On success a media-scan broadcast goes out and the
 * screen finishes with a custom animation. On error it stays open with a retry label. Pressing
 * back also cancels a running task.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpHelper;
import com.iflytek.mea.vbgvideo.net.ServerErrorCallback;
import com.iflytek.mea.vbgvideo.ui.UpLoadView;
import com.iflytek.mea.vbgvideo.utils.AnimUtils;
import com.iflytek.mea.vbgvideo.utils.ScreenUtils;

import java.io.File;

public class DownLoadingFileActivtiy extends VBGBaseActivity{
    private final static String TAG=DownLoadingFileActivtiy.class.getSimpleName();
    private UpLoadView uploadView;
    private String sourcePath;
    private String savePath;
    private String title;
    private String fileId;
    private int screenHeight;
    private HttpHelper.FileDownloadTask downloadTask;
    private MediaScannerConnection mediaScanner;
    private boolean downloading=true;
    private boolean downloadFinished;
    private File localFile;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.upload_file_layout);
        uploadView = (UpLoadView) findViewById(R.id.upload_file_layout);
        uploadView.setHintTextVisbility(View.VISIBLE);
        uploadView.setCancelText("取消下载");
        uploadView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // During a download, a tap deletes the partial file, cancels the task and leaves.
                // After an unsuccessful run, the same tap restarts the download.
                if(downloading){
                    // savePath stays null until startDownload has run with a non-empty source,
                    // hence the null check before building the File.
                    localFile=savePath!=null?new File(savePath):null;
                    if(localFile!=null&&localFile.exists()){
                        localFile.delete();
                    }
                    if(downloadTask!=null){
                        downloadTask.cancel(true);
                    }
                    downloading=false;
                    finish();
                }else if(!downloadFinished){
                    startDownload();
                }
            }
        });

        mediaScanner = new MediaScannerConnection(getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // Releases the scanner connection once a scan reports completion.
                mediaScanner.disconnect();
            }
        });
        screenHeight= ScreenUtils.getScreenSize(this).y;

        Intent intent=getIntent();
        if(intent!=null){
            sourcePath=intent.getStringExtra("path");
            // The key is read as "tilte", so senders must use that exact spelling for the title to
            // arrive.
            title=intent.getStringExtra("tilte");
            fileId=intent.getStringExtra("id");
            startDownload();
        }
    }
    private void showUploadView(){
        if (uploadView.getVisibility() != View.VISIBLE) {
            AnimUtils.createShowAnimator(uploadView, screenHeight, 0).start();
        }
    }

    private void startDownload(){
        if(!TextUtils.isEmpty(sourcePath)){
            //如果title为空，则储存的名字为vbg+id
            if(TextUtils.isEmpty(title)){
                title = "vbg";
            }
            // Example: title "trip" and id "42" give videosDir + "trip42.mp4", and with no title
            // the name becomes "vbg42.mp4". The name depends only on title and id, so a retry
            // writes to the same path.
            savePath= AppConfig.videosDir + title + fileId + ".mp4";
            downloadTask=new HttpHelper.FileDownloadTask(savePath, new ServerErrorCallback() {
                        @Override
                        public void onSuccess(int statusCode, String responseString) {
                            Toast.makeText(DownLoadingFileActivtiy.this,"已保存在手机视频中",Toast.LENGTH_SHORT).show();
                            downloadFinished=true;
                            Log.d(TAG,"onSuccess: downlaodfiletash="+savePath);
                            // The scan request goes out as a broadcast carrying a file URI of the
                            // saved video, so media apps can list it.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(savePath));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onStart() {
                            downloading=true;
                            showUploadView();
                            uploadView.setProgress(0);
                        }

                        @Override
                        public void onProgress(int currentSize, int totalSize) {
                            super.onProgress(currentSize, totalSize);
                            // The percentage is floored, and only multiples of 15 (0, 15, 30 … 90)
                            // reach the view. For example, 45 of 100 bytes shows 45, while 46
                            // leaves the previous value. Reaching totalSize forces 100.
                            int progress=(int) Math.floor((float)currentSize/(float)totalSize*100);
                            if(progress%15==0){
                                uploadView.setProgress(progress);
                            }
                            if(currentSize>=totalSize){
                                uploadView.setProgress(100);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Only clears the flag. The retry label is set in onError, so a
                            // successful run never shows it.
                            downloading =false;
                        }

                        @Override
                        public void onError(int statusCode, String responseString, Throwable cause) {
                            // The screen stays open, and once downloading is cleared by onFinish,
                            // the next tap on the button calls startDownload again.
                            downloadFinished=false;
                            uploadView.setCancelText("重新下载");
                        }
                    });
            downloadTask.execute(sourcePath);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the task only while it is still running, before the normal back handling closes
        // the screen.
        if(downloading&&downloadTask!=null){
            downloadTask.cancel(true);
        }
        super.onBackPressed();
    }
    @Override
    public void finish() {
        // Every close, whether from onSuccess, the cancel button or back, plays loadfile2 as the
        // enter animation with no exit animation.
        super.finish();
        overridePendingTransition(R.anim.loadfile2, 0);
    }
}

/*
 * Downloads one image whose URL arrives in the "path" intent extra, shows progress in an
 * UpLoadView, and saves the file under AppConfig.internalFilesDir with a timestamp name. onCreate
 * wires the cancel button and connects a MediaScannerConnection, then calls startDownload.
 * startDownload builds an HttpHelper.ImageDownloadTask whose ServerErrorCallback drives the view.
 * The downloading and downloadFinished flags are shared between those callbacks and the button,
 * and they decide whether a tap cancels, retries or does nothing. On success the file goes to the
 * media scanner, and the scan callback disconnects the scanner. Otherwise onDestroy disconnects
 * it.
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

public class DownLoadingActivtiy extends VBGBaseActivity{
    private final static String TAG=DownLoadingActivtiy.class.getSimpleName();
    private UpLoadView uploadView;
    private String sourcePath;
    private String savePath;
    private int screenHeight;
    private HttpHelper.ImageDownloadTask downloadTask;
    private MediaScannerConnection mediaScanner;
    /**
     * Starts true, so a tap before onStart arrives still counts as a cancel. onStart sets it again
     * and onFinish clears it.
     */
    private boolean downloading=true;
    /**
     * Only onSuccess sets this. Once it is true, a tap after the task ends does nothing, and
     * onDestroy leaves disconnecting to the scan callback.
     */
    private boolean downloadFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.upload_layout);
        uploadView = (UpLoadView) findViewById(R.id.upload_layout);
        uploadView.setHintTextVisbility(View.INVISIBLE);
        uploadView.setCancelText("取消下载");
        uploadView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a download runs, a tap removes the partial file and cancels the task
                // before leaving. After a stopped run (label switched in onFinish), the same tap
                // calls startDownload again.
                if(downloading){
                    if(savePath!=null){
                        File file=new File(savePath);
                        if(file.exists()){
                            file.delete();
                        }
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
                if(AppConfig.DEBUG){
                    Log.d(TAG, "onMediaScannerConnected");
                }
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                if(AppConfig.DEBUG){
                    Log.d(TAG, "onScanCompleted path:" + path + "\nuri:" + uri.toString());
                }
                Log.d(TAG, "onScanCompleted: "+path);

                // Ends the connection opened in onCreate once the scan of the saved file reports
                // done.
                mediaScanner.disconnect();
            }
        });
        mediaScanner.connect();
        // The screen height is the off-screen start offset for the slide-in animation in
        // showUploadView.
        screenHeight= ScreenUtils.getScreenSize(this).y;

        Intent intent=getIntent();
        if(intent!=null){
            sourcePath=intent.getStringExtra("path");
            Log.d(TAG, "onCreate:mPath= "+sourcePath);
            startDownload();
        }
    }
    @Override
    protected void onDestroy() {
        // A completed download disconnects itself once its scan completes.
        if(!downloadFinished && mediaScanner!=null){
            mediaScanner.disconnect();
        }
        super.onDestroy();
    }
    private void showUploadView(){
        // Animates only while the view is hidden, so a retry that calls onStart again does not
        // replay the slide.
        if (uploadView.getVisibility() != View.VISIBLE) {
            AnimUtils.createShowAnimator(uploadView, screenHeight, 0).start();
        }
    }
    private void startDownload(){
        if(!TextUtils.isEmpty(sourcePath)){
            // Keeps the source extension from the last dot of the last URL path segment. For
            // example, ".../a/photo.jpg" gives ".jpg", while a null segment or one without a dot
            // gives an empty suffix.
            String name=Uri.parse(sourcePath).getLastPathSegment();
            int dot=name==null?-1:name.lastIndexOf(".");
            String suffix=dot<0?"":name.substring(dot);
            // A millisecond timestamp names each attempt, so a retry writes a new file rather than
            // reusing the previous path.
            savePath= AppConfig.internalFilesDir + System.currentTimeMillis() + suffix;
            Log.d(TAG, "download: "+savePath);
            downloadTask=new HttpHelper.ImageDownloadTask(savePath, new ServerErrorCallback() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    Log.d(TAG,"onSuccess: ");
                    // The file is passed to the connected scanner and also announced by broadcast,
                    // so gallery apps can list it.
                    mediaScanner.scanFile(savePath,"image/*");
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE ,Uri.parse("file://" + savePath)));
                    Toast.makeText(DownLoadingActivtiy.this,"已保存在:"+savePath,Toast.LENGTH_SHORT).show();
                    downloadFinished=true;
                    finish();
                }

                @Override
                public void onStart() {
                    Log.d(TAG,"onStart: ");
                    downloading=true;
                    showUploadView();
                    uploadView.setProgress(0);
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                    // The percentage is floored, e.g. 37 of 200 bytes gives floor(18.5) = 18. Only
                    // multiples of 5 reach the view, so the bar moves in 5% steps, and reaching
                    // totalSize forces 100.
                    int progress=(int) Math.floor((float)currentSize/(float)totalSize*100);
                    if(progress%5==0){
                        uploadView.setProgress(progress);
                    }
                    if(currentSize>=totalSize){
                        uploadView.setProgress(100);
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG,"onFinish: ");
                    downloading =false;
                    // Shows the retry label only when the run did not succeed. After success the
                    // activity is already finishing.
                    if(!downloadFinished){
                        uploadView.setCancelText("重新下载");
                    }
                }

                @Override
                public void onError(int statusCode, String responseString, Throwable cause) {
                    Log.d(TAG,"onFailure: ");
                    Log.d(TAG, "onFailure: "+sourcePath);
                    downloadFinished=false;
                    finish();
                    Toast.makeText(DownLoadingActivtiy.this,"保存图片失败",Toast.LENGTH_SHORT).show();
                }
            });
            downloadTask.execute(sourcePath);
        }
    }
}

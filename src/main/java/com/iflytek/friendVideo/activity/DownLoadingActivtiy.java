/*
 * Downloads the image named by the "path" extra into IMAGE_DIR under a millisecond-timestamp .png
 * name and shows progress in an UpLoadView. The single cancel button is steered by two flags.
 * While downloading is true, it deletes the partial file, cancels the task and closes; after an
 * unsuccessful attempt it starts a new one. The ResponseCallback methods set those flags as the
 * task moves through start, progress, success or failure, and finish.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.net.DownloadManager;
import com.iflytek.friendVideo.net.ResponseCallback;
import com.iflytek.friendVideo.util.AnimUtil;
import com.iflytek.friendVideo.util.DisplayInfo;
import com.iflytek.friendVideo.ui.UpLoadView;

import java.io.File;

public class DownLoadingActivtiy extends Activity  {
	
	private final static String TAG = DownLoadingActivtiy.class.getSimpleName();

	private UpLoadView progressView;
	private int screenHeight;
	// 任务
	private DownloadManager.DownloadTask downloadTask;

	// 下载地址
	private String sourceUrl;
	private String savePath;
	
	// 下载进度
	private boolean downloading = true;
	private boolean downloadFinished;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_layout);
		progressView = (UpLoadView) findViewById(R.id.upload_layout);
		progressView.setHintTextVisbility(View.INVISIBLE);
		progressView.setCancelText("取消下载");
		progressView.setOnCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(downloading){
					File file = savePath != null ? new File(savePath) : null;
					if(file != null && file.exists()){
						file.delete();
					}
					//取消下载
					if(downloadTask != null){
						downloadTask.cancel(true);
					}
					downloading = false;
					finish();
				}else{
					// After success the screen has already finished, so downloadFinished keeps a
					// late tap from starting a second download.
					if(!downloadFinished){
						//重新下载
						startDownload();
					}
				}
				
			}
		});
		screenHeight = DisplayInfo.getScreenSize(this).y;
		
		Intent intent = getIntent();
		if(intent != null){
			sourceUrl = intent.getStringExtra("path");
			startDownload();
		}
	}
	
	/**
	 * Slides the panel up from below the screen only when it is not already visible.
	 */
	private void showProgress(){
		if(progressView.getVisibility() != View.VISIBLE){
			AnimUtil.translateY(progressView, screenHeight, 0.0F).start();
		}
		
	}
	
	private void startDownload(){
		if(!TextUtils.isEmpty(sourceUrl)){
			// Each attempt, including a retry, gets a new file name from the current milliseconds.
			savePath = AppConstants.IMAGE_DIR+System.currentTimeMillis()+".png";
			downloadTask = new DownloadManager.DownloadTask(savePath, new ResponseCallback(){

				@Override
				public void onStart() {
					downloading = true;
					 showProgress();
					 progressView.setProgress(0);
				}

				@Override
				public void onProgress(int progress, int total) {
					super.onProgress(progress, total);
					// 512 of 1024 gives 50, which is a multiple of 5 and is drawn; 53 would be
					// skipped. With total 0 and progress 0 the division is NaN, the cast gives 0,
					// and the check below forces 100.
					int realProgress = (int) Math.floor(((float)progress/(float) total)*100);
					if(realProgress % 5 ==0)
					progressView.setProgress(realProgress);
					// Guarantees the bar ends at 100 even when the last step is not a multiple of
					// 5.
					if(progress >= total){
						progressView.setProgress(100);
					}
				}

				@Override
				public void onSuccess(int code, String message) {
					Toast.makeText(DownLoadingActivtiy.this, "已保存在:"+savePath, Toast.LENGTH_SHORT).show();
					downloadFinished = true;
					finish();
				}

				@Override
				public void onFailure(int code, String message, Throwable error) {
					downloadFinished = false;
				}

				@Override
				public void onFinish() {
					DownLoadingActivtiy.this.downloading = false;
					// When the attempt did not succeed the label turns to retry; since downloading
					// is now false, the next tap calls startDownload.
					if(!downloadFinished){
						progressView.setCancelText("重新下载");
					}
				}
				
			});
			downloadTask.execute(sourceUrl);
		}
	}
	

	
}

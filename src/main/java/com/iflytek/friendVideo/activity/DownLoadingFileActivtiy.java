/*
 * Downloads the video named by the "path" extra into VIDEO_DIR under a name built from the "tilte"
 * extra and the current time, showing progress in an UpLoadView. The cancel button uses the same
 * downloading and downloadFinished flags as the image download screen: it deletes and cancels
 * mid-download, and retries after a failure. onCreate connects a MediaScannerConnection. A
 * successful download scans the saved file, and the connection closes on scan completion, or in
 * onDestroy if no download succeeded.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.net.DownloadManager;
import com.iflytek.friendVideo.net.ResponseCallback;
import com.iflytek.friendVideo.util.AnimUtil;
import com.iflytek.friendVideo.util.DateUtil;
import com.iflytek.friendVideo.util.DisplayInfo;
import com.iflytek.friendVideo.ui.UpLoadView;

import java.io.File;

public class DownLoadingFileActivtiy extends Activity {

	private final static String TAG = DownLoadingFileActivtiy.class.getSimpleName();

	private UpLoadView progressView;
	private int screenHeight;
	// 任务
	private DownloadManager.FileDownloadTask downloadTask;

	// 下载地址
	private String sourceUrl;
	private String savePath;
	private String fileName;

	// 下载进度
	private boolean downloading = true;
	private boolean downloadFinished;
	private MediaScannerConnection scanner;
	private File savedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_file_layout);
		progressView = (UpLoadView) findViewById(R.id.upload_file_layout);
		progressView.setHintTextVisbility(View.VISIBLE);
		progressView.setCancelText("取消下载");
		progressView.setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (downloading) {
					savedFile = savePath != null ? new File(savePath) : null;
					if (savedFile != null && savedFile.exists()) {
						savedFile.delete();
					}
					// 取消下载
					if (downloadTask != null) {
						downloadTask.cancel(true);
					}
					downloading = false;
					finish();
				} else {
					if (!downloadFinished) {
						// 重新下载
						startDownload();
					}
				}

			}
		});
		scanner = new MediaScannerConnection(getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {

			// Closes the connection once the single scanned file is indexed.
			@Override
			public void onScanCompleted(String path, Uri uri) {
				scanner.disconnect();
			}

			@Override
			public void onMediaScannerConnected() {
			}
		});
		scanner.connect();
		screenHeight = DisplayInfo.getScreenSize(this).y;

		Intent intent = getIntent();
		if (intent != null) {
			sourceUrl = intent.getStringExtra("path");
			fileName = intent.getStringExtra("tilte");
			startDownload();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancels the running task before the normal back handling closes the screen.
		if (downloading) {
			if (downloadTask != null) {
				downloadTask.cancel(true);
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// After a success the disconnect is left to onScanCompleted, so the pending scan is not
		// cut off.
		if (!downloadFinished) {
			scanner.disconnect();
		}
		super.onDestroy();
	}

	private void showProgress() {
		if (progressView.getVisibility() != View.VISIBLE) {
			AnimUtil.translateY(progressView, screenHeight, 0.0F).start();
		}

	}

	private void startDownload() {
		if (!TextUtils.isEmpty(sourceUrl)) {
			if (TextUtils.isEmpty(fileName)) {
				// Fallback base name when no title was passed.
				fileName = "vbg";
			}
			// A title such as "a/b" becomes "a_b", so it cannot add a subdirectory under
			// VIDEO_DIR.
			fileName = fileName.replace(File.separatorChar, '_');
			// The name is the title, then DateUtil.formatNow with pattern MM-dd-HH-mm-ss, then
			// .mp4, so repeat downloads of one title get separate files.
			savePath = AppConstants.VIDEO_DIR + fileName + DateUtil.formatNow("MM-dd-HH-mm-ss") + ".mp4";
			downloadTask = new DownloadManager.FileDownloadTask(savePath, new ResponseCallback() {

				@Override
				public void onStart() {
					downloading = true;
					showProgress();
					progressView.setProgress(0);
				}

				@Override
				public void onProgress(int progress, int total) {
					super.onProgress(progress, total);
					int realProgress = (int) Math.floor(((float) progress / (float) total) * 100);
					// Redraws only at 0, 15, 30 and so on up to 90; the check below supplies the
					// final 100.
					if (realProgress % 15 == 0)
						progressView.setProgress(realProgress);
					if (progress >= total) {
						progressView.setProgress(100);
					}
				}

				@Override
				public void onSuccess(int code, String message) {
					Toast.makeText(DownLoadingFileActivtiy.this, "已保存在手机视频中", Toast.LENGTH_SHORT).show();
					downloadFinished = true;
					// Asks the media scanner to index the new file with a wildcard MIME type so it
					// shows up in the phone's video collection.
					scanner.scanFile(savePath, "*/*");
					finish();
				}

				@Override
				public void onFailure(int code, String message, Throwable error) {
					downloadFinished = false;
					// Relabels to retry right away on failure; onFinish then clears downloading,
					// so the next tap restarts.
					progressView.setCancelText("重新下载");
				}

				@Override
				public void onFinish() {
					DownLoadingFileActivtiy.this.downloading = false;
				}

			});
			downloadTask.execute(sourceUrl);
		}
	}

}

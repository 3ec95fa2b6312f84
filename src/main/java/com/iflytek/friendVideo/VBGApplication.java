/*
 * Sets up process-wide state before any activity runs. It copies the stored user id into
 * AppConstants.USER_ID and overrides the server URL and channel id from string resources. It then
 * logs them in debug builds, masking the secret, and initialises AppManager and NetworkUtils.
 * Last, it creates the storage directories that later screens write into.
 */
package com.iflytek.friendVideo;

import android.app.Application;
import android.util.Log;

import com.iflytek.friendVideo.account.AccountManager;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.util.NetworkUtils;

import java.io.File;

public class VBGApplication extends Application {

	private final static String TAG = VBGApplication.class.getSimpleName();

	/**
	 * AppConstants.initPaths must run first so the path fields are filled. Each directory is then
	 * created, with any missing parents, only when absent.
	 */
	private void createDirectories() {
		AppConstants.initPaths();
		File dir = new File(AppConstants.BASE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(AppConstants.IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		dir = new File(AppConstants.CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(AppConstants.VIDEO_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(AppConstants.TEMP_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AccountManager am = AccountManager.getInstance(this);
		AppConstants.USER_ID = am.getUserId();
		// 初始化接口地址
		if (this.getResources().getString(R.string.url) != null) {
			// Trimmed so whitespace in the resource value does not end up in request URLs.
			AppConstants.SERVER_URL = this.getResources().getString(R.string.url).trim();
		}
		// 初始化渠道号
		if (this.getString(R.string.channelid) != null) {
			AppConstants.CHANNEL_ID = this.getString(R.string.channelid).trim();
		}
		if (this.getString(R.string.productvalue) != null) {
		}
		if (this.getString(R.string.wxappid) != null) {
		}
		if (this.getString(R.string.wxnappsceret) != null) {
		}
		if (AppConstants.DEBUG)
			Log.d(TAG, "current url:" + AppConstants.SERVER_URL);
		if (AppConstants.DEBUG)
			Log.d(TAG, "product key:" + AppConstants.PRODUCT_KEY);
		if (AppConstants.DEBUG)
			Log.d(TAG, "WEIXIN_APP_SRECET:" + (AppConstants.WEIXIN_APP_SECRET == null ? "null" : "***"));
		if (AppConstants.DEBUG)
			Log.d(TAG, "userId :" + AppConstants.USER_ID);
		AppManager.getInstance().init(this);
		NetworkUtils.init(this);
		createDirectories();
	}
}

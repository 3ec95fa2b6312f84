/*
 * Sets up process-wide state at app start. It fills static AppConfig fields from the stored user
 * id, string resources, the channel utility, the OS release and the version name. It then
 * initializes AppManager, crash reporting and AppUtils, and finally creates the app's directories.
 * Other code reaches the application context through getContext, which is only set once onCreate
 * has run. openMarket uses that stored context to open a store page.
 */
package com.iflytek.mea.vbgvideo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class VBGApplication extends Application {
	/**
	 * Set in onCreate; getContext returns null before then.
	 */
	private static Context appContext;
	private static final String TAG = VBGApplication.class.getSimpleName();
	/**
	 * Copy of AppConfig.lastVideoId, which onCreate fills with the version name.
	 */
	public static String appVersion = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		appContext = getApplicationContext();
		AppConfig.lastPath = UserManager.getInstance(this).getUserId();

		// Both resources are trimmed before use; when a check fails, the AppConfig field keeps
		// whatever value it already had.
		if(getResources().getString(R.string.url) != null) {
			AppConfig.serverUrl = getResources().getString(R.string.url).trim();
		}
		
		if(getString(R.string.channelid) != null) {
			AppConfig.yingyongbaoChannel = getString(R.string.channelid).trim();
		}
		
		AppConfig.pushChannelId = ChannelUtils.getChannelId(this);
		AppConfig.osVersion  = Build.VERSION.RELEASE;
		AppConfig.lastVideoId = AppUtils.getVersionName(this);
		Log.d(TAG, "current url:" + AppConfig.serverUrl);
		Log.d(TAG, "Constant.CHANNEID:" + AppConfig.pushChannelId);
		Log.d(TAG, "system version:" + AppConfig.osVersion);
		Log.d(TAG, "channelid:" + AppConfig.yingyongbaoChannel );
		Log.d(TAG, "version :" + AppConfig.lastVideoId);
		Log.d(TAG, "productvaule :" + AppConfig.prodChannel);
		Log.d(TAG, "channelvalue :" + AppConfig.yingyongbaoChannel);
		
		appVersion = AppConfig.lastVideoId;
		Log.d(TAG, "onCreate: VERSION" + appVersion);
		Log.d(TAG, "onCreate:  Constant.USER_ID=" + AppConfig.lastPath);
		AppManager.getInstance().init(this);
		
		// The final false argument turns off the crash library's debug mode.
		CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);
		
		AppUtils.setApplication(this); 
		// Runs last, after every AppConfig field above has been set.
		createDirectories();
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run here, before onCreate, so classes in secondary dex files can
		// be loaded during the rest of startup.
		MultiDex.install(this);
	}

	public static Context getContext() {
		return appContext;
	}
		
	private void createDirectories() {
		// prependHost is called before the directory path fields below are read into File objects.
		AppConfig.prependHost();
		
		// The mount state is only logged; the directories are attempted either way.
		if (isSdCardMounted()) {
			Log.d(TAG, "init:sd已挂载 ");
		} else {
			Log.d(TAG, "init:sd没有挂载 ");
		}
		File baseFolder = new File(AppConfig.baseDir);
		if (!baseFolder.exists()) {
			// mkdirs also creates missing parent folders; its result is ignored, so startup
			// continues even if creation fails.
			baseFolder.mkdirs();
		}
		
		File filesFolder = new File(AppConfig.internalFilesDir);
		if (!filesFolder.exists()) {
			filesFolder.mkdirs();
		}
		
		File docFolder = new File(AppConfig.documentsDir);
		if (!docFolder.exists()) {
			docFolder.mkdirs();
		}

		File videoFolder = new File(AppConfig.videosDir);
		if (!videoFolder.exists()) {
			videoFolder.mkdirs();
		}
		
		File cacheFolder = new File(AppConfig.cacheDir);
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}

		File draftFolder = new File(AppConfig.draftFilesDir);
		if (!draftFolder.exists()) {
			draftFolder.mkdirs();
		}
	}	
	
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void openMarket(String marketName, String packageName) {
		try {
			if (!TextUtils.isEmpty(marketName)) {
			    Uri uri = Uri.parse(new StringBuilder("market://details?id=")
			            .append(marketName).toString());
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    if (!TextUtils.isEmpty(packageName)) {
			        intent.setPackage(packageName);
			    }
			    // NEW_TASK is required because the start comes from the application context rather
			    // than an activity.
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    getContext().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

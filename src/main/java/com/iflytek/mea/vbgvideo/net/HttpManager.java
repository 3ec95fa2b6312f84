/*
 * Wraps OkHttpUtils with one shared client and sends GET, form POST and multipart file POST
 * requests that carry the app's channel, product, OS and version headers. Each request method
 * first turns empty imei and imsi in AppConfig into empty strings. It then picks the full header
 * set when imei, imsi and mac are non-null, or a reduced set otherwise. Finally it passes the
 * caller's callback to execute.
 */
package com.iflytek.mea.vbgvideo.net;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpManager {

	/**
	 * Created lazily by getInstance; the Context from the first call decides version, and later
	 * contexts are ignored.
	 */
	private static HttpManager instance;

	private String version; // 添加到header中的一项

	public static HttpManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpManager(context);
		}
		return instance;
	}

	private OkHttpClient client;

	/**
	 * initClient runs first so the shared client exists before anything else, and version starts
	 * as the app's version name from AppUtils.
	 */
	private HttpManager(Context context) {
		initClient();
		version = AppUtils.getVersionName(context);
	}

	private void initClient() {
		// Connect, write and read each time out after 30 seconds. The client is then registered
		// with OkHttpUtils, whose get() and post() builders below send the requests.
		client = new OkHttpClient.Builder()
				.connectTimeout(30L, TimeUnit.SECONDS)
				.writeTimeout(30L, TimeUnit.SECONDS)
				.readTimeout(30L, TimeUnit.SECONDS).build();
		OkHttpUtils.getInstance(client);
	}

	/**
	 * Only the version value is kept and key is not used; the new value goes into the version
	 * header of every later request.
	 */
	public void setVersion(String key, String version) {
		this.version = version;
	}


	public void get(String url, StringCallback callback) {
		// Empty imei and imsi are reset to "" in AppConfig itself, so the change is
		// visible across the whole app.
		if (TextUtils.isEmpty(AppConfig.imei)) {
			AppConfig.imei = "";
		}
		if (TextUtils.isEmpty(AppConfig.imsi) ) {
			AppConfig.imsi = "";
		}
		// After the resets above, imei and imsi are never null, so only mac
		// decides on the full header set. The adid header is always sent empty.
		if ( (AppConfig.imei != null) && (AppConfig.imsi != null)&& (AppConfig.mac != null)) {
			OkHttpUtils.get().addHeader("channelid", AppConfig.yingyongbaoChannel)
					.addHeader("productId", AppConfig.prodChannel).addHeader("osid", "1")
					.addHeader("apn", AppConfig.apn).addHeader("adid", "")
					.addHeader("imei", AppConfig.imei).addHeader("imsi", AppConfig.imsi)
					.addHeader("mac", AppConfig.mac).addHeader("ua", AppConfig.osVersion)
					.addHeader("version", version).url(url).build().execute(callback);
		} else {
			// Reduced set: only channelid, productId, osid, ua and version, with no device
			// identifiers or apn.
			OkHttpUtils.get().addHeader("channelid", AppConfig.yingyongbaoChannel)
					.addHeader("productId", AppConfig.prodChannel).addHeader("osid", "1")
					.addHeader("ua", AppConfig.osVersion).addHeader("version", version)
					.url(url).build().execute(callback);
		}
	}
	
	
	
	/**
	 * Sends params as form fields plus one file part named fileKey, using the file's own name;
	 * file must not be null since getName is called on it.
	 */
	public void postFile(String url,Map<String, String> params,String fileKey, File file , Callback callback) {
		if (TextUtils.isEmpty(AppConfig.imei)) {
			AppConfig.imei = "";
		}
		if (TextUtils.isEmpty(AppConfig.imsi) ) {
			AppConfig.imsi = "";
		}
		
		// Same header choice as in get.
		if ( (AppConfig.imei != null) && (AppConfig.imsi != null)&& (AppConfig.mac != null)){
			OkHttpUtils.post().addHeader("channelid", AppConfig.yingyongbaoChannel)
					.addHeader("productId", AppConfig.prodChannel).addHeader("osid", "1")
					.addHeader("apn", AppConfig.apn).addHeader("adid", "")
					.addHeader("imei", AppConfig.imei).addHeader("imsi", AppConfig.imsi)
					.addHeader("mac", AppConfig.mac).addHeader("ua", AppConfig.osVersion)
					.addHeader("version", version).url(url).addFile(fileKey, file.getName(), file.getAbsoluteFile())
					.params(params).build().execute(callback);
		} else {
			OkHttpUtils.post().addHeader("channelid", AppConfig.yingyongbaoChannel)
					.addHeader("productId", AppConfig.prodChannel).addHeader("osid", "1")
					.addHeader("ua", AppConfig.osVersion).addHeader("version", version).url(url)
					.addFile(fileKey, file.getName(), file.getAbsoluteFile())
					.params(params).build().execute(callback);
		}
		
	}

	/**
	 * Form POST with the same header rules as get, but no file part.
	 */
	public void post(String url, Map<String, String> params, Callback callback) {
		if (TextUtils.isEmpty(AppConfig.imei)) {
			AppConfig.imei = "";
		}
		if (TextUtils.isEmpty(AppConfig.imsi)) {
			AppConfig.imsi = "";
		}
		if (AppConfig.imei != null && AppConfig.imsi != null
				&& AppConfig.mac != null) {
			OkHttpUtils.post().addHeader("channelid", AppConfig.yingyongbaoChannel)
					.addHeader("productId", AppConfig.prodChannel).addHeader("osid", "1")
					.addHeader("apn", AppConfig.apn).addHeader("adid", "")
					.addHeader("imei", AppConfig.imei).addHeader("imsi", AppConfig.imsi)
					.addHeader("mac", AppConfig.mac).addHeader("ua", AppConfig.osVersion)
					.addHeader("version", version).url(url).params(params)
					.build().execute(callback);
		} else {
			OkHttpUtils.post().addHeader("channelid", AppConfig.yingyongbaoChannel)
					.addHeader("productId", AppConfig.prodChannel).addHeader("osid", "1")
					.addHeader("ua", AppConfig.osVersion).addHeader("version", version)
					.url(url).params(params).build().execute(callback);
		}
	}
}

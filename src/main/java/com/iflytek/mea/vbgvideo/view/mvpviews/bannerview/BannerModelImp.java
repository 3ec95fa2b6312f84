/*
 * Fetches banner JSON over HTTP and turns an array that arrives as a quoted string into a real
 * array. It parses the result into a BannerBean and passes it to the stored BannerCallback. Every
 * callback call is null-checked, so results that arrive after release are dropped.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import android.content.Context;
import android.util.Log;

import com.iflytek.mea.vbgvideo.bean.BannerBean;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BannerModelImp implements BannerModel {
	/**
	 * Set on each load and cleared by release; an instance holds one callback, so a second load
	 * replaces the first caller's callback.
	 */
	private BannerCallback callback;
	
	@Override
	public void load(Context context, String url, BannerCallback callback) {
		this.callback = callback;
		loadBanner(context, url);
		
	}

	@Override
	public void release() {
		callback = null;
		
	}
	
	
	/**
	 * 加载banner
	 *
	 */
	private void loadBanner(Context context, String bannerUrl) {
		Log.d("BannerModelImp", "load: url bannerUrl= " + bannerUrl);
		// With a null URL no request is sent and no callback method runs, not even onLoadComplete.
		if (bannerUrl != null) {
			HttpManager.getInstance(context).get(bannerUrl, new StringCallback() {

				@Override
				public void onError( Call call, Exception e) {
					Log.d("BannerModelImp", "load: url onError: ");
					if (callback != null) {
						callback.onLoadError();
					}
				}

				@Override
				public void onResponse( Call call, String response) {
					parseBanner(call,response);
					
				}
				public void parseBanner(Call call, String response) {
					// Removes every backslash, then drops the quotes around an array:
					// {"result":"[{\"a\":1}]"} becomes {"result":"[{"a":1}]"} and then
					// {"result":[{"a":1}]}.
					response = response.replace("\\", "");
					response = response.replace("\"[{", "[{");
					response = response.replace("}]\"", "}]");
					BannerBean bannerBean = JsonUtils.fromJson(response, BannerBean.class);
					if (callback != null) {
						callback.onBeanLoaded(bannerBean);
					}
				}
				
				@Override
				public void onAfter() {
					super.onAfter();
					// Completion is reported from onAfter, separately from both the error path and
					// the parsed-bean path.
					if (callback !=null) {
					callback.onLoadComplete();
				}
				
			}
		});
	}
	
}


}

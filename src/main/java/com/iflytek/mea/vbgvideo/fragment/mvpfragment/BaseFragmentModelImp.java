/*
 * Fetches template JSON through HttpManager and launches TemplateDetailActivity. loadTemplates
 * stores the callback and sends a GET request. The response, error and finish hooks forward to
 * that request's own callback, but only while the stored reference is non-null. openTemplateDetail
 * derives a resolution type and a VIP flag from the bean and sends them, together with the bean's
 * fields, as intent extras. After detach() the context is null, so a later loadTemplates sends no
 * request.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment;

import android.content.Context;
import android.content.Intent;

import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Loads template lists over HTTP and opens the template detail screen. Each request reports to
 * the LoadCallback it was given, until detach.
 */
public class BaseFragmentModelImp implements BaseFragmentModel {
	private String logTag = "BaseFragmentModelImp";
	private LoadCallback presenterCallback;
	private Context context;
	/**
	 * 1 for a landscape or square template, or when no resolution is known; 2 for a portrait one.
	 * Sent as the "reoslutionIndex" extra.
	 */
	private int resolutionType;
	/**
	 * 1 when the bean's is_vip_template is 1, otherwise 0; recomputed on each openTemplateDetail
	 * call.
	 */
	private int isVipTemplate = 0;

	public BaseFragmentModelImp(Context context) {
		this.context = context;
	}

	/**
	 * 获取模板数据，并回调相应的方法进行视图的加载
	 *
	 * @param url
	 * @param callback
	 */
	@Override
	public void loadTemplates(String url, final LoadCallback callback) {
		// Each request reports to its own callback; the stored one only tells whether detach()
		// has run.
		this.presenterCallback = callback;
		// The context is null only after detach(), so no request starts then.
		if (context != null) {
			HttpManager.getInstance(context).get(url, new StringCallback() {
				@Override
				public void onResponse(Call call, Object response) {
					handleResponse(call,(String)response);
				}

				@Override
				public void onError(Call call, Exception e) {
					DebugLog.debug(logTag, "" + e.toString());
					if (presenterCallback != null) {
						// Passes the error to the callback captured for this request, not to the
						// stored field.
						callback.onLoadError();
					}
				}

				public void handleResponse(Call call, String response) {
					if (presenterCallback != null) {
						callback.onDataLoaded(response);
					}
				}

				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}

				@Override
				public void onAfter() {
					super.onAfter();
					// The finish hook goes to the same per-request callback and is guarded the
					// same way as the response and error hooks.
					if (presenterCallback != null) {
						callback.onLoadFinished();
					}
				}
			});
		}
	}

	@Override
	public void detach() {
		presenterCallback = null;
		context = null;
	}

	@Override
	public void openTemplateDetail(TemplateData.ResultBean.TemplateDTOsBean bean, int scene) {
		if (bean.getIs_vip_template() == 1) {
			isVipTemplate = 1;
		} else {
			isVipTemplate = 0;
		}

		String metadata = bean.getMetadata();
		// Missing metadata, metadata that fromJson turns into null, or a null resolution all fall
		// back to resolutionType 1.
		if (metadata != null) {
			MetaData metaData = (MetaData) JsonUtils.fromJson(metadata, MetaData.class);
			if (metaData != null) {
				String resolution = metaData.getResolution();
				if (resolution != null) {
					// Resolution is read as "width*height" and split at the first "*". For
					// example, "1080*1920" gives width 1080 and height 1920, so the width is
					// smaller and resolutionType becomes 2. "1920*1080" or "720*720" gives 1.
					String widthText = resolution.substring(0, resolution.indexOf("*"));
					String heightText = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
					int width = Integer.parseInt(widthText);
					int height = Integer.parseInt(heightText);
					if (width > height || width == height) {
						resolutionType = 1;
					} else {
						resolutionType = 2;
					}
				} else {
					resolutionType = 1;
				}
			} else {
				resolutionType = 1;
			}
		} else {
			resolutionType = 1;
		}
		// Starts the detail screen with the bean's id, cover, title, description and tags, plus
		// the scene and the two values computed above.
		Intent intent = new Intent(context, TemplateDetailActivity.class);
		intent.putExtra("id", bean.getId());
		intent.putExtra("cover", bean.getCover());
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("desc", bean.getDescription());
		intent.putExtra("tags", bean.getTags());
		intent.putExtra("scene", scene);
		intent.putExtra("reoslutionIndex", resolutionType);
		intent.putExtra("is_vip_template", isVipTemplate);
		context.startActivity(intent);
	}
}

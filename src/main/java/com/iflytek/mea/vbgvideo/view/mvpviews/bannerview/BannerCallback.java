/*
 * Carries banner load results from the model to its caller: a parsed bean, an error, and
 * completion.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import com.iflytek.mea.vbgvideo.bean.BannerBean;

public interface BannerCallback {
	void onBeanLoaded(BannerBean bannerBean);

	void onLoadError();
	void onLoadComplete();

}

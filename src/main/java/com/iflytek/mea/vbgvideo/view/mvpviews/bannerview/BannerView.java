package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import com.iflytek.mea.vbgvideo.bean.BannerBean;

import java.util.List;

/**
 * Display contract driven by the presenter: an empty state, a list of banner items, and load
 * completion.
 */
public interface BannerView {
	
	void showEmpty();
	
	void showBanners(List<BannerBean.ResultItem.ParamValueItem> paramValue);
	
	void onLoadFinished();
}

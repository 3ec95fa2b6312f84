package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

/**
 * Declares loading banners from a URL and releasing the references the presenter holds.
 */
public interface BannerPresenter {
	void load(String url);

	void release();
}

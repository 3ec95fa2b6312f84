/*
 * Tells the banner view's owner that banners are shown, that auto-scroll stopped, or that loading
 * finished.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

public interface BannerListener {
void onBannersReady();
	void onAutoScrollStop();
	void onLoadComplete();
}

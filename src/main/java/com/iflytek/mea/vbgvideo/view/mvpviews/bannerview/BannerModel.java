/*
 * Declares how banner data is fetched from a URL into a callback, and how that callback is
 * released.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import android.content.Context;

public interface BannerModel {

	void load(Context context, String url, BannerCallback callback);
	void release();
}

package com.iflytek.mea.vbgvideo.fragment.mvpfragment;

/**
 * Reports one template request back to the presenter, passing the raw JSON text.
 */
public interface LoadCallback {
	/**
	 * 数据加载完成态
	 *
	 * @param templateData
	 */
	void onDataLoaded(String templateData);

	/**
	 * 网络错误
	 */
	void onLoadError();

	/**
	 * 加载完成
	 */
	void onLoadFinished();
}

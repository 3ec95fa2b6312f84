/*
 * View contract that a presenter drives: show first or refreshed template lists, hide the matching
 * indicator, and show a load error.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment;

import com.iflytek.mea.vbgvideo.bean.TemplateData;

public interface BaseFragmentView {
	void showTemplates(TemplateData templates);

	void hideLoading();

	void hideRefreshing();

	void showRefreshedTemplates(TemplateData templates);

	void showLoadError();

}

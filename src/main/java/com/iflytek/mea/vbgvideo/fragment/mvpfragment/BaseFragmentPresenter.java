/*
 * Presenter contract for template list fragments: start a load with a refresh flag, drop the view
 * and model on detach, and open a template's detail.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment;

import android.content.Context;

import com.iflytek.mea.vbgvideo.bean.TemplateData;

public interface BaseFragmentPresenter {
	void load(String url, Context context, boolean loadRecycle);

	void detach();

	void openTemplateDetail(TemplateData.ResultBean.TemplateDTOsBean bean, int scene);
}

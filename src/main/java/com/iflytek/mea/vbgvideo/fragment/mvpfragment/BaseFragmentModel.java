/*
 * Model contract: fetch template lists into a LoadCallback, stop reporting through detach, and
 * open one template's detail screen.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment;

import com.iflytek.mea.vbgvideo.bean.TemplateData;

public interface BaseFragmentModel {
	void loadTemplates(String url, LoadCallback callback);

	void detach();

	void openTemplateDetail(TemplateData.ResultBean.TemplateDTOsBean bean,int scene);
}

/*
 * Joins a BaseFragmentView to a BaseFragmentModelImp that it creates itself. load gives the model
 * a separate callback for each request. That callback puts the request's refresh flag back into
 * isRefresh and then calls this class's own LoadCallback methods, which parse the JSON and choose
 * between refresh and first-load view calls. After detach() the view is null, so late results are
 * dropped, and the model is null, so openTemplateDetail does nothing.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment;

import android.content.Context;

import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;

public class BaseFragmentPresenterImp implements BaseFragmentPresenter, LoadCallback {
	private BaseFragmentView view;
	private BaseFragmentModel model;
	private boolean isRefresh;

	public BaseFragmentPresenterImp(BaseFragmentView view, Context context) {
		this.view = view;
		this.model = new BaseFragmentModelImp(context);
	}

	@Override
	public void load(String url, Context context, boolean loadRecycle) {
		DebugLog.debug("BaseFragmentPresenterImp", "load: url= loadRecycle=" + url);
		// Each request keeps its own flag, so a later load does not change how an earlier
		// request still running is shown.
		this.isRefresh = loadRecycle;
		final boolean requestRefresh = loadRecycle;
		model.loadTemplates(url, new LoadCallback() {
			@Override
			public void onLoadError() {
				// No flag is restored here because onLoadError does not read isRefresh.
				BaseFragmentPresenterImp.this.onLoadError();
			}

			@Override
			public void onDataLoaded(String templateData) {
				isRefresh = requestRefresh;
				BaseFragmentPresenterImp.this.onDataLoaded(templateData);
			}

			@Override
			public void onLoadFinished() {
				isRefresh = requestRefresh;
				BaseFragmentPresenterImp.this.onLoadFinished();
			}
		});
	}


	@Override
	public void openTemplateDetail(TemplateData.ResultBean.TemplateDTOsBean bean, int scene) {
		if (model != null) {
			model.openTemplateDetail(bean, scene);
		}
	}

	@Override
	public void detach() {
		view = null;
		// The model is detached before its reference is dropped, so requests still running stop
		// reporting to this presenter.
		model.detach();
		model = null;
	}


	@Override
	public void onLoadError() {
		if (view != null) {
			view.showLoadError();
		}
	}

	@Override
	public void onDataLoaded(String templateData) {
		if (view != null) {
			TemplateData templates = (TemplateData) JsonUtils.fromJson(templateData, TemplateData.class);
			// A refresh request goes to showRefreshedTemplates; any other request goes to
			// showTemplates.
			if (isRefresh) {
				view.showRefreshedTemplates(templates);
			} else {
				view.showTemplates(templates);
			}
		}
	}

	@Override
	public void onLoadFinished() {
		if (view != null) {
			// Follows the same split as onDataLoaded: a refresh hides the refresh indicator, and
			// any other load hides the loading indicator.
			if (isRefresh) {
				view.hideRefreshing();
			} else {
				view.hideLoading();
			}

		}
	}
}

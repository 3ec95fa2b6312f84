/*
 * Sits between the banner view and BannerModelImp. load hands the URL, with this object as
 * callback, to the model. The model's results are checked and turned into showBanners, showEmpty
 * or onLoadFinished on the view. release clears the view and context, so late results reach no
 * view.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import android.content.Context;

import com.iflytek.mea.vbgvideo.bean.BannerBean;

import java.util.List;

public class BannerPresenterImp implements BannerPresenter, BannerCallback {
	private Context context;
	private BannerModel model;
	private BannerView view;
    public BannerPresenterImp(Context context,BannerView view) {
		this.view = view;
		model = new BannerModelImp();
		this.context = context;
	}
	@Override
	public void load(String url) {
		model.load(context, url, this);
		
	}

	@Override
	public void release() {
		view = null;
		context = null;
		model.release();
		
	}
	
	@Override
	public void onLoadError() {
		if (view != null) {
		view.showEmpty();
		}
	}

	@Override
	public void onBeanLoaded(BannerBean bannerBean) {
		// Accepts only code "0000" with a non-empty result list, and shows only the first result
		// item's paramValue list; code "0000" with an empty paramValue list still ends in
		// showEmpty.
		if (bannerBean !=null && bannerBean.getResult() !=null && !bannerBean.getResult().isEmpty() && "0000".equals(bannerBean.getCode())) {
			if (bannerBean.getResult().get(0).getParamValue() != null && bannerBean.getResult().get(0).getParamValue().size()>0) {
				List<BannerBean.ResultItem.ParamValueItem> paramValue = bannerBean.getResult().get(0).getParamValue();
				if (view != null) {
					view.showBanners(paramValue);
				}
			} else {
				if (view != null) {
					view.showEmpty();
				}
			}
		} else {
			if (view != null) {
			view.showEmpty();
			}
		}
	}

	@Override
	public void onLoadComplete() {
		if (view != null) {
		view.onLoadFinished();
		}
	}

}

/*
 * Sends a GET to the category URL through HttpManager, parses the body into a BigMakerItem and
 * hands it to its TabView. Each callback checks the view first, so once detach() has cleared it, a
 * later response, error or finish is ignored. Data goes through onDataLoaded and the end of the
 * request through onLoadFinished. In BaseTabFragment, both of these hide the loading layout.
 */
package com.iflytek.mea.vbgvideo.fragment.tab;

import android.content.Context;

import com.iflytek.mea.vbgvideo.bean.BigMakerItem;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TabPresenterImp implements TabPresenter{
    protected TabView view;

    public TabPresenterImp(TabView view) {
        this.view = view;
    }

    @Override
    public void loadBigMakerData(Context context, String url) {

        HttpManager.getInstance(context).get(url, new StringCallback() {

            @Override
            public void onResponse(Call call, Object response) {
                handleResponse(call,(String)response);
            }

            @Override
            public void onError(Call call, Exception e) {
                if(view != null){
                    view.onLoadError();
                }
            }

            public void handleResponse(Call call, String response) {
                // Parsed before the view check and passed on even when the result is null;
                // BaseTabFragment treats a null item as a load error.
                BigMakerItem bigMakerItem = (BigMakerItem) JsonUtils.fromJson(response, BigMakerItem.class);
                if(view != null){
                    view.onDataLoaded(bigMakerItem);
                }
            }

            @Override
            public void onAfter() {
            	if(view != null){
                    view.onLoadFinished();
                }
            }
        });
    }

    @Override
    public void detach() {
        // Only the view is cleared; a request already sent keeps running, but its callbacks find
        // the view null.
        view = null;
    }
}

/*
 * Callbacks a TabPresenter calls for the category request: the parsed data, an error, and the end
 * of the request.
 */
package com.iflytek.mea.vbgvideo.fragment.tab;

import com.iflytek.mea.vbgvideo.bean.BigMakerItem;

public interface TabView {
    void onLoadFinished();

    void onLoadError();

    void onDataLoaded(BigMakerItem bigMakerItem);
}

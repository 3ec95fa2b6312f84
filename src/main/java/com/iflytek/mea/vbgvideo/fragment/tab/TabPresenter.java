/*
 * Contract for loading category data for a TabView from a URL and for dropping that view.
 */
package com.iflytek.mea.vbgvideo.fragment.tab;

import android.content.Context;

public interface TabPresenter {
    void loadBigMakerData(Context context, String url);

    void detach();
}

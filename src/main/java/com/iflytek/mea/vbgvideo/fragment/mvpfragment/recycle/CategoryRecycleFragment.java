/*
 * Builds the category template URLs for RecycleFragment: both use the fragment's id and pageSize,
 * load-more asks for the current pageIndex and refresh always asks for page 1.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle;

import com.iflytek.mea.vbgvideo.config.AppConfig;

public class CategoryRecycleFragment extends RecycleFragment {
    @Override
    public String getLoadMoreUrl(String tagFlag) {
        return AppConfig.templatesByPagePath + "categoryId=" + id + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
    }

    @Override
    public String getRefreshUrl(String tagFlag) {
        return AppConfig.templatesByPagePath + "categoryId=" + id + "&pageIndex="+1+"&pageSize="+pageSize;
    }
}

/*
 * Supplies RecycleFragment with the URLs for the first page and for later pages of a sorted
 * template list. Scene "1" queries by category id, adding fixed version, product, OS and channel
 * parameters. Any other scene queries by tag id. Both methods use the same id, sortType and
 * pageSize and differ only in the page number.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.util.Log;

import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle.RecycleFragment;

public class VideoListFragment extends RecycleFragment {
    @Override
    public String getRefreshUrl(String scene) {
        // Refresh always asks for page 1. Example: id 7, pageSize 20 and sortType 2 in scene "2"
        // give tagTemplatesSortPath + "tagId=7&sortType=2&pageIndex=1&pageSize=20".
        String url = "";
        if ("1".equals(scene)){
            url = AppConfig.categoryTemplatesSortPath
                    + "categoryId=" + id
                    + "&pageIndex=" + 1
                    + "&pageSize=" + pageSize
                    + "&sortType=" + sortType+"&version=0&product="+AppConfig.prodChannel+"&osId=1&channelName="+AppConfig.yingyongbaoChannel;
        }else{
            url = AppConfig.tagTemplatesSortPath
                    + "tagId=" + id
                    + "&sortType=" + sortType
                    + "&pageIndex=" + 1
                    + "&pageSize=" + pageSize;
        }

        Log.d("", "getRefreshUrl: url="+url);
        return url;
    }

    @Override
    public String getLoadMoreUrl(String scene) {
        // The inherited pageIndex is used as it stands; this method only reads it and never
        // changes it.
        String url="";
        if ("1".equals(scene)){
            url = AppConfig.categoryTemplatesSortPath
                    + "categoryId=" + id
                    + "&pageIndex=" + pageIndex
                    + "&pageSize=" + pageSize
                    + "&sortType=" + sortType+"&version=0&product="+AppConfig.prodChannel+"&osId=1&channelName="+AppConfig.yingyongbaoChannel;
        }else{
            url = AppConfig.tagTemplatesSortPath
                    + "tagId=" + id
                    + "&sortType=" + sortType
                    + "&pageIndex=" + pageIndex
                    + "&pageSize=" + pageSize;
        }

        Log.d("", "getLoadUrl: url="+url);
        return url;
    }
}

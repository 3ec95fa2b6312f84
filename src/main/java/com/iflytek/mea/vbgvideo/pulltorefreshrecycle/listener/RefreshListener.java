/*
 * Callbacks for refresh and load-more events; RefreshHead calls only onRefresh.
 */
package com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener;

public interface RefreshListener {

    /**
     * 下拉刷新时调用
     */
    void onRefresh();

    /**
     * 上拉加载更多时调用
     */
    void onLoadMore();

}

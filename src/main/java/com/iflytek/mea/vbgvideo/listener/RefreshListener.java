/*
 * One no-argument callback, onRefresh, that returns nothing to the caller.
 */
package com.iflytek.mea.vbgvideo.listener;

public interface RefreshListener {

    void onRefresh();
}

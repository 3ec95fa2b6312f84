package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports a click inside a row: the view id and the row's position.
 */
public interface SizeListener {

    void onItemClick(int viewId, int position);
}

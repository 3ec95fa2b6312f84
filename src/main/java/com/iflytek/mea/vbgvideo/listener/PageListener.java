package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports the position of the newly selected page.
 */
public interface PageListener {

    void onPageSelected(int position);
}

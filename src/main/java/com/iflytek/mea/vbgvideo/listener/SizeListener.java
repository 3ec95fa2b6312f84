package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports a new width and height as ints.
 */
public interface SizeListener {

    void onSizeChanged(int width, int height);
}

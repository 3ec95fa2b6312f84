package com.iflytek.mea.vbgvideo.listener;

/**
 * Show, hide and destroy notices; all three must be implemented.
 */
public interface LifecycleListener {

    void onShow();

    void onHide();

    void onDestroy();
}

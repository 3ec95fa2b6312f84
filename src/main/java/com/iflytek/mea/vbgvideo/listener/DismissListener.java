package com.iflytek.mea.vbgvideo.listener;

/**
 * Single no-argument callback asking to retry a failed load.
 */
public interface DismissListener {

    void onRetry();
}

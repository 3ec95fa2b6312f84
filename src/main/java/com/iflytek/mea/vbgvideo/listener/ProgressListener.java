package com.iflytek.mea.vbgvideo.listener;

/**
 * A start notice, then int progress updates.
 */
public interface ProgressListener {

    void onStart();

    void onProgress(int progress);
}

package com.iflytek.mea.vbgvideo.listener;

/**
 * Two submit forms: with file name and duration, or with none.
 */
public interface SubmitListener {

    void onSubmit(String fileName, int duration);

    void onSubmit();
}

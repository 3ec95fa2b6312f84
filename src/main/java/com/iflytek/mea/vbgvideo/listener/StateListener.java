package com.iflytek.mea.vbgvideo.listener;

/**
 * onStateChanged overloads differ only by boolean versus int argument.
 */
public interface StateListener {

    void onStateChanged(boolean isSetup);

    void onStateChanged(int viewIndex);

    void onStateCleared();
}

package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports a change of the sign-in state.
 */
public interface PageListener {

    void onLoginStateChanged(int state);
}

package com.iflytek.mea.vbgvideo.listener;

/**
 * A login action by its int type, then the notice of a finished login.
 */
public interface ProgressListener {

    void onLoginAction(int type);

    void onLoginSuccess();
}

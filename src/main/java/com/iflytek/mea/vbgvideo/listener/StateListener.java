package com.iflytek.mea.vbgvideo.listener;

/**
 * A pay screen's choices: a checkbox state, a pay type by its int, or cancel.
 */
public interface StateListener {

    void onStateChanged(boolean isSetup);

    void onPaySelected(int payType);

    void onCancel();
}

package com.iflytek.mea.vbgvideo.listener;

/**
 * The bottom panel's three buttons: top, bottom and cancel; all three must be implemented.
 */
public interface LifecycleListener {

    void onTopButtonClick();

    void onBottomButtonClick();

    void onCancelClick();
}

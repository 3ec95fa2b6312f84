package com.iflytek.mea.vbgvideo.listener;

/**
 * Single no-argument callback for a dismiss.
 */
public interface DismissListener {

    void onDismiss();
}

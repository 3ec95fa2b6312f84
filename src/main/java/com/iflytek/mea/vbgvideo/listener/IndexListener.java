package com.iflytek.mea.vbgvideo.listener;

/**
 * The share sheet's choices: a target by its index, or closing the sheet.
 */
public interface IndexListener {
    void onShare(int index);

    void onShareDismiss();
}

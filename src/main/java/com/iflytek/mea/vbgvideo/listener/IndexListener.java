package com.iflytek.mea.vbgvideo.listener;

/**
 * Two overloads, with and without the index; implement both.
 */
public interface IndexListener {
    void onIndexChanged();

    void onIndexChanged(int index);
}

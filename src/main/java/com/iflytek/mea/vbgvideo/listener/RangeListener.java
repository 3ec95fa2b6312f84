package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports a new range as from and to ints.
 */
public interface RangeListener {

    void onRangeChanged(int from, int to);
}

package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports a list's refresh state (an item count, or a negative code) and which list it is.
 */
public interface RangeListener {

    void onRefreshStatus(int state, int type);
}

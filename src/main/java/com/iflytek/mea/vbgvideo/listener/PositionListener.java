package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports a new position as a single int named px.
 */
public interface PositionListener {

    void onPositionChanged(int px);
}

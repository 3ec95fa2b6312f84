/*
 * One callback, onIndicatorChange, that delivers a single int value.
 */
package com.iflytek.mea.vbgvideo.listener;

public interface ValueListener {

    void onIndicatorChange(int value);
}

/*
 * One callback that passes a float scale together with a String.
 */
package com.iflytek.mea.vbgvideo.listener;

public interface ScaleListener {

    void onScale(float scale, String obj);
}

/*
 * One no-argument callback, onReset, that returns nothing to the caller.
 */
package com.iflytek.mea.vbgvideo.listener;

public interface ResetListener {

    void onReset();
}

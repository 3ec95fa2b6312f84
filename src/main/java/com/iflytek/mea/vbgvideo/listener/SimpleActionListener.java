/*
 * One no-argument callback, onAction, that returns nothing to the caller.
 */
package com.iflytek.mea.vbgvideo.listener;

public interface SimpleActionListener {

    void onAction();
}

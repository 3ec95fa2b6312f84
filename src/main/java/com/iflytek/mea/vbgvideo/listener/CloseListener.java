/*
 * One no-argument callback, onClose, that returns nothing to the caller.
 */
package com.iflytek.mea.vbgvideo.listener;

public interface CloseListener {
    void onClose();
}

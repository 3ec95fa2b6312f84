/*
 * Declares two edit notifications: one when editing starts, and one when it ends with a success
 * flag and a message.
 */
package com.iflytek.mea.vbgvideo.view.a;

public interface EditStateListener {
    void onEditStart();

    void onEditDone(boolean success, String msg);
}

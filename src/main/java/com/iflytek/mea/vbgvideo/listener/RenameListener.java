package com.iflytek.mea.vbgvideo.listener;

/**
 * The rename bar's confirm and cancel buttons.
 */
public interface RenameListener {

    void onRename();

    void onCancel();
}

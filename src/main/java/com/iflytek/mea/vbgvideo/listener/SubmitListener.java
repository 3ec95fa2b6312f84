package com.iflytek.mea.vbgvideo.listener;

/**
 * Two delete forms: one item by its tag and index, or all.
 */
public interface SubmitListener {

    void onDelete(String tag, int index);

    void onDeleteAll();
}

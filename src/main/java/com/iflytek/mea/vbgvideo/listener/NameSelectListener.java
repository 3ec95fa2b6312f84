package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports a selected name together with its int position.
 */
public interface NameSelectListener {

    void onNameSelected(String name, int positon);
}

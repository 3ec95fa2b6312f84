package com.iflytek.mea.vbgvideo.listener;

/**
 * Asks to delete the videos at the given comma-separated positions, with an int position.
 */
public interface NameSelectListener {

    void deleteVideos(String name, int positon);
}

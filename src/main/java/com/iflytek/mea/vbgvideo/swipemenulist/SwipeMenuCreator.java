package com.iflytek.mea.vbgvideo.swipemenulist;

/**
 * Fills the menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

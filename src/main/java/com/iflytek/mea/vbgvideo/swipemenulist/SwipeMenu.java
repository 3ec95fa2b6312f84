package com.iflytek.mea.vbgvideo.swipemenulist;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one row shows when it is swiped open, in the order they were added.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

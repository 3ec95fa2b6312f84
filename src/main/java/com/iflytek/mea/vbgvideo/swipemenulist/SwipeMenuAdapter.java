package com.iflytek.mea.vbgvideo.swipemenulist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter whose rows SwipeMenuListView asks before it lets one be swiped open.
 */
public class SwipeMenuAdapter<T> extends ArrayAdapter<T> {

    public SwipeMenuAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public boolean isSwipeEnabled(int position) {
        return true;
    }
}

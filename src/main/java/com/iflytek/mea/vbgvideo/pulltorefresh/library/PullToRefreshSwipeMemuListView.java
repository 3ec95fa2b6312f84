package com.iflytek.mea.vbgvideo.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuListView;

public class PullToRefreshSwipeMemuListView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshSwipeMemuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMemuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        // The list keeps an empty header row, so item click positions start at 1.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}

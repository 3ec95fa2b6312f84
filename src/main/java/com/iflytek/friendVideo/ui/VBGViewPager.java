/*
 * ViewPager that ignores all touch input, so pages can be changed only from code, for example with
 * setCurrentItem, never by swiping.
 */
package com.iflytek.friendVideo.ui;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VBGViewPager extends ViewPager {
    private float touchSlop;

    public VBGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VBGViewPager(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setFadingEdgeLength(0);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent means the pager neither takes gestures away
        // from its children nor handles any itself.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        return false;
    }

}

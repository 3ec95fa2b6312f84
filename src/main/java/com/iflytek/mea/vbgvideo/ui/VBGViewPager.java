/*
 * Holds pages like a normal ViewPager, but both touch hooks return false. Swiping therefore never
 * turns a page, and page changes must be made from code.
 */
package com.iflytek.mea.vbgvideo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that ignores all touch input.
 */
public class VBGViewPager extends ViewPager {

    public VBGViewPager(Context context) {
        super(context);
        init(context);
    }

    public VBGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private float touchSlop;

    private void init(Context context) {
        // Removes the edge fade drawn at the scroll ends.
        setFadingEdgeLength(0);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context)) ;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because this returns false, events are never taken away from the page's child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

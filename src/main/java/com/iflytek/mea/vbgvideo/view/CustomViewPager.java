/*
 * ViewPager whose touch-driven paging is off by default and can be switched on with
 * setPagingEnabled.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止滑动的ViewPager类
 *
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;
    public CustomViewPager(Context context) {
        super(context);
        this.pagingEnabled=false;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled=false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

       // Returning false without calling super means a disabled pager neither consumes nor
       // intercepts touches, so swipes reach the child views while pages can still be changed from
       // code.
       return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        // Both branches dispatch normally; the flag takes effect only in the two methods above.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置ViewPager是否可以滑动
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}

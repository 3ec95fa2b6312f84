/*
 * WVJBWebView subclass that adds no behavior of its own: its three constructors and its touch
 * handler pass straight through to the parent class.
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gzsll.jsbridge.WVJBWebView;

public class VGBWebView extends WVJBWebView {
    public VGBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VGBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VGBWebView(Context context) {
        super(context);
    }

    /**
     * Overridden but delegates unchanged, so touch handling matches WVJBWebView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

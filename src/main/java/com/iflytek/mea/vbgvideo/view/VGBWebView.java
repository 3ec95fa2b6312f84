/*
 * Subclass of the jsbridge WVJBWebView that adds the three standard view constructors. Its touch
 * override passes every event unchanged to the parent class.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gzsll.jsbridge.WVJBWebView;

public class VGBWebView extends WVJBWebView {
	public VGBWebView(Context context) {
		super(context);
	}

	public VGBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VGBWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}

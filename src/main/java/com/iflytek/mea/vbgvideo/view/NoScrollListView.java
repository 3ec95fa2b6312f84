/*
 * ListView that measures itself tall enough for all its items by passing a very large AT_MOST
 * height, so it does not scroll on its own.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @filename: NoScrollListView
 * @description 继承ListView来写一个非滚动的ListView
 * 
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The right shift by two keeps the huge size clear of the mode bits packed into a
		// MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}

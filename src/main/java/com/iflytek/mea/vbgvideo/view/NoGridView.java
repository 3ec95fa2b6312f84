/*
 * GridView that ignores the height it is given and measures tall enough for every row, so it never
 * scrolls by itself.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @description 继承GridView来写一个非滚动的GridView
 */
public class NoGridView extends GridView {
	
	public NoGridView(Context context) {
		super(context);
	}

	public NoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// stay clear of them.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}

/*
 * Draws a pill-shaped horizontal progress bar: a rounded background, an inset rounded fill whose
 * color depends on enabledFlag, a rounded bar as wide as currentCount/maxCount of the view, and
 * centered black text. onMeasure stores viewWidth and viewHeight, which onDraw reads, so drawing
 * relies on measurement having run. The enabled, highlighted and current-count setters redraw at
 * once; the color, max and text setters show at the next redraw.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressView extends View {

	private float maxCount; // 最大进度
	private float currentCount; // 当前进度
	private Paint paint; // 画笔
	private int viewWidth; // 控件的宽度
	private int viewHeight;
	private String text = "";
	private int backGroundColor = Color.parseColor("#FFDA44");
	private int progressColor = Color.parseColor("#FFDA44");
	private boolean highlighted = false;
	private boolean enabledFlag = true;

	private Rect textBounds = new Rect();

	public RoundProgressView(Context context) {
		super(context);
		initPaint(context);
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private int dpToPx(int dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: at density 1.5, 15 dp gives (int)(22.5 + 0.5) = 23, and -3
		// dp gives (int)(-4.5 - 0.5) = -5.
		return (int) (dpValue * scale + 0.5f * (dpValue >= 0 ? 1 : -1));
	}

	private void initPaint(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true); // 防止边缘的锯齿
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		invalidate();
	}

	public void setEnabledFlag(boolean enabledFlag) {
		this.enabledFlag = enabledFlag;
		invalidate();
	}

	/**
	 * 获取当前的进度
	 */
	public float getCurrentCount() {
		return currentCount;
	}

	public float getMaxCount() {
		return maxCount;
	}

	/**
	 * 进行绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A radius of half the height makes both ends fully round.
		int roundRadius = viewHeight / 2;
		// 外层的背景
		paint.setColor(backGroundColor);
		RectF bgRect = new RectF(0, 0, viewWidth, viewHeight);
		canvas.drawRoundRect(bgRect, roundRadius, roundRadius, paint);
		
		// 内层的背景
		paint.setColor(Color.parseColor("#FFDA44"));
		int insideRoundRadius = roundRadius;
		if (!highlighted) {
			paint.setColor(Color.parseColor("#FFDA44"));
		} else {
			paint.setColor(Color.parseColor("#FFDA44"));
		}
		// The color set last wins, so the inner fill depends only on enabledFlag: the background
		// color when enabled, a fixed color otherwise.
		if (enabledFlag) {
			paint.setColor(backGroundColor);
		} else {
			paint.setColor(Color.parseColor("#FF7A7A"));
		}
		// Inset by 2 px on every side, so the outer background shows as a 2 px border.
		RectF indRect = new RectF(2, 2, viewWidth - 2, viewHeight - 2);
		canvas.drawRoundRect(indRect, insideRoundRadius, insideRoundRadius, paint);
		
		// 进行绘制当前的进度
		float percent = currentCount / maxCount;
		RectF progressRect = new RectF(0, 0, percent * viewWidth, viewHeight);
		paint.setColor(progressColor);
		canvas.drawRoundRect(progressRect, roundRadius, roundRadius, paint);
		
		int centerX = viewWidth / 2;
		int centerY = viewHeight / 2;
		float scale = getContext().getResources().getDisplayMetrics().density;
		// 绘制文本：先设置文本的属性(大小)，然后再绘制文本
		paint.setTextSize((int) (18 * scale + 0.5f));
		paint.setColor(Color.parseColor("#FFDA44"));
		paint.getTextBounds(text, 0, text.length(), textBounds);
		int txtWidth = textBounds.width();
		int txtHeight = textBounds.height();
		// Centers by measured bounds: x sits half the text width left of center, and the baseline
		// half the bounds height below center.
		int txtX = centerX - txtWidth / 2;
		int txtY = centerY + txtHeight / 2;
		paint.setColor(Color.BLACK);
		canvas.drawText(text, txtX, txtY, paint);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int wrap_width = 0;
		int wrap_height = dpToPx(15);
		// EXACTLY and AT_MOST both take the offered width; UNSPECIFIED falls back to 0.
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			viewWidth = widthSize;
		} else {
			viewWidth = wrap_width;
		}

		// Only an EXACTLY spec uses the offered height; AT_MOST and UNSPECIFIED both give 15 dp.
		if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
			viewHeight = wrap_height;
		} else {
			viewHeight = heightSize;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}


	public void setCurrentCount(float currentCount) {
		// Only the upper bound is clamped: 150 with max 120 stores 120, while negative values are
		// kept.
		if (currentCount > maxCount) {
			currentCount = maxCount;
		}
		this.currentCount = currentCount;
		invalidate();
	}
	
	/**
	 * No invalidate here, so the new color appears only at the next redraw, such as after
	 * setCurrentCount.
	 */
	public void setBackGroundColor(int color) {
		backGroundColor = color;
	}

	public void setProgressColor(int color) {
		progressColor = color;
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
	}

	public void setText(String str) {
		text = str;
	}
}

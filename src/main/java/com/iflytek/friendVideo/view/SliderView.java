/*
 * Row container that can slide left to reveal a delete label sized to its text. init inflates a
 * content area and a delete holder, then measures the label to set deleteWidth. onTouchEvent drags
 * the scroll offset within 0..deleteWidth, and settleScroll or closeMenu animate it to a rest
 * point through the Scroller, which computeScroll advances frame by frame. Touches are ignored
 * until setEnableSlide(true).
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

/**
 * 侧滑视图
 */
public class SliderView extends LinearLayout {
    private Context context;
    private Scroller scroller;
    private LinearLayout contentLayout;
    private RelativeLayout deleteHolder;
    private TextView deleteText;
    /**
     * Scroll offset at which the delete label is fully shown; init replaces the 50 with the
     * measured text width.
     */
    private int deleteWidth = 50;
    private boolean slideEnabled;
    private float lastX = 0;
    private float lastY = 0;

    public SliderView(Context context) {
        super(context);
        init();
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 平滑滑动至具体位置
     */
    private void smoothScrollTo(int destX, int destY) {
        // Only the horizontal target is used and destY is ignored; the duration is three
        // milliseconds per pixel, so closing from 90 takes 270 ms.
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        context = getContext();
        scroller = new Scroller(context);
        inflate(context, R.layout.slide_view_merge, this);
        contentLayout = (LinearLayout) findViewById(R.id.view_content);
        deleteHolder = (RelativeLayout) findViewById(R.id.holder);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        // 计算滑块的宽度
        float textSize = deleteText.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // The label's text width is measured in pixels and passed to applyDimension as px,
        // so a 40 px measure stays 40.
        deleteWidth = (int) paint.measureText(deleteText.getText().toString());
        deleteWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, deleteWidth,
                getResources().getDisplayMetrics()));
        // The holder is exactly as wide as the measured text and fills the row's height.
        deleteHolder.setLayoutParams(new LayoutParams(deleteWidth, LayoutParams.MATCH_PARENT));
    }

    /**
     * 滑块没有滑动到最左端，取消事件即可关闭滑块
     */
    public void closeMenu() {
        int scrollX = getScrollX();
        if (scrollX != 0) {
            smoothScrollTo(0, 0);
        }
    }

    /**
     * 手指起落后，调整滑块位置
     */
    public void settleScroll(boolean toRight) {
        // The rest point depends on the current offset. With deleteWidth 100, below 20 snaps shut;
        // 20 to 79 opens only when toRight is true and shuts otherwise; 80 or more opens fully. A
        // row already at 0 is left alone.
        int scrollX = getScrollX();
        if (scrollX != 0) {
            if (scrollX < 20) {
                smoothScrollTo(0, 0);
            } else if (scrollX < deleteWidth - 20) {
                if (toRight) {
                    smoothScrollTo(deleteWidth, 0);
                } else {
                    smoothScrollTo(0, 0);
                }
            } else {
                smoothScrollTo(deleteWidth, 0);
            }
        }
    }

    @Override
    public void computeScroll() {
        // 如果返回true，表示动画还没有结束，还要继续
        if (scroller.computeScrollOffset()) {
            // Applies the animated position and requests another frame until the Scroller reports
            // it has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float x = ev.getX();
            float y = ev.getY();
            float dx = x - lastX;
            float dy = y - lastY;
            lastX = x;
            lastY = y;
            // Moves only when horizontal travel is at least twice the vertical travel. dx is
            // measured since the previous event, and dragging left (negative dx) raises the
            // offset: offset 30 with dx -15 gives 45, then the result is clamped to
            // 0..deleteWidth.
            if (Math.abs(dx) >= Math.abs(dy) * 2 && dx != 0) {
                int temp = (int) (getScrollX() - dx);
                if (temp < 0) {
                    temp = 0;
                } else if (temp > deleteWidth) {
                    temp = deleteWidth;
                }
                scrollTo(temp, 0);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Puts the caller's row content inside the inflated content area; each call adds one more
     * child.
     */
    public void setContentView(View v) {
        contentLayout.addView(v);
    }

    public void setEnableSlide(boolean enable) {
        this.slideEnabled = enable;
    }
}

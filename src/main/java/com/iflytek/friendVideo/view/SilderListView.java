/*
 * ListView that turns mostly horizontal drags on a row into a slide of that row's SliderView. It
 * records where each touch starts, forwards qualifying move events to the row under the finger,
 * and on release asks that row to settle open or closed. Any other gesture falls through to normal
 * list handling.
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class SilderListView extends ListView {
    float downX = 0f;
    float downY = 0f;
    /**
     * Adapter position of the row last touched down on; pointToPosition gives INVALID_POSITION
     * (-1) when the touch misses every row.
     */
    private int touchPosition = -1;
    private SliderView currentSlider;
    boolean isSliding = false;

    public SilderListView(Context context) {
        super(context);
    }

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float upX = ev.getX();
        float upY = ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isSliding = false;
            downX = upX;
            downY = upY;
            int position = pointToPosition((int) upX, (int) upY);
            // Touching a different row closes the previously slid row; touching the same row again
            // leaves it as it is.
            if (touchPosition != position) {
                touchPosition = position;
                if (currentSlider != null) {
                    currentSlider.closeMenu();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchPosition != AdapterView.INVALID_POSITION) {
                // 当手指X轴移动距离大于20，且Y轴移动距离小于30时，触发侧滑事件
                if ((Math.abs(downY - upY) < 30) && (Math.abs(downX - upX) > 20)) {
                    int firstVisibleItem = getFirstVisiblePosition();
                    // getChildAt counts only visible children, so the adapter position is shifted:
                    // position 12 with first visible 9 is child 3. Each row view is expected to be
                    // a SliderView.
                    currentSlider = (SliderView) getChildAt(touchPosition - firstVisibleItem);
                    currentSlider.onTouchEvent(ev);
                    isSliding = true;
                    // Returning true consumes the move, so the list does not scroll while the row
                    // slides.
                    return true;
                }

            }
            break;
        case MotionEvent.ACTION_UP:
            if (isSliding) {
                isSliding = false;
                if (currentSlider != null) {
                    // Passes true when the finger ended left of where it went down, which
                    // settleScroll treats as a push toward the open position.
                    currentSlider.settleScroll(downX - upX > 0);
                    return true;
                }

            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

}

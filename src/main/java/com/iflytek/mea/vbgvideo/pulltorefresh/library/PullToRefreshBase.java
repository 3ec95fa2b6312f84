package com.iflytek.mea.vbgvideo.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

/**
 * Wraps a scrolling view between a header and a footer hint that sit just outside the visible
 * area. Pulling down while the view is at its top, or up while it is at its end, scrolls a hint
 * in at half the finger's travel; released once the hint shows in full, it starts a refresh and
 * tells the listener, as the Mode allows. onRefreshComplete scrolls the hint out again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    private static final float FRICTION = 2.0f;

    private T refreshableView;
    private TextView headerView, footerView;
    private int hintHeight;
    private int touchSlop;
    private Scroller scroller;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean dragging, pullingDown, refreshing;
    private float initX, initY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        hintHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        headerView = createHintView(context);
        footerView = createHintView(context);
        refreshableView = createRefreshableView(context, attrs);
        // The view takes this one's attributes, but not its id or visibility.
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, hintHeight));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, hintHeight));
        setPadding(0, -hintHeight, 0, -hintHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView createHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.pull_to_refresh);
        return view;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText(R.string.pull_to_refresh);
        footerView.setText(R.string.pull_to_refresh);
        scrollHintTo(0);
    }

    /**
     * Children declared inside this view in a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDragIfPulled(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev);
                }
                if (dragging) {
                    int pull = Math.round((ev.getY() - initY) / FRICTION);
                    pull = pullingDown ? Math.max(pull, 0) : Math.min(pull, 0);
                    scrollTo(0, -pull);
                    hintView().setText(Math.abs(pull) >= hintHeight ? R.string.release_refresh : R.string.pull_to_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (Math.abs(getScrollY()) >= hintHeight) {
                        startRefresh();
                    } else {
                        scrollHintTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startGesture(MotionEvent ev) {
        initX = ev.getX();
        initY = ev.getY();
        dragging = false;
    }

    /**
     * A mostly vertical move past the touch slop starts a pull when the view can scroll no
     * further that way and the mode allows that end.
     */
    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - initY;
        if (refreshing || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - initX)) {
            return;
        }
        pullingDown = dy > 0;
        boolean allowed = mode == Mode.BOTH || mode == (pullingDown ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
        dragging = allowed && !canScroll(pullingDown ? -1 : 1);
    }

    private boolean canScroll(int direction) {
        if (refreshableView instanceof AbsListView) {
            return ((AbsListView) refreshableView).canScrollList(direction);
        }
        return refreshableView.canScrollVertically(direction);
    }

    private TextView hintView() {
        return pullingDown ? headerView : footerView;
    }

    private void startRefresh() {
        refreshing = true;
        hintView().setText(R.string.refreshing);
        scrollHintTo(pullingDown ? -hintHeight : hintHeight);
        if (listener != null) {
            if (pullingDown) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void scrollHintTo(int y) {
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}

/*
 * Pull-to-refresh header: the layout height of an inflated child view is the header's visible
 * height, grown by onMove as the user drags and animated by onRelease and setState. refreshState
 * switches between PULL_REFRESH and RELEASE_REFRESH as the dragged height crosses
 * refreshLimitHeight. On release the header either collapses or enters REFRESHING, which spins an
 * image, animates to a fixed height and calls the RefreshListener's onRefresh. setRefreshComplete
 * or setRefreshFail then stops the spin and collapses the header to 0, so callers drive onMove,
 * onRelease and then complete or fail, in that order.
 */
package com.iflytek.mea.vbgvideo.pulltorefreshrecycle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener.RefreshListener;

import java.util.Date;

public class RefreshHead extends android.widget.LinearLayout {

    /** The Refresh Fail. */
    public static final int REFRESH_FAIL = 4;
    /** The Refresh Complete. */
    public static final int REFRESH_COMPLETE = 3;
    /** The Refreshing. */
    public static final int REFRESHING = 2;
    /** The Release refresh. */
    public static final int RELEASE_REFRESH = 1;
    /** The Pull refresh. */
    public static final int PULL_REFRESH = 0;

    /**
     * Its LayoutParams height is the visible height read and written by getVisibleHeight and
     * setVisibleHeight; it starts at 0, so the header begins hidden.
     */
    private View headerView;
    private TextView tipText;
    private TextView lastRefreshText;
    private ImageView arrowImage;
    private ImageView refreshingImage;
    /**
     * Each start call builds a new animator into these fields; only refreshAnimator is cancelled
     * on detach and restarted on reattach.
     */
    private ValueAnimator refreshAnimator, arrowAnimator, heightAnimator;
    private RefreshListener listener;
    private int refreshState = PULL_REFRESH;

    /**
     * Null until the first refresh that completes while REFRESHING; onMove shows it only once it
     * is set.
     */
    private Date lastRefreshTime;

    /**
     * Kept in one field so setState can remove it from refreshAnimator before calling end().
     */
    private ValueAnimator.AnimatorUpdateListener rotateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            refreshingImage.setRotation((float) animation.getAnimatedValue());
        }
    };

    /**
     * Combined height at or above which a release starts a refresh; the constructor sets it to one
     * sixth of the screen height, e.g. 1920 / 6 = 320 px.
     */
    private int refreshLimitHeight;

    /**
     * Instantiates a new pull to refresh header container.
     *
     * @param context the context
     */
    public RefreshHead(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new pull to refresh header container.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public RefreshHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new pull to refresh header container.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public RefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshLimitHeight = getScreenHeight() / 6;
        // Inflated with no parent, so its LayoutParams come from the addView call below, which
        // makes the LinearLayout.LayoutParams casts in get/setVisibleHeight hold.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_head_view, null);
        tipText = (TextView) headerView.findViewById(R.id.textTip);
        lastRefreshText = (TextView) headerView.findViewById(R.id.textLastRefreshTime);
        arrowImage = (ImageView) headerView.findViewById(R.id.imageArrow);
        refreshingImage = (ImageView) headerView.findViewById(R.id.imageRefreshing);

        // Glide loads animated GIFs into both images; the two resource setters below replace these
        // drawables.
        Glide.with(getContext()).load(R.drawable.ic_load_more).asGif().into(refreshingImage);
        Glide.with(getContext()).load(R.drawable.ic_arrow).asGif().into(arrowImage);

        // Height 0 keeps the header collapsed until onMove or an animation raises it; gravity
        // BOTTOM places the header at the bottom of this container.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
    }

    /**
     * 设置刷新头部的切换高度
     *
     * @param limitHeight
     */
    public void setRefreshLimitHeight(int limitHeight) {
        // No range check; the new value is used from the next onMove or onRelease comparison.
        refreshLimitHeight = limitHeight;
    }

    /**
     * 设置箭头图标
     *
     * @param drawableId
     */
    public void setRefreshArrowResource(int drawableId) {
        arrowImage.setImageResource(drawableId);
    }

    /**
     * 设置刷新中的图标
     *
     * @param drawableId
     */
    public void setRefreshingResource(int drawableId) {
        refreshingImage.setImageResource(drawableId);
    }

    private boolean showLastRefreshTime;

    /**
     * 设置显示刷新时的时间
     *
     * @param show
     */
    public void setShowLastRefreshTime(boolean show) {
        // Read only in onMove when returning to PULL_REFRESH, and only after lastRefreshTime has
        // been set.
        showLastRefreshTime = show;
    }

    /**
     * 根据滑动距离改变头部视图的状态
     *
     * @param deltaY
     */
    public void onMove(int deltaY) {
        //移动到可刷新的高度
        if (deltaY + getVisibleHeight() >= refreshLimitHeight && refreshState != RELEASE_REFRESH) {
            // The new height is deltaY plus the current height: with limit 320, height 300 and
            // deltaY 30, 330 ≥ 320 switches to RELEASE_REFRESH. The state guard makes this block
            // run once per crossing.
            if (arrowImage.getVisibility() != View.VISIBLE) {
                arrowImage.setVisibility(View.VISIBLE);
            }
            refreshState = RELEASE_REFRESH;
            tipText.setText(R.string.release_refresh);
            // Both branches rotate the arrow back to 0 degrees from its current angle over 200 ms.
            animateArrow(0f);
        }
        //下拉不足以刷新或由可刷新恢复到不足以刷新
        if (deltaY + getVisibleHeight() < refreshLimitHeight && refreshState != PULL_REFRESH) {
            // With limit 320, height 300 and deltaY -20, 280 < 320 switches back to PULL_REFRESH.
            if (arrowImage.getVisibility() != View.VISIBLE) {
                arrowImage.setVisibility(View.VISIBLE);
            }
            refreshState = PULL_REFRESH;
            tipText.setText(R.string.pull_to_refresh);
            // Never refreshed hides the time text. If a time exists but showLastRefreshTime is
            // false, the visibility is left as it was.
            if (lastRefreshTime == null) {
                lastRefreshText.setVisibility(View.GONE);
            } else if (showLastRefreshTime) {
                lastRefreshText.setVisibility(View.VISIBLE);
                lastRefreshText.setText(formatTimeAgo(lastRefreshTime));
            }
            animateArrow(0f);
        }
        // Applied after the state checks; setVisibleHeight clamps a negative sum to 0, so dragging
        // up past zero keeps the header hidden.
        setVisibleHeight(deltaY + getVisibleHeight());
    }

    /**
     * 用户手指释放开刷新
     */
    public void onRelease() {
        // A release while the header is hidden changes nothing.
        if (getVisibleHeight() > 0) {
            if (refreshState == PULL_REFRESH) {
                // The state is set to REFRESH_COMPLETE right away while the collapse runs. A later
                // drag below the limit then differs from PULL_REFRESH and resets the tip text.
                animateVisibleHeight(0);
                //由于不足以刷新，恢复到隐藏状态
                refreshState = REFRESH_COMPLETE;
            } else if (refreshState == RELEASE_REFRESH) {
                //下拉足以刷新
                setState(REFRESHING);
            }
        }
    }

    /**
     * 根据刷新状态改变布局
     */
    public void setRefreshing() {
        // Same steps as the REFRESHING branch of setState, but with no height or same-state guard.
        // It can therefore start a refresh on a hidden header and calls onRefresh on every call.
        refreshState = REFRESHING;
        arrowImage.setVisibility(View.GONE);
        lastRefreshText.setVisibility(View.GONE);
        refreshingImage.setVisibility(View.VISIBLE);
        startRotateAnimation();
        tipText.setText(R.string.refreshing);
        //显示刷新动画
        animateVisibleHeight(getScreenHeight() / 9);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 旋转动画
     */
    public void startRotateAnimation() {
        //旋转动画
        refreshAnimator = ValueAnimator.ofFloat(refreshingImage.getRotation(), refreshingImage.getRotation() + 360f);
        // Starts from the current rotation, so a restart continues from where the image stopped;
        // one full turn each 1000 ms, linear and endlessly repeated.
        refreshAnimator.setDuration(1000);
        refreshAnimator.setInterpolator(new LinearInterpolator());
        refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
        refreshAnimator.removeUpdateListener(rotateListener);
        refreshAnimator.addUpdateListener(rotateListener);
        refreshAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator was cancelled on detach; resume it only if the header is still refreshing.
        if (refreshState == REFRESHING && refreshAnimator != null && !refreshAnimator.isStarted()) {
            refreshAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite rotation so it stops updating a view that left the window.
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置显示状态
     *
     * @param state REFRESHING,REFRESH_COMPLETE,REFRESH_FAIL
     */
    public void setState(int state) {
        // No-op while the header is hidden or the state is unchanged, so completing a refresh on a
        // collapsed header leaves refreshState as it was.
        if (getVisibleHeight() > 0 && refreshState != state) {
            switch (state) {
                case REFRESHING:
                    arrowImage.setVisibility(View.GONE);
                    lastRefreshText.setVisibility(View.GONE);
                    refreshingImage.setVisibility(View.VISIBLE);
                    startRotateAnimation();
                    tipText.setText(R.string.refreshing);
                    //显示刷新动画
                    animateVisibleHeight(getScreenHeight() / 9);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    break;
                case REFRESH_COMPLETE:
                    // Only a refresh in progress is finished. From any other state only the
                    // assignment after the switch takes effect. lastRefreshTime is stamped here
                    // for onMove to show later.
                    if (refreshState == REFRESHING) {
                        refreshingImage.setVisibility(View.GONE);
                        tipText.setText(R.string.refresh_success);
                        lastRefreshTime = new Date();
                        // The listener is removed before end(), so the final update end() delivers
                        // does not touch the image's rotation.
                        refreshAnimator.removeUpdateListener(rotateListener);
                        refreshAnimator.end();
                        animateVisibleHeight(0);
                    }
                    break;
                case REFRESH_FAIL:
                    if (refreshState == REFRESHING) {
                        refreshingImage.setVisibility(View.GONE);
                        // Failure shows the arrow again and leaves lastRefreshTime unchanged.
                        arrowImage.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.refresh_fail);
                        refreshAnimator.removeUpdateListener(rotateListener);
                        refreshAnimator.end();
                        animateVisibleHeight(0);
                    }
                default:
                    break;
            }
            // Stored for any value passed, including values the switch does not handle.
            refreshState = state;
        }
    }

    /**
     * 获取刷新状态
     *
     * @return
     */
    public int getRefreshState() {
        return refreshState;
    }

    /**
     * 刷新完成
     */
    public void setRefreshComplete() {
        setState(REFRESH_COMPLETE);
    }

    /**
     * 刷新失败
     */
    public void setRefreshFail() {
        setState(REFRESH_FAIL);
    }

    /**
     * Sets the visible height.
     *
     * @param height the new visible height
     */
    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;
        // The cast holds because headerView was added to this LinearLayout in the constructor.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    /**
     * Gets the visible height.
     *
     * @return the visible height
     */
    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        // Returns the requested layout height, not the measured height, so it reflects a change
        // immediately after setVisibleHeight.
        return lp.height;
    }

    /**
     * 设置下拉刷新的监听器
     *
     * @param listener
     */
    public void setPullToRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    private void animateArrow(float degree) {
        // Rotates from the current angle to degree over 200 ms; this class only passes 0.
        arrowAnimator = ValueAnimator.ofFloat(arrowImage.getRotation(), degree);
        arrowAnimator.setDuration(200);
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arrowImage.setRotation((float) animation.getAnimatedValue());
            }
        });
        arrowAnimator.start();
    }

    private void animateVisibleHeight(int visibleHeight) {
        // Animates from the current height to the target over 300 ms, with each frame applied
        // through setVisibleHeight and its clamp.
        heightAnimator = ValueAnimator.ofInt(getVisibleHeight(), visibleHeight);
        heightAnimator.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        heightAnimator.start();
    }

    private int getScreenHeight() {
        // Height in pixels of the default display, read from the window service on each call.
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * Formats how long ago date was from whole elapsed seconds: 0 s gives 刚刚, 45 s gives 45秒前, 90
     * s gives 1分钟前, 7200 s gives 2小时前, and 3 days gives 3天前. Months count as 30 days and years as
     * 360 days. date must not be null. A future date gives a negative difference, which only the
     * final branch accepts.
     */
    public static String formatTimeAgo(Date date) {
        //时间差
        int timeBlank = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
        String desItem;
        if (timeBlank == 0) {
            desItem = "刚刚";
        } else if (timeBlank > 0 && timeBlank < 60) {
            desItem = timeBlank + "秒前";
        } else if (timeBlank >= 60 && timeBlank < 60 * 60) {
            desItem = Math.max((timeBlank / 60), 1) + "分钟前";
        } else if (timeBlank >= 60 * 60 && timeBlank < 60 * 60 * 24) {
            desItem = timeBlank / 3600 + "小时前";
        } else if (timeBlank >= 60 * 60 * 24 && timeBlank < 60 * 60 * 24 * 30) {
            desItem = timeBlank / (60 * 60 * 24) + "天前";
        } else if (timeBlank >= 60 * 60 * 24 * 30 && timeBlank < 60 * 60 * 24 * 30 * 12) {
            desItem = timeBlank / (60 * 60 * 24 * 30) + "月前";

        } else {
            desItem = timeBlank / (60 * 60 * 24 * 30 * 12) + "年前";
        }
        return desItem;

    }
}

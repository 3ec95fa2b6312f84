package com.iflytek.mea.vbgvideo.pulltorefreshrecycle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows, ahead of the user's adapter, the RefreshHead at position 0 and then
 * the views given to addHeaderView; so the adapter's first item sits at position 1 plus the
 * number of header views. Pulling down at the top grows the head (half the finger's travel) and
 * a release past its limit calls onRefresh; coming to rest at the end calls onLoadMore once,
 * until the load is reported complete.
 */
public class PullToRefreshRecyclerView extends RecyclerView {
    private static final float DRAG_RATE = 2.0f;
    private static final int TYPE_FIXED = -10000;

    private final RefreshHead refreshHead;
    private final List<View> headerViews = new ArrayList<View>();
    private View emptyView;
    private WrapAdapter wrapAdapter;
    private RefreshListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean scrollEnabled = true;
    /**
     * Set while a load-more is under way.
     */
    private boolean isPull;
    private float lastY = -1;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHead = new RefreshHead(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(observer);
        }
        wrapAdapter = new WrapAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
        }
        notifyFixedViewsChanged();
    }

    public void clearHeaderViews() {
        headerViews.clear();
        notifyFixedViewsChanged();
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    /**
     * Shown in place of the items while the adapter has none.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyFixedViewsChanged();
    }

    private void notifyFixedViewsChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setPullToRefreshListener(RefreshListener listener) {
        this.listener = listener;
        refreshHead.setPullToRefreshListener(listener);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * With scrolling off, drags and flings leave the list where it is; pull-down still works.
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setRefreshLimitHeight(int height) {
        refreshHead.setRefreshLimitHeight(height);
    }

    /**
     * Shows or hides the head's tip text.
     */
    public void setHeaderEnabled(boolean enabled) {
        refreshHead.findViewById(R.id.textTip).setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Shows or hides the time of the last refresh under the tip.
     */
    public void setHeaderHintEnabled(boolean enabled) {
        refreshHead.setShowLastRefreshTime(enabled);
    }

    public void setisPull(boolean pull) {
        isPull = pull;
    }

    /**
     * Closes the head at once.
     */
    public void stopRefreshing() {
        refreshHead.setRefreshComplete();
    }

    public void setLoadMoreComplete() {
        isPull = false;
    }

    public void setRefreshComplete() {
        stopRefreshing();
        setLoadMoreComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && isOnTop() && refreshHead.getRefreshState() != RefreshHead.REFRESHING
                        && (deltaY > 0 || refreshHead.getVisibleHeight() > 0)) {
                    refreshHead.onMove((int) (deltaY / DRAG_RATE));
                    // While the head is out, the move only pulls it.
                    if (refreshHead.getVisibleHeight() > 0) {
                        return true;
                    }
                }
                if (!scrollEnabled) {
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop()) {
                    refreshHead.onRelease();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * The head's frame is in the list only while the list shows its top.
     */
    private boolean isOnTop() {
        View frame = (View) refreshHead.getParent();
        return frame != null && frame.getParent() == this;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return scrollEnabled && super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && listener != null && loadingMoreEnabled && !isPull
                && refreshHead.getRefreshState() != RefreshHead.REFRESHING && !canScrollVertically(1)) {
            isPull = true;
            listener.onLoadMore();
        }
    }

    /**
     * The user's adapter behind the head, the header views and, while it is empty, the empty view.
     * Those fixed views each sit in a full-width frame.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int fixedCount() {
            return 1 + headerViews.size() + (showsEmptyView() ? 1 : 0);
        }

        private boolean showsEmptyView() {
            return emptyView != null && adapter.getItemCount() == 0;
        }

        @Override
        public int getItemCount() {
            return fixedCount() + adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < fixedCount() ? TYPE_FIXED : adapter.getItemViewType(position - fixedCount());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return getItemViewType(position) == TYPE_FIXED ? grid.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FIXED) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            FrameLayout frame = new FrameLayout(parent.getContext());
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                frame.setLayoutParams(params);
            } else {
                frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position >= fixedCount()) {
                adapter.onBindViewHolder(holder, position - fixedCount(), payloads);
                return;
            }
            View view = position == 0 ? refreshHead : position <= headerViews.size() ? headerViews.get(position - 1) : emptyView;
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.getLayoutParams().height = view == emptyView ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            if (view.getParent() != frame) {
                frame.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.addView(view);
            }
        }
    }
}

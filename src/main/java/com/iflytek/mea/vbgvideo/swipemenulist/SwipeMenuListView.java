package com.iflytek.mea.vbgvideo.swipemenulist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView whose rows slide sideways to show a menu made by the SwipeMenuCreator. Each adapter
 * row is wrapped in a MenuRow; a horizontal move of more than 20 px with less than 30 px of
 * vertical travel slides the row under the finger, as in SilderListView. Menu click positions
 * are adapter positions, without the list's header rows.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returning false closes the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * 1: the menu sits right of the row and a swipe to the left opens it; -1: the mirror image.
     */
    private int swipeDirection = 1;
    private ListAdapter userAdapter;
    private MenuAdapter menuAdapter;
    private float downX, downY;
    private boolean swiping, closing;
    private MenuRow touchRow, openRow;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        userAdapter = adapter;
        if (menuAdapter != null) {
            menuAdapter.release();
        }
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (closing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                closing = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the open menu only closes it.
                if (openRow != null) {
                    openRow.scrollMenuTo(0);
                    openRow = null;
                    closing = true;
                    return true;
                }
                swiping = false;
                downX = ev.getX();
                downY = ev.getY();
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow && ((MenuRow) child).canSwipe() ? (MenuRow) child : null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && touchRow != null && Math.abs(downY - ev.getY()) < 30 && Math.abs(dx) > 20) {
                    swiping = true;
                    // The list stops its own press and scroll handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.drag(-dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    openRow = touchRow.settle() ? touchRow : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Hands every call to the user's adapter and wraps each of its views in a MenuRow.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        private void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                row = new MenuRow(adapter.getView(position, null, parent));
            } else {
                // A recycled row comes back closed.
                row.scroller.abortAnimation();
                row.scrollTo(0, 0);
                if (row == openRow) {
                    openRow = null;
                }
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.removeView(row.content);
                    row.setContent(content);
                }
            }
            row.position = position;
            return row;
        }
    }

    /**
     * A row's content with its menu laid out just outside it; scrolling the row shows the menu.
     */
    private class MenuRow extends FrameLayout {
        private final SwipeMenu menu = new SwipeMenu();
        private final LinearLayout menuView;
        private final Scroller scroller;
        private View content;
        private int position;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            scroller = new Scroller(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                menuView.addView(createItemView(menu.items.get(i), i),
                        new LinearLayout.LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setContent(content);
        }

        private void setContent(View content) {
            this.content = content;
            ViewGroup.LayoutParams params = content.getLayoutParams();
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    params == null ? LayoutParams.WRAP_CONTENT : params.height));
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.title);
            view.setTextColor(item.titleColor);
            view.setTextSize(item.titleSize);
            view.setBackground(item.background);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        scrollMenuTo(0);
                        openRow = null;
                    }
                }
            });
            return view;
        }

        boolean canSwipe() {
            return !menu.items.isEmpty() && (!(userAdapter instanceof SwipeMenuAdapter)
                    || ((SwipeMenuAdapter) userAdapter).isSwipeEnabled(position));
        }

        /**
         * Follows the finger, from closed up to fully open.
         */
        void drag(float scrollX) {
            int menuWidth = menuView.getWidth();
            int x = (int) (swipeDirection > 0 ? Math.min(Math.max(scrollX, 0), menuWidth)
                    : Math.max(Math.min(scrollX, 0), -menuWidth));
            scrollTo(x, 0);
        }

        /**
         * Opens the menu when more than half of it shows, else closes it. Returns whether it opens.
         */
        boolean settle() {
            boolean open = Math.abs(getScrollX()) > menuView.getWidth() / 2;
            scrollMenuTo(open ? swipeDirection * menuView.getWidth() : 0);
            return open;
        }

        void scrollMenuTo(int x) {
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
            invalidate();
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            int height = bottom - top;
            int menuWidth = menuView.getMeasuredWidth();
            content.layout(0, 0, width, height);
            if (swipeDirection > 0) {
                menuView.layout(width, 0, width + menuWidth, height);
            } else {
                menuView.layout(-menuWidth, 0, 0, height);
            }
        }
    }
}

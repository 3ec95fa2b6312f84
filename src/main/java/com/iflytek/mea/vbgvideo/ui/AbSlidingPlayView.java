package com.iflytek.mea.vbgvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through the views given to addView, with a row of dots over its bottom edge
 * marking the current page. startPlay turns to the next page every three seconds, back to the
 * first after the last; removeAllViews drops every page.
 */
public class AbSlidingPlayView extends FrameLayout {
    private static final long PLAY_INTERVAL = 3000;
    private final List<View> pages = new ArrayList<View>();
    private final ViewPager viewPager;
    private final LinearLayout navLayout;

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, PLAY_INTERVAL);
        }
    };

    public AbSlidingPlayView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNav();
            }
        });
        navLayout = new LinearLayout(context);
        navLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        super.addView(viewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(navLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Adds a page.
     */
    @Override
    public void addView(View page) {
        pages.add(page);
        pagerAdapter.notifyDataSetChanged();
        showNav();
    }

    /**
     * Removes every page.
     */
    @Override
    public void removeAllViews() {
        pages.clear();
        pagerAdapter.notifyDataSetChanged();
        showNav();
    }

    public void setNavHorizontalGravity(int gravity) {
        navLayout.setGravity(gravity);
    }

    public void startPlay() {
        stopPlay();
        postDelayed(playNext, PLAY_INTERVAL);
    }

    public void stopPlay() {
        removeCallbacks(playNext);
    }

    private void showNav() {
        navLayout.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            View dotView = new View(getContext());
            dotView.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            navLayout.addView(dotView, params);
        }
    }
}

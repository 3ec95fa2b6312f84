/*
 * Makes a ViewPager appear endless by reporting Integer.MAX_VALUE pages and mapping each position
 * to imageViews[position % size], so one ImageView serves many positions. The list must be
 * non-empty, since an empty list divides by zero.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * Description : viewPaget循环滚动适配器
 */
@SuppressWarnings("all")
class LoopBannerPagerAdapter extends PagerAdapter
{
    private List<ImageView> imageViews;

    public LoopBannerPagerAdapter(List<ImageView> imageViews)
    {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount()
    {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView imageView = imageViews.get(position % imageViews.size());
        // A view mapped to a new position may still sit in the pager under an older position, so
        // it is detached before being added again; adding a child that already has a parent
        // throws.
        ViewParent vp = imageView.getParent();
        if (vp != null)
        {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(imageView);
        }
        container.addView(imageView);
        return imageViews.get(position % imageViews.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        if (imageViews != null)
        {
            container.removeView(imageViews.get(position % imageViews.size()));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}

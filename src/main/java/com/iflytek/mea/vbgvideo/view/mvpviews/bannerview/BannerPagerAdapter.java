/*
 * Pages through a fixed list of ImageViews one to one, adding each view to the ViewPager when its
 * page is created and removing it when the page is destroyed; the view itself is the page key. In
 * this document it serves the single-banner case, where no looping is needed.
 */
package com.iflytek.mea.vbgvideo.view.mvpviews.bannerview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Description : viewPaget适配器
 */
@SuppressWarnings("all")
class BannerPagerAdapter extends PagerAdapter
{
    private List<ImageView> imageViews;

    public BannerPagerAdapter(List<ImageView> imageViews)
    {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount()
    {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(imageViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}

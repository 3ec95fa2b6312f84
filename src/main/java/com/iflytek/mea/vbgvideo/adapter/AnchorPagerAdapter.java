/*
 * Pages a fixed list of prebuilt views in a ViewPager: each position's view is added to the pager
 * when its page is created and removed when it is destroyed. Views are never rebuilt, only
 * reattached, and the page key is the view itself.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class AnchorPagerAdapter extends PagerAdapter{
    /**
     * Held by reference, so getCount follows changes made to the caller's list.
     */
    private ArrayList<View> pages = null;
    private Context context;
    private HashMap<Integer, View> itemCache = null;

    public AnchorPagerAdapter(Context context, ArrayList<View> pages){
        this.context = context;
        this.pages = pages;
        this.itemCache = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        //返回页面数量
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        //判断view是否为instantiateItem返回的对象
        return view == o;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        //确定View对象的创建规则
        View view = pages.get(position);
        ((ViewPager) container).addView(view);
        // Returning the view as the key is why isViewFromObject can compare by identity.
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        //remove当前(position)的page View对象
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        //在数据发生变化后adpter会根据本方法的返回值来判断adpter之前的数据是否变化，
        //如果变化则会反应到界面上来——即重新生成（调用instantiateItem）或者移除（调用dstroyItem），
        //该值有两个可选值POSITION_UNCHANGED（-1）和POSITION_NONE（-2）
        return POSITION_NONE;
    }
}

/*
 * Pager adapter over a fixed list of prebuilt fragments and their titles. It replaces the default
 * detach and re-attach: a fragment is shown when its page is instantiated and only hidden when the
 * page is destroyed. As a result, pages that go off screen stay in the fragment manager.
 */
package com.iflytek.mea.vbgvideo.fragment.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    private FragmentManager fragmentManager;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when the fragment is not already in the
        // manager; this returns the prebuilt instance instead of creating one.
        return fragments.get(position );
    }

    @Override
    public int getCount() {
        // The page count follows fragments; titles needs at least as many entries for
        // getPageTitle.
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super adds or re-attaches the fragment, and the extra show undoes any hide that
        // destroyItem applied earlier.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    // 只隐藏该页的Fragment，不移除
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the fragment up by position instead of using object. super is not called, so the
        // fragment is never detached.
        Fragment fragment = fragments.get(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

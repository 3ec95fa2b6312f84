/*
 * Reads the scene and a few indices from the arguments, then, once the activity exists, creates a
 * TabPresenterImp and asks it to load the category list from a URL built from the scene.
 * setupViewPager turns the titles into one CategoryRecycleFragment page each and binds them to the
 * view pager and a scrollable tab strip. The fields used here (scene, pageSize, ids, titles,
 * presenter, views) are inherited, not declared in this class.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.fragment.tab.BaseTabFragment;
import com.iflytek.mea.vbgvideo.fragment.tab.TabPagerAdapter;
import com.iflytek.mea.vbgvideo.fragment.tab.TabPresenterImp;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle.CategoryRecycleFragment;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle.RecycleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板大片列表界面,tab切换界面，显示每个子item的viewPager
 */

public class TemplateCategoryFragment extends BaseTabFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only cataIndex has an explicit default; the other keys fall back to getInt's default
            // of 0 when absent.
            categoryIndex = arguments.getInt("cataIndex", 0);
            scene = arguments.getInt("scene");
            tabIndex = arguments.getInt("showIndex");
            // The bannerIndex argument is stored in pageSize and passed on unchanged, under the
            // same key, to the page that shows the banner.
            pageSize = arguments.getInt("bannerIndex");
        }

    }

    @Override
    protected void onRetry() {
        //刷新一级分类
        presenter.loadBigMakerData(getActivity(), getCategoryUrl(0));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // presenter is first assigned here, so onRetry can only use it after this callback has
        // run.
        presenter = new TabPresenterImp(this);
        presenter.loadBigMakerData(getActivity(), getCategoryUrl(0));
    }
    public String getCategoryUrl(int position) {
        // The position argument does not affect the result; for scene 3 the URL is categoriesPath
        // followed by "3".
        return AppConfig.categoriesPath + scene;
    }

    @Override
    protected void setupViewPager(final List<String> tabTitles) {
        viewPager.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();

        // Loops over titles but labels tabs from tabTitles, and ids needs at least
        // titles.size() entries.
        for (int i = 0; i < titles.size(); i++) {
            String id = ids.get(i);
            Bundle bundle = new Bundle();
            RecycleFragment categoryFragment = new CategoryRecycleFragment();
            bundle.putString("id", id);
            bundle.putInt("scene", scene);
            //带轮播条的位置
            if (recommendIndex != -1 && i == recommendIndex) {
                bundle.putBoolean("bannerHead", true);
                bundle.putInt("bannerIndex", pageSize);
            } else {
                bundle.putBoolean("bannerHead", false);
            }
            categoryFragment.setArguments(bundle);
            fragments.add(categoryFragment);

        }
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt on
        // every swipe.
        viewPager.setOffscreenPageLimit(2);//设置viewpager缓存界面

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//设置tab模式
    }

}

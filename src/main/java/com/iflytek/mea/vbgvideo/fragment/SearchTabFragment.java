/*
 * Shows two fixed tabs, "最热" and "最新", each a VideoListFragment for the same id and tag flag that
 * differs only in sortType. It reuses the tab layout, pager, scene and fragment list of
 * BaseTabFragment. onAttach reads the arguments and fills the titles, and onActivityCreated
 * resizes the tab strip before building the pages.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.mea.vbgvideo.fragment.tab.BaseTabFragment;
import com.iflytek.mea.vbgvideo.fragment.tab.TabPagerAdapter;
import com.iflytek.mea.vbgvideo.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchTabFragment extends BaseTabFragment {
    private String tagFlag;
    private String categoryId;

    private final String logTag2 = "SearchTabFragment";
    List<String> titles2 = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString("id", "");
            // Missing keys fall back to empty strings, which are passed on to each page unchanged.
            tagFlag = args.getString("tagflag","");
        }
        titles2.add("最热");
        titles2.add("最新");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab strip gets a fixed 35 dp height and a 30 dp left margin. These are
        // RelativeLayout params, so the strip's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getActivity(), 35));
        layoutParams.setMargins(DensityUtils.dpToPx(getActivity(),30),0,0,0);
        tabLayout.setLayoutParams(layoutParams);
        setupViewPager(titles2);
    }

    @Override
    protected void setupViewPager(List<String> titles) {
        Log.d(logTag2, "initViewpager: ");
        viewPager.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        // Page i gets sortType i + 1, so 最热 sends 1 and 最新 sends 2. The page count comes from
        // titles2 while the adapter gets the titles argument; both are the same list when called
        // from onActivityCreated.
        for (int i = 0; i < titles2.size(); i++) {
            Bundle bundle = new Bundle();
            VideoListFragment recyclerViewFragment = new VideoListFragment();
            bundle.putString("id",categoryId);
            bundle.putInt("scene",scene);
            bundle.putString("tagflag", tagFlag);
            bundle.putBoolean("bannerHead", false);
            bundle.putInt("sortType", i + 1);
            recyclerViewFragment.setArguments(bundle);
            fragments.add(recyclerViewFragment);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads the two tabs evenly across the strip.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }
}

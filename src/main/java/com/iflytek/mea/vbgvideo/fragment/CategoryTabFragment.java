/*
 * Shows one top-level category's sub-categories as scrollable tabs, each backed by a child
 * fragment in a ViewPager. onAttach reads the category position, banner index, scene and start
 * page from the arguments. onActivityCreated then looks up the views, pairs the TabLayout with the
 * pager and requests the category tree for the scene. The response is parsed into parallel id and
 * name lists, and the child named "推荐" also collects its third-level ids and names. initViewPager
 * then builds a RecommendFragment for that slot and a TemplateListFragment for every other slot. A
 * failed request shows the error layout, an empty result shows the empty layout, and the retry
 * text reloads.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.BigMakerItem;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CategoryTabFragment extends Fragment {
    private static final String TAG = CategoryTabFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Position of the top-level category within the response's category list. It is read from
     * argument "i" and is 0 when absent.
     */
    private int index;
    private int bannerIndex;
    /**
     * Page to select after the pager is built. -1, the default when "popindex" is missing, and 0
     * both leave the first page selected.
     */
    private int popIndex;

    /**
     * Position of the "推荐" child in categoryNames, or -1 while none has been found. It is assigned
     * only in parseCategories.
     */
    private int recommendIndex = -1;
    /**
     * Ids and names of the recommend child's own children, handed to RecommendFragment. They are
     * created on first use and stay null when no recommend child with children exists.
     */
    private ArrayList<String> thirdCategoryIds;
    private ArrayList<String> thirdCategoryNames;

    /**
     * Parallel lists: entry n of the names and entry n of the ids describe the same child
     * category, which becomes page n of the pager.
     */
    private ArrayList<String> categoryNames = new ArrayList<>();
    private ArrayList<String> categoryIds = new ArrayList<>();
    private View contentView;

    private View hitTipsView;
    private TextView retryTextView;
    private View rootView;

    private LinearLayout netErrorLayout;
    private LinearLayout emptyLayout;

    /**
     * Stays 1 only when there are no arguments at all. With arguments but no "scene" key, onAttach
     * sets it to 0. Value 2 also shows the hint view.
     */
    private int scene = 1;
    private LinearLayout loadingLayout;
    private ImageView propImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key. So an absent "i" selects the first
            // category, and an absent "scene" replaces the default 1 with 0.
            index = args.getInt("i");
            bannerIndex = args.getInt("bannerIndex");
            Log.d(TAG, "onAttach: " + bannerIndex);
            scene = args.getInt("scene");
            popIndex =  args.getInt("popindex",-1);
            Log.d(TAG, "popindex:" + popIndex);

            Log.d(TAG, "onAttach:scene= " + scene);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView because initViews and initTabLayout look up their widgets
        // from it later, in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the views and the tab/pager pairing must exist before loadCategories,
        // whose callbacks touch contentView, emptyLayout and viewPager.
        initViews(rootView);
        initTabLayout();
        loadCategories();
    }

    private void initViews(View rootView) {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.net_error_layout);
        retryTextView = (TextView) rootView.findViewById(R.id.net_err_try_tv);
        contentView = rootView.findViewById(R.id.view);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_work_layout);
        propImage = (ImageView) rootView.findViewById(R.id.propt_img);
        hitTipsView = rootView.findViewById(R.id.hit_tips);
        if (scene == 2) {
            hitTipsView.setVisibility(View.VISIBLE);
        }
        // Only the initial visibility depends on connectivity. The request below is still sent,
        // and its onError path shows the same error layout.
        if (!AppUtils.isNetworkConnected(getContext())) {
            contentView.setVisibility(View.INVISIBLE);
            netErrorLayout.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // Retry hides the error layout, shows the animated loading image and repeats the request;
        // onResponse hides the loading layout again.
        retryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                netErrorLayout.setVisibility(View.GONE);
                showLoading();
                loadCategories();
            }
        });
    }

    private void loadCategories() {
        // scene is appended as-is, e.g. scene 2 gives categoriesPath + "2".
        String url = AppConfig.categoriesPath + scene;
        HttpManager mInstance = HttpManager.getInstance(getActivity());
        mInstance.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                contentView.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call call, String response) {
                // hideLoading runs before the isAdded check, so the loading layout is hidden even
                // when the fragment has been removed meanwhile. Parsing is skipped in that case,
                // since it builds child fragments through getChildFragmentManager.
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                parseCategories(response);
            }
        });
    }

    private void parseCategories(String response) {
        // A result counts only when it parses, its desc equals "成功" and its code equals "0000".
        // Anything else, including unparseable JSON, just shows the empty layout.
        BigMakerItem bigMakerItem = JsonUtils.fromJson(response, BigMakerItem.class);
        if (bigMakerItem != null && "成功".equals(bigMakerItem.getDesc()) && "0000".equals(bigMakerItem.getCode())) {
            List<BigMakerItem.ResultBean.CategoryDtosBean> categoryDtos = bigMakerItem.getResult().getCategoryDtos();
            if (categoryDtos != null && categoryDtos.size() != 0) {
                int size = categoryDtos.size();
                // An index at or beyond the number of top-level categories leaves the view as it
                // is: neither pages nor the empty layout are shown.
                if (index < size) {
                    Log.d(TAG, "parseBigmakerItem: categoryDtos=" + categoryDtos.size());
                    List<BigMakerItem.ResultBean.CategoryDtosBean.ChildCategorysBeanX> childCategorys = categoryDtos.get(index).getChildCategorys();
                    if (childCategorys != null && childCategorys.size() != 0) {
                        int childrenSize = childCategorys.size();
                        Log.d(TAG, "parseBigmakerItem: childCategorys=" + childrenSize);
                        // A load after the view is created again starts from empty lists.
                        categoryIds.clear();
                        categoryNames.clear();
                        // Ids are stored as strings because they travel to the pages as Bundle
                        // string arguments. Example: children [{12, "推荐"}, {15, "A"}] give ids
                        // ["12","15"], names ["推荐","A"] and recommendIndex 0.
                        for (int n = 0; n < childrenSize; n++) {
                            String name = childCategorys.get(n).getName();
                            int id = childCategorys.get(n).getId();
                            categoryIds.add(id + "");
                            categoryNames.add(name);
                            // If several children are named "推荐", the last one wins, because the
                            // loop keeps overwriting recommendIndex.
                            if ("推荐".equals(childCategorys.get(n).getName())) {
                                recommendIndex = n;
                                Log.d(TAG, "parseBigmakerItem: n=" + recommendIndex);

                            }
                        }
                        if (recommendIndex != -1) {
                            Log.d(TAG, "parseBigmakerItem:recommendIndex " + recommendIndex);
                            // Third-level entries are collected only from the recommend child;
                            // nested categories of the other children are not read here.
                            List<BigMakerItem.ResultBean.CategoryDtosBean.ChildCategorysBeanX.ChildCategorysBean> tempChildCategorys = childCategorys.get(recommendIndex).getChildCategorys();
                            if (tempChildCategorys != null && tempChildCategorys.size() > 0) {
                                int thirdClassifySize = tempChildCategorys.size();
                                // The lists are created on first use and cleared on later parses,
                                // so entries do not pile up across reloads.
                                if (thirdCategoryIds == null) {
                                    thirdCategoryIds = new ArrayList<>();
                                } else {
                                    thirdCategoryIds.clear();
                                }
                                if (thirdCategoryNames == null) {
                                    thirdCategoryNames = new ArrayList<>();
                                } else {
                                    thirdCategoryNames.clear();
                                }
                                Log.d(TAG, "parseBigmakerItem:三级标签的size= " + thirdClassifySize);
                                for (int num = 0; num < thirdClassifySize; num++) {
                                    String name = tempChildCategorys.get(num).getName();
                                    thirdCategoryNames.add(name);
                                    int tId = tempChildCategorys.get(num).getId();
                                    thirdCategoryIds.add(tId + "");
                                }
                            }
                        }
                        // The titles passed here are the same categoryNames list the adapter
                        // keeps, so tab titles stay aligned with pages by index.
                        initViewPager(categoryNames);
                    } else {
                        // A category without children shows the empty layout instead of a pager.
                        contentView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                }

            } else {
                contentView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }


        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initTabLayout() {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_title);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        setupTabLayout();
    }

    private void setupTabLayout() {
        // The pairing is made before any adapter exists. The TabLayout builds its tabs from the
        // adapter's page titles once initViewPager sets one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    /**
     * Builds one fragment per title, in the same order, so fragments.get(i), titles.get(i) and
     * categoryIds.get(i) all describe page i.
     */
    private void initViewPager(List<String> titles) {
        fragments = new ArrayList<>();
        int size = titles.size();
        for (int i = 0; i < size; i++) {
            // The recommend page gets the third-level lists and the banner index besides its id
            // and scene. Every other page gets only its category id and scene.
            if (recommendIndex != -1 && i == recommendIndex) {
                RecommendFragment recommendFragment = new RecommendFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("thirdCatagoryIds", thirdCategoryIds);
                bundle.putStringArrayList("thirdCatagoryNames", thirdCategoryNames);
                bundle.putInt("bannerIndex", bannerIndex);
                bundle.putInt("scene", scene);

                bundle.putString("id", categoryIds.get(recommendIndex));

                recommendFragment.setArguments(bundle);
                fragments.add(recommendFragment);
            } else {
                Bundle bundle = new Bundle();
                TemplateListFragment templateFragment = new TemplateListFragment();
                bundle.putString("id", categoryIds.get(i));
                bundle.putInt("scene", scene);

                templateFragment.setArguments(bundle);
                fragments.add(templateFragment);
            }
        }

        if (size > 0) {
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
        }

        // Example: popindex 3 opens the fourth tab. ViewPager clamps an index past the last page
        // to the last one.
        if (popIndex!=-1&& popIndex != 0) {
            viewPager.setCurrentItem(popIndex);
            Log.d(TAG, "initViewpager: popindex "+popIndex);
        }
    }


    /**
     * Pager adapter over a fixed list of pre-built fragments. Pages leaving the window are
     * detached, not removed, so each instance keeps its state and is reattached when the user
     * scrolls back.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;
        private FragmentManager fragmentManager;

        public CategoryPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // super.instantiateItem finds the fragment by tag in the manager or adds it from
            // getItem. The extra attach commit shows again a fragment that destroyItem detached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().attach(fragment).commit();

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super is not called here. The instance held in the list at this position is detached
            // through a separately committed transaction.
            Fragment fragment0 = fragments.get(position);
            fragmentManager.beginTransaction().detach(fragment0).commit();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Shows the loading layout with home_loading played as a GIF through Glide, loaded with the
     * application context.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(AppUtils.getApplication()).load(Integer.valueOf(R.drawable.home_loading)).asGif().into(propImage);

    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);

    }
}

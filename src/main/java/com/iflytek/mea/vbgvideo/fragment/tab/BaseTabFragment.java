/*
 * Shows a tab bar over a ViewPager of category pages built from a BigMakerItem response. The
 * TabView callbacks hide the loading layout and check the response. For the category at
 * categoryIndex, they add each child category's name and id to titles and ids, and then
 * setupViewPager creates one CategoryRecycleFragment for each title. An error layout with a retry
 * text calls onRetry. The presenter field is never assigned in this class; when it is set,
 * onDestroyView detaches it so that later responses are not delivered.
 */
package com.iflytek.mea.vbgvideo.fragment.tab;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.BigMakerItem;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle.CategoryRecycleFragment;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle.RecycleFragment;
import com.iflytek.mea.vbgvideo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment extends Fragment implements TabView {
    protected View rootView;
    protected TabLayout tabLayout;
    protected ViewPager viewPager; //pager
    protected TabPresenter presenter;
    protected List<Fragment> fragments;
    protected List<BigMakerItem.ResultBean.CategoryDtosBean> categories;

    protected RelativeLayout errorLayout;
    protected TextView retryText;
    protected RelativeLayout loadingLayout;
    protected ImageView promptImage;

    private final String logTag ="BaseTabFragment";
    /**
     * Kept in step with ids: index i in both lists describes the same child category and the same
     * pager page.
     */
    protected ArrayList<String> titles = new ArrayList<>(); //标题
    /**
     * Child category ids stored as strings, one per title, and passed to each page as its "id"
     * argument.
     */
    protected ArrayList<String> ids = new ArrayList<>();  //id
    /**
     * Passed to every page as its "scene" argument.
     */
    protected int scene =3;
    /**
     * Selects which top-level category's children become tabs; it must be a valid index into
     * categories when onDataLoaded runs.
     */
    protected int categoryIndex =0;  //对应categories的index
    protected int tabIndex=0;
    protected int pageSize =1;
    /**
     * Position of the child category named 推荐 in the last load; it stays at its previous value, 0
     * at first, when no child has that name.
     */
    protected int recommendIndex =0;

    /**
     * Moves the pager to the first tab whose title equals tabName, without animation. An unknown
     * name selects tab 0, and an empty or null name does nothing. For example, titles [A, 推荐, B]
     * with tabName 推荐 give index 1.
     */
    public void selectTab(String tabName){
        if(TextUtils.isEmpty(tabName)){
            return;
        }
        int trueIndex =0;
        for(int i=0; i<titles.size(); i++){
            if(!TextUtils.isEmpty(titles.get(i))){
                if(titles.get(i).equals(tabName)){
                    trueIndex = i;
                    break;
                }
            }
        }
        // viewPager is null until onCreateView has run initViews.
        if(viewPager!=null){
            viewPager.setCurrentItem(trueIndex,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, because every lookup there searches it.
        rootView = inflater.inflate(R.layout.fragment_basetab, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(logTag,"onActivityCreated: ");
        //判断当前是否有网络连接
        if (!AppUtils.isNetworkConnected(getContext())) {
            Log.d(logTag, "initView: isNetworkAvailable");
            viewPager.setVisibility(View.GONE);
            hideLoading();
            showErrorLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(presenter!=null){
            presenter.detach();
        }
    }

    /*
    通过findviewbyid找到相应organiation
     */
    protected void initViews(){
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_home);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragmentviewpager);
        errorLayout = (RelativeLayout)rootView.findViewById(R.id.neterror);
        retryText = (TextView)rootView.findViewById(R.id.net_err_try_tv);
        loadingLayout  = (RelativeLayout)rootView.findViewById(R.id.loading_layout);
        promptImage = (ImageView)rootView.findViewById(R.id.propt_img);
        // Hides the error layout before calling onRetry; with the default onRetry the layout
        // simply disappears.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                onRetry();
            }
        });
    }

    /**
     * Does nothing in this class; the retry text's click handler calls it.
     */
    protected void onRetry(){ }

    @Override
    public void onLoadError() {
        hideLoading();
        showErrorLayout();
    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }


    /*
        解析数据,并实现界面的实时刷新(添加新数据)
     */
    @Override
    public void onDataLoaded(BigMakerItem bigMakerItem) {
        hideLoading();
        // A response counts as valid only if it is non-null, its desc equals 成功 and its code
        // equals 0000; anything else shows the error layout.
        if(bigMakerItem == null ||!"成功".equals(bigMakerItem.getDesc()) || !"0000".equals(bigMakerItem.getCode())){
            onLoadError();
            return;
        }

        categories = bigMakerItem.getResult().getCategoryDtos();
        // An empty or null category list is treated as an error, so the pager is never set up with
        // no pages.
        if(categories == null || categories.size() == 0){
            onLoadError();
            return;
        }
        int size = categories.size();
        Log.d(logTag, "parseBigmakerItem: categoryDtos="+categories.size());
        // Only the children of the category at categoryIndex become tabs; an empty child list is
        // an error.
        List<BigMakerItem.ResultBean.CategoryDtosBean.ChildCategorysBeanX> childCategorys = categories.get(categoryIndex).getChildCategorys();
        if(childCategorys == null || childCategorys.size() == 0){
            onLoadError();
            return;
        }
        size = childCategorys.size();
        Log.d(logTag, "parseBigmakerItem: childCategorys="+size);
        for(int i=0; i< size; i++){
            String  tabName = childCategorys.get(i).getName();
            int id = childCategorys.get(i).getId();
            ids.add(""+id);
            titles.add(tabName);
            // The loop does not stop at a match, so if several children are named 推荐, the last
            // one's position is kept.
            if("推荐".equals(childCategorys.get(i).getName())){
                recommendIndex = i;
                Log.d(logTag, "parseBigmakerItem: n="+recommendIndex);
            }
        }
        setupViewPager(titles);
    }

    /*
    调用实现item的更新
     */
    protected void setupViewPager(List<String> titles){
        Log.d(logTag, "initViewpager: ");
        viewPager.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        for(int i=0; i< titles.size(); i++){
            Bundle bundle = new Bundle();

            // Only page 0 gets bannerIndex 4; every other page gets 0, and bannerHead is false for
            // all of them.
            if(i == 0) bundle.putInt("bannerIndex",4);
            else bundle.putInt("bannerIndex",0);
            RecycleFragment fragment = new CategoryRecycleFragment();
            // Relies on ids having an entry for every title, which onDataLoaded ensures by adding
            // both in the same loop.
            bundle.putString("id", ids.get(i));
            bundle.putInt("scene", scene);
            bundle.putBoolean("bannerHead", false);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    /*
        显示错误界面
     */
    private void showErrorLayout(){
        errorLayout.setVisibility(View.VISIBLE);
    }


    /*
        隐藏加载中
     */
    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
    }
}

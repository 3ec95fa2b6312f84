/*
 * Shows a paged list of templates fetched through a presenter, with an optional banner header,
 * pull-to-refresh and load-more. Arguments parsed in onAttach pick the banner path and the layout,
 * onCreateView builds the views and the presenter, and onActivityCreated checks the network and
 * requests the first page. Subclasses supply the refresh and load-more URLs, and pageIndex is the
 * shared page cursor: load-more results advance it and refresh results reset it to 2. The
 * BaseFragmentView callbacks at the end fill templates, toggle load-more and switch between the
 * list, empty and network-error layouts.
 */
package com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.TemplateAdapter2;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.BaseFragment;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.BaseFragmentPresenter;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.BaseFragmentPresenterImp;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.BaseFragmentView;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener.RefreshListener;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.iflytek.mea.vbgvideo.view.mvpviews.bannerview.BannerListener;
import com.iflytek.mea.vbgvideo.view.mvpviews.bannerview.ViewPageBannerViewImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RefreshListener because initRecyclerView registers this fragment as the list's
 * pull-to-refresh listener, so onRefresh and onLoadMore are called on it directly.
 */
public abstract class RecycleFragment extends BaseFragment implements BaseFragmentView, RefreshListener {
    private ArrayList<String> secondCategoryTitles= new ArrayList<String>();
    private List<String> thirdCategoryIds;
    /**
     * Values 1 to 4 select a banner path in parseArguments; any other value leaves bannerUrl null,
     * so no banner view is ever created.
     */
    protected int bannerIndex;
    /**
     * Read from the "id" argument; the subclass URL builders append it as the category id.
     */
    protected String id;
    String bannerUrl = null;
    private View rootView;
    private LinearLayout loadingLayout;
    private ImageView promptImg;
    private LinearLayout netErrorLayout;
    private TextView netErrorTryText;
    private LinearLayout emptyLayout;
    private PullToRefreshRecyclerView recycleView;
    private ViewPageBannerViewImp bannerView;
    /**
     * List handed to the adapter in initRecyclerView; each change to it below is followed by
     * notifyDataSetChanged, and click positions index into it after subtracting the header rows.
     */
    private ArrayList<TemplateData.ResultBean.TemplateDTOsBean> templates;
    private TemplateAdapter2 adapter;
    private boolean  isRefresh = false;
    private BaseFragmentPresenter presenter;
    /**
     * Next page for load-more. It starts at 1, so the first loadMoreData asks for page 1. Each
     * successful load-more adds one (page 1 leaves it at 2, page 2 at 3), and a successful refresh
     * sets it to 2.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected String tagFlag;
    protected int sortType;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerView != null) {
            bannerView.onBannerDestroy();
        }
        // The presenter is created in onCreateView, and this call relies on it being non-null by
        // the time the view is destroyed.
        presenter.detach();
    }

    public abstract String getLoadMoreUrl(String tagFlag);

    /**
     * showRefreshedTemplates sets pageIndex to 2 afterwards, so this URL is expected to fetch page 1.
     */
    public abstract String getRefreshUrl(String tagFlag);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read here, before onCreateView, because initViews already needs isPaused
        // and bannerUrl to decide whether to build the banner.
        Bundle bundle = getArguments();//得到传递过来的bundle
        parseArguments(bundle);
        Log.d("RecycleFragment", "onAttach: "+currentCategory);

    }

    protected void parseArguments(Bundle bundle){
        // Without arguments every field keeps its default: id and tagFlag stay null, and bannerUrl
        // stays null, so no banner header is added.
        if(bundle !=null){
            thirdCategoryIds = bundle.getStringArrayList("thirdCatagoryIds");
            secondCategoryTitles = bundle.getStringArrayList("secondCatagoryTitles");
            bannerIndex = bundle.getInt("bannerIndex");
            currentCategory = bundle.getInt("scene");
            id = bundle.getString("id");
            // The bannerHead flag is stored in isPaused, which later decides whether the banner is
            // built, reloaded and re-added as a header.
            isPaused = bundle.getBoolean("bannerHead");
            sortType = bundle.getInt("sortType");
            tagFlag = bundle.getString("tagflag");
            switch (bannerIndex){
                case 1:
                    bannerUrl = AppConfig.bannerPersonalPath;
                    break;
                case 2:
                    bannerUrl = AppConfig.bannerEnterprisePath;
                    break;
                case 3:
                    bannerUrl = AppConfig.bannerManualPath;
                    break;
                case 4:
                    bannerUrl = AppConfig.bannerPath;
                    break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_recycle, viewGroup, false);
        initViews();

        // Created after initViews. The list is first loaded only in onActivityCreated, which needs
        // this presenter to exist.
        presenter = new BaseFragmentPresenterImp(this,getContext());
        return rootView;
    }

    private void initViews() {
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_work_layout);
        promptImg = (ImageView) rootView.findViewById(R.id.propt_img);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.net_error_layout);
        netErrorTryText = (TextView) rootView.findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        recycleView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.biamake_recommend);
        // The header is added here already; onBannersReady adds it again only if a refresh has
        // cleared it.
        if (isPaused) {
            // Skipped when bannerIndex matched no case. bannerView then stays null, and each later
            // banner step is skipped by its null check.
            if(bannerUrl != null){
                bannerView = new ViewPageBannerViewImp(getContext());
                bannerView.loadBanners(bannerUrl, bannerListener);
                recycleView.addHeaderView(bannerView);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Log.d("RecycleFragment", "load: url:onActivityCreated ");
        // checkNetwork runs before initData, so with no network the error layout is shown and the
        // first page is still requested; the retry text is wired either way.
        checkNetwork();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on each resume: isActive is true only while AppConfig.lastPath is
        // non-empty.
        if (!TextUtils.isEmpty(AppConfig.lastPath)){
            isActive=true;
        }else {
            isActive=false;
        }

        if (AppConfig.DEBUG) {
            Log.d("RecycleFragment", "onResume login=" + isActive);
        }
    }

    private void checkNetwork() {
        if (!AppUtils.isNetworkConnected(getContext())) {
            recycleView.setVisibility(View.GONE);
            showNetErrorLayout();
        }
        netErrorTryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetErrorLayout();
                showLoadingLayout();
                // retryRefresh makes the list visible again, undoing the GONE set when the network
                // was missing.
                retryRefresh();
            }
        });
    }


    private BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannersReady() {
            if (isPaused) {
                if (bannerView != null) {
                    isLoaded = true;
                    if (!recycleView.getHeaderViews().contains(bannerView)) {
                        recycleView.addHeaderView(bannerView);
                    }
                }
            }
        }

        @Override
        public void onAutoScrollStop() {
                // Dropping the header also clears isLoaded, so item clicks go back to subtracting
                // one position instead of two.
                isLoaded = false;
            recycleView.clearHeaderViews();
        }

        @Override
        public void onLoadComplete() {

        }


    };

    private void initData() {
        DebugLog.debug("RecycleFragment", "scene:" + currentCategory);
        setupList();

    }

    private void setupList() {
        initRecyclerView(rootView);
        loadMoreData();
    }

    /**
     * 初始化recyclerView
     */

    public void initRecyclerView(View view) {
        templates = new ArrayList<>();

        recycleView.setPullRefreshEnabled(true);
        recycleView.setLoadingMoreEnabled(true);
        recycleView.setHasFixedSize(false);
        recycleView.setRefreshLimitHeight(100);
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setFitsSystemWindows(true);

        recycleView.setPullToRefreshListener(this);
        // Scene 2 uses a two-column grid; every other value gets a three-column staggered grid.
        if (currentCategory==2) {
            GridLayoutManager manager4 = new GridLayoutManager(getContext(),2, GridLayoutManager.VERTICAL,false);
            recycleView.setLayoutManager(manager4);
        }else {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recycleView.setLayoutManager(manager);
        }
        adapter = new  TemplateAdapter2(getContext(), templates);

        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TemplateAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TemplateData.ResultBean.TemplateDTOsBean template = null;
                // with the banner loaded, it and the refresh header come before the items
                if (isLoaded) {
                    // For example, position 2 maps to templates[0] while the banner is shown, and
                    // position 1 maps to it without the banner.
                    template = templates.get(position - 2);
                } else {
                    template = templates.get(position - 1);
                }
                Log.d("RecycleFragment", "position: " + position);
                if (presenter != null) {
                    presenter.openTemplateDetail(template, currentCategory);
                }
            }
        });

    }

    /**
     * 刷新数据
     */
    private void retryRefresh() {
        Log.d("RecycleFragment", "refresh:scene == 1 ");
        isRefresh = true;
        // Unlike the pull paths, this does not clear the existing header first, and it re-enables
        // load-more at once instead of waiting for the result.
        if (bannerView != null && isPaused) {
            bannerView.loadBanners(bannerUrl, bannerListener);
        }
        refreshData();
        recycleView.setVisibility(View.VISIBLE);
        recycleView.setLoadingMoreEnabled(true);
    }

    @Override
    public void onRefresh(int position) {

        Log.d("RecycleFragment", "onRefresh: 刷新模板大片界面");
        isRefresh = true;
        // The banner header comes back only through onBannersReady if the reload succeeds.
        recycleView.clearHeaderViews();       //刷新时清空
        if (bannerView != null && isPaused) {
            bannerView.loadBanners(bannerUrl, bannerListener);
        }
        refreshData();
        recycleView.setLoadingMoreEnabled(false);
        isActive=false;
    }


    @Override
    public void onQuit(int position) {
        Log.d("RecycleFragment", "onRefresh: quit刷新模板大片界面");
        isRefresh = true;
        recycleView.clearHeaderViews();       //刷新时清空
        if (bannerView != null && isPaused) {
            bannerView.loadBanners(bannerUrl, bannerListener);
        }
        refreshData();
        recycleView.setLoadingMoreEnabled(false);
        isActive=true;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        Log.d("RecycleFragment", "onRefresh: 刷新 大片");
        isRefresh = true;
        recycleView.clearHeaderViews();       //刷新时清空
        if (bannerView != null && isPaused) {
            bannerView.loadBanners(bannerUrl, bannerListener);
        }
        refreshData();
        // Stays off until showRefreshedTemplates sets it from hasNextPage.
        recycleView.setLoadingMoreEnabled(false);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Without a network, the header and the list are hidden and only the error layout remains;
        // its retry text runs retryRefresh to bring the list back.
        if (!AppUtils.isNetworkConnected(getContext())) {
            recycleView.clearHeaderViews();
            recycleView.setVisibility(View.GONE);
            showNetErrorLayout();

        } else {
            loadMoreData();
        }
    }

    public void refreshData() {
        String loadRecycle = getRefreshUrl(tagFlag);
        Log.d("RecycleFragment", "refresh: url= " + "loadRecycle=" + loadRecycle);
        // The third argument is true for a refresh; loadMoreData passes false for the same call.
        presenter.load(loadRecycle, getContext(),true);
    }


    public void loadMoreData() {
        String loadRecycle = getLoadMoreUrl(tagFlag);
        Log.d("RecycleFragment", "load: url= " + "loadRecycle=" + loadRecycle);
        presenter.load(loadRecycle, getContext(),false);
    }

    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Reloads the animated loading drawable into promptImg each time the layout is shown.
        Glide.with(this).
                load(R.drawable.home_loading).asGif().
                into(promptImg);
    }

    private void hideLoadingLayout() {
        // Uses INVISIBLE rather than GONE, so the loading layout keeps its space in the layout.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showNetErrorLayout() {
        DebugLog.debug("RecycleFragment", "----showNetErrorLayout");
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideNetErrorLayout() {
        netErrorLayout.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    /*****************************************View层回调************************************************/


    @Override
    public void showLoadError() {
        DebugLog.debug("RecycleFragment", "-----showErrorView");

        // All loaded items are dropped, but pageIndex is not reset, so a following load-more asks
        // for the page after the last one loaded.
        recycleView.setRefreshComplete();
        templates.clear();
        adapter.notifyDataSetChanged();
        showNetErrorLayout();
    }

    @Override
    public void showTemplates(TemplateData templateData) {
        DebugLog.debug("RecycleFragment", "-----loadNormalView");

        // A response counts as usable only when both desc and code equal the expected constants;
        // otherwise the error layout is shown, and the list and pageIndex are left unchanged.
        recycleView.setLoadMoreComplete();
        if (templateData == null || !"成功".equals(templateData.getDesc()) || !"0000".equals(templateData.getCode())) {
            showNetErrorLayout();
            return;
        }
        List<TemplateData.ResultBean.TemplateDTOsBean> templateDTOs = templateData.getResult().getTemplateDTOs();
        // A hasNextPage of 0 marks the last page and turns load-more off; any other value keeps it
        // on.
        boolean isLastPage = templateData.getResult().getHasNextPage() == 0 ? true : false;
        DebugLog.debug("RecycleFragment", "NEXT PAGET  " + isLastPage);
        if (templateDTOs != null) {
            pageIndex++;
            templates.addAll(templateDTOs);
            adapter.notifyDataSetChanged();
            if(isLastPage ){
                recycleView.setLoadingMoreEnabled(false);
            }else {
                recycleView.setLoadingMoreEnabled(true);
            }

        }else {
            // A null page is treated as empty even in the middle of the list; the size check below
            // hides the empty layout again if earlier pages are still held.
            recycleView.setLoadingMoreEnabled(false);
            adapter.notifyDataSetChanged();
            showEmptyLayout();
        }
        // The size check has the final say on the layouts. For example, 20 items kept from page 1
        // hide both the empty and error layouts, even if showEmptyLayout ran just above.
        if(templates.size()==0){
            recycleView.setLoadingMoreEnabled(false);
            showEmptyLayout();
        } else {
            hideEmptyLayout();   //再刷新后发现有数据，将空页面去掉;
            hideNetErrorLayout();
        }
    }



    @Override
    public void showRefreshedTemplates(TemplateData templateData) {
        DebugLog.debug("RecycleFragment", "-----refreshNormalView");
        recycleView.setLoadMoreComplete();
        // Same validity check as showTemplates; on failure, the items already shown are kept.
        if (templateData == null || !"成功".equals(templateData.getDesc()) || !"0000".equals(templateData.getCode())) {
            showNetErrorLayout();
            return;
        }
        List<TemplateData.ResultBean.TemplateDTOsBean> templateDTOs = templateData.getResult().getTemplateDTOs();
        boolean isLastPage = templateData.getResult().getHasNextPage() == 0 ? true : false;
        // A null page wipes the list. The else branch below then disables load-more, and the size
        // check shows the empty layout.
        if (templateDTOs == null) {
            templates.clear();
            adapter.notifyDataSetChanged();
        }

        if (templateDTOs != null) {
            // Set rather than incremented, because a refresh always replaces the list with page 1,
            // so the next load-more must ask for page 2.
            pageIndex = 2;
            templates.clear();//清空原来数据
            templates.addAll(templateDTOs);
            adapter.notifyDataSetChanged();
            if(isLastPage){
                recycleView.setLoadingMoreEnabled(false);
            }else {
                recycleView.setLoadingMoreEnabled(true);
            }

        }else {
            recycleView.setLoadingMoreEnabled(false);
            showEmptyLayout();
        }
        // Unlike showTemplates, a valid refresh hides the error layout even when the result is
        // empty.
        hideNetErrorLayout();
        if(templates.size()==0){
            recycleView.setLoadingMoreEnabled(false);
            showEmptyLayout();
        } else {
            hideEmptyLayout();   //再刷新后发现有数据，将空页面去掉;
            hideNetErrorLayout();
        }
    }

    @Override
    public void hideRefreshing() {
        // Ends the pull indicator and hides the full-screen loading layout that retry shows.
        recycleView.setRefreshComplete();
        hideLoadingLayout();
        // Only a finished refresh resets the pull state; hideLoading leaves it alone.
        recycleView.setisPull(false);
    }

    @Override
    public void hideLoading() {
        recycleView.setRefreshComplete();
        hideLoadingLayout();
    }
}

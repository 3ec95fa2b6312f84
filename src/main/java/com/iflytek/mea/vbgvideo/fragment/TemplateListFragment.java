/*
 * Shows the templates of one category, whose id and scene come from the fragment arguments, either
 * in a three-column staggered RecyclerView (scene 1) or in a pull-to-refresh header grid (any
 * other scene). Both views are backed by the one templates list, which paged GET requests fill: a
 * refresh asks for page 1, replaces the list and sets pageIndex to 2, while a load-more asks for
 * pageIndex, appends and increments it. The first page is always fetched through the grid path,
 * whose success handlers notify both adapters. Tapping an item opens TemplateDetailActivity with
 * the item's fields and an orientation index parsed from its metadata, and login or logout
 * broadcasts reload page 1 in the active view.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.adapter.TemplateAdapter2;
import com.iflytek.mea.vbgvideo.adapter.TemplateAdapter3;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshHeadGridView;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener.RefreshListener;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.view.HeaderGridView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 分类模板列表界面
 */

public class TemplateListFragment extends Fragment implements RefreshListener{
    private static final String TAG = TemplateListFragment.class.getSimpleName();

    /**
     * Orientation index sent to the detail screen: 2 when the first number of the template's
     * resolution is smaller than the second, 1 in every other case, including missing metadata.
     */
    private int resolutionIndex;
    /**
     * 1 for a VIP template and 0 otherwise; it is set on each click just before it goes into the
     * intent.
     */
    private int isVipTemplate;
    private String categoryId;
    /**
     * A scene of 1 selects the RecyclerView and any other value selects the grid; it is also
     * passed on to the detail screen.
     */
    private int scene;
    private User user;

    //使用recycleview
    private PullToRefreshRecyclerView recyclerView;
    private TemplateAdapter2 adapter;
    /**
     * Items requested per page, fixed at 20 for both views.
     */
    private int pageSize = 20;
    /**
     * Shared by the recycler adapter and the grid adapter, so every change must be followed by
     * notifying the adapter that is showing it.
     */
    private  List<TemplateData.ResultBean.TemplateDTOsBean> templates = new ArrayList<>();
    private String url;
    /**
     * Next page for load-more to request; it is 1 before anything loads and is reset to 2 after
     * each successful refresh, since page 1 is then in the list.
     */
    private int pageIndex = 1;

    private LinearLayout loadingLayout;
    private ImageView promptImage;
    private LinearLayout netErrorLayout;
    private TextView retryText;
    private LinearLayout emptyLayout;


    //刷新某个用户的时候更新
    private LoginReceiver loginReceiver;
    /**
     * Both receivers are set to null in onDestroyView; a null field tells onDestroy that
     * unregistering is already done.
     */
    private OutMessageReceiver outReceiver;
    private TemplateAdapter3 gridAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave categoryId null and scene 0, which selects the grid.
            categoryId = arguments.getString("id");
            scene = arguments.getInt("scene");
        }
    }

    private PullToRefreshHeadGridView gridRefresh;
    private HeaderGridView gridView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View rootView = inflater.inflate(R.layout.fragment_other_kind, container, false);

        user = UserManager.getInstance(getActivity()).getCurrentUser();

        // bindViews has to run before either setup method, because both use the views it looks up.
        bindViews(rootView);
        if(scene==1){
            gridRefresh.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setupRecyclerView(rootView);
        }else {
            gridRefresh.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setupGridView(rootView);
        }
        // Both Glide caches are cleared each time the view is created, so template images are
        // fetched again.
        clearDiskCache(getContext());
        clearMemoryCache(getContext());

        // Both views get an adapter regardless of scene, so gridAdapter and adapter are both
        // non-null for the grid handlers, which notify both; the selected view's setup runs a
        // second time here, building a new adapter over the same list.
        setupGridView(rootView);
        setupRecyclerView(rootView);
        return rootView;
    }

    public void clearDiskCache(Context context) {
        try {
            // Glide's disk cache must be cleared off the main thread, so on the main thread the
            // work moves to a new thread, while any other thread clears it directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(getContext()).clearDiskCache();// 清理图片在硬盘中的缓存
                        Log.d(TAG, "clearImageDiskCache:清理磁盘缓存 ");
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearMemoryCache(Context context) {
        // Byte counts are turned into megabytes for logging only, e.g. 268435456 bytes / 1048576
        // gives 256.0.
        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024*1024));
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024*1024));
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024*1024));
        Log.d(TAG, "maxMemory: "+maxMemory);
        Log.d(TAG, "totalMemory: "+totalMemory);
        Log.d(TAG, "freeMemory: "+freeMemory);

        try {
            // Glide's memory cache may only be cleared on the main thread, so on any other thread
            // this step does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
                Log.d(TAG, "clearImageMemoryCache:清理图片内存 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        showLoading();
        // Pulling stays disabled until the first response sets a mode from hasNextPage.
        gridRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // The first page is fetched through the grid path for every scene; its handler also
        // notifies the recycler adapter, so scene 1 gets its first items this way.
        loadGridPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");

    }

    //-------使用recycleview加载数据
    private void setupRecyclerView(View rootView) {
        //设置RecycleView的布局管理器
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TemplateAdapter2(getActivity(),templates);
        recyclerView.setAdapter(adapter);
        // This fragment is the refresh listener, so pull-down and load-more on the list reach
        // onRefresh and onLoadMore.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHeaderHintEnabled(false);
        recyclerView.setPullToRefreshListener(this);

        //设置adapter的所有点击事件
        adapter.setOnItemClickListener(new TemplateAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is reduced by one before indexing, so adapter position 1 opens
                // templates[0].
                TemplateData.ResultBean.TemplateDTOsBean item = templates.get(position - 1);
                if(item.getIs_vip_template()==1){
                    isVipTemplate=1;
                }else {
                    isVipTemplate=0;
                }

                // The resolution must be two integers joined by '*': "720*1280" splits into 720
                // and 1280 and, since 720 < 1280, gives index 2, while "1280*720" and "720*720"
                // both give 1.
                String metadata = item.getMetadata();
                if(metadata!=null){
                    MetaData data = JsonUtils.fromJson(metadata, MetaData.class);
                    if(data!=null){
                        String reoslution = data.getResolution();
                        if(reoslution!=null){
                            String s1 = reoslution.substring(0, reoslution.indexOf("*"));
                            String s2 = reoslution.substring(reoslution.indexOf("*")+1, reoslution.length());
                            int i1 = Integer.parseInt(s1);
                            int i2= Integer.parseInt(s2);

                            // The condition amounts to i1 < i2.
                            if(i1<=i2&&i1!=i2){//表示竖屏
                                //如果是竖屏
                                resolutionIndex= 2;
                            }else {//横屏
                                resolutionIndex=1;
                            }
                        }else {
                            resolutionIndex=1;
                        }
                    }else {
                        resolutionIndex=1;
                    }
                }else {
                    resolutionIndex=1;
                }

                Intent intent = new Intent(getActivity(), TemplateDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("cover", item.getCover());
                intent.putExtra("preview", item.getPreview());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("desc", item.getDescription());
                intent.putExtra("tags", item.getTags());
                intent.putExtra("getrender_times", item.getRender_times());
                intent.putExtra("scene", scene);
                intent.putExtra("reoslutionIndex", resolutionIndex);
                intent.putExtra("is_vip_template", isVipTemplate);
                Log.d(TAG, "onItemClick:item.getId()= " + item.getId());
                getActivity().startActivity(intent);
            }

        });

    }


    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh:刷新模板大片的其他栏目 ");
        refreshTemplates();
    }

    @Override
    public void onLoadMore() {
        Log.d(TAG, "onLoadMore: ");
        loadMoreTemplates();
    }

    private void loadMoreTemplates() {
        // pageIndex is read here but only advanced in onResponse, so a failed request asks for the
        // same page next time.
        url = AppConfig.templatesByPagePath + "categoryId=" + categoryId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                // A failure empties the list and shows the network error layout instead of the
                // empty layout.
                templates.clear();
                adapter.notifyDataSetChanged();
                hideEmpty();
                showNetError();

            }

            @Override
            public void onResponse(Call call, String response) {

                TemplateData templateData = JsonUtils.fromJson(response, TemplateData.class);
                // Only a parsed body whose desc and code both match the expected values is used;
                // any other body leaves the list unchanged, and only onAfter's steps take effect.
                if (templateData != null && "成功".equals(templateData.getDesc()) && "0000".equals(templateData.getCode())) {

                    List<TemplateData.ResultBean.TemplateDTOsBean> templateDTOs = templateData.getResult().getTemplateDTOs();
                    int hasNextPage = templateData.getResult().getHasNextPage();
                    // A hasNextPage of 0 means the page just fetched is the last one.
                    boolean isLastPage = hasNextPage == 0;

                    if (templateDTOs != null) {
                        // pageIndex advances only when items arrived, e.g. after page 3 is
                        // appended it becomes 4.
                        pageIndex++;
                        templates.addAll(templateDTOs);
                        adapter.notifyDataSetChanged();
                        // On the last page load-more is switched off, so the list stops asking for
                        // more.
                        if (isLastPage) {
                            recyclerView.setLoadingMoreEnabled(false);
                            recyclerView.setLoadMoreComplete();
                        } else {
                            recyclerView.setLoadingMoreEnabled(true);
                        }
                    } else {
                        recyclerView.setRefreshComplete();
                        showEmpty();

                        adapter.notifyDataSetChanged();
                    }

                   hideNetError();

                    // Checked after the branches so that an empty array from the server also shows
                    // the empty layout.
                    if (templates.size() == 0) {
                        recyclerView.setRefreshComplete();
                        showEmpty();
                        adapter.notifyDataSetChanged();
                    }else {
                        hideEmpty();
                    }
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Any running refresh indicator is stopped before the request goes out.
                recyclerView.setRefreshComplete();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                Log.e(TAG, "onFinish: ");
                // Runs once the request has finished, so the refresh indicator and loading layout
                // are cleared on success and failure alike.
                recyclerView.setRefreshComplete();
                hideLoading();

            }

        });
    }




    //刷新数据
    public void refreshTemplates() {

        // Always asks for page 1, whatever pageIndex holds.
        url = AppConfig.templatesByPagePath + "categoryId=" + categoryId + "&pageIndex=1" + "&pageSize=" + pageSize;

        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                templates.clear();
                adapter.notifyDataSetChanged();
                recyclerView.setRefreshComplete();
                hideEmpty();
                showNetError();


            }

            @Override
            public void onResponse(Call call, String response) {
                TemplateData templateData = JsonUtils.fromJson(response, TemplateData.class);

                if (templateData != null && "成功".equals(templateData.getDesc()) && "0000".equals(templateData.getCode())) {
                    List<TemplateData.ResultBean.TemplateDTOsBean> templateDTOs = templateData.getResult().getTemplateDTOs();
                    int hasNextPage = templateData.getResult().getHasNextPage();
                    boolean isLastPage = hasNextPage == 0;

                    // A null item list clears the list and shows the empty layout; the else branch
                    // below then also disables load-more.
                    if (templateDTOs == null) {//服务器数据为空时
                        templates.clear();
                        showEmpty();
                        adapter.notifyDataSetChanged();
                    }

                    if (templateDTOs != null) {
                        // Page 1 is now in the list, so the next load-more asks for page 2.
                        pageIndex = 2;

                        // Clearing before adding replaces the old items instead of appending to
                        // them.
                        templates.clear();
                        templates.addAll(templateDTOs);
                        adapter.notifyDataSetChanged();
                        if (isLastPage) {
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            recyclerView.setLoadingMoreEnabled(true);
                        }

                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                        showEmpty();
                        adapter.notifyDataSetChanged();
                    }
                    hideNetError();

                    // This also covers an empty array: load-more is disabled and the empty layout
                    // is shown.
                    if (templates.size() == 0) {
                        recyclerView.setLoadingMoreEnabled(false);
                        templates.clear();
                        showEmpty();
                        adapter.notifyDataSetChanged();

                    }else {
                        hideEmpty();
                    }

                }

            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                Log.e(TAG, "==onFinish: ");
                recyclerView.setRefreshComplete();
               hideLoading();

            }

        });
    }


    //使用gridView加载数据

    private void setupGridView(View rootView) {

        gridAdapter = new TemplateAdapter3(getContext(), templates);
        gridView.setAdapter(gridAdapter);
        // Pull-down reloads page 1 and pull-up appends the next page; which directions are allowed
        // is set by the response handlers through setMode.
        gridRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                Log.d(TAG, "onPullDownToRefresh: ");
                refreshGrid();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                Log.d(TAG, "onPullUpToRefresh:");
                loadGridPage();
            }

        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexed directly by position, unlike the RecyclerView click, which subtracts
                // one.
                TemplateData.ResultBean.TemplateDTOsBean item = templates.get(position);
                int is_vip_template = item.getIs_vip_template();
                Log.d(TAG, "ZZZonItemClick: "+is_vip_template);

                if(is_vip_template==1){
                    isVipTemplate=1;
                }else {
                    isVipTemplate=0;
                }

                // Same resolution rule as the RecyclerView click: 2 only when the first number is
                // smaller than the second, and 1 otherwise or when the metadata or resolution is
                // missing.
                String metadata = item.getMetadata();
                if (metadata != null) {
                    Log.d(TAG, "metadata onResponse: metadata=" + metadata);
                    MetaData data = JsonUtils.fromJson(metadata, MetaData.class);
                    if (data != null) {
                        String reoslution = data.getResolution();
                        if (reoslution != null) {
                            Log.d(TAG, "metadata onResponse:reoslution= " + reoslution);
                            String s1 = reoslution.substring(0, reoslution.indexOf("*"));
                            String s2 = reoslution.substring(reoslution.indexOf("*") + 1, reoslution.length());
                            int i1 = Integer.parseInt(s1);
                            int i2 = Integer.parseInt(s2);
                            Log.d(TAG, "metadata onResponse: " + i1 + "," + i2);
                            if (i1 <= i2 && i1 != i2) {
                                //竖屏
                                resolutionIndex = 2;
                            } else {
                                resolutionIndex = 1;
                            }


                        } else {
                            resolutionIndex = 1;
                        }

                    } else {
                        Log.d(TAG, "metadata onResponse: data=null");
                        resolutionIndex = 1;
                    }
                } else {
                    Log.d(TAG, "metadata onResponse: metadata=null");
                    resolutionIndex = 1;
                }

                Intent intent = new Intent(getActivity(), TemplateDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("cover", item.getCover());
                intent.putExtra("preview", item.getPreview());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("desc", item.getDescription());
                intent.putExtra("tags", item.getTags());
                intent.putExtra("getrender_times", item.getRender_times());
                intent.putExtra("scene", scene);
                intent.putExtra("reoslutionIndex", resolutionIndex);
                intent.putExtra("is_vip_template", isVipTemplate);
                getActivity().startActivity(intent);
            }

        });


    }

    /**
     * Both receivers are registered against the host activity here and unregistered from it in
     * onDestroyView.
     */
    private void bindViews(View rootView) {

       gridRefresh = (PullToRefreshHeadGridView) rootView.findViewById(R.id.other_gridView);
       // The grid itself lives inside the pull-to-refresh wrapper and is taken from it.
       gridView = gridRefresh.getRefreshableView();
        recyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recyclerview);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_work_layout);
        promptImage = (ImageView) rootView.findViewById(R.id.propt_img);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.net_error_layout);
        retryText = (TextView) rootView.findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);

        // Retry always goes through refreshGrid, whose success handler notifies both adapters, so
        // it also refills the RecyclerView for scene 1.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetError();
                showLoading();
                refreshGrid();
            }
        });



        // bindViews runs once per onCreateView, and each run registers a new pair of receivers
        // that onDestroyView then releases.
        loginReceiver = new LoginReceiver();
        IntentFilter loginIntentFilter = new IntentFilter();
        loginIntentFilter.addAction("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE");
        getActivity().registerReceiver(loginReceiver, loginIntentFilter);
        outReceiver = new OutMessageReceiver();
        IntentFilter quitIntentFilter = new IntentFilter();
        quitIntentFilter.addAction("com.iflytek.mea.video.ACTION_OUT_MESSAGE");
        getActivity().registerReceiver(outReceiver, quitIntentFilter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null after unregistering stops onDestroy, which checks the same
        // fields, from unregistering a second time.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (outReceiver != null) {
            getActivity().unregisterReceiver(outReceiver);
            outReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only reached with non-null fields if onDestroyView has not already cleared them; the
        // fields are not reset here.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
        if (outReceiver != null) {
            getActivity().unregisterReceiver(outReceiver);
        }
    }

    private void loadGridPage() {
        // Uses the same pageIndex as the RecyclerView's load-more.
        url = AppConfig.templatesByPagePath + "categoryId=" + categoryId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure pulling is disabled and the list emptied, leaving the retry text as
                // the way to reload.
                templates.clear();
                gridAdapter.notifyDataSetChanged();
                gridRefresh.onRefreshComplete();
                gridRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                hideEmpty();
                showNetError();


            }

            @Override
            public void onResponse(Call call, String response) {
                handleLoadMoreGridResponse(response);

            }

            @Override
            public void onAfter() {
                super.onAfter();
                Log.e(TAG, "onFinish: ");
                gridRefresh.onRefreshComplete();
                hideLoading();

            }

        });
    }

    private void handleLoadMoreGridResponse(String response) {

        TemplateData templateData = JsonUtils.fromJson(response, TemplateData.class);

        // Same acceptance check as the RecyclerView handlers; a body that fails it changes nothing
        // here.
        if (templateData != null && "成功".equals(templateData.getDesc()) && "0000".equals(templateData.getCode())) {
            List<TemplateData.ResultBean.TemplateDTOsBean> templateDTOs = templateData.getResult().getTemplateDTOs();
            int hasNextPage = templateData.getResult().getHasNextPage();
            boolean isLastPage = hasNextPage == 0;


            //服务器获取最新数据
            if (templateDTOs != null) {
                pageIndex++;
                templates.addAll(templateDTOs);
                gridAdapter.notifyDataSetChanged();
                // The recycler adapter is notified too, because for scene 1 the first page arrives
                // through this handler.
                adapter.notifyDataSetChanged();


                // On the last page only pull-down refresh is allowed; otherwise both pull
                // directions work.
                if (isLastPage) {
                    gridRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    gridRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            hideNetError();


            // An empty list disables pulling in both directions and shows the empty layout.
            if (templates.size() == 0) {
                gridRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                showEmpty();
            }else {
                hideEmpty();
            }
        }
    }

    public  void refreshGrid() {
        // Always asks for page 1, whatever pageIndex holds.
        url = AppConfig.templatesByPagePath + "categoryId=" + categoryId + "&pageIndex=1" + "&pageSize=" + pageSize;

        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                templates.clear();
                gridAdapter.notifyDataSetChanged();
                gridRefresh.onRefreshComplete();
                gridRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                hideEmpty();
                showNetError();

            }

            @Override
            public void onResponse(Call call, String response) {
                handleRefreshGridResponse(response);

            }


            @Override
            public void onAfter() {
                super.onAfter();
                Log.e(TAG, "onFinish: ");
                gridRefresh.onRefreshComplete();
                hideLoading();

            }

        });
    }

    private void handleRefreshGridResponse(String response) {
        TemplateData templateData = JsonUtils.fromJson(response, TemplateData.class);

        if (templateData != null && "成功".equals(templateData.getDesc()) && "0000".equals(templateData.getCode())) {
            List<TemplateData.ResultBean.TemplateDTOsBean> templateDTOs = templateData.getResult().getTemplateDTOs();
            int hasNextPage = templateData.getResult().getHasNextPage();
            boolean isLastPage = hasNextPage == 0;


            //服务器获取最新数据
            if (templateDTOs != null) {
                // Page 1 is now loaded, so the next pull-up asks for page 2.
                pageIndex = 2;

                templates.clear();
                templates.addAll(templateDTOs);
                gridAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();

                if (isLastPage) {
                    gridRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    gridRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            hideNetError();


            // A null item list keeps the old items, so the empty layout appears only if nothing
            // was loaded before.
            if (templates.size() == 0) {
                gridRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                showEmpty();
            }else {
                hideEmpty();
            }
        }
    }

    private void showLoading() {
       loadingLayout.setVisibility(View.VISIBLE);
        // The application context ties the GIF request to the application's lifecycle instead of
        // this fragment's.
        Glide.with(AppUtils.getApplication())
                .load(R.drawable.home_loading).asGif().into(promptImage);
    }

    private void hideLoading() {
        // INVISIBLE keeps the layout's space, unlike the GONE used for the error and empty
        // layouts.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showNetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideNetError() {
        netErrorLayout.setVisibility(View.GONE);

    }


    private void showEmpty() {
       emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyLayout.setVisibility(View.GONE);

    }


    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Scene 1 reloads the RecyclerView through onRefresh; other scenes reload the grid.
            if ("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE".equals(intent.getAction())) {
                Log.d(TAG, "onReceive: login 其他");
                if(scene==1){
                    onRefresh();
                }else {
                    refreshGrid();
                }
            }

        }
    }

    private class OutMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handled the same way as a login: the active view reloads page 1.
            if ("com.iflytek.mea.video.ACTION_OUT_MESSAGE".equals(intent.getAction())) {
                Log.d(TAG, "onReceive: quit 其他");
                if(scene==1){
                    onRefresh();
                }else {
                    refreshGrid();
                }
            }
        }
    }


}

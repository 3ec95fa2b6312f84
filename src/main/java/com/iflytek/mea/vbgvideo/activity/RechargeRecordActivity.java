/*
 * Lists the user's recharge orders in a pull-to-refresh grid, fetched page by page from
 * itemOrdersPath with itemCategory=1 and AppConfig.lastPath as the user id. loadFirstPage requests
 * page 1 and replaces the list; loadNextPage requests page pageIndex and appends to it. Both share
 * the records list behind the adapter, the pageIndex counter and the loading flag, which drops any
 * request made while another is in flight. After each response the refresh mode shows whether more
 * pages exist, and the loading, error and empty layouts are toggled over the grid. Loads start
 * from initViews, from the retry button and from pull-down.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.RechargeRecordAdapter;
import com.iflytek.mea.vbgvideo.bean.RechargeRecordBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class RechargeRecordActivity extends VBGBaseActivity {

    private static final String TAG = RechargeRecordActivity.class.getSimpleName();
    private TitleHeaderView titleHeader;
    private PullToRefreshGridView refreshGridView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private LinearLayout errorLayout;
    private TextView retryView;
    private LinearLayout emptyLayout;
    private GridView gridView;
    private RechargeRecordAdapter adapter;
    /**
     * Next page for loadNextPage: starts at 1, set to 2 once page 1 loads, and incremented after
     * each page is appended.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Passed to the adapter; every change below is followed by notifyDataSetChanged.
     */
    private List<RechargeRecordBean.ResultBean.ItemOrdersBean> records = new ArrayList<>();
    /**
     * Set in onBefore and cleared in onAfter; while true, both load methods return without sending
     * anything.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        AppUtils.requestStoragePermission(this);
        AppUtils.requestPermission(this, 0);
        initViews();
        // The request started in initViews is still sent; when offline, the error layout is shown
        // right away.
        if (!AppUtils.isNetworkConnected(this)) {
            showErrorLayout();
        }
    }

    private void initViews() {
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setMenuText("");
        titleHeader.setTitle("充值记录");
        titleHeader.setBackgroundColor(Color.parseColor("#ffffff"));
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.record_listview);
        gridView = refreshGridView.getRefreshableView();
        adapter = new RechargeRecordAdapter(this, records);
        gridView.setAdapter(adapter);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_work_layout);
        loadingImage = (ImageView) findViewById(R.id.propt_img);
        errorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        retryView = (TextView) findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        // The first page is requested before the retry and refresh listeners are attached.
        loadFirstPage();
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading layout at once; if an earlier request is still loading,
                // loadFirstPage then sends nothing.
                hideErrorLayout();
                showLoading();
                loadFirstPage();
            }
        });
        // Callback onPullDownToRefresh reloads from page 1; callback onPullUpToRefresh appends the page at pageIndex.
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadNextPage();
            }
        });
    }

    private void loadNextPage() {
        if (!loading) {
            // Example: pageIndex 3 and pageSize 20 append "pageIndex=3&pageSize=20&userId=" plus
            // lastPath plus "&itemCategory=1" to itemOrdersPath.
            String url = AppConfig.itemOrdersPath + "pageIndex=" + pageIndex
                    + "&pageSize=" + pageSize + "&userId=" + AppConfig.lastPath + "&itemCategory=1";
            Log.d(TAG, "load:Constant.USER_ID= " + AppConfig.lastPath + "url=" + url);
            HttpManager.getInstance(this).get(url, new StringCallback() {
                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "onResponse: " + response);
                    RechargeRecordBean rechargeRecordBean = JsonUtils.fromJson(response, RechargeRecordBean.class);
                    // Only code "0000" with a non-null result updates the list and mode; a parse
                    // failure or other code leaves both as they were.
                    if (rechargeRecordBean != null && "0000".equals(rechargeRecordBean.getCode())) {
                        if (rechargeRecordBean.getResult() != null) {
                            List<RechargeRecordBean.ResultBean.ItemOrdersBean> tempList = rechargeRecordBean.getResult().getItemOrders();
                            // hasNextPage 0 marks the last page; any other value means more pages.
                            boolean isLastPage = rechargeRecordBean.getResult().getHasNextPage() == 0 ? true : false;
                            // pageIndex advances only when a list came back, so a null list makes
                            // the next pull-up ask for the same page.
                            if (tempList != null) {
                                pageIndex++;
                                records.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            }
                            refreshGridView.onRefreshComplete();
                            // BOTH allows pull-up for more pages; PULL_FROM_START allows only
                            // pull-down refresh.
                            if (isLastPage == false) {
                                refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                        }
                    }
                    // Runs after any response, including a failed code, so an empty list turns off
                    // pulling and shows the empty layout.
                    if (records.size() == 0) {
                        refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                        showEmptyLayout();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                    // A network error drops all loaded pages, not only the failed one, and leaves
                    // only the error layout with its retry button.
                    records.clear();
                    adapter.notifyDataSetChanged();
                    refreshGridView.onRefreshComplete();
                    refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    showErrorLayout();
                    hideEmptyLayout();
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    loading = true;
                    showLoading();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loading = false;
                    refreshGridView.onRefreshComplete();
                    hideLoading();
                }
            });
        }
    }


    /**
     * Unlike loadNextPage, this always asks for page 1 and replaces records instead of appending.
     */
    private void loadFirstPage() {
        if (!loading) {
            String url = AppConfig.itemOrdersPath + "pageIndex=1&pageSize=" + pageSize + "&userId=" + AppConfig.lastPath + "&itemCategory=1";
            Log.d(TAG, "refresh:Constant.USER_ID= " + AppConfig.lastPath + "url=" + url);
            HttpManager.getInstance(this).get(url, new StringCallback() {
                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "onResponse: " + response);
                    RechargeRecordBean rechargeRecordBean = JsonUtils.fromJson(response, RechargeRecordBean.class);
                    if (rechargeRecordBean != null && "0000".equals(rechargeRecordBean.getCode())) {
                        if (rechargeRecordBean.getResult() != null) {
                            List<RechargeRecordBean.ResultBean.ItemOrdersBean> tempList = rechargeRecordBean.getResult().getItemOrders();
                            boolean isLastPage = rechargeRecordBean.getResult().getHasNextPage() == 0 ? true : false;
                            if (tempList != null) {
                                // Page 1 is in, so the next pull-up asks for page 2; the old
                                // records are cleared only when a new list arrived, so a null list
                                // keeps them.
                                pageIndex = 2;
                                records.clear();
                                records.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            }
                            refreshGridView.onRefreshComplete();
                            if (isLastPage == false) {
                                refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                        }
                    }
                    if (records.size() == 0) {
                        refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                        showEmptyLayout();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                    records.clear();
                    adapter.notifyDataSetChanged();
                    refreshGridView.onRefreshComplete();
                    refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    showErrorLayout();
                    hideEmptyLayout();
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    loading = true;
                    showLoading();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loading = false;
                    refreshGridView.onRefreshComplete();
                    hideLoading();
                }
            });
        }
    }


    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The GIF loads with the application context rather than the activity.
        Glide.with(AppUtils.getApplication()).load(Integer.valueOf(R.drawable.home_loading)).asGif().into(loadingImage);
    }

    private void hideLoading() {
        // INVISIBLE keeps the loading layout's space, while the error and empty layouts are hidden
        // with GONE.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

}

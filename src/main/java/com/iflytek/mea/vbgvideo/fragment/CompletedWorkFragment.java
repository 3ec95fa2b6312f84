/*
 * Shows the user's finished video orders in a pull-to-refresh grid, loaded page by page from the
 * server, and lets the user open, rename or batch-delete them. refresh and loadMore share
 * pageIndex, hasNextPage and the loading flag, so only one list request runs at a time and each
 * load-more that returns a list moves on one page. The host activity drives delete mode by sending
 * Messages to modeHandler, which shows the delete bar and installs the delete-mode click listener.
 * While in delete mode, selectedPositions collects the chosen grid rows until deleteSelected turns
 * them into order ids for the server. A broadcast receiver reloads the list when rendering
 * finishes and can drop one pending row.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.WorkListAdapter;
import com.iflytek.mea.vbgvideo.activity.MyOrderActivity;
import com.iflytek.mea.vbgvideo.activity.UserVideoDetailActivity;
import com.iflytek.mea.vbgvideo.bean.RenameBean;
import com.iflytek.mea.vbgvideo.bean.UpLoadSuccess;
import com.iflytek.mea.vbgvideo.bean.UserVideo;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.event.CancelEvent;
import com.iflytek.mea.vbgvideo.event.DeleteEvent;
import com.iflytek.mea.vbgvideo.event.SelectAllEvent;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.dialog.RenameDialog;
import com.iflytek.mea.vbgvideo.listener.NameSelectListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Implements NameSelectListener through deleteVideos, which takes a comma-separated list of grid
 * positions rather than order ids.
 */
public class CompletedWorkFragment extends Fragment implements NameSelectListener {
    private static final String TAG = CompletedWorkFragment.class.getSimpleName();
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private LinearLayout netErrorLayout;
    private LinearLayout selectAllButton;
    private LinearLayout emptyLayout;
    private LinearLayout deleteLayout;
    private LinearLayout deleteConfirmView;
    private TextView retryText;
    private TextView deleteText;


    /**
     * Next page number for loadMore. refresh always asks for page 1 and then sets this to 2, and
     * each load-more that returns a list adds one; after a refresh and two such load-mores the
     * next request asks for page 4.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Cleared only when the server sends hasNextPage as the string "0"; any other value, null
     * included, keeps paging on. It chooses between the BOTH and PULL_FROM_START modes and decides
     * whether an emptied list reloads page 1.
     */
    private boolean hasNextPage = true;
    /**
     * Set in onBefore and cleared in onAfter of list requests, so refresh and loadMore return
     * early while one is in flight; a call made then is dropped, not queued.
     */
    private boolean loading = false;
    private PullToRefreshGridView workGrid;
    private WorkListAdapter adapter;
    private GridView gridView = null;
    private View rootView;
    /**
     * Passed to WorkListAdapter, and grid positions index straight into it, so refresh, load-more,
     * delete and the receiver all edit it in place and then call notifyDataSetChanged.
     */
    private ArrayList<UserVideo.Result.UserVideoDTO> videoList = new ArrayList<>();
    /**
     * Rows chosen in delete mode, keyed by grid position with that same position as value;
     * deleteSelected reads only the keys. Cleared on entering delete mode, by deleteSelected and
     * after every delete request.
     */
    private Map<Integer, Integer> selectedPositions = new HashMap<>();
    private RenameDialog renameDialog;

    private String orderName;
    private String orderId;
    /**
     * Handed to the host activity in initViews; every message it receives flips deleteMode before
     * the what code is checked.
     */
    private Handler modeHandler;
    /**
     * Read by the delete-mode click listener to choose between selecting a row and opening its
     * details.
     */
    private boolean deleteMode = false;
    private CustomDialog deleteDialog;

    /**
     * Row to drop when the size-change broadcast arrives; -1 means nothing pending and makes the
     * receiver return early. Reset to -1 after each removal.
     */
    private int removePosition = -1;

    private WorkChangeReceiver receiver;
    private boolean allSelected = false;
    private String renameTitle;
    /**
     * Grid position of the item last picked for rename; showRenameDialog and rename both read
     * videoList at this index, so the list must still reach that index when they run.
     */
    private int clickedPosition;
    /**
     * 1 for landscape or square videos and 2 for portrait ones, sent to the detail screen as
     * reoslutionIndexUser.
     */
    private int resolutionType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        // Inflated without attaching to the container; initViews later looks every view up from
        // this root, so it must exist before onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_completed, container, false);
        Log.d(TAG, "onCreateView: ");
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        AppUtils.requestStoragePermission(getActivity());
        AppUtils.requestPermission(getActivity(), 0);
        // Order matters: initViews assigns loadingLayout and the adapter that showLoading and
        // refresh use, so calling either of them first would hit null fields.
        initViews();
        showLoading();
        refresh();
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
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // receiver is set only in initViews, so the null check covers a fragment destroyed before
        // its activity was created.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Glide is bound to the application rather than to this fragment, so the loading image
        // request follows the application's lifecycle.
        com.bumptech.glide.Glide.with(AppUtils.getApplication()).load(R.drawable.home_loading).into(loadingImage);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void showNetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideNetError() {
        // INVISIBLE keeps the error layout's space, unlike hideLoading which uses GONE.
        netErrorLayout.setVisibility(View.INVISIBLE);
    }

    private void hideEmpty() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_work_layout);
        loadingImage = (ImageView) rootView.findViewById(R.id.propt_img);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.net_error_layout);
        retryText = (TextView) rootView.findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        workGrid = (PullToRefreshGridView) rootView.findViewById(R.id.mywork_gv);
        // The pull-to-refresh wrapper holds the real GridView; item click listeners are set on
        // that inner view, while adapter, mode and refresh listeners go on the wrapper.
        gridView = workGrid.getRefreshableView();

        deleteLayout = (LinearLayout) rootView.findViewById(R.id.delete_linearlayout);
        deleteConfirmView = (LinearLayout) rootView.findViewById(R.id.delete_view);
        deleteText = (TextView) rootView.findViewById(R.id.textView2);

        selectAllButton = (LinearLayout) rootView.findViewById(R.id.delete_all);

        receiver = new WorkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // Two actions share one receiver: the size-change one removes the row at removePosition,
        // the rendering one reloads the list. Registered here and unregistered in onDestroy.
        filter.addAction("com.iflytek.mea.video.ACTION_WORKOSIZE_CAHNGE");
        filter.addAction("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED");//渲染成功的广播
        getActivity().registerReceiver(receiver, filter);
        //处理删除的监听
        modeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //只要handler接受到button就把删除模式选择开关打开，再点击就复原关闭
                deleteMode = !deleteMode;
                Log.d("MyOrderActivity", "handleMessage: 处理删除监听");
                // Because deleteMode flips before this check, deleteMode and the shown layout stay
                // in step only while the host alternates the 668441 and 668442 codes.
                if (msg.what == 668441) {//删除模式下
                    // Ends any pull in progress and allows only pull-up, so a page-1 refresh
                    // cannot replace videoList while rows are being selected by position;
                    // appending pages keeps existing positions valid.
                    workGrid.onRefreshComplete();
                    workGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置模式为只上拉
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteText.setText("删除");
                    selectedPositions.clear();
                    deleteText.setTextColor(getResources().getColor(R.color.cancelbg));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DeleteEvent("删除"));//发送出一个DeleteEvent的事件
                    // Replaces the normal item click listener. The 668442 branch does not put the
                    // old one back, so this listener stays and opens details once deleteMode is
                    // false.
                    setDeleteModeListeners();
                } else if (msg.what == 668442) {//非删除模式下
                    workGrid.setMode(PullToRefreshBase.Mode.BOTH);
                    deleteLayout.setVisibility(View.GONE);
                    if (videoList.size() != 0) {
                        adapter.setDeleteEnabled(false);
                    }
                    // Clears each row's shown-checkbox and selected flags so the grid redraws
                    // unchecked when delete mode ends.
                    if (videoList != null && videoList.size() > 0) {
                        for (int i = 0; i < videoList.size(); i++) {
                            UserVideo.Result.UserVideoDTO videoDto = videoList.get(i);
                            videoDto.setIsshowselect(false);
                            videoDto.setSelected(false);
                        }
                    }
                    if (videoList.size() != 0) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CancelEvent("取消"));
                    }

                }
                // Runs after either branch, so for a non-empty list the adapter's delete flag
                // always follows deleteMode.
                if (videoList.size() != 0) {
                    adapter.setDeleteEnabled(deleteMode);
                }

            }

        };
        // The cast requires the host to be MyOrderActivity; any other activity throws
        // ClassCastException here.
        MyOrderActivity myOrderActivity = (MyOrderActivity) this.getActivity();
        myOrderActivity.setHandler(modeHandler);
        adapter = new WorkListAdapter(getActivity(), R.layout.work_list_item, videoList);
        // Receives rename requests from the adapter; msg.obj must be a Bundle with name, id and
        // pos, where pos is the grid position that showRenameDialog and rename read later.
        Handler itemHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                msg.what = 668443;
                Bundle data = (Bundle) msg.obj;
                orderName = data.getString("name");
                orderId = data.getString("id");
                clickedPosition = data.getInt("pos");
                deleteLayout.setVisibility(View.GONE);
                showRenameDialog();
            }
        };
        adapter.setHandler(itemHandler);
        workGrid.setAdapter(adapter);
        //刷新和加载更多的监听
        workGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();
            }
        });
        //正常情况(非删除模式)下的点击事件,点击item跳转到详情
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserVideo.Result.UserVideoDTO userVideo = videoList.get(position);
                String resolution = userVideo.getResolution();
                // resolution is read as width*height: "1280*720" gives 1280 > 720 and type 1,
                // "720*1280" gives type 2, and null defaults to 1. A value without '*' or with
                // non-numeric parts throws before the detail screen opens.
                if (resolution != null) {
                    String widthS = resolution.substring(0, resolution.indexOf("*"));
                    String heightS = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                    int width = Integer.parseInt(widthS);
                    int height = Integer.parseInt(heightS);
                    if (width > height || width == height) {//模板分辨类型
                        resolutionType = 1;
                    } else {
                        resolutionType = 2;
                    }
                } else {
                    resolutionType = 1;
                }

                // getRetryTimeLeft must hold an integer string, or parseInt throws here.
                int retryTimes = Integer.parseInt(userVideo.getRetryTimeLeft());
                // Marks the row read locally before leaving, so the adapter redraws it with
                // read_status 1 without a reload.
                videoList.get(position).setRead_status("1");
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), UserVideoDetailActivity.class);
                intent.putExtra("id", userVideo.getId());
                intent.putExtra("userId", userVideo.getUser_id());
                intent.putExtra("cover", userVideo.getCover());
                intent.putExtra("title", userVideo.getTitle());
                intent.putExtra("tags", userVideo.getTags());
                intent.putExtra("price", userVideo.getPrice());
                intent.putExtra("reoslutionIndexUser", resolutionType);
                intent.putExtra("duration", userVideo.getDuration());
                intent.putExtra("retrytime", retryTimes);
                // Uses the first render task's id, so every order opened here must carry at least
                // one render task or get(0) throws.
                intent.putExtra("renderDetailId", userVideo.getRenderTaskDtos().get(0).getId());
                Log.d(TAG, "onItemClick getRenderTaskDtos: " + userVideo.getRenderTaskDtos().get(0).getId());

                startActivity(intent);
            }
        });
        setRetryListener();
    }

    /**
     * The dialog and its two listeners are built once and reused; each call only resets the title
     * and prefills the current name of the row at clickedPosition.
     */
    private void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new RenameDialog(getActivity());
            renameDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameTitle = renameDialog.getName();
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "mRenameTilte:" + renameTitle);
                    }
                    // Checks run in order: with no network the dialog closes with a toast, an
                    // empty name keeps it open with a toast, and only a non-empty name with
                    // network sends the request.
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        renameDialog.dismiss();
                        Toast.makeText(getActivity(), "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(renameTitle)) {
                        Toast.makeText(getActivity(), "作品名不可为空", Toast.LENGTH_SHORT).show();
                    } else {
                        rename(renameTitle);
                    }
                }
            });
            //取消点击监听
            renameDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameDialog.dismiss();
                }
            });

        }
        renameDialog.setTitleText("重命名");
        renameDialog.setName(videoList.get(clickedPosition).getName());
        renameDialog.show();
    }

    /**
     * Installed when delete mode opens. One listener serves both states, selecting rows while
     * deleteMode is true and opening details otherwise; it also wires the delete bar and the
     * select-all button.
     */
    private void setDeleteModeListeners() {//删除模式下的点击事件

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//GridView的点击监听

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserVideo.Result.UserVideoDTO userVideo = videoList.get(position);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.delete_layout);
                ImageView deleteView = (ImageView) view.findViewById(R.id.delete_img);
                Log.d(TAG, "onItemClick: " + deleteMode);
                if (deleteMode) {
                    // selected holds the row's state before this tap, since the flip happens at
                    // the end: a selected row leaves selectedPositions and an unselected row joins
                    // it under its grid position.
                    boolean selected = userVideo.isSelected();
                    Log.d(TAG, "onItemClick: b=" + selected);
                    if (selected) {
                        Log.d(TAG, "onItemClick: ");
                        deleteView.setImageResource(R.drawable.order_check);
                        deleteView.setVisibility(View.VISIBLE);
                        selectedPositions.remove(position);
                        Log.d(TAG, "onItemClick: " + selectedPositions.get(position));
                        adapter.notifyDataSetChanged();
                    } else {
                        deleteView.setImageResource(R.drawable.order_nocheck);
                        deleteView.setVisibility(View.VISIBLE);
                        selectedPositions.put(position, position);
                        adapter.notifyDataSetChanged();
                    }
                    // The label counts the map's entries; selecting rows 0 and 3 makes it read
                    // "删除(2)" in the black2 colour, and an empty map turns it back to grey.
                    if (selectedPositions == null || selectedPositions.size() == 0) {
                        deleteText.setText("删除");
                        deleteText.setTextColor(getResources().getColor(R.color.Grey));

                    } else {
                        deleteText.setText("删除(" + selectedPositions.size() + ")");
                        deleteText.setTextColor(getResources().getColor(R.color.black2));
                    }
                    userVideo.setSelected(!selected);

                } else {
                    // Repeats the normal listener's resolution parsing and intent extras, so a
                    // change to one of them should be made to both.
                    String resolution = userVideo.getResolution();
                    if (resolution != null) {
                        String widthS = resolution.substring(0, resolution.indexOf("*"));
                        String heightS = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                        int width = Integer.parseInt(widthS);
                        int height = Integer.parseInt(heightS);
                        if (width > height || width == height) {//模板分辨类型
                            resolutionType = 1;
                        } else {
                            resolutionType = 2;
                        }
                    } else {
                        resolutionType = 1;
                    }


                    int retryTimes = Integer.parseInt(userVideo.getRetryTimeLeft());
                    videoList.get(position).setRead_status("1");
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), UserVideoDetailActivity.class);
                    intent.putExtra("id", userVideo.getId());
                    intent.putExtra("userId", userVideo.getUser_id());
                    intent.putExtra("cover", userVideo.getCover());
                    intent.putExtra("title", userVideo.getTitle());
                    intent.putExtra("tags", userVideo.getTags());
                    intent.putExtra("price", userVideo.getPrice());
                    intent.putExtra("reoslutionIndexUser", resolutionType);
                    intent.putExtra("duration", userVideo.getDuration());
                    intent.putExtra("retrytime", retryTimes);
                    intent.putExtra("renderDetailId", userVideo.getRenderTaskDtos().get(0).getId());
                    Log.d(TAG, "onItemClick getRenderTaskDtos: " + userVideo.getRenderTaskDtos().get(0).getId());

                    startActivity(intent);
                }
            }
        });
        // Opens the confirmation dialog; showDeleteDialog itself does nothing while
        // selectedPositions is empty.
        deleteConfirmView.setOnClickListener(new View.OnClickListener() {//删除dialog的点击事件
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    showDeleteDialog();
                } else {
                    showDeleteDialog();
                }
            }
        });
        //全选按钮的点击监听
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks every loaded row, keys 0 to size-1: with 25 rows loaded the map holds 0 to
                // 24 and the label reads "删除(25)". Rows on pages not yet loaded are not included.
                if (videoList != null && videoList.size() > 0) {
                    deleteText.setText("删除(" + videoList.size() + ")");
                    deleteText.setTextColor(getResources().getColor(R.color.black2));
                    allSelected = true;
                    for (int i = 0; i < videoList.size(); i++) {
                        selectedPositions.put(i, i);
                    }

                    adapter.notifyDataSetChanged();//刷新
                    for (int i = 0; i < videoList.size(); i++) {//赋值全选状态
                        UserVideo.Result.UserVideoDTO videoDto = videoList.get(i);
                        videoDto.setIsshowselect(true);
                        videoDto.setSelected(true);
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SelectAllEvent("全选"));
                    Log.d(TAG, "onClick:muserVideoLists= " + videoList.size());
                }
            }
        });
    }

    /**
     * Shown only with at least one selection; the dialog and its listeners are built once and
     * reused on later calls.
     */
    private void showDeleteDialog() {//删除dialog中各个点击事件
        if (selectedPositions.size() != 0) {
            if (deleteDialog == null) {
                deleteDialog = new CustomDialog(getActivity());
                deleteDialog.setImageResource(R.drawable.deletedialog);
                deleteDialog.setTitleText("客官，您确定要微小二帮您删除这些视频订单吗？");
                //cancel 是确定删除
                deleteDialog.setCancelText("确定");
                //confirm 是取消
                deleteDialog.setConfirmText("取消");
                //cancel 是确定删除
                deleteDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteSelected clears selectedPositions and starts the request before
                        // the dialog closes; the list itself changes later in the request's
                        // callbacks.
                        deleteSelected();
                        deleteDialog.dismiss();
                    }
                });
                //confirm 是取消
                deleteDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
            }
            deleteDialog.show();
        }
    }

    /**
     * After a failed refresh the grid mode is DISABLED, so this text is the way back; it restarts
     * from page 1 behind the loading overlay.
     */
    private void setRetryListener() {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetError();
                showLoading();
                refresh();
            }
        });

    }

    public void refresh() {

        // AppConfig.lastPath is sent as the userId; while it is empty no request is made and the
        // loading overlay stays as it is.
        if (!TextUtils.isEmpty(AppConfig.lastPath)) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "refresh called");
            }
            if (!loading) {
                // Always asks for page 1 whatever pageIndex holds, ending in
                // payFirst=1&pageIndex=1&pageSize=20.
                String path = new StringBuilder(AppConfig.userVideoListPath).append("userId=").append(AppConfig.lastPath).append("&payFirst=1&pageIndex=1&pageSize=").append(pageSize).toString();
                Log.d(TAG, "load Url:" + path);
                HttpManager.getInstance(getActivity()).get(path, new StringCallback() {
                    @Override
                    public void onResponse(Call call, String s) {
                        handleResponse(call, s);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed refresh empties the list and disables pulling, leaving only the
                        // retry text to reload.
                        videoList.clear();
                        adapter.notifyDataSetChanged();
                        workGrid.onRefreshComplete();
                        workGrid.setMode(PullToRefreshBase.Mode.DISABLED);
                        showNetError();
                        hideEmpty();
                    }

                    public void handleResponse(Call call, String s) {

                        if (adapter != null) {

                            UserVideo userVideo = JsonUtils.fromJson(s, UserVideo.class);
                            if (userVideo != null) {
                                // Only code "0000" with a non-null result can replace the list;
                                // any other reply keeps the old rows but still hides the error
                                // view and rechecks the empty state below.
                                if ("0000".equals(userVideo.getCode())) {
                                    if (userVideo.getResult() != null) {
                                        ArrayList<UserVideo.Result.UserVideoDTO> ll = userVideo.getResult().getUserVideoDTOList();
                                        boolean noNextPage = "0".equals(userVideo.getResult().getHasNextPage());
                                        hasNextPage = !noNextPage;
                                        if (ll != null) {
                                            // Page 1 is now shown, so the next load-more asks for
                                            // page 2.
                                            pageIndex = 2;
                                            videoList.clear();
                                            videoList.addAll(ll);
                                            adapter.notifyDataSetChanged();
                                        }
                                        workGrid.onRefreshComplete();
                                        if (hasNextPage) {
                                            workGrid.setMode(PullToRefreshBase.Mode.BOTH);
                                        } else {
                                            workGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        }
                                    }

                                }
                            }
                            hideNetError();
                            // An empty result disables pulling and shows the empty view,
                            // overriding the mode set above.
                            if (videoList.size() == 0) {
                                workGrid.setMode(PullToRefreshBase.Mode.DISABLED);
                                showEmpty();
                            } else {
                                hideEmpty();
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // onBefore and onAfter bracket the request, so loading covers its whole
                        // run on success and failure alike.
                        loading = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        loading = false;
                        hideLoading();
                        // onRefreshComplete is repeated here so the pull indicator also stops
                        // after a failure or a reply that did not parse.
                        workGrid.onRefreshComplete();
                    }
                });
            }
        }
    }

    public void loadMore() {

        if (!TextUtils.isEmpty(AppConfig.lastPath)) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "loadmore called");
            }
            if (!loading) {
                // Uses the stored pageIndex, unlike refresh; with pageIndex 3 the query ends
                // pageIndex=3&pageSize=20.
                String path = new StringBuilder(AppConfig.userVideoListPath).append("userId=").append(AppConfig.lastPath).append("&payFirst=1&pageIndex=").append(pageIndex).append("&pageSize=").append(pageSize).toString();
                Log.d(TAG, "load Url:" + path);
                HttpManager.getInstance(getActivity()).get(path, new StringCallback() {
                    @Override
                    public void onResponse(Call call, String s) {
                        handleResponse(call, s);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "loadmore onFailure" + e.getMessage());
                        // A failed load-more keeps the pages already shown; pulling comes back.
                        workGrid.setMode(hasNextPage ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    public void handleResponse(Call call, String s) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "loadmore onSuccess" + s);
                        }
                        // Restores pulling from the previous hasNextPage first, so a reply that
                        // fails to parse or has another code still re-enables the grid.
                        workGrid.setMode(hasNextPage ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                        UserVideo userVideo = JsonUtils.fromJson(s, UserVideo.class);
                        if (userVideo != null) {
                            if ("0000".equals(userVideo.getCode())) {
                                if (userVideo.getResult() != null) {
                                    // hasNextPage is updated even when no list comes back, and
                                    // pageIndex advances only when one does, so such a reply
                                    // leaves the next load-more on the same page.
                                    boolean noNextPage = "0".equals(userVideo.getResult().getHasNextPage());
                                    hasNextPage = !noNextPage;
                                    ArrayList<UserVideo.Result.UserVideoDTO> ll = userVideo.getResult().getUserVideoDTOList();
                                    if (ll != null) {
                                        pageIndex++;
                                        videoList.addAll(ll);
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (hasNextPage) {
                                        workGrid.setMode(PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        workGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                }
                            }
                        }
                        hideNetError();
                        if (videoList.size() == 0) {
                            workGrid.setMode(PullToRefreshBase.Mode.DISABLED);
                            showEmpty();
                        } else {
                            hideEmpty();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        loading = false;
                        workGrid.onRefreshComplete();
                        hideLoading();
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading = true;
                        // Pulling is disabled for the whole request so that no second load-more
                        // starts. handleResponse and onError set the mode again.
                        workGrid.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                });
            }
        }
    }

    @Override
    public void deleteVideos(String video, int pos) {
        if (!TextUtils.isEmpty(video) && !TextUtils.isEmpty(AppConfig.lastPath)) {

            Log.d(TAG, "vidoes :" + video);
            Log.d(TAG, " pos:" + pos);
            String reqStr = AppConfig.deleteVideoPath;
            String[] items = video.split(",");
            int size = items.length;
            int[] intItems = new int[size];
            int index = 0;
            StringBuilder videoIds = new StringBuilder();
            // The ids are kept apart from the joined string so the success handler can match rows
            // by id rather than by position.
            final ArrayList<String> deletedIds = new ArrayList<>();
            for (String item : items) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "item id:" + item);
                }
                // Each part must be an integer inside videoList's bounds, or parsing or get throws
                // before any request is sent. For "0,3" with ids a and b at those rows, orderIds
                // becomes "a,b".
                intItems[index] = Integer.parseInt(item);
                videoIds.append(videoList.get(intItems[index]).getId());
                deletedIds.add(videoList.get(intItems[index]).getId());
                // The comma goes only between items, so three positions give two commas and no
                // trailing one.
                if (index < size - 1) {
                    videoIds.append(",");
                }
                index++;
            }
            Log.d(TAG, "vidoes id:" + videoIds.toString());
            Map<String, String> params = new HashMap<>();
            params.put("userId", AppConfig.lastPath);
            params.put("orderIds", videoIds.toString());
            Log.d(TAG, "onDelete:userId " + AppConfig.lastPath);
            Log.d(TAG, "onDelete:builder.toString()= " + videoIds.toString());
            Log.d(TAG, "onDelete: " + reqStr);
            HttpManager.getInstance(getActivity())
                    .post(reqStr, params, new StringCallback() {
                        @Override
                        public void onResponse(Call call, String s) {
                            handleResponse(call, s);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // The selection is dropped on failure, so the user picks rows again
                            // before another delete.
                            selectedPositions.clear();
                            Log.d(TAG, "onError: ");
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }

                        public void handleResponse(Call call, String s) {

                            if (AppConfig.DEBUG) {
                                Log.d(TAG, "Delete vidoes onSuccess:" + s);
                            }
                            UpLoadSuccess upLoadSuccess = JsonUtils.fromJson(s, UpLoadSuccess.class);

                            // Needs a non-null desc as well as code 0000 before the list changes;
                            // any other reply leaves the rows and only onAfter's reset runs.
                            if (upLoadSuccess != null && upLoadSuccess.getDesc() != null) {
                                if ("0000".equals(upLoadSuccess.getCode())) {
                                    ArrayList<UserVideo.Result.UserVideoDTO> video = new ArrayList<UserVideo.Result.UserVideoDTO>();
                                    deleteText.setText("删除");
                                    deleteText.setTextColor(getResources().getColor(R.color.cancelbg));
                                    // The objects are gathered by id first and then removed
                                    // together, so a list changed during the request is still
                                    // matched correctly.
                                    for (int i = 0; i < videoList.size(); i++) {
                                        if (deletedIds.contains(videoList.get(i).getId())) {
                                            video.add(videoList.get(i));
                                        }
                                    }
                                    videoList.removeAll(video);
                                    adapter.notifyDataSetChanged();
                                    // If the delete emptied the loaded rows but more pages exist,
                                    // page 1 is reloaded; otherwise the grid and delete bar are
                                    // hidden and the empty view shown.
                                    if (videoList.size() == 0) {
                                        if (hasNextPage) {
                                            refresh();
                                        } else {
                                            deleteLayout.setVisibility(View.GONE);
                                            workGrid.setVisibility(View.INVISIBLE);
                                            emptyLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        workGrid.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            Log.d(TAG, "onAfter: ");
                            selectedPositions.clear();
                            for (int i = 0; i < videoList.size(); i++) {
                                videoList.get(i).setSelected(false);
                            }
                            deleteText.setText("删除");
                            // Reading resources through deleteText does not need the fragment to
                            // be attached, unlike getResources on the fragment.
                            deleteText.setTextColor(deleteText.getResources().getColor(R.color.cancelbg));
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            Log.d(TAG, "onBefore: ");
                        }
                    });
        } else {
            // An empty position string or a missing user id sends nothing and only hides the
            // delete bar.
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns selectedPositions into the position string deleteVideos expects by parsing the map's
     * text form. A map printing as {0=0, 3=3} loses its spaces, then its braces, splits into 0=0
     * and 3=3, and its keys give "0,3".
     */
    public void deleteSelected() {//删除选中的作品

        Log.d(TAG, "delete: ");
        // With nothing selected the bar closes and no request is made.
        if (selectedPositions.size() == 0) {
            deleteLayout.setVisibility(View.GONE);
            return;
        }

        String items = selectedPositions.toString().replace(" ", "");
        if (AppConfig.DEBUG) {
            Log.d(TAG, "delete array:" + selectedPositions.toString());
        }
        // Safe to clear here because the positions are already captured in items.
        selectedPositions.clear();
        items = items.substring(1, items.length() - 1);
        String[] array = items.split(",");
        if (array.length > 0) {
            int index = 0;
            int len = array.length;
            Log.d(TAG, "array length:" + len);
            StringBuilder videos = new StringBuilder();
            for (String item : array) {
                // Keeps the part before '='; key and value are equal in this map anyway.
                item = item.split("=")[0];
                videos.append(item);
                if (index < len - 1) {
                    videos.append(",");
                }
                index++;
            }
            deleteVideos(videos.toString(), -1);
            Log.d(TAG, "videos:" + videos.toString());

        }

    }

    /**
     * Sends the new name for the order at clickedPosition, percent-encoded with Uri.encode so
     * spaces and non-ASCII characters survive in the query string. On code 0000 the dialog closes
     * and page 1 reloads to show the name; other codes keep the dialog open with no message.
     */
    public void rename(String name) {
        // orderId is read from the row again here, replacing the id the adapter message supplied.
        orderId = videoList.get(clickedPosition).getId();
        String path = AppConfig.updateOrderNamePath + "userId=" + AppConfig.lastPath + "&orderId=" + orderId + "&name=" + Uri.encode(name);

        Log.d(TAG, "loadrename:orderid= " + orderId);
        Log.d(TAG, "loadrename: " + path);
        HttpManager.getInstance(getActivity())
                .get(path, new StringCallback() {
                    @Override
                    public void onResponse(Call call, String s) {
                        handleResponse(call, s);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getActivity(), "重命名失败", Toast.LENGTH_SHORT).show();
                        renameDialog.dismiss();
                    }

                    public void handleResponse(Call call, String s) {

                        Log.d(TAG, "onResponse: " + s);
                        RenameBean renameResponse = JsonUtils.fromJson(s, RenameBean.class);
                        if (renameResponse != null) {

                            if ("0000".equals(renameResponse.getCode())) {

                                renameDialog.dismiss();
                                refresh();
                            }
                        }

                    }
                });
    }

    /**
     * Handles the two actions registered in initViews; runs on the main thread, so it may change
     * videoList and views directly.
     */
    private class WorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.iflytek.mea.video.ACTION_WORKOSIZE_CAHNGE".equals(intent.getAction())) {
                // Skips when no row is pending or the host activity is finishing, so no list or
                // view work is done for a closing screen.
                if (removePosition == -1 || getActivity().isFinishing()) {
                    return;
                }

                // removePosition is an int, so this removes by index and shifts later rows up by
                // one.
                videoList.remove(removePosition);
                adapter.notifyDataSetChanged();
                if (videoList.size() == 0) {
                    if (hasNextPage) {
                        refresh();
                    } else {
                        deleteLayout.setVisibility(View.GONE);
                        workGrid.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    workGrid.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                removePosition = -1;

            } else if ("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED".equals(intent.getAction())) {

                // A finished render reloads page 1 so the new work appears, as long as no other
                // list request is running.
                refresh();
            }

        }

    }
}

/*
 * Shows the works of the user identified by AppConfig.lastPath that are being composed or failed
 * to compose, loaded page by page over HTTP into a pull-to-refresh list with swipe menus.
 * onCreateView builds the views, wires the listeners and calls refresh, which fetches page 1 and
 * replaces the list; pulling up calls loadMore, which appends the page at pageIndex. Both share
 * the loading flag, so neither sends a request while a list request is in flight. Both switch
 * between the list, empty and network-error layouts and pick the allowed pull directions from
 * hasNextPage. Swiping a row offers delete, and tapping a row of view type 2 asks the server to
 * retry it; the adapter reports compose start and failure through a Handler that re-posts them as
 * EventBus events.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.VBGApplication;
import com.iflytek.mea.vbgvideo.adapter.RenderingVideoAdapter;
import com.iflytek.mea.vbgvideo.bean.IsLeadLikeAppBean;
import com.iflytek.mea.vbgvideo.bean.UserVideo;
import com.iflytek.mea.vbgvideo.bean.WorkFailedDeleteBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.LoginOutDialog;
import com.iflytek.mea.vbgvideo.dialog.StartPopup;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.event.ComposeFailEvent;
import com.iflytek.mea.vbgvideo.event.MakingEvent;
import com.iflytek.mea.vbgvideo.listener.PopHintListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshSwipeMemuListView;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuCreator;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenu;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuItem;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuListView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RenderingVideoFragment extends Fragment {
    private static final String TAG = RenderingVideoFragment.class.getSimpleName();
    /**
     * Created on the first showConfirmDialog call and reused afterwards; its texts are set only at
     * creation.
     */
    private LoginOutDialog confirmDialog;

    /**
     * 加载布局
     */
    private LinearLayout loadingLayout;
    /**
     * 加载页图片
     */
    private ImageView promptImage;

    /**
     * 网络错误布局
     */
    private LinearLayout netErrorLayout;
    /**
     * Tapping it hides the error layout, shows the loading animation and calls refresh.
     */
    private TextView retryText;
    /**
     * 无数据布局
     */
    private LinearLayout emptyLayout;
    /**
     * Pull-to-refresh wrapper whose mode decides which pulls are allowed: DISABLED,
     * PULL_FROM_START or BOTH.
     */
    private PullToRefreshSwipeMemuListView listView;
    /**
     * Inner list inside listView; it holds the adapter, the swipe menu creator and the menu click
     * listener.
     */
    private SwipeMenuListView swipeListView;
    private RenderingVideoAdapter adapter;
    /**
     * Next page loadMore will request. refresh sets it to 2 after loading page 1, and loadMore
     * adds one after each page that came back with a list. For example, after a refresh it is 2;
     * one loadMore requests page 2 and leaves it at 3.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page by both refresh and loadMore.
     */
    private int pageSize = 20;
    /**
     * Backing list handed to the adapter. The fragment changes it in place (clear, addAll, remove)
     * and then calls notifyDataSetChanged so the rows follow.
     */
    private ArrayList<UserVideo.Result.UserVideoDTO> videoList = new ArrayList<>();
    /**
     * Set true in onBefore and false in onAfter of both list requests; refresh and loadMore return
     * without sending anything while it is true.
     */
    private boolean loading = false;
    private WaitDialog loadingDialog;
    private View rootView;
    /**
     * Created on first use and reused; showPopHint anchors it under a row view.
     */
    private StartPopup popHintDialog;
    /**
     * When true, the next successful refresh or loadMore that leaves works in the list gives the
     * adapter a one-shot pop hint listener; showing the hint resets it to false.
     */
    private boolean showPop = false;
    /**
     * True after the adapter reports that composing started, false after it reports a failure.
     */
    private boolean rendering = false;
    /**
     * Runs the delayed auto-dismiss of the pop hint.
     */
    private Handler handler = new Handler();

    /**
     * Takes effect on the next successful list response, not at once.
     */
    public void setShowPop(boolean showPop) {
        if (AppConfig.DEBUG) {
            Log.d(TAG, "setShowPop():" + showPop);
        }
        this.showPop = showPop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(AppConfig.DEBUG) {
            Log.d(TAG, "onCreateView");
        }
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_is_making, container, false);
        // Runs independently of the list load; its result only decides whether the rating dialog
        // appears.
        checkIsLeadLikeApp();
        initViews(rootView);
        setEventListener();
        // Starts the page-1 load; until its onAfter runs, loading is true and pull callbacks
        // return early.
        refresh();
        return rootView;
    }

    /**
     * Asks the server whether to invite the user to rate the app. The dialog appears only when the
     * code is "0000", the desc is the success text, the result flag is true and the fragment still
     * has a context. Request errors are ignored.
     */
    public void checkIsLeadLikeApp() {
        String url = AppConfig.likeAppCheckPath + AppConfig.lastPath;
        Log.d(TAG, "isleadlikeapp: url= " + url);
        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: s=" + s);
                IsLeadLikeAppBean bean = JsonUtils.fromJson(s, IsLeadLikeAppBean.class);
                if (bean != null && "0000".equals(bean.getCode())
                        && "成功".equals(bean.getDesc()) && bean.isResult() && getContext() != null) {
                    showConfirmDialog(getContext());
                }
            }
        });
    }

    /**
     * Reuses one dialog. The click listeners are set again on every call: the button set through
     * setConfirmText only dismisses, and the other opens the app market page for this app's
     * package id, then dismisses.
     */
    public void showConfirmDialog(Context context) {
        if (confirmDialog == null) {
            confirmDialog = new LoginOutDialog(context);
            confirmDialog.setTitleText("小微微拿出吃奶的力气，做出这么好玩的视频，求小主去给我评个分吧O(∩_∩)O~~");
            confirmDialog.setConfirmText("取消");
            confirmDialog.setCancelText("前往");
        }
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VBGApplication.openMarket("com.iflytek.friendVideo", "");
                confirmDialog.dismiss();
            }
        });
        // Shows only if it is not already showing, so repeated calls do not reopen it.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }


    private void initViews(View rootView) {
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_work_layout);
        promptImage = (ImageView) rootView.findViewById(R.id.propt_img);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.net_error_layout);
        retryText = (TextView) rootView.findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);

        listView = (PullToRefreshSwipeMemuListView) rootView.findViewById(R.id.rendering_lv);
        swipeListView = listView.getRefreshableView();
        adapter = new RenderingVideoAdapter(getActivity(), R.layout.rendering_video_list_item, videoList);
        swipeListView.setAdapter(adapter);
        if (videoList != null) {
            // Created here during onCreateView, on the main thread, so the adapter's messages are
            // handled on that thread.
            Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // message codes sent by the adapter: composing started / composing failed
                    if (msg.what == 668450) {
                        EventBus.getDefault().post(new MakingEvent("正在合成"));
                        rendering = true;
                    } else if (msg.what == 668447) {
                        Log.d(TAG, "handleMessage:合成失败 ");
                        EventBus.getDefault().post(new ComposeFailEvent("合成失败"));
                        rendering = false;
                    }
                }
            };
            // The adapter sends its compose messages to this handler.
            adapter.setHandler(messageHandler);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onItemClick:" + position + " id:" + id);
                }
                // The list position is shifted down by one before the adapter lookup; for example,
                // a click at position 3 reads the view type of item 2.
                int type = adapter.getItemViewType(position - 1);
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onItemClick:" + position + " id:" + id + " type:" + type);
                }
                switch (type) {
                    // Only rows of view type 2 react to a click, and they start a retry; other
                    // types are ignored.
                    case 2:
                        retryRenderVideo(position - 1);
                        // The list is redrawn at once, but its contents change only when the retry
                        // succeeds and refresh runs.
                        adapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-down reloads page 1 and replaces the list; pull-up appends the page at
                // pageIndex.
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                loadMore();
            }
        });
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error, starts the loading animation, then reloads; refresh's onAfter
                // hides the animation again.
                hideNetError();
                showLoading();
                refresh();
            }
        });
    }

    private void setEventListener() {
        Log.d(TAG, "setEventListener: ");
        swipeListView.setSwipeDirection(1);

        // Every row gets a single red delete item, so it sits at menu index 0, the only index the
        // click listener handles.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getContext().getApplicationContext());

                // set item background
                item = new SwipeMenuItem(getContext().getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setTitleSize(15);
                // set item title
                item.setTitle("删除");
                // Converts 100 dp to pixels, rounding to nearest: density 2.0 gives 200.5, cast to
                // 200; density 1.5 gives 150.5, cast to 150.
                item.setWidth((int) (100 * getResources().getDisplayMetrics().density + 0.5f));
                item.setTitleColor(Color.WHITE);
                item.setIcon(R.drawable.del_icon_normal);
                menu.addMenuItem(item);
                Log.d(TAG, "create: addMenuItem");
            }
        };
        swipeListView.setMenuCreator(menuCreator);

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onMenuItemClick:" + index + ",pos:" + position);
                }
                switch (index) {
                    case 0:
                        // Index 0 is the delete item added by the menu creator above.
                        deleteFailedWork(position);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Deletes a work by its order id. The row is removed only on code "0000", and code "050003"
     * means the work is still composing. The item removed is the one captured when the request
     * was sent.
     */
    private void deleteFailedWork(final int position) {
        Log.d(TAG, "delete:删除合成失败的 ");
        final UserVideo.Result.UserVideoDTO item = videoList.get(position);
        Log.d(TAG, "delete: 订单号=" + videoList.get(position).getId());
        // Sends the user id and the work's order id as query parameters.
        String url = AppConfig.deleteRenderBasePath + "userId=" + AppConfig.lastPath
                + "&orderId=" + videoList.get(position).getId();
        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
                // A toast needs a context, so nothing is shown once the fragment is detached.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String s) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "delete  onSuccess:" + s);
                }
                if (getContext() == null) {
                    return;
                }
                WorkFailedDeleteBean bean = JsonUtils.fromJson(s, WorkFailedDeleteBean.class);
                // bean is null when the body does not parse, and both known codes also need a
                // non-null desc; anything else counts as a failed delete.
                if (bean != null && bean.getDesc() != null && "0000".equals(bean.getCode())) {
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    videoList.remove(item);
                    adapter.notifyDataSetChanged();
                } else if (bean != null && bean.getDesc() != null && "050003".equals(bean.getCode())) {
                    Toast.makeText(getContext(), "合成中的作品不能删除哦~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs after both success and error and closes the wait dialog if it is showing.
                dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can track when this page is visible.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Uses the application context, so the load is not tied to this fragment's lifecycle, and
        // plays the GIF into promptImage.
        Glide.with(AppUtils.getApplication())
                .load(R.drawable.home_loading)
                .asGif()
                .into(promptImage);
    }

    private void showPopHint(View target) {
        if (popHintDialog == null) {
            popHintDialog = new StartPopup(getActivity());
            popHintDialog.setBackgroundDrawable(new BitmapDrawable());
            popHintDialog.setOutsideTouchable(false);
        }
        Log.d(TAG, "showPopHint");
        // Anchors the popup just below the target view.
        popHintDialog.showAsDropDown(target);
        // Each call posts its own five-second (5000 ms) timer; dismissPopHint checks isShowing, so
        // a timer that fires after the popup is already gone does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopHint();
            }
        }, 5000);
    }

    public void dismissPopHint() {
        if (popHintDialog != null && popHintDialog.isShowing()) {
            popHintDialog.dismiss();
        }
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // The refresh begun in onCreateView will set the layouts again when its callbacks run.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            showNetError();
        }
        //第一次不能下拉
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    private void loadMore() {
        String url = AppConfig.renderingVideoListPath + AppConfig.lastPath
                + "&payFirst=1&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize;
        if (AppConfig.DEBUG) {
            Log.d(TAG, "loadData:" + url);
        }
        // A refresh in flight also blocks this, so the two never run together.
        if (loading) {
            return;
        }
        HttpManager.getInstance(getActivity())
                .get(url, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "onFailure:" + e.getMessage());
                        }
                        // A failed load keeps the works already shown; only an empty list gives
                        // way to the network-error layout, with pulling disabled.
                        if (videoList.isEmpty()) {
                            listView.onRefreshComplete();
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            showNetError();
                            hideEmpty();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Set before the request is sent, so a second pull during the request is
                        // ignored.
                        loading = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "onAfter:");
                        }
                        // Runs after both outcomes: clears the flag, stops the pull indicator and
                        // hides the loading animation.
                        loading = false;
                        listView.onRefreshComplete();
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "onSuccess:" + s);
                        }
                        UserVideo userVideo = JsonUtils.fromJson(s, UserVideo.class);
                        if (userVideo != null && "0000".equals(userVideo.getCode()) && userVideo.getResult() != null) {
                            ArrayList<UserVideo.Result.UserVideoDTO> tmpList = userVideo.getResult().getUserVideoDTOList();
                            Log.d(TAG, "dto size:" + (tmpList == null ? 0 : tmpList.size()));
                            // hasNextPage "0" marks the last page and allows only pull-down. Any
                            // other value, including null, allows both: "0" gives PULL_FROM_START,
                            // "1" gives BOTH.
                            boolean isLastPage = "0".equals(userVideo.getResult().getHasNextPage()) ? true : false;
                            if (tmpList != null) {
                                // Advances only when the server sent a list, so a null list leaves
                                // the next pull asking for the same page.
                                pageIndex++;
                                videoList.addAll(tmpList);
                                adapter.notifyDataSetChanged();
                            }
                            listView.onRefreshComplete();
                            if (isLastPage) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        }
                        // Any response body, even one with a code other than "0000", hides the
                        // network-error layout.
                        hideNetError();
                        // With no works at all, pulling is disabled and the empty layout is shown
                        // instead.
                        if (videoList.size() == 0) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            showEmpty();
                        } else {
                            if (showPop) {
                                // When the adapter calls onPopHint with a view, the hint is shown
                                // once; the listener then removes itself and clears showPop.
                                adapter.setPopHintListener(new PopHintListener() {
                                    @Override
                                    public void onPopHint(View target) {
                                        showPopHint(target);
                                        showPop = false;
                                        adapter.setPopHintListener(null);
                                    }
                                });
                            }
                            hideEmpty();
                        }
                    }
                });
    }

    /**
     * Always requests page 1 and, on success, replaces the list instead of appending to it.
     */
    public void refresh() {
        String url = AppConfig.renderingVideoListPath + AppConfig.lastPath
                + "&payFirst=1&pageIndex=" + 1
                + "&pageSize=" + pageSize;
        if (AppConfig.DEBUG) {
            Log.d(TAG, "refresh:" + url);
        }
        Log.d(TAG, "refresh: ");
        if (loading) {
            return;
        }
        HttpManager.getInstance(getActivity())
                .get(url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Unlike loadMore, a failed refresh empties the list, so the error layout
                        // is shown alone.
                        videoList.clear();
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        showNetError();
                        hideEmpty();
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        loading = false;
                        hideLoading();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "onSuccess:" + s);
                        }
                        // Parses only when the adapter exists, since the response updates it.
                        if (adapter != null) {
                            UserVideo userVideo = JsonUtils.fromJson(s, UserVideo.class);
                            if (userVideo != null && "0000".equals(userVideo.getCode())
                                    && userVideo.getResult() != null) {
                                ArrayList<UserVideo.Result.UserVideoDTO> tmpList = userVideo.getResult().getUserVideoDTOList();
                                Log.d(TAG, "dto size:" + (tmpList == null ? 0 : tmpList.size()));
                                boolean isLastPage = "0".equals(userVideo.getResult().getHasNextPage()) ? true : false;
                                if (tmpList != null) {
                                    // Page 1 is loaded, so the next loadMore asks for page 2.
                                    pageIndex = 2;
                                    // Clearing first makes the response replace the rows; a null
                                    // list keeps the old rows.
                                    videoList.clear();
                                    videoList.addAll(tmpList);
                                    adapter.notifyDataSetChanged();
                                }
                                listView.onRefreshComplete();
                                if (isLastPage) {
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                            }
                            hideNetError();
                            if (videoList.size() == 0) {
                                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                showEmpty();
                            } else {
                                if (showPop) {
                                    adapter.setPopHintListener(new PopHintListener() {
                                        @Override
                                        public void onPopHint(View target) {
                                            showPopHint(target);
                                            showPop = false;
                                            adapter.setPopHintListener(null);
                                        }
                                    });
                                }
                                hideEmpty();
                            }
                        }
                    }
                });
    }


    /**
     * Shows the wait dialog and asks the server to compose the work at this index again. On code
     * "0000" with the success desc it reloads the list; the dialog is dismissed on error and after
     * any response.
     */
    private void retryRenderVideo(int position) {
        showLoadingDialog();
        String url = AppConfig.retryProductPath + AppConfig.lastPath
                + "&orderId=" + videoList.get(position).getId();
        if (AppConfig.DEBUG) {
            Log.d(TAG, "retryRenderVideo url:" + url);
        }
        HttpManager.getInstance(getActivity())
                .get(url, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // getString throws JSONException when a key is missing; it is caught,
                            // and the dialog is still dismissed below.
                            String code = json.getString("code");
                            String desc = json.getString("desc");
                            if ("0000".equals(code) && "成功".equals(desc)) {
                                // If another list request is in flight, refresh returns early and
                                // the retried work appears only on a later reload.
                                refresh();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * The dialog is created once and reused; the animation is started on every show.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(getActivity());
        }
        loadingDialog.show();
        loadingDialog.startAnimation();

    }

    private void dismissLoadingDialog() {
        // Dismisses only when a dialog exists and is showing, so calls from every callback are
        // harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopAnimation();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppConfig.DEBUG) {
            Log.d(TAG, "onDestroy");
        }
        // Drops the popup reference; a later showPopHint would create a new one.
        if (popHintDialog != null) {
            popHintDialog = null;
        }
    }
}

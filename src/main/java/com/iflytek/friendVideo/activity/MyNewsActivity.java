/*
 * Shows the signed-in user's message list, pages it from the server, and lets a row be deleted
 * with a swipe. The first onStart after onCreate appends the next page through loadMoreNews, and
 * later starts replace the list with page 1 through reloadNews. Pull-down, the retry text and a
 * rendering broadcast call refreshNews, which merges page 1 into what is loaded, and pull-up calls
 * loadMoreNews. Each response is parsed on a new thread, and the list and view changes are posted
 * to mainHandler. The shared state is newsList, which also backs the adapter, along with
 * pageIndex, hasNextPage and isActivityCreated.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.a.NewsAdapter;
import com.iflytek.friendVideo.bean.UpLoadSuccess;
import com.iflytek.friendVideo.bean.UserMessage;
import com.iflytek.friendVideo.c.LoadingDialog2;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.e.HttpClient;
import com.iflytek.friendVideo.e.RequestParams;
import com.iflytek.friendVideo.e.ResponseCallback;
import com.iflytek.friendVideo.g.BitmapUtils;
import com.iflytek.friendVideo.g.JsonUtils;
import com.iflytek.friendVideo.g.NetworkUtils;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.friendVideo.pulltorefresh.library.PullToRefreshSwipeMemuListView;
import com.iflytek.friendVideo.swipemenulist.SwipeMenu;
import com.iflytek.friendVideo.swipemenulist.SwipeMenuCreator;
import com.iflytek.friendVideo.swipemenulist.SwipeMenuItem;
import com.iflytek.friendVideo.swipemenulist.SwipeMenuListView;
import com.iflytek.friendVideo.view.TitleHeaderView;

import java.util.ArrayList;

/**
 * 我的消息
 */
public class MyNewsActivity extends Activity {

    /**
     * Used only by log calls that run when AppConstants.DEBUG is set.
     */
    private static final String TAG = MyNewsActivity.class.getSimpleName();

    private TitleHeaderView titleView;
    private PullToRefreshSwipeMemuListView refreshListView;
    private SwipeMenuListView swipeListView;
    private LinearLayout emptyLayout;
    private NewsAdapter adapter;

    private TextView newsHintText;
    private LinearLayout netErrorLayout;
    private TextView retryText;

    private LoadingDialog2 progressDialog;

    /**
     * The same list object is given to NewsAdapter in initViews and is never reassigned, so every
     * load edits it in place and then calls adapter.notifyDataSetChanged to show the change.
     */
    private ArrayList<UserMessage.Result.UserMsgDTO> newsList = new ArrayList<UserMessage.Result.UserMsgDTO>();

    private LinearLayout loadingLayout;
    private ImageView loadingImage;

    private NewsReceiver receiver;

    private boolean hasLoaded = false;
    /**
     * Set in onCreate and cleared in onStop, so it is true only for the first onStart after
     * creation. onStart reads it to choose between appending the next page and reloading page 1.
     */
    private boolean isActivityCreated = true;
    /**
     * The page that loadMoreNews asks for next. It advances only after a non-empty page arrives.
     * reloadNews sets it back to 1, and it then becomes 2 on success.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageSize in every list request built here.
     */
    private int pageSize = 10;
    /** 是否还有下一页 */
    private boolean hasNextPage = true;

    /**
     * Created together with the activity on the main thread, so runnables posted from the parsing
     * threads run on the UI thread in the order they were posted.
     */
    private Handler mainHandler = new Handler();

    /**
     * Taken in onCreate before any load. Every get and post here goes through it, with a
     * ResponseCallback for the result.
     */
    private HttpClient httpClient;

    /**
     * isActivityCreated must be true before the onStart that follows. initSwipeMenu must come
     * after initViews, because swipeListView is assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_mynews);
        isActivityCreated = true;
        httpClient = HttpClient.getInstance(this);
        initViews();
        initSwipeMenu();
    }

    /**
     * Undoes the registerReceiver in initViews. The receiver stays registered, and can trigger
     * refreshNews, for the whole life of the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppConstants.DEBUG) {
            Log.d(TAG, "onStart isActivityCreated:" + isActivityCreated);
        }
        // Without a network, no request is sent and the error layout stays visible until the retry
        // text is tapped or a later start finds a network.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            netErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Clears an error layout that an earlier start or a failed request may have shown.
        netErrorLayout.setVisibility(View.GONE);

        // 首次创建时显示加载动画并加载数据
        if (isActivityCreated) {
            // The loading animation stays up until the onFinish of the request hides it.
            showLoading();
            loadMoreNews();
        } else {
            // 从后台重新回到前台
            reloadNews();
        }
    }

    /**
     * From here on, each return to the foreground goes through reloadNews, which replaces the list
     * with page 1 instead of adding a page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActivityCreated = false;
    }

    /**
     * Glide plays the GIF resource in loadingImage. Each load's onFinish, and reloadNews's, calls
     * hideLoading to take the layout away.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(MyNewsActivity.this).load(Integer.valueOf(R.mipmap.home_loading)).asGif().into(loadingImage);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Only deleteNews shows the hint, after a delete while more pages remain. All three load
     * methods hide it, except reloadNews, which leaves it as it is.
     */
    private void showNewsHint() {
        newsHintText.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the hint's space in the layout, so the rows below do not shift when it is
     * hidden.
     */
    private void hideNewsHint() {
        newsHintText.setVisibility(View.INVISIBLE);
    }

    /**
     * Registers the broadcast receiver, finds the views, sets up the title and wires the pull,
     * item-click and retry listeners. It runs once, from onCreate.
     */
    private void initViews() {

        receiver = new NewsReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver only gets this action, and NewsReceiver checks the same string before it
        // refreshes.
        filter.addAction("com.iflytek.friendVideo.ACTION_RENDERING_COMPELETED");
        registerReceiver(receiver, filter);

        netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        retryText = (TextView) findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_news_layout);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_news_layout);
        loadingImage = (ImageView) findViewById(R.id.propt_img);
        newsHintText = (TextView) findViewById(R.id.hasnewshint_tv);
        titleView = (TitleHeaderView) findViewById(R.id.title_layout);
        titleView.setMenuText("");
        titleView.setTitle("我的消息");
        titleView.setBackgroundColor(Color.parseColor("#FFDA44"));

        refreshListView = (PullToRefreshSwipeMemuListView) findViewById(R.id.mynews_lv);
        // The pull-to-refresh view wraps the swipe list. The adapter, item clicks and swipe menu
        // all go on the inner list.
        swipeListView = refreshListView.getRefreshableView();

        // With OnRefreshListener2, pull-down and pull-up get separate callbacks. After each
        // response, the load methods call setMode to decide whether pull-up is allowed.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                refreshNews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                loadMoreNews();
            }

        });

        adapter = new NewsAdapter(this, 1, newsList);
        swipeListView.setAdapter(adapter);
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (AppConstants.DEBUG) {
                    Log.d(TAG, "onItemClick pos" + position + ",id:" + id);
                }

                // The read status is set on the entry at index id, while the message that is
                // opened comes from index position - 1. For example, a click that reports position
                // 4 opens the entry at index 3.
                newsList.get((int)id).setRead_status("0");
                UserMessage.Result.UserMsgDTO item = newsList.get(position - 1);
                // The extras are the message id, the message's object id, the user id and the
                // title, under the keys shown.
                Intent intent = new Intent(MyNewsActivity.this, UserVideoDetailActivity.class);
                intent.putExtra("msgId", item.getId());
                intent.putExtra("id", item.getObject_id());
                intent.putExtra("userId", item.getUser_id());
                intent.putExtra("title", item.getTitle());
                startActivity(intent);
            }

        });

        // When there is no network, a tap does nothing and the error layout stays. Otherwise the
        // list shows again and page 1 is fetched behind the loading animation.
        retryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(MyNewsActivity.this)) {
                    refreshListView.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                    showLoading();
                    refreshNews();
                }
            }
        });

    }

    /**
     * Sets up the per-row swipe menu and its click handler on swipeListView, so it needs initViews
     * to have run first.
     */
    private void initSwipeMenu() {
        swipeListView.setSwipeDirection(1);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.a(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.d(BitmapUtils.dip2px(MyNewsActivity.this, 90));
                deleteItem.c(R.mipmap.del_icon_normal);
                menu.a(deleteItem);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "onMenuItemClick:" + index + ",pos:" + position);
                }

                // Only index 0 leads to deleteNews. Index 1 and any other index do nothing.
                switch (index) {
                    case 0:
                        deleteNews(position);
                        break;
                    case 1:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 删除消息
     *
     * @param position
     */
    private void deleteNews(final int position) {
        // position is used directly as the index into newsList. The request sends that message's
        // user id and message id. The list only changes after the server answers with success.
        RequestParams params = new RequestParams();
        String url = AppConstants.DELETE_MSG_URL;
        // newsList.get throws IndexOutOfBoundsException if position is outside the loaded list.
        final UserMessage.Result.UserMsgDTO item = newsList.get(position);
        params.put("userId", newsList.get(position).getUser_id());
        params.put("msgId", newsList.get(position).getId());
        httpClient.post(url, params, new ResponseCallback() {

            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "delete  onSuccess:" + response);
                }

                UpLoadSuccess uploadSuccess = JsonUtils.fromJson(response, UpLoadSuccess.class);
                // Success needs all of these: a non-null parse result, a non-null desc and a code
                // of "0000". A null parse result or any other code shows the failure toast, and
                // the list stays as it is.
                if (uploadSuccess != null && uploadSuccess.getDesc() != null && "0000".equals(uploadSuccess.getCode())) {
                    Toast.makeText(MyNewsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // The message captured when the request was built is the one removed.
                    newsList.remove(item);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MyNewsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "delete  onFailure:" + response);
                }
                Toast.makeText(MyNewsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();

            }

            // Runs after either outcome. Besides closing the dialog, it handles the case where the
            // delete removed the last loaded message. In that case, if more pages exist,
            // refreshNews fetches page 1 again, and otherwise the empty layout is shown. For
            // example, deleting the only loaded message while hasNextPage is true triggers a
            // refresh.
            @Override
            public void onFinish() {
                dismissProgressDialog();
                if(hasNextPage) {
                    showNewsHint();
                } else {
                    hideNewsHint();
                }

                if (newsList.size() == 0) {
                    if (hasNextPage) {
                        refreshNews();
                    } else {
                        refreshListView.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        hideNewsHint();
                    }
                } else {
                    refreshListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The dialog is built once and reused on later deletes. It cannot be cancelled or closed by
     * touching outside, so it stays up until the request ends.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(MyNewsActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.startLoading();
    }

    /**
     * The check skips a dialog that was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.stopLoading();
            progressDialog.dismiss();
        }
    }

    /**
     * 加载更多消息
     */
    private void loadMoreNews() {
        // The next page is added to the base URL and path. With pageIndex 3 and pageSize 10, the
        // URL ends in "&pageIndex=3&pageSize=10".
        String url = AppConstants.BASE_URL + AppConstants.USER_MSG_PATH + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        if (AppConstants.DEBUG) {
            Log.d(TAG, "get news url :" + url);
        }

        httpClient.get(url, new ResponseCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, final String response) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "get msg url onSuccess:" + response);
                }
                // JSON parsing runs on a new thread. Everything after it that touches newsList or
                // the views is posted to mainHandler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final UserMessage userMessage = JsonUtils.fromJson(response, UserMessage.class);

                        if (userMessage != null && userMessage.getResult() != null) {
                            final boolean noMorePages = "0".equals(userMessage.getResult().getHasNextPage());
                            // hasNextPage is updated whenever a result object is present, even
                            // when the code is not "0000".
                            hasNextPage = !noMorePages;
                            if(userMessage != null && "0000".equals(userMessage.getCode())) {

                                final ArrayList<UserMessage.Result.UserMsgDTO> newlist = userMessage.getResult().getUserMsgDTOList();
                                if (newlist != null && newlist.size() > 0) {
                                    // The page is appended and pageIndex advanced in one runnable,
                                    // so an empty or rejected page is asked for again on the next
                                    // pull-up. For example, with pageIndex 2 and 10 messages
                                    // returned, the list grows by 10 and pageIndex becomes 3.
                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            pageIndex++;
                                            newsList.addAll(newlist);
                                        }
                                    });
                                }
                            }

                            // PULL_FROM_START turns off pull-up once the server reports no next
                            // page, and BOTH turns it back on.
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (noMorePages) {
                                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }
                            });
                        }

                        // Posted whatever the parse gave. Because it is queued after the append
                        // runnable, its size check already sees the new rows.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (newsList.size() == 0) {
                                    refreshListView.setVisibility(View.INVISIBLE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    refreshListView.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if(AppConstants.DEBUG) {
                    Log.d(TAG, "get msg url onFailure:" + response);
                }

                // A status of 600 shows the network error layout and empties the list. Any other
                // failure keeps the list and shows the empty layout only if nothing is loaded.
                if(statusCode == 600) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    newsList.clear();
                    adapter.notifyDataSetChanged();
                    return;
                } else if (newsList.size() == 0) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            // Clears the hint, the loading animation and the pull indicator, whatever the outcome.
            @Override
            public void onFinish() {
                hideNewsHint();
                hideLoading();
                refreshListView.onRefreshComplete();
            }
        });

    }

    /**
     * 重新加载消息
     */
    private void reloadNews() {
        // Resetting pageIndex to 1 makes this fetch page 1. On success it becomes 2, so the next
        // pull-up asks for page 2. hasNextPage is not changed here.
        pageIndex = 1;
        String url = AppConstants.BASE_URL + AppConstants.USER_MSG_PATH + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        if (AppConstants.DEBUG) {
            Log.d(TAG, "get news url :" + url);
        }

        httpClient.get(url, new ResponseCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, final String response) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "get msg url onSuccess:" + response);
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final UserMessage userMessage = JsonUtils.fromJson(response, UserMessage.class);

                        if (userMessage != null && userMessage.getResult() != null) {
                            final boolean noMorePages = "0".equals(userMessage.getResult().getHasNextPage());
                            if(userMessage != null && "0000".equals(userMessage.getCode())) {
                                final ArrayList<UserMessage.Result.UserMsgDTO> data = userMessage.getResult().getUserMsgDTOList();
                                if (data != null && data.size() > 0) {
                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Clearing, advancing and refilling happen in one
                                            // runnable, so the adapter never sees the list half
                                            // replaced. If the page is empty or the code is not
                                            // "0000", the old list is kept.
                                            newsList.clear();
                                            pageIndex++;
                                            newsList.addAll(data);
                                        }
                                    });
                                }
                            }

                            // Queued after the replace, so the empty check uses the new contents.
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (newsList.size() == 0) {
                                        refreshListView.setVisibility(View.INVISIBLE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        refreshListView.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (noMorePages) {
                                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }
                            });
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if(AppConstants.DEBUG) {
                    Log.d(TAG, "get msg url onFailure:" + response);
                }

                // Only status 600 changes views here. For other failures, onFinish alone decides
                // between the list and the empty layout.
                if(statusCode == 600) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    newsList.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            // Decides between the list and the empty layout by the current size, whatever the
            // outcome.
            @Override
            public void onFinish() {
                hideLoading();
                if (newsList.size() == 0) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                refreshListView.onRefreshComplete();
            }
        });

    }

    /**
     * 刷新消息
     */
    public void refreshNews() {
        // This always requests page 1. pageIndex moves to 2 only when it was still 1 and otherwise
        // stays, so a later pull-up continues from the page reached before the refresh.
        String url = AppConstants.BASE_URL + AppConstants.USER_MSG_PATH + "&pageIndex=1&pageSize=" + pageSize;
        if (AppConstants.DEBUG) {
            Log.d(TAG, "get news url :" + url);
        }

        httpClient.get(url, new ResponseCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, final String response) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "refresh onSuccess:" + response);
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final UserMessage userMessage = JsonUtils.fromJson(response, UserMessage.class);
                        // Unlike loadMoreNews, a code other than "0000" leaves hasNextPage and the
                        // list untouched.
                        if (userMessage != null && "0000".equals(userMessage.getCode()) && userMessage.getResult() != null) {
                            final boolean noMorePages = "0".equals(userMessage.getResult().getHasNextPage());
                            hasNextPage = !noMorePages;
                            ArrayList<UserMessage.Result.UserMsgDTO> newlist = userMessage.getResult().getUserMsgDTOList();
                            // The merge below edits newsList directly on this parsing thread. Only
                            // the view refresh and mode change are posted to mainHandler.
                            int oldSize = newsList.size();

                            if (newlist != null) {
                                if (newlist.size() > 0) {
                                    if (pageIndex == 1) {
                                        pageIndex = 2;
                                    }

                                    // 当前页数据量不小于已加载的数量时，暂存超出部分的数据
                                    ArrayList<UserMessage.Result.UserMsgDTO> tmpList = null;
                                    // For example, with 25 loaded and a 10-message page, no
                                    // temporary list is made and only the first 10 rows are
                                    // replaced, so 25 remain. With 4 loaded and 10 returned, rows
                                    // 0 to 3 are replaced and the other 6 are held for insertion,
                                    // so 10 remain.
                                    if (newlist.size() >= oldSize) {
                                        tmpList = new ArrayList<UserMessage.Result.UserMsgDTO>();
                                    }

                                    // 如果是最后一页不用插入
                                    if (noMorePages) {
                                        newsList.clear();
                                    }

                                    // index counts the rows replaced so far. It ends up as the
                                    // position where the held new messages are inserted.
                                    int index = 0;
                                    for (UserMessage.Result.UserMsgDTO msg : newlist) {
                                        if (noMorePages) {
                                            newsList.add(msg);
                                            continue;
                                        }

                                        // 在原有的位置替换数据
                                        if (index < oldSize) {
                                            // Removing and then adding at the same index replaces
                                            // that row and keeps the size the same.
                                            newsList.remove(index);
                                            newsList.add(index, msg);
                                            index++;
                                        } else {
                                            // 新增消息
                                            if (tmpList != null) {
                                                tmpList.add(msg);
                                            }
                                        }
                                    }

                                    // 将新增消息插入到原先消息的队尾
                                    if (tmpList != null && tmpList.size() > 0) {
                                        newsList.addAll(index, tmpList);
                                    }

                                } else {
                                    // An empty page empties the whole list. A null list leaves it
                                    // unchanged.
                                    newsList.clear();
                                }
                            }
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The empty layout is hidden first, then set again by the size
                                    // check below, so only the branch result counts.
                                    emptyLayout.setVisibility(View.GONE);
                                    if (newsList.size() == 0) {
                                        refreshListView.setVisibility(View.INVISIBLE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        refreshListView.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (noMorePages) {
                                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }
                            });
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // Only status 600 changes the list here, by showing the error layout and clearing
                // it. Other failures leave it for onFinish.
                if(statusCode == 600) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    newsList.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            // Runs for success and failure alike. It chooses between the list and the empty layout
            // and ends the pull indicator.
            @Override
            public void onFinish() {
                hideNewsHint();
                hideLoading();
                if (newsList.size() == 0) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                refreshListView.onRefreshComplete();
            }
        });

    }

    /**
     * Registered in initViews and removed in onDestroy, so a matching broadcast refreshes the list
     * even while the activity is stopped.
     */
    private class NewsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's single action, so any other intent delivered here is ignored.
            if ("com.iflytek.friendVideo.ACTION_RENDERING_COMPELETED".equals(intent.getAction())) {
                refreshNews();
            }
        }
    }

}

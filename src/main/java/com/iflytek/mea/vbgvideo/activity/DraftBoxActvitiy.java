/*
 * Shows the user's saved drafts in a pull-to-refresh list with a swipe delete button, and reopens
 * a draft in the editor when its row is tapped. refresh replaces the list with the first pageSize
 * rows for AppConfig.lastPath, and loadMore appends the next page, starting at the current list
 * size. Both reread the total draft count so the pull modes can be set. deleteDraft removes the
 * draft's database rows and template file, then shrinks the same list and count. draftItems is the
 * one list that the adapter and all three tasks work on, and isLoading keeps refresh and loadMore
 * from running at once.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.DraftBoxAdapter;
import com.iflytek.mea.vbgvideo.bean.DraftBoxItem;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshSwipeMemuListView;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuCreator;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenu;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuItem;
import com.iflytek.mea.vbgvideo.swipemenulist.SwipeMenuListView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.DensityUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DraftBoxActvitiy extends VBGBaseActivity {

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private SwipeMenuListView swipeMenuListView;
    private LinearLayout emptyLayout;
    private TitleHeaderView titleHeaderView;
    private TextView emptyHintView;
    private PullToRefreshSwipeMemuListView pullToRefreshListView;
    private DraftBoxAdapter adapter;
    /**
     * The same list object is given to the adapter, so every change here must be followed by
     * adapter.notifyDataSetChanged() before the rows show it.
     */
    private ArrayList<DraftBoxItem> draftItems;
    /**
     * The number of rows asked for per page. Both refresh and loadMore pass start and start +
     * pageSize to getDrafts.
     */
    private int pageSize = 20;
    /**
     * Set in onPreExecute and cleared in onPostExecute of refresh and loadMore. A pull or onStart
     * that arrives while it is true starts no second load.
     */
    private boolean isLoading = false;
    @SuppressWarnings("unused")
    private boolean hasMoreData = false;
    /**
     * The draft count stored for AppConfig.lastPath, reread by every load and lowered by one on
     * each delete. It is compared with draftItems.size() to decide whether pulling up can load
     * more rows.
     */
    private int totalCount = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static final String TAG =  DraftBoxActvitiy.class.getSimpleName();

    /**
     * The list is created here, before onCreate runs, so it already exists when initViews hands it
     * to the adapter.
     */
    public DraftBoxActvitiy() {
        draftItems = new ArrayList<DraftBoxItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draftbox);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        initViews();
        initListeners();
        // The loading GIF stays up until the first load's onPostExecute hides it. That load is the
        // refresh started in onStart.
        showLoadingView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the screen becomes visible, so the list is reloaded after returning
        // from the editor or from another screen.
        refresh();
    }

    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        emptyLayout = (LinearLayout) findViewById(R.id.dragempty_layout);
        titleHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        emptyHintView = (TextView) findViewById(R.id.hasdatahint_tv);
        pullToRefreshListView = (PullToRefreshSwipeMemuListView) findViewById(R.id.draftbox_lv);
        swipeMenuListView = pullToRefreshListView.getRefreshableView();
        adapter = new DraftBoxAdapter(this, 1, draftItems);
        swipeMenuListView.setAdapter(adapter);
        swipeMenuListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "id:" + id + "\n" + "pos:" + position);
                        }
                        // the list has a header row, so positions are shifted by one
                        DraftBoxItem item = draftItems.get(position - 1);
                        // Only drafts whose isDone is 0 open the editor. Taps on any other draft
                        // are ignored.
                        if (item.getIsDone() != 0) {
                            return;
                        }
                        Intent intent = new Intent(DraftBoxActvitiy.this,
                                ViedoMakeActivity.class);
                        intent.putExtra("filepath", item.getTmPath());
                        intent.putExtra("cover", item.getCover());
                        intent.putExtra("id", item.getTemplateId());
                        intent.putExtra("title", item.getTilte());
                        intent.putExtra("from", 1);
                        intent.putExtra("draftboxId", item.getId());
                        // The dubbing extras are added only when the customize level is 1. The
                        // level itself is always sent so the editor can tell the cases apart.
                        if (item.getmCustomizeLlevel() == 1) {
                            intent.putExtra("dubbingpath", item.getDubbingpath());
                            intent.putExtra("dubIndex", item.getDubIndex());
                            intent.putExtra("dubbing", item.getDubbing());
                            intent.putExtra("max", item.getMax());
                            intent.putExtra("min", item.getMin());
                        }
                        intent.putExtra("mCustomizeLlevel", item.getmCustomizeLlevel());
                        Log.d(TAG, "mCustomizeLlevel dragbox= " + item.getmCustomizeLlevel());
                        startActivity(intent);
                    }
                });
        titleHeaderView.setTitle("草稿箱");
        titleHeaderView.setMenuText("");
        titleHeaderView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    private void showHintView() {
        emptyHintView.setVisibility(View.VISIBLE);
    }

    private void hideHintView() {
        emptyHintView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void hideLoadingView() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(AppUtils.getApplication())
                .load(Integer.valueOf(R.drawable.home_loading)).asGif()
                .into(loadingImage);

    }

    private void initListeners() {
        swipeMenuListView.setSwipeDirection(1);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(DraftBoxActvitiy.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityUtils.dpToPx(DraftBoxActvitiy.this, 90));
                deleteItem.setTitle("删除");
                float den = getResources().getDisplayMetrics().density;
                deleteItem.setTitleSize(14);
                // This second setWidth replaces the 90 dp width set above. For example, density
                // 3.0 gives 3.0 * 60 + 0.5 = 180.5, which is cast to 180 px.
                deleteItem.setWidth((int) ((den * 60) + 0.5f));
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };
        swipeMenuListView.setMenuCreator(creator);
        // Pulling down reloads from the first row, and pulling up appends the next page. The pull
        // directions allowed at any time are set by the mode chosen after each load or delete.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                refresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                loadMore();

            }
        });

        swipeMenuListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final int pos, SwipeMenu menu, int index) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "onMenuItemClick:" + index + ",pos:" + pos);
                        }
                        // Index 0 is the only item the creator adds, the delete button. Drafts
                        // whose isDone is 1 are left in place.
                        switch (index) {
                            case 0:
                                // Unlike the row-tap handler, this pos is used as a direct index
                                // into draftItems, with no header shift.
                                int status = draftItems.get(pos).getIsDone();
                                switch (status) {
                                    case 0:
                                        deleteDraft(pos);


                                        break;
                                    case 1:
                                        break;
                                }

                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * The database and file work is in doInBackground, and all list and view updates are in
     * onPostExecute. The captured pos must still point at the same draft when onPostExecute
     * removes it from the list.
     */
    private void deleteDraft(final int pos) {
        new AsyncLoader.CallbackTask(new ValueConvertListener() {
            int deleteResult = 0;

            @Override
            public void onPreExecute() {

            }

            @Override
            public String doInBackground(String parameter) {
                DraftBoxItem item = draftItems.get(pos);
                UserManager mUserManager = UserManager.getInstance(DraftBoxActvitiy.this);
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "draftbox id:" + item.getId());
                }
                // A non-zero result means a draftbox row was removed. Only then are the template
                // file and the material rows with the same id deleted, and only then does
                // onPostExecute touch the list.
                deleteResult = mUserManager.delete("draftbox", item.getId());
                if (deleteResult != 0) {
                    File f = new File(item.getTmPath());
                    if (f.exists()) {
                        f.delete();
                    }
                    int ret = mUserManager.delete("material", item.getId());
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "MATIRAL_ ret:" + ret);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute() {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onPostExecute MATIRAL_ res:" + deleteResult);
                }

                if (deleteResult != 0) {
                    draftItems.remove(pos);
                    // The guard keeps the count from going below zero when it was already 0.
                    if (totalCount != 0) {
                        totalCount--;
                    }
                    // If the last shown row was deleted but the database still holds drafts
                    // (totalCount still above 0), the first page is loaded again instead of
                    // showing the empty view.
                    if (draftItems.size() == 0) {
                        if (totalCount != 0) {
                            refresh();
                        } else {
                            showEmptyView();
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        hideEmptyView();
                        // For example, totalCount 25 with 20 rows shown, after deleting one: 24 !=
                        // 19, so the mode is BOTH and the hint appears. With totalCount 3 and 3
                        // rows shown, deleting one gives 2 == 2, so only pull-down stays enabled.
                        if (totalCount == draftItems.size()) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            showHintView();
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        }).execute("1");
    }

    /**
     * Appends the next page to draftItems. If a load is already running, the pull is ignored.
     */
    private void loadMore() {
        if (!isLoading) {
            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                ArrayList<DraftBoxItem> page;
                boolean clearItems = false;

                @Override
                public void onPreExecute() {
                    isLoading = true;
                }

                @Override
                public String doInBackground(String which) {
                    totalCount = UserManager.getInstance(DraftBoxActvitiy.this)
                            .getDraftCount(AppConfig.lastPath);
                    // A count of 0 means nothing is left to show, so the list is cleared instead
                    // of being added to.
                    if (totalCount == 0) {
                        clearItems = true;
                    } else {
                        // The page starts where the shown list ends. For example, with 20 rows
                        // shown and pageSize 20, getDrafts is asked for 20 to 40.
                        int start = draftItems.size();
                        int end = start + pageSize;

                        ArrayList<DraftBoxItem> item = UserManager.getInstance(
                                DraftBoxActvitiy.this).getDrafts(start, end,
                                AppConfig.lastPath);
                        // A null result leaves page null, so onPostExecute keeps the list
                        // unchanged but still resets the pull mode and the empty view.
                        if (item != null) {
                            page = item;
                        }

                    }
                    return null;
                }

                @Override
                public void onPostExecute() {
                    hideLoadingView();
                    // The mode is chosen from the new size. If the appended rows bring it up to
                    // totalCount, pull-up is turned off.
                    if (clearItems) {
                        draftItems.clear();
                    } else if (page != null) {
                        draftItems.addAll(page);
                    }
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    if (draftItems.size() == 0) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        showEmptyView();
                    } else {
                        if (totalCount == draftItems.size()) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        hideEmptyView();
                    }
                    hideHintView();
                    isLoading = false;
                }

                @Override
                public void onProgress(int progress) {

                }
            }).execute("1");
        }
    }

    /**
     * Reloads the first page and replaces the list with it, unless a load is already running.
     */
    private void refresh() {
        if (!isLoading) {
            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                ArrayList<DraftBoxItem> loaded;

                @Override
                public void onPreExecute() {
                    isLoading = true;
                }

                @Override
                public String doInBackground(String which) {
                    totalCount = UserManager.getInstance(DraftBoxActvitiy.this)
                            .getDraftCount(AppConfig.lastPath);
                    // With no drafts stored, an empty list is loaded, so onPostExecute clears the
                    // rows and switches to the empty view.
                    if (totalCount == 0) {
                        loaded = new ArrayList<DraftBoxItem>();
                    } else {
                        int start = 0;
                        int end = start + pageSize;
                        ArrayList<DraftBoxItem> items = UserManager.getInstance(
                                DraftBoxActvitiy.this).getDrafts(start, end,
                                AppConfig.lastPath);
                        // If getDrafts returns null, loaded stays null and the rows already shown
                        // are kept as they are.
                        if (items != null) {
                            loaded = items;
                        }
                    }

                    return null;
                }

                @Override
                public void onPostExecute() {
                    hideLoadingView();
                    // The list is cleared and refilled only when data came back.
                    // adapter.notifyDataSetChanged() runs in both cases.
                    if (loaded != null) {
                        draftItems.clear();
                        draftItems.addAll(loaded);
                    }
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    if (draftItems.size() == 0) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        showEmptyView();
                    } else {
                        if (totalCount == draftItems.size()) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        hideEmptyView();
                    }

                    hideHintView();
                    isLoading = false;

                }

                @Override
                public void onProgress(int progress) {

                }
            }).execute("1");
        }
    }
}

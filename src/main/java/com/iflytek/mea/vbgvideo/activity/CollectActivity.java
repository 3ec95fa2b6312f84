/*
 * Shows the user's favorited video templates in a three-column staggered grid, loaded page by page
 * from the favorites endpoint, and lets the user select and remove favorites. refreshData fetches
 * page 1 and replaces templates, while loadMore appends the page named by pageIndex and then
 * advances it; both run from pull gestures, and refreshData also runs on every onStart and from
 * the retry text. The header menu calls onReset to toggle edit mode, in which item clicks toggle
 * entries in selectedPositions instead of opening TemplateDetailActivity. The delete dialog's
 * delete action makes deleteSelected turn selectedPositions into a comma-separated index list.
 * deleteTemplates then maps those indexes to template ids, posts them, and removes the matching
 * templates locally on a 0000 reply. The templates list is handed to CollectAdapter at creation,
 * and changes to it are followed by adapter notifications.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.CollectAdapter;
import com.iflytek.mea.vbgvideo.bean.DeleteFavoriteBean;
import com.iflytek.mea.vbgvideo.bean.FavoriteGetBean;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.event.CancelEvent;
import com.iflytek.mea.vbgvideo.event.DeleteEvent;
import com.iflytek.mea.vbgvideo.event.SelectAllEvent;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.listener.ResetListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener.RefreshListener;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ResetListener so that a click on the title header's menu text reaches onReset, which
 * toggles edit mode.
 */
public class CollectActivity extends VBGBaseActivity implements ResetListener {
    private String tag = CollectActivity.class.getSimpleName();

    private TitleHeaderView titleHeader;
    private PullToRefreshRecyclerView recyclerView;
    private CollectAdapter adapter;
    private LinearLayout ediTempBar;
    private LinearLayout releaseTempView, deleteAllView;
    private TextView releaseTxt;
    /**
     * Static, so one value is shared by every instance of this activity; only loadMore writes it,
     * as a scratch int while advancing pageIndex.
     */
    static int currentPage = 0;
    /**
     * Next page number for loadMore, kept as a string because it goes straight into the request
     * map; refreshData sets it to "2" after loading page 1, and loadMore increments it after each
     * page whose list is non-null.
     */
    private String pageIndex = "1";
    private String pageSize = "20";
    /**
     * Loaded favorites in display order; the item at index i here is reported by the click
     * listener at position i + 1, and the keys of selectedPositions are indexes into this list, so
     * they only match the right items until the list changes.
     */
    private List<FavoriteGetBean.ResultBean.VideoTemplateListBean> templates = new ArrayList<>();
    FavoriteGetBean.ResultBean.VideoTemplateListBean currentTemplate;

    /**
     * Sent unchanged as the "scene" extra when an item opens TemplateDetailActivity.
     */
    private int scene = 50;

    private List<FavoriteGetBean.ResultBean.VideoTemplateListBean> fetchedTemplateList;
    /**
     * Selected indexes into templates, each mapped to itself; only the keys matter, and
     * deleteSelected reads them back out of the map's toString text.
     */
    private Map<Integer, Integer> selectedPositions = new HashMap<>();

    private boolean isVisible = true;
    /**
     * Toggled by onReset; isChecked is set to the same value there, and item clicks test isChecked
     * to choose between selecting and opening.
     */
    private boolean isEditMode = false;
    private boolean isChecked = false;
    /**
     * Set by the select-all button; the delete button opens the same confirmation dialog whether
     * or not it is set.
     */
    private boolean allSelected = false;
    private LinearLayout loadingLayout;
    private ImageView promptImage;
    private LinearLayout netErrorLayout;
    private TextView netErrorRetryText;
    private LinearLayout emptyLayout;

    private int isVipTemplate;
    /**
     * Only assigned on an item click outside edit mode, just before it is sent as the
     * "reoslutionIndex" extra.
     */
    private int resolutionIndex; //分辨率标志：宽小于高为2，否则为1


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            StatusBarUtil.setStatusBarColor2(CollectActivity.this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(CollectActivity.this);
        }

        isVisible = true;
        // Must run before onStart, because onStart calls showLoading and adapter methods on the
        // views and adapter created here.
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity returns to the foreground, so the list is reloaded
        // from page 1 every time; the notify below runs at once, before the asynchronous response
        // has arrived.
        showLoading();//显示加载动画
        refreshData();//初始化数据
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Binds every view, wires the retry, refresh, item, delete and select-all listeners, and
     * creates the adapter over templates, so it must run once before any data is loaded.
     */
    private void initViews() {

        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setMenuText("编辑");
        titleHeader.setTitle("收藏");
        titleHeader.setBackgroundColor(Color.parseColor("#ffffff"));

        ediTempBar = (LinearLayout) findViewById(R.id.delete_linearlayout);
        releaseTempView = (LinearLayout) findViewById(R.id.delete_view);
        releaseTxt = (TextView) findViewById(R.id.textView2);
        deleteAllView = (LinearLayout) findViewById(R.id.delete_all);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_work_layout);
        promptImage = (ImageView) findViewById(R.id.propt_img);

        netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        netErrorRetryText = (TextView) findViewById(R.id.net_err_try_tv);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        // Retry hides the error view and repeats the page-1 load; refreshData's onError shows the
        // error view again if the request fails.
        netErrorRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetError();
                showLoading();
                refreshData();
            }
        });
        //RecyclerView
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pulltorecycleview_collect);
        // Three columns laid out vertically; items of different heights are packed per column
        // rather than in rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new CollectAdapter(this, templates);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);//设置是否可以下拉刷新
        recyclerView.setLoadingMoreEnabled(true);//设置是否可以上拉加载更多
        recyclerView.setScrollEnabled(false);
        // A pull-down replaces the list with page 1, and a pull-up appends the page in pageIndex;
        // the two requests update templates independently of each other.
        recyclerView.setPullToRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The same listener serves both modes, so the branch on isChecked decides whether a click
        // selects an item or opens its detail page.
        adapter.setOnItemClickListener(new CollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Click positions are one ahead of templates indexes, so position 1 refers to
                // templates.get(0).
                final int pos = position - 1;
                FavoriteGetBean.ResultBean.VideoTemplateListBean item;
                item = templates.get(pos);
                Log.d(tag, "onItemClick:isChecked= " + isChecked);
                // In edit mode a click toggles the item: for example, clicking index 3 when it is
                // unselected puts 3 -> 3 in the map and marks it selected, and a second click
                // removes it again.
                if (isChecked) {
                    //编辑模式显示多选效果
                    boolean b = item.isSelected();
                    Log.d(tag, "onItemClick: b=" + b);
                    if (b) {
                        selectedPositions.remove(pos);
                        Log.d(tag, "onItemClick: " + selectedPositions.get(pos));
                    } else {
                        selectedPositions.put(pos, pos);
                    }
                    // The delete label shows the selection count, e.g. "删除(2)" with two items, and
                    // falls back to the plain grey label when nothing is selected.
                    if (selectedPositions != null && selectedPositions.size() != 0) {
                        releaseTxt.setText("删除" + "(" + selectedPositions.size() + ")");
                        releaseTxt.setTextColor(getResources().getColor(R.color.black2));
                    } else {
                        releaseTxt.setText("删除");
                        releaseTxt.setTextColor(getResources().getColor(R.color.Grey));
                    }
                    // The item's own selected flag is flipped after the map is updated, so the
                    // flag and the map key stay in step for this item.
                    item.setSelected(!b);
                    // The range counts templates.size() + 1 rows so that it also covers the extra
                    // leading position that the click offset accounts for.
                    adapter.notifyItemRangeChanged(0, templates.size() + 1);
                    Log.d(tag, "onItemClick: totalsize=" + templates.size());
                } else {
                    //跳转到详情页面

                    FavoriteGetBean.ResultBean.VideoTemplateListBean dto = templates.get(pos);
                    // Any value other than 1 is treated as a non-VIP template.
                    if (dto.getIs_vip_template() == 1) {
                        isVipTemplate = 1;
                    } else {
                        isVipTemplate = 0;
                    }
                    // Parses the template's metadata JSON for its resolution; a missing metadata
                    // string, an unparsed MetaData object or a missing resolution each falls back
                    // to index 1.
                    String metaData = dto.getMetadata();
                    if (metaData != null) {
                        MetaData md = JsonUtils.fromJson(metaData, MetaData.class);
                        if (md != null) {
                            String resolution = md.getResolution();
                            if (resolution != null) {
                                // The resolution must be "width*height" with integer parts:
                                // "720*1280" gives 720 < 1280 and so index 2, while "1080*1080" or
                                // "1920*1080" gives index 1.
                                String width = resolution.substring(0, resolution.indexOf("*"));
                                String height = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                int resolutionWidth = Integer.parseInt(width);
                                int resolutionHeight = Integer.parseInt(height);
                                if (resolutionWidth < resolutionHeight) {
                                    resolutionIndex = 2;
                                } else if (resolutionWidth == resolutionHeight) {
                                    resolutionIndex = 1;   // 方
                                } else {
                                    resolutionIndex = 1;
                                }

                            } else {
                                resolutionIndex = 1;

                            }
                        } else {
                            resolutionIndex = 1;
                        }
                    } else {
                        resolutionIndex = 1;   //缺省值

                    }
                    // The extra keys, including the "reoslutionIndex" spelling, must match the
                    // keys TemplateDetailActivity reads.
                    Intent intent = new Intent(CollectActivity.this, TemplateDetailActivity.class);
                    intent.putExtra("id", dto.getId());
                    intent.putExtra("cover", dto.getCover());
                    intent.putExtra("preview", dto.getPreview());
                    intent.putExtra("title", dto.getTitle());
                    intent.putExtra("desc", dto.getDescription());
                    intent.putExtra("tags", dto.getTags());
                    intent.putExtra("getrender_times", dto.getRender_times());
                    intent.putExtra("scene", scene);
                    intent.putExtra("reoslutionIndex", resolutionIndex);
                    intent.putExtra("is_vip_template", isVipTemplate);

                    Log.d(tag, "onItemClick:item.getId()= " + dto.getId());
                    startActivity(intent);
                }
            }
        });
        titleHeader.setViewClickListener(this);//接口回调切换编辑模式
        // The dialog itself returns without showing when selectedPositions is empty, so tapping
        // delete with nothing selected does nothing.
        releaseTempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    showDeleteConfirmDialog();
                } else {
                    showDeleteConfirmDialog();
                }
            }
        });

        // Select-all does nothing on an empty list; otherwise it puts every index 0..size-1 into
        // selectedPositions, sets the label to the full count, and marks every item as
        // shown-selectable and selected.
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (templates != null && templates.size() > 0) {
                    releaseTxt.setText("删除" + "(" + templates.size() + ")");
                    releaseTxt.setTextColor(getResources().getColor(R.color.black2));
                    allSelected = true;
                    for (int i = 0; i < templates.size(); i++) {
                        selectedPositions.put(i, i);
                    }
                    adapter.notifyItemRangeChanged(0, templates.size() + 1);
                    for (int i = 0; i < templates.size(); i++) {
                        currentTemplate = templates.get(i);
                        Log.d(tag, "onClick:dto ");
                        currentTemplate.setIsshowselect(true);
                        currentTemplate.setSelected(true);
                    }
                    // Broadcasts the select-all through EventBus so that any registered
                    // subscribers can update as well.
                    EventBus.getDefault().post(new SelectAllEvent("全选"));
                }
            }
        });
    }

    @Override
    public void onReset() {
        // Each menu click flips the mode; entering it shows the delete bar and clears earlier
        // selections, and leaving it hides the bar and clears every item's select flags.
        isEditMode = !isEditMode;
        Log.d(tag, "onClick:isSelected= " + isEditMode);
        if (isEditMode) {
            isChecked = true;
            titleHeader.setMenuText("取消");
            ediTempBar.setVisibility(View.VISIBLE);
            releaseTxt.setText("删除");
            // Clearing here means selections never carry over from a previous edit session, so the
            // label count restarts at zero.
            selectedPositions.clear();
            releaseTxt.setTextColor(getResources().getColor(R.color.cancelbg));
            EventBus.getDefault().post(new DeleteEvent("删除"));
        } else {
            isChecked = false;
            titleHeader.setMenuText("编辑");
            ediTempBar.setVisibility(View.GONE);
            // Leaving edit mode resets the per-item flags but not selectedPositions; the next
            // entry into edit mode clears that map instead.
            if (templates != null && templates.size() > 0) {
                for (int i = 0; i < templates.size(); i++) {
                    currentTemplate = templates.get(i);
                    currentTemplate.setIsshowselect(false);
                    currentTemplate.setSelected(false);
                }
            }
            EventBus.getDefault().post(new CancelEvent("取消"));
        }
        // The adapter is told the new mode after the item flags are reset, so items redrawn after
        // this call see the updated flags.
        adapter.setDeleteEnabled(isEditMode);
    }

    private CustomDialog deleteDialog;

    /**
     * Does nothing when no item is selected; the dialog is built once, on first use, and the same
     * instance and listeners are reused on every later call.
     */
    private void showDeleteConfirmDialog() {
        if (selectedPositions.size() == 0) {
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new CustomDialog(CollectActivity.this);
            deleteDialog.setImageResource(R.drawable.deletedialog);
            deleteDialog.setTitleText("客官，您确定要微小二帮您删除这些视频吗？");
            deleteDialog.setCancelText("确定");
            deleteDialog.setConfirmText("取消");
            // The listener set through setCancelClickListener is the one that deletes, and its
            // button is given the "确定" label; the button labelled "取消" only closes the dialog.
            deleteDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelected();
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Converts the selected indexes into a comma-separated string and hands it to deleteTemplates;
     * with nothing selected it only hides the edit bar.
     */
    public void deleteSelected() {
        Log.d(tag, "delete: ");
        String delAddresses;
        if (selectedPositions.size() == 0) {
            ediTempBar.setVisibility(View.GONE);
        } else {
            // For example, a map printed as "{0=0, 3=3}" becomes "{0=0,3=3}", then "0=0,3=3" once
            // the braces are stripped, then the parts "0=0" and "3=3", and finally the index list
            // "0,3".
            delAddresses = selectedPositions.toString().replace(" ", "");
            if (AppConfig.DEBUG) {
                Log.d(tag, "delete array:" + selectedPositions.toString());
            }
            // The map is cleared before the request is sent, so new clicks made while the request
            // is in flight start from an empty selection.
            selectedPositions.clear();
            delAddresses = delAddresses.substring(1, delAddresses.length() - 1);
            String[] array = delAddresses.split(",");
            if (array.length > 0) {
                int nLenght = array.length;
                Log.d(tag, "array length:" + nLenght);
                StringBuilder sb = new StringBuilder();
                int n = 0;
                for (String string : array) {
                    // Keeps the key before "=", which is the templates index.
                    string = string.split("=")[0];
                    sb.append(string);
                    if (n < nLenght - 1) {
                        sb.append(",");
                    }
                    n++;
                }
                // No single position applies to a multi-item delete, so -1 is passed for pos.
                deleteTemplates(sb.toString(), -1);
                Log.d(tag, "videos:" + sb.toString());
            }
        }
    }

    /**
     * Needs a non-empty index list and a non-empty AppConfig.lastPath, which is sent as userId; if
     * either is missing, it only hides the edit bar and sends no request.
     */
    public void deleteTemplates(String videos, int pos) {
        if (!TextUtils.isEmpty(videos) && !TextUtils.isEmpty(AppConfig.lastPath)) {
            Log.d(tag, "vidoes :" + videos);
            Log.d(tag, " pos:" + pos);
            String url = AppConfig.favoriteDeletePath;
            String[] array = videos.split(",");
            final int size = array.length;
            // The ids at these indexes are kept, so the response removes the same items even if
            // templates is reordered or reloaded while the request is in flight.
            final int[] deletes = new int[size];
            final List<String> deleteIds = new ArrayList<>();

            int i = 0;
            StringBuilder sb = new StringBuilder();
            for (String item : array) {
                Log.d(tag, "item id:" + item);
                // Each part must be an integer index that is still within templates when this
                // runs, because it is used directly with templates.get.
                deletes[i] = Integer.parseInt(item);
                // The template id is collected twice: into deleteIds, for matching items in the
                // reply, and into sb, for the request body.
                deleteIds.add(templates.get(deletes[i]).getId());
                sb.append(templates.get(deletes[i]).getId());
                if (i < size - 1) {
                    sb.append(",");
                }
                i++;
            }
            Log.d(tag, "templateIds id:" + sb.toString());

            // The request body carries the user id and the comma-joined template ids, for example
            // "a,b" for two selected templates.
            Map<String, String> map = new HashMap<>();
            map.put("userId", AppConfig.lastPath);
            map.put("templateIds", sb.toString());
            Log.d(tag, "onDelete:userId " + AppConfig.lastPath);
            Log.d(tag, "onDelete:builder.toString()= " + sb.toString());
            Log.d(tag, "onDelete: " + url);

            HttpManager.getInstance(this).post(url,
                    map, new StringCallback() {
                        @Override
                        public void onResponse(Call call, String response) {
                            Log.d(tag, "Delete vidoes onSuccess:" + response);
                            DeleteFavoriteBean dfb = JsonUtils.fromJson(response, DeleteFavoriteBean.class);
                            if (dfb != null) {
                                // Only the code "0000" counts as success; any other code, or a
                                // reply that cannot be parsed, leaves the list and the label
                                // unchanged.
                                if ("0000".equals(dfb.getCode())) {
                                    Toast.makeText(CollectActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    //删除相应数据
                                    List<FavoriteGetBean.ResultBean.VideoTemplateListBean> deletete = new ArrayList<>();
                                    releaseTxt.setText("删除");
                                    releaseTxt.setTextColor(getResources().getColor(R.color.cancelbg));
                                    // Removal matches by id instead of by index, so each loaded
                                    // template whose id was sent is dropped from templates.
                                    for (FavoriteGetBean.ResultBean.VideoTemplateListBean t : templates) {
                                        if (deleteIds.contains(t.getId())) {
                                            deletete.add(t);
                                        }
                                    }
                                    templates.removeAll(deletete);
                                    adapter.notifyDataSetChanged();
                                    // When the last favorite is removed, the grid is hidden and
                                    // the empty view and edit bar are swapped, rather than showing
                                    // an empty grid.
                                    if (templates.size() == 0) {
                                        ediTempBar.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.INVISIBLE);
                                        showEmpty();
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        hideEmpty();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            Log.d(tag, "onBefore: ");
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            Log.d(tag, "onAfter: ");

                            // onAfter runs once the request has finished, so the selection is
                            // cleared whether the delete succeeded or failed.
                            selectedPositions.clear();
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed request clears the selection too, so the user has to select
                            // the items again before retrying.
                            selectedPositions.clear();
                            Log.d(tag, "onError: ");
                            Toast.makeText(CollectActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }

                    });

        } else {
            ediTempBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the page held in pageIndex, appends its items to templates, and enables or disables
     * further pull-up loading from hasNextPage.
     */
    private void loadMore() {
         /*
             加载下一页数据
              */
        Log.d(tag, "initRecycleData: ");
        String url = AppConfig.favoriteGetPath;
        Map<String, String> map = new HashMap<>();
        map.put("userId", AppConfig.lastPath);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        Log.d(tag, "initRecycleData:url= " + url);
        Log.d(tag, "initRecycleData: pageIndex =" + pageIndex);
        HttpManager.getInstance(this).post(url,
                map, new StringCallback() {
                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(tag, "onResponse: content=" + response);
                        FavoriteGetBean getBean = JsonUtils.fromJson(response, FavoriteGetBean.class);
                        if (getBean != null) {
                            if ("0000".equals(getBean.getCode())) {
                                List<FavoriteGetBean.ResultBean.VideoTemplateListBean> lisi = getBean.getResult().getVideoTemplateList();
                                // hasNextPage is 1 when more pages exist; any other value turns
                                // pull-up loading off.
                                boolean b = getBean.getResult().getHasNextPage() == 1 ? true : false;
                                Log.d(tag, "onResponse: b=" + b);
                                if (lisi != null) {
                                    Log.d(tag, "onResponse:videoTemplateList != null ");
                                    Log.d(tag, "onResponse:lisi size is  " + lisi.size());
                                    // For example, with pageIndex "2" the page is appended,
                                    // currentPage becomes 3, and the next call asks for page "3";
                                    // a null list leaves pageIndex unchanged, so the same page is
                                    // requested again.
                                    currentPage = Integer.parseInt(pageIndex);
                                    currentPage++;
                                    pageIndex = String.valueOf(currentPage);
                                    Log.d(tag, "onResponse:pageIndex= " + pageIndex);
                                    templates.addAll(lisi);
                                    adapter.notifyDataSetChanged();
                                    if (!b) {
                                        recyclerView.setLoadingMoreEnabled(false);
                                    } else {
                                        Log.d(tag, "onResponse: b==1有分页");
                                        recyclerView.setLoadingMoreEnabled(true);
                                    }
                                } else if (templates.size() == 0) {
                                    // A null page list with no items shown shows the empty view
                                    // and clears the menu text, so edit mode cannot be entered.
                                    recyclerView.setRefreshComplete();
                                    showEmpty();
                                    titleHeader.setMenuText("");
                                    adapter.notifyDataSetChanged();
                                }

                                // Reached for every 0000 reply, whether or not the list was null,
                                // so a successful page always hides the error view and re-checks
                                // for an empty list.
                                hideNetError();//隐藏网络异常
                                if (templates.size() == 0) {
                                    recyclerView.setRefreshComplete();
                                    showEmpty();
                                    titleHeader.setMenuText("");
                                    adapter.notifyDataSetChanged();
                                } else {
                                    hideEmpty();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(tag, "onError: ");
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The pull indicator is completed as soon as the request starts, and again
                        // in onAfter.
                        recyclerView.setRefreshComplete();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        Log.e(tag, "onFinish: ");
                        // onAfter runs after both success and failure, so the loading animation is
                        // always hidden once the request ends.
                        recyclerView.setRefreshComplete();
                        hideLoading();//  隐藏加载动画
                        recyclerView.setisPull(false);
                    }
                });

    }

    /**
     * Always requests page 1 and, on a 0000 reply with a non-null list, replaces templates
     * entirely, which also drops the items appended by loadMore.
     */
    public void refreshData() {
        String url = AppConfig.favoriteGetPath;
        Map<String, String> map = new HashMap<>();
        map.put("userId", AppConfig.lastPath);
        map.put("pageIndex", "1");//永远是刷新第1页数据
        map.put("pageSize", pageSize);

        Log.d(tag, "refreshRecycle: " + url);
        Log.d(tag, "refreshRecycle:pageIndex= " + pageIndex);
        HttpManager.getInstance(this).post(url, map,
                new StringCallback() {
                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(tag, "onResponse: content=" + response);
                        FavoriteGetBean getBean = JsonUtils.fromJson(response, FavoriteGetBean.class);
                        if (getBean != null) {
                            if ("0000".equals(getBean.getCode())) {
                                fetchedTemplateList = getBean.getResult().getVideoTemplateList();

                                boolean b = getBean.getResult().getHasNextPage() == 1 ? true : false;
                                if (fetchedTemplateList != null) {
                                    Log.d(tag, "onResponse:lisi size is  " + fetchedTemplateList.size());
                                    // Page 1 is now loaded, so the next loadMore asks for page 2.
                                    pageIndex = "2";
                                    // The list is cleared and refilled in place rather than
                                    // replaced, so the adapter keeps working on the same list
                                    // object.
                                    templates.clear();
                                    templates.addAll(fetchedTemplateList);
                                    if (!b) {
                                        recyclerView.setLoadingMoreEnabled(false);
                                    } else {
                                        recyclerView.setLoadingMoreEnabled(true);
                                    }
                                } else {//fetchedTemplateList == null
                                    // A null page-1 list leaves templates as it was, so the empty
                                    // view below only stays hidden if items were loaded earlier.
                                    recyclerView.setRefreshComplete();
                                    showEmpty();
                                    adapter.notifyDataSetChanged();
                                }
                                hideNetError();//隐藏网络异常
                                if (templates.size() == 0) {
                                    recyclerView.setRefreshComplete();
                                    showEmpty();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    hideEmpty();
                                }
                            }
                        }
                        // Notifies after every reply, including unparsed or non-0000 ones, so the
                        // grid always redraws from the current templates.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        recyclerView.setRefreshComplete();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        Log.e(tag, "onFinish: ");
                        recyclerView.setRefreshComplete();
                        hideLoading();//  隐藏加载动画

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(tag, "onError: ");
                        // Only the error view is shown here; onAfter still runs after this and
                        // hides the loading animation.
                        netErrorLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    /******************功能模块*****************/
    private void showLoading() {
        // The loading GIF is loaded through Glide with the application context, so the request
        // does not follow this activity's lifecycle.
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(AppUtils.getApplication())
                .load(Integer.valueOf(R.drawable.home_loading))
                .asGif()
                .into(promptImage);

    }

    private void hideLoading() {
        // INVISIBLE, unlike the GONE used for the other views, keeps the loading layout's space in
        // the layout while it is hidden.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void hideNetError() {
    /*
    隐藏netError界面
     */
        netErrorLayout.setVisibility(View.GONE);
    }


    private void showEmpty() {
            /*
        显示Empty界面
         */
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
            /*
        隐藏Empty界面
         */
        emptyLayout.setVisibility(View.GONE);
    }
}

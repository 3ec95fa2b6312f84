/*
 * Shows a recommendation page in one of two layouts, chosen by the scene argument. Scene 1 fills a
 * three-column staggered grid with template pages and puts a looping image banner above it as a
 * list header. Any other scene stacks one row view per third-level category in a pull-to-refresh
 * scroll view, with a slider banner inserted above the rows. onAttach reads the arguments,
 * onCreateView builds the views and the banner timer, and onActivityCreated wires the listeners
 * and starts loading. Pull gestures, the retry link and login/logout broadcasts lead back into
 * shared banner and template loaders, which keep their state in pageNumber, templates, hasBanner
 * and bannerShown.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.ShowBigFragmentActivity;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.adapter.TemplateAdapter2;
import com.iflytek.mea.vbgvideo.adapter.TemplateAdapter3;
import com.iflytek.mea.vbgvideo.bean.BannerBean;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.bean.TemplateData;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.listener.RangeListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.mea.vbgvideo.pulltorefreshrecycle.listener.RefreshListener;
import com.iflytek.mea.vbgvideo.ui.AbSlidingPlayView;
import com.iflytek.mea.vbgvideo.ui.RecommedThirdCatagoryView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The fragment serves as a RangeListener, taking status codes through onRefreshStatus, and as a
 * RefreshListener, taking onRefresh and onLoadMore from the grid list. Most view fields are filled
 * in initViews. Every network callback writes straight into those views, so the callbacks assume
 * the fragment's view still exists when they run.
 */
public class RecommendFragment extends Fragment implements RangeListener, RefreshListener {
    private static final String TAG = RecommendFragment.class.getSimpleName();
    /**
     * Used only when scene is not 1. Its pull mode switches between DISABLED, PULL_FROM_START and
     * BOTH, driven by onRefreshStatus, the offline checks and the banner callbacks.
     */
    private PullToRefreshScrollView scrollView;
    private LayoutInflater inflater;
    private LinearLayout categoryContainer;
    /**
     * Category ids taken from the "thirdCatagoryIds" argument. addCategoryViews walks this list
     * and thirdCategoryNames with one shared index.
     */
    private List<String> thirdCategoryIds;
    /**
     * Category titles, read in step with thirdCategoryIds. An entry is fetched for every id index,
     * so this list needs at least as many entries as the id list, or get(i) throws
     * IndexOutOfBoundsException.
     */
    private List<String> thirdCategoryNames;
    /**
     * Selects the banner endpoint: 1 personal, 2 enterprise, 3 manual. Any other value, including
     * the 0 that getInt returns for a missing key, leaves the URL null, so no banner request is
     * sent and that request's callbacks never run.
     */
    private int bannerIndex;
    /**
     * loadTemplates reports progress through this listener only when it is non-null. It sends type
     * 1 with the codes that onRefreshStatus understands.
     */
    private RangeListener refreshListener;
    /**
     * Holds the row most recently inflated by addCategoryViews, so once the loop ends it points at
     * the last row.
     */
    private RecommedThirdCatagoryView thirdCategoryView;
    /**
     * Rows in the order they were added to categoryContainer. loadMoreCategories pages only the
     * last entry, and refreshAll and the receivers refresh every entry.
     */
    private List<RecommedThirdCatagoryView> categoryViews;
    private LinearLayout loadingLayout;
    private ImageView promptImage;
    private LinearLayout netErrorLayout;
    private TextView netErrorTryText;
    private LinearLayout emptyLayout;
    /**
     * Built in code instead of from the layout. showBanner inserts it at index 0 of
     * categoryContainer only when a banner response has items, and fillBannerItems rebuilds its
     * pages each time.
     */
    private AbSlidingPlayView bannerSlider;
    /**
     * True while bannerSlider sits at index 0 of categoryContainer. Each removeViewAt(0) relies on
     * this flag, so it must change whenever the slider is inserted or detached.
     */
    private boolean bannerShown = false;
    /**
     * The value 1 picks the grid layout and any other value the category rows. It comes from the
     * arguments, but taps on grid banner items rewrite it to 1 or 2. Later pull-downs, broadcasts
     * and grid taps then follow the new value.
     */
    private int scene = 1;
    /**
     * The next template page to request. It starts at 1, goes up by one after each page that
     * returns a non-null list, and is set to 2 once refreshRecycle has reloaded page 1.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Set in onBefore and cleared in onAfter of loadTemplates, so a call made while that request
     * is in flight sends nothing.
     */
    private boolean isLoadingMore = false;
    private boolean isFullRefresh = false;
    private boolean isPageLoaded = false;
    /**
     * True once the last grid banner response held at least one item. The grid click handler then
     * subtracts 2 from the adapter position instead of 1 to reach the template.
     */
    private boolean hasBanner = false;
    /**
     * Either 0 or 1. It is copied from the tapped item's is_vip_template just before being sent as
     * the "is_vip_template" extra, and read nowhere else.
     */
    private int isVipTemplate = 0;
    /**
     * Set by onRefreshStatus for any code outside -1 to -4, and cleared by -3. While it is set,
     * the banner callbacks of the category layout leave pulling enabled even when no banner is
     * shown.
     */
    private boolean isRefreshingBanner = false;
    /**
     * Mirrors a non-empty AppConfig.lastPath each time onResume() runs. The two receivers also flip it to
     * gate their reloads.
     */
    private boolean isLoggedIn;
    /**
     * These two receivers are created only when setListeners finds a connection, so either may
     * stay null. onDestroyView unregisters only the non-null ones.
     */
    private LoginReceiver loginReceiver;
    private LogoutReceiver logoutReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes work started while the view was alive. It stops the banner timer and unregisters any
     * receivers set up by setListeners.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Message 100 posts itself again from handleMessage every 5000 ms. Without this removal
        // the pager would keep advancing after its view is destroyed.
        bannerHandler.removeMessages(100);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which is why the offline path, where both stay null, must be skipped.
        if (loginReceiver != null) {
            getContext().unregisterReceiver(loginReceiver);
        }
        if (logoutReceiver != null) {
            getContext().unregisterReceiver(logoutReceiver);
        }

    }

    /**
     * Reads arguments before any view exists. The keys "thirdCatagoryIds", "thirdCatagoryNames",
     * "bannerIndex", "scene" and "id" must match those used by whoever builds the bundle. With no
     * bundle, every field keeps its initial value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            thirdCategoryIds = bundle.getStringArrayList("thirdCatagoryIds");
            thirdCategoryNames = bundle.getStringArrayList("thirdCatagoryNames");
            // getInt yields 0 when the key is absent, and 0 matches no case in the banner URL
            // switches, so no banner is loaded.
            bannerIndex = bundle.getInt("bannerIndex");
            // A missing "scene" key also yields 0. Since 0 is not 1, loadData then takes the
            // category-row path rather than the grid.
            scene = bundle.getInt("scene");
            // When this is null, string concatenation turns it into the text "null" inside every
            // template URL, for example "categoryId=null&pageIndex=1&pageSize=20".
            categoryId = bundle.getString("id");
        }
        Log.d(TAG, "onAttach: " + scene);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in a field because initViews looks up every child through rootView instead of
        // taking the view as a parameter.
        rootView = inflater.inflate(R.layout.fragment_recommend2, container, false);
        // The handler is created only when absent, so a second layout inflation keeps the same
        // handler. Its pending messages are cleared in onDestroyView().
        if (bannerHandler == null) {
            //每5秒自动翻到下一张轮播图
            bannerHandler = new Handler() {
                // Runs on the main thread, because the no-argument Handler constructor binds to
                // the looper of the thread that creates it, here onCreateView. Each message 100
                // moves the pager on by one page and queues the next one 5 seconds later.
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 100:
                            // With LoopImagePagerAdapter the page count is Integer.MAX_VALUE, so
                            // adding one keeps moving forward. For example, from page 48 over six
                            // views the pager goes to 49, which shows view 1.
                            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                            if (bannerHandler != null) {
                                // Queues the next step, which keeps the loop going until
                                // onDestroyView or a new banner response removes message 100.
                                bannerHandler.sendEmptyMessageDelayed(100, 5000);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        initViews();
        return rootView;
    }

    /**
     * Runs after onCreateView, so every view found by initViews exists. setListeners runs before
     * loadData and, when offline, hides the content and shows the error panel, but loadData still
     * sends its requests afterwards.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "load: url:onActivityCreated ");
        // Must come before loadData. Its connectivity check is what registers the login and logout
        // receivers.
        setListeners();
        loadData();

    }


    /**
     * Only caches view references and creates objects, with no listeners or network calls.
     * setListeners and the loaders dereference these fields, so it must run before both.
     */
    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        loadingLayout = (LinearLayout) rootView
                .findViewById(R.id.loading_work_layout);
        promptImage = (ImageView) rootView.findViewById(R.id.propt_img);

        netErrorLayout = (LinearLayout) rootView
                .findViewById(R.id.net_error_layout);
        netErrorTryText = (TextView) rootView.findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.third_catagory_refresh_scrollview);
        categoryContainer = (LinearLayout) rootView.findViewById(R.id.third_catagory_layout);
        // Created with the activity as context and not attached anywhere here. showBanner attaches
        // it above the category rows.
        bannerSlider = new AbSlidingPlayView(getActivity());

        bigMakeText = (TextView) rootView.findViewById(R.id.bigmaketxt);
        recommendList = (PullToRefreshRecyclerView)
                rootView.findViewById(R.id.biamake_recommend);
        // Inflated without a parent so the loaders can hand it to recommendList.addHeaderView. The
        // pager and the indicator strip below live inside it.
        bannerView = View.inflate(getActivity(), R.layout.paly_banner_item, null);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.viewPager_recommend);
        tabLayout = (LinearLayout) bannerView.findViewById(R.id.tab_ll);
        pageIndicatorGroup = (RadioGroup) bannerView.findViewById(R.id.rg_vp_recommend);


    }


    /**
     * Wires the pull gestures and the retry link. It also decides once, from the connection state
     * at this moment, whether to show the offline panel or to register the login and logout
     * receivers.
     */
    private void setListeners() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // A pull-down from the top runs refreshAll, which branches on the current scene
                // value.
                refreshAll();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> pullToRefreshBase) {
                loadMoreCategories();
                if (scene == 1) {
                    loadTemplates();
                } else {
                    loadMoreCategories();

                }
            }
        });
        // Retry first swaps the error panel for the loading animation and shows the rows again,
        // then reruns refreshAll. If the device is still offline, refreshAll brings the error
        // panel back.
        netErrorTryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideNetError();
                showLoading();
                categoryContainer.setVisibility(View.VISIBLE);
                refreshAll();
            }
        });
        // Offline at start hides content of both modes and disables pulling. The receivers are
        // set only in the connected branch below.
        if (!AppUtils.isNetworkConnected(getContext())) {
            categoryContainer.setVisibility(View.GONE);
            scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            recommendList.setVisibility(View.GONE);
            hideEmpty();
            tabLayout.setVisibility(View.GONE);
            bannerPager.setVisibility(View.GONE);
            showNetError();
        } else {
            // Registered here and unregistered in onDestroyView(). The action strings must match the
            // broadcasts sent elsewhere in the app.
            loginReceiver = new LoginReceiver();
            // Each receiver gets its own filter with a single action, and onReceive checks the
            // action again before acting.
            IntentFilter filter = new IntentFilter();
            // This action string must match the one the app's login broadcast uses, or
            // LoginReceiver never fires.
            filter.addAction("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE");
            getContext().registerReceiver(loginReceiver, filter);
            logoutReceiver = new LogoutReceiver();
            IntentFilter intentFilter2 = new IntentFilter();
            // The same holds for the logout action that LogoutReceiver listens for.
            intentFilter2.addAction("com.iflytek.mea.video.ACTION_OUT_MESSAGE");
            getContext().registerReceiver(logoutReceiver, intentFilter2);

        }

    }

    /**
     * Starts the first load for the current scene. Scene 1 sets up the grid, fetches the banner
     * and page 1, and hides the category scroll view. Any other scene sends the banner request and
     * builds the rows.
     */
    private void loadData() {
        if (scene == 1) {
            initRecommendView();
            // Only the grid is shown in scene 1. The category scroll view stays hidden even though
            // it still holds the pull listener.
            scrollView.setVisibility(View.GONE);
            recommendList.setVisibility(View.VISIBLE);

        } else {
            // The banner request goes out before the rows are built. When its response adds the
            // slider at index 0, it lands above rows that are already in place.
            loadCategories();
            addCategoryViews();
        }
    }

    /**
     * Sets up the grid on the views found in initViews, then requests the first page.
     */
    private void initRecommendView() {
        View fragment = inflater.inflate(R.layout.fragment_recommend2, null);
        initRecommendList(fragment);
        // Requests page 1, since initRecommendList has just reset pageNumber to 1 and emptied
        // templates.
        loadRecommendList();
    }

    //添加类目的具体内容，跟标题对应的横轴视频列表
    private void addCategoryViews() {
        // Clears the container so that calling this again does not stack a second set of rows.
        if (categoryContainer.getChildCount() > 0) {
            categoryContainer.removeAllViews();
        }
        if (thirdCategoryIds != null || thirdCategoryNames != null) {
            int count = thirdCategoryIds.size();
            Log.d(TAG, "size:" + count);
            // The list is created lazily and only when there is at least one id. With an empty id
            // list it stays null, and refreshAll and loadMoreCategories skip the row work.
            if (count > 0 && categoryViews == null) {
                categoryViews = new ArrayList<RecommedThirdCatagoryView>();
            }
            if (categoryViews != null) {
                categoryViews.clear();
            }
            for (int i = 0; i < count; i++) {
                // The cast requires the root of recommed_third_catagory_view to be a
                // RecommedThirdCatagoryView.
                thirdCategoryView = (RecommedThirdCatagoryView) inflater.inflate(R.layout.recommed_third_catagory_view, null);
                thirdCategoryView.setScene(scene);
                thirdCategoryView.setCatagoryTitle(thirdCategoryNames.get(i));
                thirdCategoryView.setCatagoryId(thirdCategoryIds.get(i));
                // Each row is configured with scene, title and id before refresh is called, so the
                // refresh runs with its final settings.
                thirdCategoryView.refresh();
                // Only the last row reports back through onRefreshStatus, so the scroll view's
                // pull mode follows that row. loadMoreCategories likewise pages only that row.
                if (i == count - 1) {
                    thirdCategoryView.setRefreshListener(this);
                }
                // Adding at index i keeps categoryViews in the same order as the container's
                // children at build time.
                categoryViews.add(i, thirdCategoryView);
                categoryContainer.addView(thirdCategoryView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }

    }

    /**
     * Fetches the slider banner for the category layout. The rows load on their own through
     * refresh.
     */
    private void loadCategories() {
        String bannerUrl = null;
        // Maps bannerIndex to an endpoint. The same mapping appears in refreshCategories,
        // loadBanner and refreshRecommendList, so a new banner type has to be added in all four.
        switch (bannerIndex) {
            case 1:
                bannerUrl = AppConfig.bannerPersonalPath;
                break;
            case 2:
                bannerUrl = AppConfig.bannerEnterprisePath;
                break;
            case 3:
                bannerUrl = AppConfig.bannerManualPath;
                break;
            default:
                break;
        }
        // With no URL no callback runs, so this method neither hides the loading panel nor
        // completes the pull. Those are left to the rows' onRefreshStatus reports.
        if (bannerUrl != null) {
            HttpManager.getInstance(getContext()).get(bannerUrl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // On a failed request the slider is emptied and, if attached, detached from
                    // index 0, so a stale banner is not left above the rows.
                    bannerSlider.removeAllViews();
                    if (bannerShown) {
                        categoryContainer.removeViewAt(0);
                    }
                    bannerShown = false;
                }

                @Override
                public void onResponse(Call call, String response) {
                    // showBanner decides from the body whether to attach, refill or detach the
                    // slider.
                    showBanner(response);
                }

                // onAfter follows both success and error. It hides the loading panel, ends any
                // pull animation and scrolls back to the top.
                @Override
                public void onAfter() {
                    super.onAfter();
                    hideLoading();
                    scrollView.onRefreshComplete();
                    // The outer view scrolls to 0,0 first. When a banner is showing, the inner
                    // ScrollView also scrolls to its top so the slider is visible.
                    scrollView.scrollTo(0,0);
                    if (bannerShown){
                        ScrollView scrollView1=scrollView.getRefreshableView();
                        scrollView1.fullScroll(ScrollView.FOCUS_UP);
                    }
                    // For example, when the banner request failed and no row has reported a
                    // positive count yet, both flags are false and pulling is turned off.
                    if (!isRefreshingBanner && !bannerShown) {
                        hideEmpty();
                        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            });
        }
    }

    /**
     * The pull-down counterpart of loadCategories, called from refreshAll and LoginReceiver. It
     * skips the scroll to top, and when nothing is showing it also brings up the network error
     * panel.
     */
    private void refreshCategories() {
        String bannerUrl = null;
        switch (bannerIndex) {
            case 1:
                bannerUrl = AppConfig.bannerPersonalPath;
                break;
            case 2:
                bannerUrl = AppConfig.bannerEnterprisePath;
                break;
            case 3:
                bannerUrl = AppConfig.bannerManualPath;
                break;
            default:
                break;
        }
        Log.d(TAG, "load: url=  refreshBanner: " + bannerUrl);
        if (bannerUrl != null) {
            HttpManager.getInstance(getContext()).get(bannerUrl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    bannerSlider.removeAllViews();
                    if (bannerShown) {
                        categoryContainer.removeViewAt(0);
                    }
                    bannerShown = false;
                }

                @Override
                public void onResponse(Call call, String response) {
                    showBanner(response);
                }

                // Unlike onAfter in loadCategories, this one leaves the scroll position alone.
                @Override
                public void onAfter() {
                    super.onAfter();
                    hideLoading();
                    scrollView.onRefreshComplete();
                    // When no banner is shown and no row has reported content, the page is treated
                    // as offline: the error panel appears and pulling stops.
                    if (!isRefreshingBanner && !bannerShown) {
                        showNetError();
                        hideEmpty();
                        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            });
        }
    }

    private void showBanner(String response) {
        //服务端把数组包在字符串里返回，先去掉转义
        String json = response.replace("\\", "").replace("\"[{", "[{").replace("}]\"", "}]");

        // A null result is covered by the first test in the condition below.
        BannerBean bannerBean = JsonUtils.fromJson(json, BannerBean.class);

        // A usable body needs a non-null bean, a non-empty result list, code "0000" and a non-null
        // paramValue list on the first result. Anything else counts as having no banner.
        if (bannerBean != null && bannerBean.getResult() != null && !bannerBean.getResult().isEmpty() && "0000".equals(bannerBean.getCode()) && bannerBean.getResult().get(0).getParamValue() != null) {
            // Only the first result entry is read.
            int cout = bannerBean.getResult().get(0).getParamValue().size();
            // A valid body with an empty paramValue list skips both branches, so an attached
            // slider stays in place and bannerShown keeps its value.
            if (cout > 0) {
                List<BannerBean.ResultItem.ParamValueItem> list = bannerBean.getResult().get(0).getParamValue();
                if (list != null) {
                    // The slider is inserted only on the first successful response. Later ones
                    // just refill it in place.
                    if (!bannerShown) {
                        float scale = getContext().getResources().getDisplayMetrics().density;
                        // Converts 150 dp to pixels, rounding half up. At density 2.0 this is
                        // 300.5, which casts to 300; at density 1.5 it is 225.5, which casts to
                        // 225.
                        int height = (int) (150 * scale + 0.5f);
                        // Index 0 puts the banner above every row. This position is why the detach
                        // paths always call removeViewAt(0).
                        categoryContainer.addView(bannerSlider, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
                    }
                    // Rebuilds all slider pages from this list before the flag is set.
                    fillBannerItems(list);
                    bannerShown = true;
                }

            }
        } else {
            // Covers failed parsing, a non-"0000" code or a missing list. It detaches the slider
            // only when bannerShown says it is attached.
            if (bannerShown) {
                categoryContainer.removeViewAt(0);
            }
            bannerShown = false;
        }
    }

    //加载banner
    private void fillBannerItems(List<BannerBean.ResultItem.ParamValueItem> list) {
        // Playback is stopped before the old pages are removed and started again only after every
        // new page has been added.
        bannerSlider.stopPlay();
        bannerSlider.removeAllViews();
        // Captured once, so the loop adds exactly one page per banner item.
        final int count = list.size();
        bannerSlider.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        for (int i = 0; i < count; i++) {
            // Each page holds two images. mPlayImage shows the cover and takes taps, and
            // default_img is the placeholder until the cover loads.
            View bannerItem = inflater.inflate(R.layout.play_view_item, null);
            final ImageView mImageView;
            ImageView default_image;
            mImageView = (ImageView) bannerItem.findViewById(R.id.mPlayImage);
            default_image = (ImageView) bannerItem.findViewById(R.id.default_img);
            // Final so the click listener and the Glide target below can use this item after the
            // loop has moved on.
            final BannerBean.ResultItem.ParamValueItem item = list.get(i);
            // Dispatches on videoType. Types 1, 2, 4, 5, 6 and 7 are handled; any other value, or
            // a null one, makes the tap do nothing.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击轮播图的点击事件
                    if ("1".equals(item.getVideoType())) {
                        //大片or人工定制
                        String scene = item.getScene();
                        // This sets only the scene sent with the extra; the fragment's own scene
                        // field is left as it is. The value is 2 for "manual", otherwise 1.
                        int detailScene;
                        if ("manual".equals(scene)) {
                            detailScene = 2;
                        } else if ("movieProduction".equals(scene)) {
                            detailScene = 1;
                        } else {
                            detailScene = 1;
                        }
                        // Only the exact value 1 marks the template as a VIP one; every other
                        // value sends 0.
                        if (item.getIs_vip_template() == 1) {
                            isVipTemplate = 1;
                        } else {
                            isVipTemplate = 0;
                        }
                        // Reads only the first metadata entry, so a non-null but empty list makes
                        // get(0) throw IndexOutOfBoundsException.
                        List<BannerBean.ResultItem.ParamValueItem.MetadataBean> bean = item.getMetadata();
                        if (bean != null) {
                            String resolution = bean.get(0).getResolution();
                            if (resolution != null) {
                                // The resolution must look like "W*H". For "1920*1080", w is
                                // "1920" and h is "1080". Without a '*', indexOf returns -1 and
                                // substring(0, -1) throws StringIndexOutOfBoundsException.
                                // Non-numeric parts make parseInt throw NumberFormatException.
                                String w = resolution.substring(0, resolution.indexOf("*"));
                                String h = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                int width = Integer.parseInt(w);
                                int height = Integer.parseInt(h);
                                // A square frame counts as landscape: "1080*1080" gives 1, and
                                // "720*1280" gives 2.
                                if (width > height || width == height) {
                                    resolutionIndex = 1;
                                } else {
                                    resolutionIndex = 2;
                                }
                            } else {
                                resolutionIndex = 1;
                            }
                        } else {
                            resolutionIndex = 1;
                        }

                        // The receiving screen must read exactly these keys, including the
                        // spelling "reoslutionIndex". The id, cover, title, description and tags
                        // come straight from the banner item.
                        Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("cover", item.getCover());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("desc", item.getDescription());
                        intent.putExtra("tags", item.getTags());
                        // Sends the local detailScene, so the fragment's own scene field is left
                        // as it is.
                        intent.putExtra("scene", detailScene);
                        intent.putExtra("reoslutionIndex", resolutionIndex);
                        intent.putExtra("is_vip_template", isVipTemplate);
                        // Started through the context rather than Fragment.startActivity, so the
                        // fragment gets no result callback from it.
                        getContext().startActivity(intent);
                    } else if ("2".equals(item.getVideoType())) {
                        //链接
                        try {
                            // Type 2 opens the item's preview string as a URI with ACTION_VIEW. If
                            // no app can handle it, the ActivityNotFoundException is caught and a
                            // short toast appears.
                            Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(item.getPreview()));
                            startActivity(intent3);
                        } catch (ActivityNotFoundException e) {
                            // The toast is the only visible sign of the failure. Nothing else on
                            // the page changes.
                            Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                            e.getMessage();
                        }
                    } else if ("4".equals(item.getVideoType())) {
                        //二级列表
                        String scene = item.getScene();
                        // Type 4 reads the scene and child category. Only "personal" and
                        // "enterprise" open a screen; other scene values do nothing.
                        String childCategoryName = item.getChildCategoryName();
                        // Both scene branches open ShowBigFragmentActivity. They differ only in
                        // firstcategoryindex (0 for personal, 1 for enterprise) and the tvname
                        // label.
                        if ("personal".equals(scene)) {
                            //个人场景
                            if ("推荐".equals(childCategoryName)) {
                                Intent intent = new Intent();
                                // The "推荐" child category omits the "secondcategory" extra. Any
                                // other name is passed as "secondcategory" in the else arm.
                                intent.putExtra("firstcategoryindex", 0);
                                intent.putExtra("IntentFlag", 2);
                                intent.putExtra("tvname", "个人场景");
                                intent.putExtra("categoryflag", 1);
                                intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("firstcategoryindex", 0);
                                intent.putExtra("IntentFlag", 2);
                                intent.putExtra("tvname", "个人场景");
                                intent.putExtra("categoryflag", 1);
                                // Passes the raw child category name, which may be null when the
                                // item has none.
                                intent.putExtra("secondcategory", childCategoryName);
                                Log.d(TAG, "onClick: " + "个人childCategoryName=" + childCategoryName);
                                intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                startActivity(intent);
                            }
                        } else if ("enterprise".equals(scene)) {
                            //企业场景
                            if ("推荐".equals(childCategoryName)) {
                                Intent intent = new Intent();
                                intent.putExtra("firstcategoryindex", 1);
                                intent.putExtra("IntentFlag", 2);
                                intent.putExtra("tvname", "企业场景");
                                intent.putExtra("categoryflag", 1);
                                intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("firstcategoryindex", 1);
                                intent.putExtra("IntentFlag", 2);
                                intent.putExtra("tvname", "企业场景");
                                intent.putExtra("categoryflag", 1);
                                intent.putExtra("secondcategory", childCategoryName);
                                Log.d(TAG, "onClick: " + "企业childCategoryName=" + childCategoryName);
                                intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                startActivity(intent);
                            }

                        }
                    } else if ("5".equals(item.getVideoType())) {
                        //主页
                        String scene = item.getScene();
                        // Read but not used in choosing the target, since both arms below open the
                        // same index.
                        String childCategoryName = item.getChildCategoryName();
                        // The object returned by getActivity() must be a ShowBigFragmentActivity here, or
                        // the cast throws ClassCastException. Both arms of the check open index 1.
                        ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                        if ("推荐".equals(childCategoryName)) {
                            home.startMainWithIndex(1);
                        } else {
                            home.startMainWithIndex(1);
                        }
                    } else if ("6".equals(item.getVideoType())) {
                        // An empty AppConfig.lastPath counts as logged out. In that case getActivity() must
                        // return a MainActivity for the cast below to succeed.
                        if (TextUtils.isEmpty(AppConfig.lastPath)) {
                            //未登录情况下
                            ((MainActivity) getActivity()).openLoginActivity(0);
                        } else {
                            //已登录情况
                            String scene = item.getScene();
                            // A logged-in user is sent to VipActivity for "vip" or
                            // AccountBalanceActivity for "balance". Any other scene only logs.
                            if ("vip".equals(scene)) {
                                //vip界面
                                Intent intent = new Intent(getActivity(), VipActivity.class);
                                startActivity(intent);
                            } else if ("balance".equals(scene)) {
                                //余额界面
                                Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                                startActivity(intent);
                            } else {
                                // An unmatched scene gives no feedback on screen; the tap just has
                                // no visible effect.
                                Log.d(TAG, "scene错误匹配异常 ");
                            }
                        }

                    } else if ("7".equals(item.getVideoType())) {
                        //跳转到恶搞神器
                        Log.d(TAG, "onClick: " + "跳转到恶搞神器");
                        // Type 7 requires the host to be ShowBigFragmentActivity and opens its
                        // index 2.
                        ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                        home.startMainWithIndex(2);
                    }
                }
            });
            // Glide.with on the application ties the request to the application lifecycle instead
            // of this fragment's. The callbacks can therefore still arrive after the view is gone
            // and touch the captured views.
            Glide.with(AppUtils.getApplication())
                    .load(item.getCover())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        // A loaded cover replaces the placeholder, and the placeholder is hidden.
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            mImageView.setImageBitmap(bitmap);
                            default_image.setVisibility(View.GONE);
                        }

                        // On failure the placeholder shows the default picture and the cover image
                        // is hidden. Because the click listener is on the cover, that page then no
                        // longer responds to taps.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // The placeholder gets defaultpic only on failure. Before that it
                            // shows whatever play_view_item gives it.
                            default_image.setImageResource(R.drawable.defaultpic);
                            mImageView.setVisibility(View.GONE);

                        }
                    });
            // Pages are added in list order, so the slider order follows paramValue.
            bannerSlider.addView(bannerItem);
        }
        // Resumes playback once every page exists.
        bannerSlider.startPlay();
    }

    /**
     * Routes a pull-down by scene. Scene 1 reloads the grid banner and page 1. Other scenes first
     * check the network and then reload the banner and every row.
     */
    private void refreshAll() {
        if (scene == 1) {
            Log.d(TAG, "refresh:scene == 1 ");
            isFullRefresh = true;
            // Scene 1 uses refreshRecommendList, not loadBanner, so the existing list of banner
            // views is cleared and reused.
            refreshRecommendList();
            refreshRecycle();
            // Makes the grid visible again, for instance after the offline path or onLoadMore hid
            // it.
            recommendList.setVisibility(View.VISIBLE);
            recommendList.setLoadingMoreEnabled(true);
        } else {
            Log.d(TAG, "refresh:scene == 2 ");
                // The connection is checked here, not in scene 1. Offline, the content is hidden,
                // pulling is turned off and the error panel is shown, leaving the retry link as
                // the way back.
                if (!AppUtils.isNetworkConnected(getContext())) {
                    categoryContainer.setVisibility(View.GONE);
                    scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    recommendList.setVisibility(View.GONE);
                    recommendList.stopRefreshing();
                    hideEmpty();
                    showNetError();
                } else {
                    // Only the banner request is asynchronous here. Each row starts its own
                    // refresh right after it.
                    refreshCategories();
                    if (categoryViews != null && categoryViews.size() > 0) {
                        for (RecommedThirdCatagoryView thirdCatagoryView : categoryViews) {
                            thirdCatagoryView.refresh();
                        }
                    }
                    // Called at once, before the requests finish. refreshCategories calls it again
                    // in its onAfter.
                    scrollView.onRefreshComplete();
                }
        }
    }

    /**
     * Asks only the last row for its next page. Offline, it hides the rows and turns pulling off
     * instead.
     */
    private void loadMoreCategories() {
        if (!AppUtils.isNetworkConnected(getContext())) {
            categoryContainer.setVisibility(View.GONE);
            scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            showNetError();
            hideEmpty();
        } else {
            if (categoryViews != null && categoryViews.size() > 0) {
                // The last entry in categoryViews is the row that addCategoryViews registered as
                // the refresh listener.
                RecommedThirdCatagoryView thirdCatagoryView = categoryViews.get(categoryViews.size() - 1);
                Log.d(TAG, "load: showLoading");
                thirdCatagoryView.loadMore();

            }
            // Ends the pull animation right away. Pulling itself is re-enabled through
            // onRefreshStatus when the row reports.
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Handles status codes. -2 allows only pull-down (no next page), -1 allows pulling both ways,
     * -3 means failure, -4 means finished, and any other value counts as content arriving. For
     * example, a successful loadTemplates call with 20 items and a next page sends 20, then -1,
     * then -4.
     */
    @Override
    public void onRefreshStatus(int state, int type) {
        if (AppConfig.DEBUG)
            Log.d(TAG, "onRefresh: type=" + state);
        // -2 comes with hasNextPage 0, so pulling up to load more is switched off.
        if (state == -2) {
            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (state == -1) {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (state == -3) {
            isRefreshingBanner = false;
            if (!bannerShown) {
                hideEmpty();
                scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else if (state == -4) {
            hideLoading();
            // Only a report with type 0 scrolls to the top. loadTemplates always passes type 1, so
            // its -4 never scrolls.
            if (type == 0 && bannerShown) {
                ScrollView scrollView1 = scrollView.getRefreshableView();
                scrollView1.fullScroll(ScrollView.FOCUS_UP);
            }
        } else {
            isRefreshingBanner = true;
            hideLoading();
        }

    }

    /**
     * Shows the loading panel and plays the home_loading GIF in promptImage. Glide is tied to the
     * application here too.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(AppUtils.getApplication())
                .load(R.drawable.home_loading)
                .asGif()
                .into(promptImage);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppConfig.DEBUG)
            Log.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty AppConfig.lastPath counts as logged in. The receivers compare against this
        // snapshot, taken on every onResume().
        if (!TextUtils.isEmpty(AppConfig.lastPath)) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        if (AppConfig.DEBUG)
            Log.d(TAG, "onResume login=" + isLoggedIn);
    }

    /**
     * The view returned by onCreateView. initViews resolves every child through it.
     */
    private View rootView;
    private TextView bigMakeText;
    /**
     * The grid list for scene 1. It owns the pull-down and load-more callbacks, which reach this
     * fragment through onRefresh and onLoadMore.
     */
    private PullToRefreshRecyclerView recommendList;
    /**
     * One list instance shared with templateAdapter. The loaders append to it, clear it or replace
     * its contents and then call notifyDataSetChanged. Replacing the field's object would cut it
     * off from the adapter.
     */
    private ArrayList<TemplateData.ResultBean.TemplateDTOsBean> templates;
    /**
     * Created in initRecommendList over templates and set on recommendList.
     */
    private TemplateAdapter2 templateAdapter;
    private TemplateAdapter3 categoryAdapter;
    /**
     * 1 for landscape or square, 2 for portrait. It is worked out again on every tap before being
     * sent as the "reoslutionIndex" extra.
     */
    private int resolutionIndex;
    /**
     * Comes from the "id" argument and is put into every template page URL.
     */
    private String categoryId;
    private View bannerView;
    private ViewPager bannerPager;
    private LinearLayout tabLayout;
    private RadioGroup pageIndicatorGroup;
    /**
     * One dot per distinct banner item. Its length is bannerCount, not the number of pager pages.
     */
    private ImageView[] indicatorImages;
    /**
     * The ImageViews the pager adapters display. For two or three items it holds each item twice,
     * so it can be longer than bannerCount.
     */
    private List<ImageView> bannerImageViews;
    /**
     * Created once in onCreateView. Every message 100 advances bannerPager by one page.
     */
    private Handler bannerHandler;
    /**
     * The adapter for the looping case, replaced on every banner response with two or more items.
     */
    private LoopImagePagerAdapter loopPagerAdapter;
    /**
     * Number of distinct items in the latest banner response. onPageSelected maps pages to dots
     * with position % bannerCount.
     */
    private int bannerCount;

    /**
     * Prepares the scene 1 grid: a fresh template list, page 1, a pull and load-more
     * configuration, the banner request, an empty view, the page listener for the dots and a
     * three-column adapter. It uses the views from initViews and not its view parameter.
     */
    public void initRecommendList(View view) {
        // A new list each time, passed to the adapter created below, so the old adapter no longer
        // sees later changes.
        templates = new ArrayList<TemplateData.ResultBean.TemplateDTOsBean>();
        pageNumber = 1;
        recommendList.setPullRefreshEnabled(true);
        recommendList.setLoadingMoreEnabled(true);
        recommendList.setHeaderEnabled(false);

        recommendList.setNestedScrollingEnabled(false);
        recommendList.setFitsSystemWindows(true);
        // Sends the grid banner request. loadBanner adds bannerView as a header only when the
        // response holds at least one item.
        loadBanner();

        // The empty view is stretched to fill the list through MATCH_PARENT on both axes.
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recommendList.setEmptyView(emptyView);
        // From here on, recommendList calls onRefresh and onLoadMore on this fragment.
        recommendList.setPullToRefreshListener(RecommendFragment.this);
        // Keeps the indicator dots in step with the pager while the user swipes or the timer
        // advances it.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Maps a page to its dot with position % bannerCount. With three items shown as six
            // views, page 52 shows view 52 % 6 = 4, which holds item 4 % 3 = 1, and its dot is 52
            // % 3 = 1.
            @Override
            public void onPageSelected(int position) {
                // Turns every dot grey first, so exactly one dot is white after the next line.
                for (int i = 0; i < bannerCount; i++) {
                    indicatorImages[i % bannerCount].setImageResource(R.drawable.greycircle);
                }
                // A single-item banner uses SingleImagePagerAdapter with one page, so only
                // position 0 occurs and dot 0 stays white.
                indicatorImages[position % bannerCount].setImageResource(R.drawable.whitecircle);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Three columns in vertical staggered rows.
        StaggeredGridLayoutManager mlayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recommendList.setLayoutManager(mlayoutManager);
        // The adapter keeps the templates reference, which is why the loaders mutate that list
        // rather than replacing it.
        templateAdapter = new TemplateAdapter2(getContext(), templates);
        recommendList.setAdapter(templateAdapter);
        // Positions count leading rows in front of the templates. With a banner header, position 2
        // maps to templates[0]; without one, position 1 maps to templates[0].
        templateAdapter.setOnItemClickListener(new TemplateAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // hasBanner must match whether bannerView is actually attached, or the tap opens
                // the neighbouring template.
                TemplateData.ResultBean.TemplateDTOsBean item;
                //有轮播图头部时多偏移一位
                if (hasBanner) {
                    item = templates.get(position - 2);
                } else {
                    item = templates.get(position - 1);
                }
                Log.d(TAG, "position: " + position);
                // Same rule as for banner items: only 1 marks a VIP template.
                if (item.getIs_vip_template() == 1) {
                    isVipTemplate = 1;
                } else {
                    isVipTemplate = 0;
                }

                // Here the metadata is a JSON string parsed into MetaData, unlike banner items,
                // where it is already a list. Null metadata, a failed parse or a missing
                // resolution all fall back to landscape.
                String metadata = item.getMetadata();
                if (metadata != null) {
                    MetaData meta = JsonUtils.fromJson(metadata, MetaData.class);
                    if (meta != null) {
                        String resolution = meta.getResolution();
                        if (resolution != null) {
                            // The resolution must contain '*' between two integers. For
                            // "1080*1920", w is 1080 and h is 1920, so the index becomes 2.
                            String width = resolution.substring(0, resolution.indexOf("*"));
                            String height = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                            int w = Integer.parseInt(width);
                            int h = Integer.parseInt(height);
                            if (w > h || w == h) {
                                resolutionIndex = 1;
                            } else {
                                resolutionIndex = 2;
                            }
                        } else {
                            resolutionIndex = 1;
                        }
                    } else {
                        resolutionIndex = 1;
                    }

                } else {
                    resolutionIndex = 1;
                }


                // Started through getContext(), with the same extra keys as the banner taps.
                Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("cover", item.getCover());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("desc", item.getDescription());
                intent.putExtra("tags", item.getTags());
                // Sends the fragment's scene field, which a banner tap may have set to 2 before
                // this grid tap.
                intent.putExtra("scene", scene);
                intent.putExtra("reoslutionIndex", resolutionIndex);
                intent.putExtra("is_vip_template", isVipTemplate);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Pull-down from the grid. The indicator stops at once, the banner is rebuilt through
     * loadBanner and page 1 is reloaded through refreshRecycle.
     */
    @Override
    public void onRefresh() {
        //下拉刷新大片的banner和列表
        Log.d(TAG, "onRefresh: 刷新 大片");
        isFullRefresh = true;
        // Stops the indicator before either request returns. Both refreshRecycle's and
        // loadBanner's callbacks may still call stopRefreshing or setRefreshComplete later.
        recommendList.stopRefreshing();
        // loadBanner builds a new banner view list and adds bannerView as a header again when
        // items arrive.
        loadBanner();
        refreshRecycle();
        // Load-more stays off until refreshRecycle's response turns it back on when hasNextPage is
        // not 0.
        recommendList.setLoadingMoreEnabled(false);
    }


    /**
     * Load-more from the grid. Offline, the whole grid is hidden and the error panel is shown.
     */
    @Override
    public void onLoadMore() {
        //加载列表的较多内容
        if (!AppUtils.isNetworkConnected(getContext())) {
            recommendList.stopRefreshing();
            recommendList.setVisibility(View.GONE);
            showNetError();
            hideEmpty();
        } else {
            // Requests the page in pageNumber, which the response increments when it brings a
            // list.
            loadRecommendList();
        }
    }

    /**
     * Builds the grid banner: indicator dots, one ImageView per page, a pager adapter and, for two
     * or more items, the 5-second auto-advance. Single-item, two-to-three-item and four-or-more
     * cases each take their own branch.
     */
    private void loadBanner() {
        // A fresh list each call. An adapter already on the pager keeps the previous list.
        bannerImageViews = new ArrayList<>();
        String bannerUrl = null;
        switch (bannerIndex) {
            case 1:
                bannerUrl = AppConfig.bannerPersonalPath;
                break;
            case 2:
                bannerUrl = AppConfig.bannerEnterprisePath;
                break;
            case 3:
                bannerUrl = AppConfig.bannerManualPath;
                break;
            default:
                break;
        }
        Log.d(TAG, "load: url bannerUrl= " + bannerUrl);
        // With no URL, hasBanner keeps its previous value and no header is added.
        if (bannerUrl != null) {
            HttpManager.getInstance(getContext()).get(bannerUrl, new StringCallback() {
                // Only the flags are cleared. Pages and a header attached earlier stay on screen.
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "load: url onError: ");
                    bannerShown = false;
                    hasBanner = false;
                }

                @Override
                public void onResponse(Call call, String response) {
                    // The strip and pager become visible before the body is checked, so a body
                    // without items still leaves them visible.
                    tabLayout.setVisibility(View.VISIBLE);
                    bannerPager.setVisibility(View.VISIBLE);
                    // Same quoted-array unwrapping as in showBanner.
                    String json = response.replace("\\", "").replace("\"[{", "[{").replace("}]\"", "}]");

                    BannerBean bannerBean = JsonUtils.fromJson(json, BannerBean.class);

                    // Same validity test as showBanner: bean, result, code "0000" and a non-null
                    // paramValue.
                    if (bannerBean != null && bannerBean.getResult() != null && !bannerBean.getResult().isEmpty() && "0000".equals(bannerBean.getCode()) && bannerBean.getResult().get(0).getParamValue() != null) {
                        // Stored before the dots are built. onPageSelected divides by it, so it
                        // must match indicatorImages.length.
                        bannerCount = bannerBean.getResult().get(0).getParamValue().size();
                        if (bannerCount > 0) {
                            hasBanner = true;
                            List<BannerBean.ResultItem.ParamValueItem> list = bannerBean.getResult().get(0).getParamValue();

                            // Sized to the item count, not the page count.
                            indicatorImages = new ImageView[bannerCount];
                            // Removes the old dots so repeated responses do not pile them up.
                            tabLayout.removeAllViews();
                            //显示低下的小白点
                            for (int i = 0; i < bannerCount; i++) {
                                // If getActivity() returns null, the callback stops before building any
                                // view, since every ImageView here is constructed with it.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The dot uses the activity as its context.
                                indicatorImages[i] = new ImageView(getActivity());
                                indicatorImages[i].setImageResource(R.drawable.greycircle);
                                // The dots are 15 by 15 raw pixels, while their margins are
                                // converted from dp. At density 2.0 the bottom margin is 10 px and
                                // the right margin 6 px.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                                // dpToPx needs a non-null context, which the getActivity check
                                // above implies for an attached fragment.
                                layoutParams.bottomMargin = dpToPx(getContext(), 5);
                                layoutParams.rightMargin = dpToPx(getContext(), 3);
                                indicatorImages[i].setLayoutParams(layoutParams);
                                tabLayout.addView(indicatorImages[i]);
                            }
                            // Checked again because the loop does not run when bannerCount is 0,
                            // though that case never reaches here.
                            if (getActivity() == null) {
                                return;
                            }
                            // The first visible page always holds item 0, because the start
                            // position 50 - 50 % n is a multiple of the view count n, so dot 0
                            // starts white.
                            indicatorImages[0].setImageResource(R.drawable.whitecircle);
                            if (list != null && list.size() > 0) {
//添加bannerItem 到 view
                                if (list.size() == 1) {
                                    // Single item: one page with no copies and no timer, since
                                    // there is nothing to rotate.
                                    final BannerBean.ResultItem.ParamValueItem item = list.get(0);
                                    // The page view is built in code with CENTER_CROP, not
                                    // inflated as in fillBannerItems.
                                    final ImageView imageView = new ImageView(getActivity());
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // Cover loading uses the application lifecycle. A failed load
                                    // hides this page's image.
                                    Glide.with(AppUtils.getApplication())
                                            .load(item.getCover())
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    imageView.setImageBitmap(bitmap);
                                                }

                                                // A failed cover hides the ImageView, which leaves
                                                // the page blank and not tappable.
                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    imageView.setVisibility(View.GONE);

                                                }
                                            });
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same videoType dispatch as in fillBannerItems; the
                                            // extra key spellings there apply here too. This grid
                                            // (scene 1) is hosted by ShowBigFragmentActivity.
                                            if ("1".equals(item.getVideoType())) {
                                                //大片or人工定制
                                                String scene = item.getScene();
                                                // Unlike fillBannerItems, this writes the fragment's
                                                // own scene field. Later pull-downs, broadcasts and
                                                // grid taps use the new value.
                                                if ("manual".equals(scene)) {
                                                    RecommendFragment.this.scene = 2;
                                                } else if ("movieProduction".equals(scene)) {
                                                    RecommendFragment.this.scene = 1;
                                                } else {
                                                    RecommendFragment.this.scene = 1;
                                                }
                                                List<BannerBean.ResultItem.ParamValueItem.MetadataBean> bean = item.getMetadata();
                                                // The VIP flag is read before the metadata here, but
                                                // the extras sent are the same as in the other
                                                // dispatchers.
                                                if (item.getIs_vip_template() == 1) {
                                                    isVipTemplate = 1;
                                                } else {
                                                    isVipTemplate = 0;
                                                }
                                                if (bean != null) {
                                                    // Non-null but empty metadata throws at get(0), as
                                                    // in every banner dispatcher.
                                                    String resolution = bean.get(0).getResolution();
                                                    if (resolution != null) {
                                                        // For "1280*720", w is 1280 and h is 720, so the
                                                        // index is 1.
                                                        String w = resolution.substring(0, resolution.indexOf("*"));
                                                        String h = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                                        int width = Integer.parseInt(w);
                                                        int height = Integer.parseInt(h);
                                                        if (width > height || width == height) {
                                                            resolutionIndex = 1;
                                                        } else {
                                                            resolutionIndex = 2;
                                                        }
                                                    } else {
                                                        resolutionIndex = 1;
                                                    }

                                                } else {
                                                    resolutionIndex = 1;
                                                }
                                                // The detail screen receives the scene just written
                                                // to the field.
                                                Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                                                intent.putExtra("id", item.getId());
                                                intent.putExtra("cover", item.getCover());
                                                intent.putExtra("title", item.getTitle());
                                                intent.putExtra("desc", item.getDescription());
                                                intent.putExtra("tags", item.getTags());
                                                // Carries the field value, 2 for "manual" and 1
                                                // otherwise.
                                                intent.putExtra("scene", RecommendFragment.this.scene);
                                                intent.putExtra("reoslutionIndex", resolutionIndex);
                                                intent.putExtra("is_vip_template", isVipTemplate);
                                                getContext().startActivity(intent);
                                            } else if ("2".equals(item.getVideoType())) {
                                                //链接
                                                try {
                                                    // The preview string must form a URI that some
                                                    // installed app can view. Otherwise the catch shows
                                                    // the toast.
                                                    Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(item.getPreview()));
                                                    startActivity(intent3);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                                    e.getMessage();
                                                }
                                            } else if ("4".equals(item.getVideoType())) {
                                                //二级列表
                                                String scene = item.getScene();
                                                String childCategoryName = item.getChildCategoryName();
                                                // Type 4 builds the same ShowBigFragmentActivity
                                                // intents as in fillBannerItems.
                                                if ("personal".equals(scene)) {
                                                    //个人场景
                                                    if ("推荐".equals(childCategoryName)) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 0);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "个人场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 0);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "个人场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.putExtra("secondcategory", childCategoryName);
                                                        Log.d(TAG, "onClick: " + "个人childCategoryName=" + childCategoryName);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    }
                                                } else if ("enterprise".equals(scene)) {
                                                    //企业场景
                                                    if ("推荐".equals(childCategoryName)) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 1);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "企业场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 1);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "企业场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.putExtra("secondcategory", childCategoryName);
                                                        Log.d(TAG, "onClick: " + "企业childCategoryName=" + childCategoryName);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    }

                                                }
                                            } else if ("5".equals(item.getVideoType())) {
                                                //主页
                                                String scene = item.getScene();
                                                String childCategoryName = item.getChildCategoryName();
                                                // Type 5 in the single-item branch opens index 1
                                                // through startMainWithIndex, whatever the child
                                                // category.
                                                ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                if ("推荐".equals(childCategoryName)) {
                                                    home.startMainWithIndex(1);
                                                } else {
                                                    home.startMainWithIndex(1);
                                                }
                                            } else if ("6".equals(item.getVideoType())) {
                                                // This path casts to ShowBigFragmentActivity for the
                                                // login screen, while fillBannerItems casts to
                                                // MainActivity for the same case.
                                                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                                                    //未登录情况下
                                                    ((ShowBigFragmentActivity) getActivity()).openLoginActivity(0);
                                                } else {
                                                    //已登录情况
                                                    String scene = item.getScene();
                                                    if ("vip".equals(scene)) {
                                                        //vip界面
                                                        Intent intent = new Intent(getActivity(), VipActivity.class);
                                                        startActivity(intent);
                                                    } else if ("balance".equals(scene)) {
                                                        //余额界面
                                                        Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Log.d(TAG, "scene错误匹配异常 ");
                                                    }
                                                }
                                            } else if ("7".equals(item.getVideoType())) {
                                                //跳转到恶搞神器
                                                Log.d(TAG, "onClick: " + "跳转到恶搞神器");
                                                // Type 7 opens index 2 of the host, which must be a
                                                // ShowBigFragmentActivity.
                                                ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                home.startMainWithIndex(2);
                                            }
                                        }
                                    });
                                    // The only page of the single-item pager.
                                    bannerImageViews.add(imageView);

                                    // Lists of one item use this non-looping adapter. Its page
                                    // count is the list size, here 1.
                                    SingleImagePagerAdapter singleImagePagerAdapter = new SingleImagePagerAdapter(bannerImageViews);
                                    bannerPager.setAdapter(singleImagePagerAdapter);
                                    // bannerView is added as a header on every successful response
                                    // that has items; the list keeps it once.
                                    recommendList.addHeaderView(bannerView);

                                } else if (list.size() < 4) {
                                    //图片少时复制一份以便循环滚动
                                    for (int i = 0; i < list.size() * 2; i++) {
                                        // Two or three items are each shown twice. With two items,
                                        // i runs 0 to 3 and picks items 0, 1, 0 and 1.
                                        final BannerBean.ResultItem.ParamValueItem item = list.get(i % list.size());
                                        // A new ImageView for each copy, since one view can have
                                        // only one parent. LoopImagePagerAdapter still detaches a
                                        // view before adding it again.
                                        final ImageView imageView = new ImageView(getActivity());
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                        // Each copy loads its cover on its own, so the same image
                                        // is requested twice.
                                        Glide.with(AppUtils.getApplication())
                                                .load(item.getCover())
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        imageView.setImageBitmap(bitmap);
                                                    }

                                                    @Override
                                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                        super.onLoadFailed(e, errorDrawable);
                                                        imageView.setVisibility(View.GONE);

                                                    }
                                                });
                                        // The copies share the item, so both open the same target.
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if ("1".equals(item.getVideoType())) {
                                                    //大片or人工定制
                                                    String scene = item.getScene();
                                                    if ("manual".equals(scene)) {
                                                        // Writes the fragment's scene field, as in the
                                                        // single-item branch.
                                                        RecommendFragment.this.scene = 2;
                                                    } else if ("movieProduction".equals(scene)) {
                                                        RecommendFragment.this.scene = 1;
                                                    } else {
                                                        RecommendFragment.this.scene = 1;
                                                    }
                                                    // VIP flag for the extra, read from the tapped item.
                                                    if (item.getIs_vip_template() == 1) {
                                                        isVipTemplate = 1;
                                                    } else {
                                                        isVipTemplate = 0;
                                                    }
                                                    List<BannerBean.ResultItem.ParamValueItem.MetadataBean> bean = item.getMetadata();
                                                    if (bean != null) {
                                                        String resolution = bean.get(0).getResolution();
                                                        if (resolution != null) {
                                                            // For "720*1280", w is 720 and h is 1280, so the
                                                            // index is 2.
                                                            String w = resolution.substring(0, resolution.indexOf("*"));
                                                            String h = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                                            int width = Integer.parseInt(w);
                                                            int height = Integer.parseInt(h);
                                                            if (width > height || width == height) {
                                                                resolutionIndex = 1;
                                                            } else {
                                                                resolutionIndex = 2;
                                                            }
                                                        } else {
                                                            resolutionIndex = 1;
                                                        }

                                                    } else {
                                                        resolutionIndex = 1;
                                                    }

                                                    // Same extras as the other banner dispatchers.
                                                    Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                                                    intent.putExtra("id", item.getId());
                                                    intent.putExtra("cover", item.getCover());
                                                    intent.putExtra("title", item.getTitle());
                                                    intent.putExtra("desc", item.getDescription());
                                                    intent.putExtra("tags", item.getTags());
                                                    intent.putExtra("scene", RecommendFragment.this.scene);
                                                    intent.putExtra("reoslutionIndex", resolutionIndex);
                                                    intent.putExtra("is_vip_template", isVipTemplate);
                                                    getContext().startActivity(intent);
                                                } else if ("2".equals(item.getVideoType())) {
                                                    //链接
                                                    try {
                                                        // Type 2 opens the preview link, with the toast when
                                                        // nothing can view it.
                                                        Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(item.getPreview()));
                                                        startActivity(intent3);
                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                                        e.getMessage();
                                                    }
                                                } else if ("4".equals(item.getVideoType())) {
                                                    //二级列表
                                                    String scene = item.getScene();
                                                    String childCategoryName = item.getChildCategoryName();
                                                    // Type 4 opens the category screen for the personal
                                                    // or enterprise scene.
                                                    if ("personal".equals(scene)) {
                                                        //个人场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "个人childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else if ("enterprise".equals(scene)) {
                                                        //企业场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "企业childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    }
                                                } else if ("5".equals(item.getVideoType())) {
                                                    //主页
                                                    String scene = item.getScene();
                                                    // Read and passed on by both arms below.
                                                    String childCategoryName = item.getChildCategoryName();
                                                    // The host must be a ShowBigFragmentActivity, or the
                                                    // cast throws ClassCastException.
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    if ("推荐".equals(childCategoryName)) {
                                                        // In loadBanner's two multi-item branches, type 5
                                                        // passes the child category to
                                                        // startMainWithChildCategory. The single-item branch
                                                        // and all of refreshRecommendList call
                                                        // startMainWithIndex(1) instead.
                                                        home.startMainWithChildCategory(1, childCategoryName);
                                                    } else {
                                                        home.startMainWithChildCategory(1, childCategoryName);
                                                    }
                                                } else if ("6".equals(item.getVideoType())) {
                                                    // An empty lastPath counts as logged out and opens
                                                    // the login screen with argument 0.
                                                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                                                        //未登录情况下
                                                        ((ShowBigFragmentActivity) getActivity()).openLoginActivity(0);
                                                    } else {
                                                        //已登录情况
                                                        String scene = item.getScene();
                                                        if ("vip".equals(scene)) {
                                                            //vip界面
                                                            Intent intent = new Intent(getActivity(), VipActivity.class);
                                                            startActivity(intent);
                                                        } else if ("balance".equals(scene)) {
                                                            //余额界面
                                                            Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Log.d(TAG, "scene错误匹配异常 ");
                                                        }
                                                    }
                                                } else if ("7".equals(item.getVideoType())) {
                                                    //跳转到恶搞神器
                                                    Log.d(TAG, "onClick: " + "跳转到恶搞神器");
                                                    // Type 7 opens index 2 of the host.
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    home.startMainWithIndex(2);
                                                }
                                            }
                                        });
                                        // Views are appended in i order, so view k holds item k %
                                        // list.size().
                                        bannerImageViews.add(imageView);

                                    }
                                    // Replaces any previous looping adapter. The pager then
                                    // rebuilds its pages from this list.
                                    loopPagerAdapter = new LoopImagePagerAdapter(bannerImageViews);
                                    bannerPager.setAdapter(loopPagerAdapter);
                                    // Starts near the middle so the user can swipe both ways. With
                                    // four views, 50 - 50 % 4 = 48, a multiple of 4, so the first
                                    // page shows view 0.
                                    bannerPager.setCurrentItem(50 - 50 % bannerImageViews.size());
                                    // Removing first leaves exactly one pending step. Otherwise
                                    // each new response would start another loop and the banner
                                    // would advance more often.
                                    bannerHandler.removeMessages(100);
                                    // The first automatic step comes 5 seconds after the adapter
                                    // is set.
                                    bannerHandler.sendEmptyMessageDelayed(100, 5000);
                                    // Called on every response with items, so the list keeps
                                    // bannerView once.
                                    recommendList.addHeaderView(bannerView);

                                } else {
                                    Log.d(TAG, "onResponse: size>4");
                                    // Four or more items get one view each, with no copies.
                                    for (int i = 0; i < list.size(); i++) {
                                        // Since i < list.size(), i % list.size() is just i.
                                        final BannerBean.ResultItem.ParamValueItem item = list.get(i % list.size());
                                        final ImageView imageView = new ImageView(getActivity());
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                        Glide.with(AppUtils.getApplication())
                                                .load(item.getCover())
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        imageView.setImageBitmap(bitmap);
                                                    }

                                                    @Override
                                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                        super.onLoadFailed(e, errorDrawable);
                                                        imageView.setVisibility(View.GONE);

                                                    }
                                                });
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if ("1".equals(item.getVideoType())) {
                                                    //大片or人工定制
                                                    String scene = item.getScene();
                                                    // Writes the fragment's scene field, as in the other
                                                    // loadBanner branches.
                                                    if ("manual".equals(scene)) {
                                                        RecommendFragment.this.scene = 2;
                                                    } else if ("movieProduction".equals(scene)) {
                                                        RecommendFragment.this.scene = 1;
                                                    } else {
                                                        RecommendFragment.this.scene = 1;
                                                    }
                                                    if (item.getIs_vip_template() == 1) {
                                                        isVipTemplate = 1;
                                                    } else {
                                                        isVipTemplate = 0;
                                                    }
                                                    List<BannerBean.ResultItem.ParamValueItem.MetadataBean> bean = item.getMetadata();
                                                    if (bean != null) {
                                                        // Only the first metadata entry's resolution is
                                                        // used.
                                                        String resolution = bean.get(0).getResolution();
                                                        if (resolution != null) {
                                                            String w = resolution.substring(0, resolution.indexOf("*"));
                                                            String h = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                                            int width = Integer.parseInt(w);
                                                            int height = Integer.parseInt(h);
                                                            if (width > height || width == height) {
                                                                resolutionIndex = 1;
                                                            } else {
                                                                resolutionIndex = 2;
                                                            }
                                                        } else {
                                                            resolutionIndex = 1;
                                                        }

                                                    } else {
                                                        resolutionIndex = 1;
                                                    }

                                                    Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                                                    intent.putExtra("id", item.getId());
                                                    intent.putExtra("cover", item.getCover());
                                                    intent.putExtra("title", item.getTitle());
                                                    intent.putExtra("desc", item.getDescription());
                                                    intent.putExtra("tags", item.getTags());
                                                    // The scene extra reflects the value just written.
                                                    intent.putExtra("scene", RecommendFragment.this.scene);
                                                    intent.putExtra("reoslutionIndex", resolutionIndex);
                                                    intent.putExtra("is_vip_template", isVipTemplate);
                                                    getContext().startActivity(intent);
                                                } else if ("2".equals(item.getVideoType())) {
                                                    //链接
                                                    try {
                                                        Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(item.getPreview()));
                                                        startActivity(intent3);
                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                                        e.getMessage();
                                                    }
                                                } else if ("4".equals(item.getVideoType())) {
                                                    //二级列表
                                                    String scene = item.getScene();
                                                    String childCategoryName = item.getChildCategoryName();
                                                    if ("personal".equals(scene)) {
                                                        //个人场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "个人childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else if ("enterprise".equals(scene)) {
                                                        //企业场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "企业childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    }
                                                } else if ("5".equals(item.getVideoType())) {
                                                    //主页
                                                    String scene = item.getScene();
                                                    String childCategoryName = item.getChildCategoryName();
                                                    // Type 5 here also hands the child category to
                                                    // startMainWithChildCategory.
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    if ("推荐".equals(childCategoryName)) {
                                                        // Both arms call the same method with the same
                                                        // arguments.
                                                        home.startMainWithChildCategory(1, childCategoryName);
                                                    } else {
                                                        home.startMainWithChildCategory(1, childCategoryName);
                                                    }
                                                } else if ("6".equals(item.getVideoType())) {
                                                    // The login check reads AppConfig.lastPath at tap
                                                    // time, not the isLoggedIn snapshot.
                                                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                                                        //未登录情况下
                                                        ((ShowBigFragmentActivity) getActivity()).openLoginActivity(0);
                                                    } else {
                                                        //已登录情况
                                                        String scene = item.getScene();
                                                        if ("vip".equals(scene)) {
                                                            //vip界面
                                                            Intent intent = new Intent(getActivity(), VipActivity.class);
                                                            startActivity(intent);
                                                        } else if ("balance".equals(scene)) {
                                                            //余额界面
                                                            Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Log.d(TAG, "scene错误匹配异常 ");
                                                        }
                                                    }
                                                } else if ("7".equals(item.getVideoType())) {
                                                    //跳转到恶搞神器
                                                    Log.d(TAG, "onClick: " + "跳转到恶搞神器");
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    home.startMainWithIndex(2);
                                                }
                                            }
                                        });
                                        // One view per item, in list order.
                                        bannerImageViews.add(imageView);

                                    }
                                    // At least four views here, so the modulo in the adapter
                                    // always has a non-zero divisor.
                                    loopPagerAdapter = new LoopImagePagerAdapter(bannerImageViews);
                                    bannerPager.setAdapter(loopPagerAdapter);
                                    // With five views, 50 % 5 = 0 and the pager starts at page 50.
                                    // With seven it starts at 49.
                                    bannerPager.setCurrentItem(50 - 50 % bannerImageViews.size());
                                    // Clears any step left from an earlier response before queuing
                                    // the next one.
                                    bannerHandler.removeMessages(100);
                                    bannerHandler.sendEmptyMessageDelayed(100, 5000);
                                    // The header is added only after the pager has its adapter.
                                    recommendList.addHeaderView(bannerView);

                                }


                            }
                        } else {

                            // A valid body with no items. The list's refresh indicator is stopped,
                            // but the pager and strip made visible above stay visible.
                            hasBanner = false;
                            recommendList.stopRefreshing();

                        }
                    } else {

                        // An unusable body is handled like an empty one.
                        hasBanner = false;
                        recommendList.stopRefreshing();

                    }

                }

                // Nothing is done once the request ends, unlike refreshRecommendList, which
                // completes the list refresh here.
                @Override
                public void onAfter() {
                    super.onAfter();
                }
            });
        }
    }

    /**
     * Converts dp to pixels with the display density, rounding half up for non-negative input.
     */
    public static int dpToPx(Context context, float dp) {
        // The density is read from the given context's resources, so the result follows that
        // context's display metrics.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Worked values: 5 dp at density 3.0 gives 15.5, cast to 15; 5 dp at 1.5 gives 8.0, cast
        // to 8; 3 dp at 2.0 gives 6.5, cast to 6.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Banner reload for a pull-down in scene 1. Unlike loadBanner it empties and reuses the
     * existing view list and has no null check on getActivity().
     */
    private void refreshRecommendList() {
        String bannerUrl = null;

        switch (bannerIndex) {
            case 1:
                bannerUrl = AppConfig.bannerPersonalPath;
                break;
            case 2:
                bannerUrl = AppConfig.bannerEnterprisePath;
                break;
            case 3:
                bannerUrl = AppConfig.bannerManualPath;
                break;
            default:
                break;
        }
        Log.d(TAG, "load: url refreshbannerUrl= " + bannerUrl);
        // With no URL nothing runs, so onAfter never completes the list refresh.
        if (bannerUrl != null) {
            HttpManager.getInstance(getContext()).get(bannerUrl, new StringCallback() {
                // On failure only hasBanner is cleared. The current pages and header stay.
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "load: url onError: ");

                    // bannerShown is left as it is, unlike in loadBanner.
                    hasBanner = false;
                }

                @Override
                public void onResponse(Call call, String response) {
                    // Shown before the body is checked, as in loadBanner.
                    tabLayout.setVisibility(View.VISIBLE);
                    bannerPager.setVisibility(View.VISIBLE);
                    String json = response.replace("\\", "").replace("\"[{", "[{").replace("}]\"", "}]");

                    BannerBean bannerBean = JsonUtils.fromJson(json, BannerBean.class);

                    // The same body test as the other banner parsers.
                    if (bannerBean != null && bannerBean.getResult() != null && !bannerBean.getResult().isEmpty() && "0000".equals(bannerBean.getCode()) && bannerBean.getResult().get(0).getParamValue() != null) {
                        // Logged and then compared with 0 before anything is rebuilt.
                        int count = bannerBean.getResult().get(0).getParamValue().size();
                        Log.d(TAG, "load: url urlsize= " + count);
                        if (count > 0) {
                            hasBanner = true;
                            List<BannerBean.ResultItem.ParamValueItem> list = bannerBean.getResult().get(0).getParamValue();
                            // Always true once count > 0. The inner work therefore runs for every
                            // non-empty list.
                            if (list != null && list.size() > 0) {
                                // Old dots are dropped before the new array is built.
                                tabLayout.removeAllViews();
                                indicatorImages = new ImageView[count];
                                // Updated together with indicatorImages, so onPageSelected keeps
                                // the array bounds.
                                bannerCount = count;
                                for (int i = 0; i < count; i++) {
                                    indicatorImages[i] = new ImageView(getActivity());
                                    indicatorImages[i].setImageResource(R.drawable.greycircle);
                                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                                    layoutParams.bottomMargin = dpToPx(getContext(), 5);
                                    layoutParams.rightMargin = dpToPx(getContext(), 3);
                                    indicatorImages[i].setLayoutParams(layoutParams);
                                    tabLayout.addView(indicatorImages[i]);
                                }
                                // Dot 0 starts white, matching the first page shown.
                                indicatorImages[0].setImageResource(R.drawable.whitecircle);
                                // Clears, in place, the list the current pager adapter also holds,
                                // then refills it. The adapter set below takes over the same list
                                // object.
                                bannerImageViews.clear();
                                // Single-item case: one page and no timer.
                                if (list.size() == 1) {
                                    final BannerBean.ResultItem.ParamValueItem item = list.get(0);
                                    // The activity context is used without a null check.
                                    final ImageView imageView = new ImageView(getActivity());
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    Glide.with(AppUtils.getApplication())
                                            .load(item.getCover())
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    imageView.setImageBitmap(bitmap);
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    imageView.setVisibility(View.GONE);

                                                }
                                            });
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if ("1".equals(item.getVideoType())) {
                                                //大片or人工定制
                                                String scene = item.getScene();
                                                if ("manual".equals(scene)) {
                                                    // Writes the fragment's scene field as in
                                                    // loadBanner.
                                                    RecommendFragment.this.scene = 2;
                                                } else if ("movieProduction".equals(scene)) {
                                                    RecommendFragment.this.scene = 1;
                                                } else {
                                                    RecommendFragment.this.scene = 1;
                                                }
                                                if (item.getIs_vip_template() == 1) {
                                                    isVipTemplate = 1;
                                                } else {
                                                    isVipTemplate = 0;
                                                }
                                                List<BannerBean.ResultItem.ParamValueItem.MetadataBean> bean = item.getMetadata();
                                                if (bean != null) {
                                                    // Reads the first metadata entry's resolution.
                                                    String resolution = bean.get(0).getResolution();
                                                    if (resolution != null) {
                                                        String w = resolution.substring(0, resolution.indexOf("*"));
                                                        String h = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                                        int width = Integer.parseInt(w);
                                                        int height = Integer.parseInt(h);
                                                        if (width > height || width == height) {
                                                            resolutionIndex = 1;
                                                        } else {
                                                            resolutionIndex = 2;
                                                        }
                                                    } else {
                                                        resolutionIndex = 1;
                                                    }

                                                } else {
                                                    resolutionIndex = 1;
                                                }
                                                Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                                                intent.putExtra("id", item.getId());
                                                intent.putExtra("cover", item.getCover());
                                                intent.putExtra("title", item.getTitle());
                                                intent.putExtra("desc", item.getDescription());
                                                intent.putExtra("tags", item.getTags());
                                                // The extra carries the updated scene.
                                                intent.putExtra("scene", RecommendFragment.this.scene);
                                                intent.putExtra("reoslutionIndex", resolutionIndex);
                                                intent.putExtra("is_vip_template", isVipTemplate);
                                                getContext().startActivity(intent);
                                            } else if ("2".equals(item.getVideoType())) {
                                                //链接
                                                try {
                                                    Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(item.getPreview()));
                                                    startActivity(intent3);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                                    e.getMessage();
                                                }
                                            } else if ("4".equals(item.getVideoType())) {
                                                //二级列表
                                                String scene = item.getScene();
                                                String childCategoryName = item.getChildCategoryName();
                                                if ("personal".equals(scene)) {
                                                    //个人场景
                                                    if ("推荐".equals(childCategoryName)) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 0);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "个人场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 0);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "个人场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.putExtra("secondcategory", childCategoryName);
                                                        Log.d(TAG, "onClick: " + "个人childCategoryName=" + childCategoryName);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    }
                                                } else if ("enterprise".equals(scene)) {
                                                    //企业场景
                                                    if ("推荐".equals(childCategoryName)) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 1);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "企业场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("firstcategoryindex", 1);
                                                        intent.putExtra("IntentFlag", 2);
                                                        intent.putExtra("tvname", "企业场景");
                                                        intent.putExtra("categoryflag", 1);
                                                        intent.putExtra("secondcategory", childCategoryName);
                                                        Log.d(TAG, "onClick: " + "企业childCategoryName=" + childCategoryName);
                                                        intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                        startActivity(intent);
                                                    }

                                                }
                                            } else if ("5".equals(item.getVideoType())) {
                                                //主页
                                                String scene = item.getScene();
                                                String childCategoryName = item.getChildCategoryName();
                                                // In this method every list size makes type 5 call
                                                // startMainWithIndex(1) without the child category.
                                                ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                if ("推荐".equals(childCategoryName)) {
                                                    home.startMainWithIndex(1);
                                                } else {
                                                    home.startMainWithIndex(1);
                                                }
                                            } else if ("6".equals(item.getVideoType())) {
                                                // Logged-out check based on AppConfig.lastPath, as
                                                // in the other dispatchers.
                                                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                                                    //未登录情况下
                                                    ((ShowBigFragmentActivity) getActivity()).openLoginActivity(0);
                                                } else {
                                                    //已登录情况
                                                    String scene = item.getScene();
                                                    if ("vip".equals(scene)) {
                                                        //vip界面
                                                        Intent intent = new Intent(getActivity(), VipActivity.class);
                                                        startActivity(intent);
                                                    } else if ("balance".equals(scene)) {
                                                        //余额界面
                                                        Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Log.d(TAG, "scene错误匹配异常 ");
                                                    }
                                                }
                                            } else if ("7".equals(item.getVideoType())) {
                                                //跳转到恶搞神器
                                                Log.d(TAG, "onClick: " + "跳转到恶搞神器");
                                                ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                home.startMainWithIndex(2);
                                            }
                                        }
                                    });
                                    bannerImageViews.add(imageView);

                                    // One page, no loop.
                                    SingleImagePagerAdapter singleImagePagerAdapter = new SingleImagePagerAdapter(bannerImageViews);
                                    bannerPager.setAdapter(singleImagePagerAdapter);
                                    // The header is attached again after a pull-down, as in
                                    // loadBanner.
                                    recommendList.addHeaderView(bannerView);


                                } else if (list.size() < 4) {
                                    //图片少时复制一份以便循环滚动
                                    for (int i = 0; i < list.size() * 2; i++) {
                                        // Two or three items doubled, as in loadBanner. Three
                                        // items give six views: 0, 1, 2, 0, 1, 2.
                                        final BannerBean.ResultItem.ParamValueItem item = list.get(i % list.size());
                                        final ImageView imageView = new ImageView(getActivity());
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                        Glide.with(AppUtils.getApplication())
                                                .load(item.getCover())
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        imageView.setImageBitmap(bitmap);
                                                    }

                                                    @Override
                                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                        super.onLoadFailed(e, errorDrawable);
                                                        imageView.setVisibility(View.GONE);

                                                    }
                                                });
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if ("1".equals(item.getVideoType())) {
                                                    //大片or人工定制
                                                    String scene = item.getScene();
                                                    if ("manual".equals(scene)) {
                                                        // Sets the fragment's scene field before the detail
                                                        // screen opens.
                                                        RecommendFragment.this.scene = 2;
                                                    } else if ("movieProduction".equals(scene)) {
                                                        RecommendFragment.this.scene = 1;
                                                    } else {
                                                        RecommendFragment.this.scene = 1;
                                                    }
                                                    if (item.getIs_vip_template() == 1) {
                                                        isVipTemplate = 1;
                                                    } else {
                                                        isVipTemplate = 0;
                                                    }
                                                    List<BannerBean.ResultItem.ParamValueItem.MetadataBean> bean = item.getMetadata();
                                                    if (bean != null) {
                                                        String resolution = bean.get(0).getResolution();
                                                        if (resolution != null) {
                                                            String w = resolution.substring(0, resolution.indexOf("*"));
                                                            String h = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                                            int width = Integer.parseInt(w);
                                                            int height = Integer.parseInt(h);
                                                            if (width > height || width == height) {
                                                                resolutionIndex = 1;
                                                            } else {
                                                                resolutionIndex = 2;
                                                            }
                                                        } else {
                                                            resolutionIndex = 1;
                                                        }

                                                    } else {
                                                        resolutionIndex = 1;
                                                    }

                                                    Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                                                    intent.putExtra("id", item.getId());
                                                    intent.putExtra("cover", item.getCover());
                                                    intent.putExtra("title", item.getTitle());
                                                    intent.putExtra("desc", item.getDescription());
                                                    intent.putExtra("tags", item.getTags());
                                                    intent.putExtra("scene", RecommendFragment.this.scene);
                                                    intent.putExtra("reoslutionIndex", resolutionIndex);
                                                    intent.putExtra("is_vip_template", isVipTemplate);
                                                    getContext().startActivity(intent);
                                                } else if ("2".equals(item.getVideoType())) {
                                                    //链接
                                                    try {
                                                        Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(item.getPreview()));
                                                        startActivity(intent3);
                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                                        e.getMessage();
                                                    }
                                                } else if ("4".equals(item.getVideoType())) {
                                                    //二级列表
                                                    String scene = item.getScene();
                                                    String childCategoryName = item.getChildCategoryName();
                                                    if ("personal".equals(scene)) {
                                                        //个人场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "个人childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else if ("enterprise".equals(scene)) {
                                                        //企业场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "企业childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    }
                                                } else if ("5".equals(item.getVideoType())) {
                                                    //主页
                                                    String scene = item.getScene();
                                                    String childCategoryName = item.getChildCategoryName();
                                                    // Type 5 opens index 1 here, whereas the matching
                                                    // branch in loadBanner passes the child category.
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    if ("推荐".equals(childCategoryName)) {
                                                        home.startMainWithIndex(1);
                                                    } else {
                                                        home.startMainWithIndex(1);
                                                    }
                                                } else if ("6".equals(item.getVideoType())) {
                                                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                                                        //未登录情况下
                                                        ((ShowBigFragmentActivity) getActivity()).openLoginActivity(0);
                                                    } else {
                                                        //已登录情况
                                                        String scene = item.getScene();
                                                        if ("vip".equals(scene)) {
                                                            //vip界面
                                                            Intent intent = new Intent(getActivity(), VipActivity.class);
                                                            startActivity(intent);
                                                        } else if ("balance".equals(scene)) {
                                                            //余额界面
                                                            Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Log.d(TAG, "scene错误匹配异常 ");
                                                        }
                                                    }
                                                } else if ("7".equals(item.getVideoType())) {
                                                    //跳转到恶搞神器
                                                    Log.d(TAG, "onClick: " + "跳转到恶搞神器");
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    home.startMainWithIndex(2);
                                                }
                                            }
                                        });
                                        bannerImageViews.add(imageView);

                                    }
                                    // A new looping adapter over the refilled list.
                                    loopPagerAdapter = new LoopImagePagerAdapter(bannerImageViews);
                                    bannerPager.setAdapter(loopPagerAdapter);
                                    // With six views, 50 - 50 % 6 = 48, so the pager restarts on
                                    // view 0.
                                    bannerPager.setCurrentItem(50 - 50 % bannerImageViews.size());
                                    // Resets the timer so a pull-down never leaves two loops
                                    // running.
                                    bannerHandler.removeMessages(100);
                                    bannerHandler.sendEmptyMessageDelayed(100, 5000);
                                    // The header is added after the new adapter is in place.
                                    recommendList.addHeaderView(bannerView);

                                } else {
                                    // Four or more items, one view each, in list order.
                                    for (int i = 0; i < list.size(); i++) {
                                        // The modulo has no effect here, because i never reaches
                                        // list.size().
                                        final BannerBean.ResultItem.ParamValueItem item = list.get(i % list.size());
                                        final ImageView imageView = new ImageView(getActivity());
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        Glide.with(AppUtils.getApplication())
                                                .load(item.getCover())
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        imageView.setImageBitmap(bitmap);
                                                    }

                                                    @Override
                                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                        super.onLoadFailed(e, errorDrawable);
                                                        imageView.setVisibility(View.GONE);

                                                    }
                                                });
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if ("1".equals(item.getVideoType())) {
                                                    //大片or人工定制
                                                    String scene = item.getScene();
                                                    if ("manual".equals(scene)) {
                                                        RecommendFragment.this.scene = 2;
                                                    } else if ("movieProduction".equals(scene)) {
                                                        RecommendFragment.this.scene = 1;
                                                    } else {
                                                        RecommendFragment.this.scene = 1;
                                                    }
                                                    if (item.getIs_vip_template() == 1) {
                                                        isVipTemplate = 1;
                                                    } else {
                                                        isVipTemplate = 0;
                                                    }
                                                    List<BannerBean.ResultItem.ParamValueItem.MetadataBean> bean = item.getMetadata();
                                                    if (bean != null) {
                                                        String resolution = bean.get(0).getResolution();
                                                        if (resolution != null) {
                                                            String w = resolution.substring(0, resolution.indexOf("*"));
                                                            String h = resolution.substring(resolution.indexOf("*") + 1, resolution.length());
                                                            int width = Integer.parseInt(w);
                                                            int height = Integer.parseInt(h);
                                                            if (width > height || width == height) {
                                                                resolutionIndex = 1;
                                                            } else {
                                                                resolutionIndex = 2;
                                                            }
                                                        } else {
                                                            resolutionIndex = 1;
                                                        }

                                                    } else {
                                                        resolutionIndex = 1;
                                                    }
                                                    Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                                                    intent.putExtra("id", item.getId());
                                                    intent.putExtra("cover", item.getCover());
                                                    intent.putExtra("title", item.getTitle());
                                                    intent.putExtra("desc", item.getDescription());
                                                    intent.putExtra("tags", item.getTags());
                                                    intent.putExtra("scene", RecommendFragment.this.scene);
                                                    intent.putExtra("reoslutionIndex", resolutionIndex);
                                                    intent.putExtra("is_vip_template", isVipTemplate);
                                                    getContext().startActivity(intent);
                                                } else if ("2".equals(item.getVideoType())) {
                                                    //链接
                                                    try {
                                                        Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(item.getPreview()));
                                                        startActivity(intent3);
                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                                        e.getMessage();
                                                    }
                                                } else if ("4".equals(item.getVideoType())) {
                                                    //二级列表
                                                    String scene = item.getScene();
                                                    String childCategoryName = item.getChildCategoryName();
                                                    if ("personal".equals(scene)) {
                                                        //个人场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 0);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "个人场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "个人childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else if ("enterprise".equals(scene)) {
                                                        //企业场景
                                                        if ("推荐".equals(childCategoryName)) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("firstcategoryindex", 1);
                                                            intent.putExtra("IntentFlag", 2);
                                                            intent.putExtra("tvname", "企业场景");
                                                            intent.putExtra("categoryflag", 1);
                                                            intent.putExtra("secondcategory", childCategoryName);
                                                            Log.d(TAG, "onClick: " + "企业childCategoryName=" + childCategoryName);
                                                            intent.setClass(getContext(), ShowBigFragmentActivity.class);
                                                            startActivity(intent);
                                                        }

                                                    }
                                                } else if ("5".equals(item.getVideoType())) {
                                                    //主页
                                                    String scene = item.getScene();
                                                    String childCategoryName = item.getChildCategoryName();
                                                    // Type 5 in this branch again ignores the child
                                                    // category.
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    if ("推荐".equals(childCategoryName)) {
                                                        home.startMainWithIndex(1);
                                                    } else {
                                                        home.startMainWithIndex(1);
                                                    }
                                                } else if ("6".equals(item.getVideoType())) {
                                                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                                                        //未登录情况下
                                                        ((ShowBigFragmentActivity) getActivity()).openLoginActivity(0);
                                                    } else {
                                                        //已登录情况
                                                        String scene = item.getScene();
                                                        if ("vip".equals(scene)) {
                                                            //vip界面
                                                            Intent intent = new Intent(getActivity(), VipActivity.class);
                                                            startActivity(intent);
                                                        } else if ("balance".equals(scene)) {
                                                            //余额界面
                                                            Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            Log.d(TAG, "scene错误匹配异常 ");
                                                        }
                                                    }
                                                } else if ("7".equals(item.getVideoType())) {
                                                    //跳转到恶搞神器
                                                    Log.d(TAG, "onClick: " + "跳转到恶搞神器");
                                                    ShowBigFragmentActivity home = (ShowBigFragmentActivity) ((getActivity()));
                                                    home.startMainWithIndex(2);
                                                }
                                            }
                                        });
                                        bannerImageViews.add(imageView);

                                    }
                                    // Replaces the previous looping adapter.
                                    loopPagerAdapter = new LoopImagePagerAdapter(bannerImageViews);
                                    bannerPager.setAdapter(loopPagerAdapter);
                                    // With four views this starts at page 48.
                                    bannerPager.setCurrentItem(50 - 50 % bannerImageViews.size());
                                    bannerHandler.removeMessages(100);
                                    bannerHandler.sendEmptyMessageDelayed(100, 5000);
                                    // The header is added on every successful refresh with items.
                                    recommendList.addHeaderView(bannerView);

                                }

                            }
                        } else {

                            // No items: hasBanner turns false, so grid taps subtract only 1 from
                            // positions even if bannerView is still attached.
                            hasBanner = false;

                        }
                    } else {

                        // An unusable body clears hasBanner the same way.
                        hasBanner = false;

                    }
                }

                // Completes the list's refresh state whatever the outcome.
                @Override
                public void onAfter() {
                    super.onAfter();

                    // Ends the pull animation started by refreshAll.
                    recommendList.setRefreshComplete();
                }
            });
        }
    }


    /**
     * INVISIBLE keeps the panel's space in the layout, while the other hide helpers use GONE.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the error panel without hiding any content. Callers hide content and the empty panel
     * themselves.
     */
    private void showNetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideNetError() {
        netErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Only loadRecommendList calls this, when a successful response leaves templates empty.
     */
    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called on most error and offline paths so the empty and error panels are never shown
     * together.
     */
    private void hideEmpty() {
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Appends the next template page and reports through refreshListener instead of driving
     * recommendList. The isLoadingMore flag drops calls made while a request is in flight.
     */
    public void loadTemplates() {
        // The flag is set only in onBefore, so two calls before the request starts could both pass
        // this check.
        if (!isLoadingMore) {
            // Builds the query by appending to templatesByPagePath. For example, categoryId "12",
            // pageNumber 3 and pageSize 20 give "categoryId=12&pageIndex=3&pageSize=20".
            String url = AppConfig.templatesByPagePath + "categoryId=" + categoryId + "&pageIndex=" + pageNumber + "&pageSize=" + pageSize;
            Log.d(TAG, "load: url= laoddata=" + url);
            // Callbacks run in the order onBefore, then onError or onResponse, then onAfter, so
            // the flag always gets cleared.
            HttpManager.getInstance(getContext()).get(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed page request drops every template loaded so far, not only the
                    // missing page.
                    templates.clear();
                    templateAdapter.notifyDataSetChanged();
                    if (refreshListener != null) {
                        // Reports -3 with type 1, which onRefreshStatus treats as a failure.
                        refreshListener.onRefreshStatus(-3, 1);
                    }
                }

                @Override
                public void onResponse(Call call, String response) {
                    // A null parse result fails the condition below and reports -3.
                    TemplateData data = JsonUtils.fromJson(response, TemplateData.class);

                    // Success requires both desc "成功" and code "0000". Any other body reports -3,
                    // as a failed request does, but keeps the templates.
                    if (data != null && "成功".equals(data.getDesc()) && "0000".equals(data.getCode())) {
                        // getResult() is used without a null check, so a successful body must
                        // carry a result object.
                        List<TemplateData.ResultBean.TemplateDTOsBean> singleList = data.getResult().getTemplateDTOs();
                        // hasNextPage 0 marks the last page.
                        int flag = data.getResult().getHasNextPage();
                        boolean l = false;
                        if (flag == 0) {
                            l = true;
                        }
                        // A null list neither advances the page nor adds items, but the paging
                        // mode is still reported below.
                        if (singleList != null) {
                            Log.d(TAG, "catagory size:" + singleList.size());
                            // Advances only after a list arrives, so a failed page is requested
                            // again next time.
                            pageNumber++;
                            templates.addAll(singleList);
                            templateAdapter.notifyDataSetChanged();
                            if (refreshListener != null) {
                                // Sends the new total size. onRefreshStatus treats any value
                                // outside -1 to -4 as content, so even 0 sets isRefreshingBanner.
                                refreshListener.onRefreshStatus(templates.size(), 1);
                            }
                        }
                        if (refreshListener != null) {
                            // The last page reports -2, which allows only pull-down. Otherwise -1
                            // allows both.
                            if (l) {
                                refreshListener.onRefreshStatus(-2, 1);
                            } else {
                                refreshListener.onRefreshStatus(-1, 1);
                            }
                        }
                    } else if (refreshListener != null) {
                        // A body without desc "成功" and code "0000" reports -3 but keeps the
                        // templates already loaded.
                        refreshListener.onRefreshStatus(-3, 1);
                    }
                }

                // Marks the request as in flight just before it is sent.
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    Log.d(TAG, "onBefore:showLoading ");
                    // Blocks further loadTemplates calls until onAfter.
                    isLoadingMore = true;
                }

                // Runs after success or failure, so isLoadingMore cannot stay set.
                @Override
                public void onAfter() {
                    super.onAfter();
                    // Cleared before the -4 report, so a follow-up call made in response to it is
                    // allowed.
                    isLoadingMore = false;
                    if (refreshListener != null) {
                        // -4 hides the loading panel. With type 1 it never scrolls.
                        refreshListener.onRefreshStatus(-4, 1);
                    }
                }
            });
        }
    }

    /**
     * Appends the next grid page and drives recommendList directly. Unlike loadTemplates it has no
     * in-flight guard, so two quick load-more calls can request the same page twice.
     */
    public void loadRecommendList() {
        // Same URL shape as loadTemplates, using the current pageNumber.
        String url = AppConfig.templatesByPagePath + "categoryId=" + categoryId + "&pageIndex=" + pageNumber + "&pageSize=" + pageSize;
        Log.d(TAG, "load: url= loadRecycle=" + url);
        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed request empties the grid and shows the error panel.
                templates.clear();
                templateAdapter.notifyDataSetChanged();
                recommendList.setRefreshComplete();
                hideEmpty();
                showNetError();
            }

            @Override
            public void onResponse(Call call, String response) {
                // A null bean or a body that is not "成功"/"0000" changes nothing here; onAfter
                // still ends the refresh.
                TemplateData data = JsonUtils.fromJson(response, TemplateData.class);
                if (data != null && "成功".equals(data.getDesc()) && "0000".equals(data.getCode())) {
                    // Assumes getResult() is non-null on a successful body.
                    List<TemplateData.ResultBean.TemplateDTOsBean> singleList = data.getResult().getTemplateDTOs();
                    int flag = data.getResult().getHasNextPage();
                    boolean l = false;
                    if (flag == 0) {
                        l = true;
                    }
                    // Only a non-null list advances pageNumber and adds items.
                    if (singleList != null) {
                        // After page 1 succeeds, the next load-more asks for page 2.
                        pageNumber++;
                        templates.addAll(singleList);
                        templateAdapter.notifyDataSetChanged();
                        // Load-more stays on only while the server reports another page.
                        if (l) {
                            recommendList.setLoadingMoreEnabled(false);
                        } else {
                            recommendList.setLoadingMoreEnabled(true);
                        }
                    } else {
                        // A null list is treated as the end: load-more is turned off.
                        recommendList.setLoadingMoreEnabled(false);
                        templateAdapter.notifyDataSetChanged();
                    }
                    // Any successful body clears the error panel.
                    hideNetError();
                    // An empty grid after a successful response turns load-more off and shows the
                    // empty panel.
                    if (templates.size() == 0) {
                        recommendList.setLoadingMoreEnabled(false);
                        // The layout's empty panel is shown in addition to the empty view set on
                        // recommendList.
                        showEmpty();
                    } else {
                        hideEmpty();
                    }
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            // Runs after success or failure and ends both the list refresh and the loading panel.
            @Override
            public void onAfter() {
                super.onAfter();
                // Completes whichever refresh or load-more the list had started.
                recommendList.setRefreshComplete();
                // Hides the loading panel started by showLoading or present in the layout.
                hideLoading();
                recommendList.setisPull(false);
            }
        });
    }

    /**
     * Reloads page 1 and replaces the template list, leaving pageNumber at 2 on success.
     */
    public void refreshRecycle() {
        // The page index is fixed at 1, whatever pageNumber is.
        String url = AppConfig.templatesByPagePath + "categoryId=" + categoryId + "&pageIndex=1&pageSize=" + pageSize;
        Log.d(TAG, "load: url= refreshRecycle=" + url);
        HttpManager.getInstance(getContext()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed reload empties the grid and shows the error panel, as in
                // loadRecommendList.
                templates.clear();
                templateAdapter.notifyDataSetChanged();
                recommendList.setRefreshComplete();
                hideEmpty();
                showNetError();
            }

            @Override
            public void onResponse(Call call, String response) {
                // An unusable body leaves the list unchanged.
                TemplateData data = JsonUtils.fromJson(response, TemplateData.class);
                if (data != null && "成功".equals(data.getDesc()) && "0000".equals(data.getCode())) {
                    List<TemplateData.ResultBean.TemplateDTOsBean> singleList = data.getResult().getTemplateDTOs();
                    int flag = data.getResult().getHasNextPage();
                    boolean l = false;
                    if (flag == 0) {
                        l = true;
                    }
                    // A null list empties the grid.
                    if (singleList == null) {
                        templates.clear();
                        templateAdapter.notifyDataSetChanged();
                    }
                    // The list is cleared and refilled in place, because the adapter holds this
                    // same object.
                    if (singleList != null) {
                        //第一页已加载，下次从第二页开始
                        pageNumber = 2;
                        // Clearing before adding keeps page 1 from being appended to the pages
                        // already loaded.
                        templates.clear();
                        templates.addAll(singleList);
                        templateAdapter.notifyDataSetChanged();
                        // Same next-page rule as loadRecommendList.
                        if (l) {
                            recommendList.setLoadingMoreEnabled(false);
                        } else {
                            recommendList.setLoadingMoreEnabled(true);
                        }
                    } else {
                        // With no list there is no next page to load.
                        recommendList.setLoadingMoreEnabled(false);
                    }

                    // Any successful response hides the error panel.
                    hideNetError();
                    // An empty page 1 turns load-more off and empties the list. Unlike
                    // loadRecommendList, it does not show the empty panel.
                    if (templates.size() == 0) {
                        recommendList.setLoadingMoreEnabled(false);
                        templates.clear();
                        templateAdapter.notifyDataSetChanged();
                    } else {
                        hideEmpty();
                    }
                }

            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            // Ends the refresh and the loading panel on success and failure alike.
            @Override
            public void onAfter() {
                super.onAfter();
                // Completes the pull-down started by refreshAll or onRefresh.
                recommendList.setRefreshComplete();
                hideLoading();

            }
        });

    }

    /**
     * Pages through the given views one to one with no looping. Used for single-item banners.
     */
    class SingleImagePagerAdapter extends PagerAdapter {

        /**
         * The caller's list, kept by reference. Changes made to it later show up in this adapter.
         */
        private List<ImageView> images;


        public SingleImagePagerAdapter(List<ImageView> images) {
            this.images = images;

        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view with no detach step, so it must not already have a parent.
            container.addView(images.get(position));
            // The view itself serves as the page key, which isViewFromObject compares by identity.
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at that position from the pager container.
            container.removeView(images.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key is the page view, so identity is the right test.
            return view == o;
        }
    }

    //页数设为最大值，按取模循环显示
    class LoopImagePagerAdapter extends PagerAdapter {

        /**
         * Held by reference, like the list in SingleImagePagerAdapter.
         */
        private List<ImageView> images;


        public LoopImagePagerAdapter(List<ImageView> images) {
            this.images = images;

        }

        @Override
        public int getCount() {
            // A huge page count lets the pager go forward indefinitely. instantiateItem folds each
            // position back onto the real views.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the page to a view. With six views, position 49 gives view 1 and position 54
            // gives view 0.
            ImageView iv = images.get(position % images.size());
            // A view may still be attached for another page when it is needed again, because few
            // views cover many positions. addView on a view that has a parent throws
            // IllegalStateException, so it is detached first.
            ViewParent viewParent = iv.getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(iv);
            }
            // Attaches the view to the pager for this position.
            container.addView(iv);
            // Returns the same view, which serves as this page's key.
            return images.get(position % images.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guards against a null list before the modulo lookup.
            if (images != null) {
                // Uses the same position-to-view mapping as instantiateItem.
                container.removeView(images.get(position % images.size()));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Reloads the page when the login broadcast arrives and isLoggedIn shows the user as logged
     * out.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: login 推荐");
            // onReceive checks the action again, so an intent with any other action does nothing.
            String action = intent.getAction();
            // The action string must match the filter in setListeners.
            if ("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE".equals(action)) {
                boolean isLogin = intent.getBooleanExtra("login", false);
                // The reload runs only while isLoggedIn is false, and the flag is set
                // afterwards. Repeated login broadcasts therefore reload once, until onResume() or the
                // logout receiver clears the flag again.
                if (!isLoggedIn) {

                    // Scene 1 repeats the onRefresh steps. Other scenes repeat the online part of
                    // refreshAll's category branch.
                    if (scene == 1) {
                        Log.d(TAG, "onRefresh: 刷新模板大片界面");
                        isFullRefresh = true;
                        recommendList.stopRefreshing();
                        loadBanner();
                        refreshRecycle();
                        recommendList.setLoadingMoreEnabled(false);
                        // Set after the reload, so the next login broadcast is ignored until
                        // the flag is cleared again.
                        isLoggedIn = true;

                    } else {
                        Log.d(TAG, "onRefresh: 刷新人工定制");
                        // Reloads the category banner; every row then refreshes on its own.
                        refreshCategories();
                        if (categoryViews != null && categoryViews.size() > 0) {
                            for (RecommedThirdCatagoryView thirdCatagoryView : categoryViews) {
                                thirdCatagoryView.refresh();
                            }
                        }
                        // Ends any pull animation before the flag is set.
                        scrollView.onRefreshComplete();
                        isLoggedIn = true;
                    }
                }
            }
        }

    }

    /**
     * Reloads the page on the logout broadcast while isLoggedIn shows the user as logged in.
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: quit 推荐");
            String action = intent.getAction();
            // Same action double-check as in LoginReceiver.
            if ("com.iflytek.mea.video.ACTION_OUT_MESSAGE".equals(action)) {
                boolean isQuit = intent.getBooleanExtra("quit", false);
                // Mirror of the login receiver. The reload runs only while isLoggedIn is true and
                // sets it to false, so a second logout broadcast does nothing until the flag is
                // set again.
                if (isLoggedIn) {

                    // Cleared before the reload and again at the end of each branch, so the flag is
                    // already false while the reload runs.
                    isLoggedIn = false;
                    // The scene 1 steps match LoginReceiver's and onRefresh's.
                    if (scene == 1) {
                        Log.d(TAG, "onRefresh: quit刷新模板大片界面");
                        isFullRefresh = true;
                        recommendList.stopRefreshing();
                        loadBanner();
                        refreshRecycle();
                        recommendList.setLoadingMoreEnabled(false);
                        isLoggedIn = false;
                    } else {
                        // Banner and rows reload as in the login path.
                        refreshCategories();
                        if (categoryViews != null && categoryViews.size() > 0) {
                            for (RecommedThirdCatagoryView thirdCatagoryView : categoryViews) {
                                thirdCatagoryView.refresh();
                            }
                        }
                        // Completes the pull state before the final flag write.
                        scrollView.onRefreshComplete();
                        isLoggedIn = false;
                    }
                }
            }
        }

    }
}

/*
 * Loads the category list for one scene from AppConfig.categoriesPath plus the scene number and
 * turns it into switchable child tabs. onAttach reads scene and secondcategory from the arguments.
 * onActivityCreated then binds the views, shows the loading GIF and starts the request. A
 * successful reply builds one CategoryTabFragment per top-level category, adds the first to
 * fragmentcontaint_id and creates one title TextView per category. Tab clicks and mode 1 both go
 * through switchFragment, which shows or adds fragments by index from the shared fragments list
 * and records the visible one in currentIndex.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.DraftBoxActvitiy;
import com.iflytek.mea.vbgvideo.activity.MyOrderActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.BigMakerItem;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BigMakerFragment extends Fragment {

    private static final String TAG = BigMakerFragment.class.getSimpleName();
    private View rootView;

    //“我的订单”按钮
    private ImageView orderImage;

    //“草稿箱“按钮
    private ImageView draftImage;

    //开通VIP图标
    private ImageView vipImage;

    //开通VIP文字
    private TextView openVipText;

    //标题
    private TextView titleText;

    /**
     * Top-level categories from the last successful reply, null until then; index i here matches
     * index i in fragments and categoryViews.
     */
    private List<BigMakerItem.ResultBean.CategoryDtosBean> categoryDtos;
    private TextView[] categoryViews;

    //fragment
    private List<Fragment> fragments;

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private LinearLayout netErrorLayout;
    private TextView retryText;
    private LinearLayout emptyLayout;

    private int indicatorWidth;
    /**
     * Reset per category: each bundle gets that category's match, or 0 if none of its children
     * matched.
     */
    private int popIndex;//与 secondCategory 同名的二级分类下标

    /**
     * Read in bindViews and used to turn the 30dp tab margins into pixels, e.g. density 3.0 gives
     * 30*3+0.5 = 90.5, truncated to 90.
     */
    private float density;

    /**
     * Index into fragments of the child now shown; it starts at 0 because parseBigMakerItem adds
     * fragments.get(0) first.
     */
    private int currentIndex = 0;
    //1 个人, 2 企业, 3 其他场景
    private int bannerIndex = -1;

    /**
     * Cleared and refilled for each category during parsing, so afterwards they hold only the last
     * category's children.
     */
    private ArrayList<String> childNames = new ArrayList<>();
    private ArrayList<String> childIds = new ArrayList<>();

    /**
     * When mode is 1 before the tabs are built, setupCategoryTabs shows title as the heading and
     * opens the tab at selectedIndex instead of using category names.
     */
    public int mode;
    public String title;
    public int selectedIndex;
    /**
     * Appended to the request URL and passed on to each tab; only scene 1 uses the name-based
     * bannerIndex choice.
     */
    private int scene = 1;
    /**
     * Name of the second-level category each tab should preselect through its popindex argument;
     * null matches no child.
     */
    public String secondCategory;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reads "scene" and "secondcategory" from the bundle getArguments() returns. Without one, scene stays
        // 1 and secondCategory stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle lacking scene sets scene
            // to 0, not 1.
            scene = bundle.getInt("scene");
            secondCategory = bundle.getString("secondcategory");
            Log.d(TAG, "onAttach: secondcategory ="+secondCategory);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_big_make2, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bindViews must run first: showLoading, setupDraftBoxClick and the order listener all use
        // the views it looks up.
        bindViews(rootView);
        setupDraftBoxClick();
        showLoading();
        loadBigMakerItems();

        orderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty AppConfig.lastPath opens MainActivity.openLoginActivity(1) instead of
                // the order screen; the cast requires the host activity to be MainActivity.
                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                    ((MainActivity) getActivity()).openLoginActivity(1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyOrderActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up the view references, hides all four header controls, reads density and wires the
     * VIP and retry clicks; the header listeners only fire if those views are made visible again.
     */
    private void bindViews(View rootView) {
        //修改顶部按钮布局
        orderImage = (ImageView) rootView.findViewById(R.id.my_orderimge);
        draftImage = (ImageView) rootView.findViewById(R.id.drag_tv);
        vipImage = (ImageView) rootView.findViewById(R.id.vip_img);
        openVipText = (TextView) rootView.findViewById(R.id.open_vip);
        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        vipImage.setVisibility(View.GONE);
        vipImage.setVisibility(View.GONE);
        draftImage.setVisibility(View.GONE);
        orderImage.setVisibility(View.GONE);
        openVipText.setVisibility(View.GONE);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_work_layout);
        loadingImage = (ImageView) rootView.findViewById(R.id.propt_img);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.net_error_layout);
        retryText = (TextView) rootView.findViewById(R.id.net_err_try_tv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        density = getContext().getResources().getDisplayMetrics().density;

        vipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast appears; neither login nor VipActivity is opened.
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(AppConfig.lastPath)) {
                        ((MainActivity) getActivity()).openLoginActivity(1);
                    } else {
                        Intent intent = new Intent(getActivity(), VipActivity.class);
                        getActivity().startActivity(intent);
                    }

                }
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the initial sequence of error view off, loading on and a new
                // request, and adds a version update check.
                hideNetError();
                showLoading();
                loadBigMakerItems();
                AppUtils.checkVersionUpdate(getContext());
            }
        });
    }

    public void loadBigMakerItems() {
        // The scene number is appended as is, e.g. scene 2 gives categoriesPath followed by 2.
        String url = AppConfig.categoriesPath + scene;
        Log.d(TAG, "BIGMAKERITEM: " + url);
        HttpManager.getInstance(getActivity()).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onFailure: message:" + e.toString() + "," + e.getMessage());
                // A failure only shows the error layout; the retry text is the way to request
                // again.
                showNetError();
            }

            @Override
            public void onResponse(Call call, String response) {
                // A reply arriving after the fragment is detached is dropped, since parsing needs
                // the child fragment manager and resources.
                if (!isAdded()) {
                    return;
                }
                parseBigMakerItem(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Hides the loading layout once the callback finishes.
                hideLoading();
            }
        });
    }

    /**
     * 解析分类数据
     */
    private void parseBigMakerItem(String response) {
        Log.d(TAG, "parseBigmakerItem: 解析开始");
        BigMakerItem bigMakerItem = JsonUtils.fromJson(response, BigMakerItem.class);

        // An unparsable reply returns here, leaving neither the empty nor the error layout
        // visible.
        if (bigMakerItem == null) {
            return;
        }
        // Only desc 成功 together with code 0000 is accepted; any other reply is ignored the same
        // way.
        if ("成功".equals(bigMakerItem.getDesc()) && "0000".equals(bigMakerItem.getCode())) {
            // getResult() is dereferenced directly, so an accepted reply needs a result object.
            categoryDtos = bigMakerItem.getResult().getCategoryDtos();
            if (categoryDtos != null) {
                // Rebuilt on each accepted reply, with one entry per category in reply order.
                fragments = new ArrayList<>();
                Log.d(TAG, "parseBigmakerItem: initFragment(categoryDtos);" + categoryDtos.size());
                for (int i = 0; i < categoryDtos.size(); i++) {
                    // In scene 1, a name containing 个人 gives 1, one containing 企业 gives 2 and
                    // anything else gives 1; every other scene gives 3. For example, scene 1 with
                    // 企业宣传 yields 2.
                    if (scene == 1) {
                        if (categoryDtos.get(i).getName().contains("个人")) {
                            bannerIndex = 1;
                        } else if (categoryDtos.get(i).getName().contains("企业")) {
                            bannerIndex = 2;
                        } else {
                            bannerIndex = 1;
                        }
                    } else {
                        bannerIndex = 3;
                    }
                    CategoryTabFragment fragment = new CategoryTabFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("scene", scene);
                    // The shared lists are emptied so each category starts with only its own
                    // children.
                    childNames.clear();
                    childIds.clear();
                    //二级分类
                    List<BigMakerItem.ResultBean.CategoryDtosBean.ChildCategorysBeanX> childCategorys = categoryDtos.get(i).getChildCategorys();

                    // Categories with no children get no popindex key in their bundle.
                    if (childCategorys != null && childCategorys.size() > 0) {
                        popIndex = 0;
                        // Every child is compared with secondCategory, so with duplicate names the
                        // last match wins: children A, B, B with secondCategory B give popindex 2.
                        for (int j = 0, len = childCategorys.size(); j < len; j++) {
                            childIds.add(childCategorys.get(j).getId() + "");
                            childNames.add(childCategorys.get(j).getName());
                            String name = childCategorys.get(j).getName();
                            if (secondCategory != null) {
                                Log.d(TAG, "parseBigmakerItem:secondcategory= "+secondCategory);
                                if (secondCategory.equals(name) ){
                                    popIndex = j;
                                    Log.d(TAG, "popindex: j=" + j);
                                }
                            }
                        }
                        bundle.putInt("popindex", popIndex);
                        Log.d(TAG, "popindex: " + popIndex);
                    }
                    // i is the category's position in categoryDtos.
                    bundle.putInt("i", i);
                    bundle.putInt("bannerIndex", bannerIndex);

                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
                // Only the first tab is added now; the others are added on first selection in
                // switchFragment. commitAllowingStateLoss lets this commit proceed even if the
                // host state was already saved when the reply arrives.
                if (fragments.size() > 0) {
                    getChildFragmentManager().beginTransaction().add(R.id.fragmentcontaint_id, fragments.get(0)).commitAllowingStateLoss();
                }
                setupCategoryTabs(categoryDtos);
            } else {
                showEmpty();
            }

            // An empty but non-null list still hides the empty layout, and no tab fragment is
            // added for it.
            if (categoryDtos == null) {
                showEmpty();
            } else {
                hideEmpty();
            }
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Glide is bound to the application context, so the GIF load is not tied to this
        // fragment's lifecycle.
        com.bumptech.glide.Glide.with(AppUtils.getApplication()).load(Integer.valueOf(R.drawable.home_loading)).asGif().into(loadingImage);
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

    /**
     * Sets the heading, builds one TextView per category and colours the first one as selected.
     */
    private void setupCategoryTabs(List<BigMakerItem.ResultBean.CategoryDtosBean> list) {
        for (int i = 0; i < list.size(); i++) {
            Log.d(TAG, "SSSS: " + list.get(i).getName());
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Log.d(TAG, "SSSS: " + list.get(i).getName());
                // The same choice repeats for each item. In mode 1, switchFragment runs
                // list.size() times with one index, and the later calls only re-show it;
                // selectedIndex must be below the category count. Otherwise the heading ends as
                // the last category's name, e.g. A, B gives B.
                if (mode == 1) {
                    titleText.setText(title);
                    switchFragment(selectedIndex);
                } else {
                    titleText.setText(list.get(i).getName());
                }
            }

        }

        categoryViews = new TextView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            categoryViews[i] = new TextView(getActivity());
            categoryViews[i].setText(list.get(i).getName());
            categoryViews[i].setTextColor(Color.BLACK);
            categoryViews[i].setTextSize(17);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 20;
            // Converts 30dp to pixels with rounding, using density from bindViews; topMargin 20 is
            // in raw pixels.
            params.leftMargin = ((int) (30 * density + 0.5f));
            params.rightMargin = ((int) (30 * density + 0.5f));
            categoryViews[i].setLayoutParams(params);
            categoryViews[i].setGravity(Gravity.CENTER);
            // Copied to a final local so each click listener keeps its own tab index.
            final int position = i;
            categoryViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = new TranslateAnimation(indicatorX, indicatorX * 2 + indicatorWidth, 0, 0);
                    animation.setDuration(300);
                    animation.setFillAfter(true);

                    // The clicked tab turns black and every other tab R.color.select before its
                    // fragment is shown.
                    for (int i = 0; i < categoryViews.length; i++) {
                        if (position == i) {
                            categoryViews[position].setTextColor(getResources().getColor(R.color.black));
                        } else {
                            categoryViews[i].setTextColor(getResources().getColor(R.color.select));
                        }
                    }
                    switchFragment(position);
                }
            });
        }
        // The initial colours match the first fragment added in parseBigMakerItem: tab 0 is black
        // and the rest R.color.select. With no categories, neither step runs.
        if (categoryViews.length > 0) {
            categoryViews[0].setTextColor(getResources().getColor(R.color.black));
        }
        for (int i = 1; i < categoryViews.length; i++) {

            categoryViews[i].setTextColor(getResources().getColor(R.color.select));
        }
    }

    private void setupDraftBoxClick() {
        draftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Uses the same login gate as the order button: an empty AppConfig.lastPath opens
                // login, otherwise DraftBoxActvitiy starts.
                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                    ((MainActivity) getActivity()).openLoginActivity(1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DraftBoxActvitiy.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private int indicatorX = 0;
    private int extraOffset = 0;

    /**
     * Needs fragments built and index below its size. It uses plain commit, which throws if the
     * host state is already saved.
     */
    private void switchFragment(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        Fragment to = fragments.get(index);
        Fragment from = fragments.get(currentIndex);

        // Re-selecting the current tab only re-shows it; nothing is hidden or added.
        if (currentIndex == index) {
            transaction.show(from).commit();
        } else {
            // When to.isAdded() is false, to is first placed in fragmentcontaint_id before from is
            // handled.
            if (to.isAdded()) {
                transaction.show(to).hide(from).commit();
            } else {
                transaction.add(R.id.fragmentcontaint_id, to).hide(from).commit();
            }
        }

        // Updated as soon as the commit is queued, so the next switch hides this fragment.
        currentIndex = index;
    }
}

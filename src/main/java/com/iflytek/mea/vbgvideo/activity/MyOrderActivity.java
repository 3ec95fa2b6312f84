/*
 * Shows a two-page order screen with completed works on page 0 and works still rendering on page
 * 1, switched by two tab labels or by swiping, under an underline that follows the scroll.
 * onCreate looks up the views, registers with EventBus, builds the pager, wires the tab clicks and
 * then asks the server for order totals, which decide whether the rendering tab shows a warning
 * icon. The title menu toggles an edit mode through onReset, which posts a message to a Handler
 * that a page must supply through setHandler; changing page ends edit mode. Between onStart and
 * onStop a broadcast receiver for a rendering-completed action refreshes the pages, and onStart
 * also refreshes any page whose view already exists.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.OrderTotalBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.event.ComposeFailEvent;
import com.iflytek.mea.vbgvideo.event.MakingEvent;
import com.iflytek.mea.vbgvideo.fragment.CompletedWorkFragment;
import com.iflytek.mea.vbgvideo.fragment.RenderingVideoFragment;
import com.iflytek.mea.vbgvideo.listener.ResetListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.RenderCompleteToast;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.CustomViewPager;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ResetListener because initViews registers this activity with the title bar, and
 * onReset is where edit mode is toggled.
 */
public class MyOrderActivity extends FragmentActivity  implements ResetListener {


    private static final String TAG = MyOrderActivity.class.getSimpleName();
    private TitleHeaderView titleView;

    private CustomViewPager viewPager;
    private WorkCountChangeReceiver receiver;
    /**
     * Pager pages in order, shared with the adapter: index 0 is completedFragment and index 1 is
     * makingFragment, so every getCurrentItem() check reads 1 as the rendering page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RenderingVideoFragment makingFragment;
    private CompletedWorkFragment completedFragment;

    /**
     * Display width in pixels; initViews makes the underline half of it and onPageScrolled places
     * the underline from it.
     */
    private int screenWidth;

    private TextView tabLine;
    private TextView makingTab, completedTab;
    private LinearLayout contentLayout;
    private RelativeLayout viewPagerLayout;

    /**
     * 初始显示的页面
     * 1:已完成
     * 2:制作中
     */
    private int orderType;
    /**
     * Render-failure value from the totals response: only the exact string "0" removes the warning
     * icon, and any other value, null included, shows it.
     */
    private String renderFail;
    /**
     * Filled from the "from" extra in setupViewPager, and -1 when absent; 1 opens on the rendering
     * page and turns on that page's pop hint.
     */
    private int fromSource=-1;
   /**
    * Toggled by each menu click and cleared when the page changes.
    */
   private boolean editing = false;
    /**
     * Receives the edit-mode messages from onReset, which sends without a null check, so it
     * must be set before the menu can be clicked.
     */
    Handler handler;
    public void setHandler(Handler h){
        this.handler = h;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_myorder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }

        // Must be read before initViews, which sizes the underline from screenWidth.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        // initViews has to come before setupViewPager, bindClickListeners and loadOrderTotal,
        // because all three use the views it looks up.
        initViews();

        // The isRegistered check keeps the activity from being registered twice; the @Subscribe
        // methods below then receive ComposeFailEvent and MakingEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupViewPager();
        bindClickListeners();
        loadOrderTotal();

    }


    /**
     * Fetches the totals only when AppConfig.lastPath is set, using orderTotalPath + lastPath as
     * the URL; when it is null, or when the request fails (onError does nothing), the rendering
     * tab keeps its current look.
     */
    private void loadOrderTotal() {
        if (AppConfig.lastPath != null) {
            final String path = AppConfig.orderTotalPath + AppConfig.lastPath;
            Log.d(TAG, "loadordertotalforvideo: "+path);
            HttpManager.getInstance(this).get(path, new StringCallback() {


                @Override
                public void onError(Call call, Exception e) {
                }


                @Override
                public void onResponse(Call call, Object response) {
                    parseOrderTotal(call, (String) response);
                }

                public void parseOrderTotal(Call call,String response){
                    Log.d(TAG, "onResponseVideo: "+response);
                    if(response!=null){
                        OrderTotalBean  orderTotalBean = JsonUtils.fromJson(response, OrderTotalBean.class);
                        if(orderTotalBean!=null){
                            OrderTotalBean.ResultBean resultBean  = orderTotalBean.getResult();
                            if(resultBean!=null){
                                resultBean.getRenderedTotal();
                                resultBean.getRenderingTotal();
                                renderFail = resultBean.getRenderFail();
                                // For example "0" clears the right-hand drawable, while "2" or a
                                // missing value shows the 15dp warning icon.
                                if("0".equals(renderFail)){
                                    makingTab.setCompoundDrawables(null,null,null,null);
                                }else{

                                    Drawable drawable= getResources().getDrawable(
                                            R.drawable.icon_warn);
                                    // setCompoundDrawables draws with the drawable's own bounds,
                                    // so the bounds must be set first; at density 2 that is
                                    // (int)(15*2+0.5) = 30 px square.
                                    drawable.setBounds(0, 0, dpToPx(MyOrderActivity.this,15), dpToPx(MyOrderActivity.this,15));
                                    makingTab.setCompoundDrawables(null,null, drawable, null);//只放右边
                                    makingTab.setCompoundDrawablePadding(5);
                                }
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is created once and registered again on each start; the unregister in
        // onStop pairs with it, so broadcasts arrive only while the activity is started.
        if(receiver == null){
            receiver = new WorkCountChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED");
        registerReceiver(receiver, filter);
        // With no network, onStart returns here and neither page is refreshed.
        // On the first start the pager has not made the pages' views yet; they load themselves.
        if(makingFragment!=null && makingFragment.getView()!=null){
            if (!AppUtils.isNetworkConnected(this))
                return;
            makingFragment.refresh();
        }
        if(completedFragment!=null && completedFragment.getView()!=null){
            if (!AppUtils.isNetworkConnected(this))
                return;
            completedFragment.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so no events are delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        Intent intent = getIntent();
        if(intent!=null){
            // Defaults to -1 when the extra is missing; that matches neither 1 nor 2 in
            // setupViewPager, so the first page is then chosen by fromSource.
            orderType =intent.getIntExtra("myorder",-1);
        }
        titleView = (TitleHeaderView) findViewById(R.id.title_layout);
        titleView.setTitle("我的订单");
        titleView.setBackgroundColor(Color.parseColor("#ffffff"));
        titleView.setMenuText("编辑");
        titleView.setMenuTextColor(getResources().getColor(R.color.yellow));
        titleView.setMenuVisibility(View.VISIBLE);
        // Menu clicks on the title bar reach onReset through this listener.
        titleView.setViewClickListener(this);

        viewPagerLayout = (RelativeLayout) findViewById(R.id.video_viewpager);


        makingTab = (TextView) findViewById(R.id.ismake_tv);
        completedTab = (TextView) findViewById(R.id.commpled_tv);
        tabLine = (TextView) findViewById(R.id.home_line_tv);
        viewPager = (CustomViewPager) findViewById(R.id.home_viewpager);
        // The underline is one tab wide, and onPageScrolled moves it along the x axis.
        tabLine.setWidth(screenWidth / 2);

        contentLayout = (LinearLayout) findViewById(R.id.containt_myworklayout);

    }


    @Subscribe
    public void onEventMainThread(ComposeFailEvent event) {
        Log.d(TAG, "onMoonEvent:合成失败 ");
        makingTab.setText("待制作");
        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_warn);
        drawable.setBounds(0, 0, dpToPx(this, 15), dpToPx(this, 15));
        makingTab.setCompoundDrawables(null, null, drawable, null);
        makingTab.setCompoundDrawablePadding(5);

    }
    @Subscribe
    public void onEventMainThread(MakingEvent event) {
        Log.d(TAG, "onEventMainThread: 正在制作");
        makingTab.setText("待制作");
        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_warn);
        drawable.setBounds(0, 0, dpToPx(this, 15), dpToPx(this, 15));
    }





    /**
     * Multiplies by screen density and adds 0.5 before the int cast to round to nearest: 15dp at
     * density 1.5 gives 22.5 + 0.5 = 23 px, and at density 3 gives 45.5, which truncates to 45.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    @Override
    public void onReset() {
        // A fresh Message each call, because a Message that has been sent cannot be sent again.
        Message msg = new Message();
        Log.d(TAG, "onClick: 选择的监听");
        editing = !editing;
        if (!editing) {//当前没有编辑
            titleView.setMenuText("编辑");
            titleView.setMuenuEnable(true);
            titleView.setMenuTextColor(getResources().getColor(R.color.yellow));
            msg.what = 668442;
        } else {
            if(viewPager.getCurrentItem() ==1){
                titleView.setMenuText("");
                titleView.setMuenuEnable(false);
            }else {
                titleView.setMuenuEnable(true);
                titleView.setMenuText("取消");
                titleView.setMenuTextColor(getResources().getColor(R.color.yellow));
                msg.what = 668441;
            }

        }
        handler.sendMessage(msg);
    }

    /**
     * Each tab jumps the pager and sets the menu and tab colours directly, because onPageSelected
     * fires only when the page actually changes, so tapping the tab that is already selected still
     * gets the right state.
     */
    private void bindClickListeners() {
        makingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                titleView.setMenuText("");
                titleView.setMuenuEnable(false);
                makingTab.setTextColor(Color.parseColor("#de4d52"));
                completedTab.setTextColor(Color.parseColor("#424143"));
            }
        });
        completedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                titleView.setMenuText("编辑");
                titleView.setMuenuEnable(true);
                titleView.setMenuTextColor(getResources().getColor(R.color.yellow));
                completedTab.setTextColor(Color.parseColor("#de4d52"));
                makingTab.setTextColor(Color.parseColor("#424143"));
            }
        });

    }

    /**
     * The order of steps fixes the first page. fromSource == 1 selects page 1, and then orderType
     * 1 or 2 overrides it. For example from=1 with myorder=1 opens page 0, though the rendering
     * page's pop hint stays on.
     */
    private void setupViewPager() {
        if(getIntent()!=null){
            fromSource = getIntent().getIntExtra("from",-1);
        }
        // completed works first in video display
        fragments.clear();
        makingFragment = new RenderingVideoFragment();
        // The pop hint is enabled only when this screen was opened with from=1; onPageSelected
        // dismisses it when the user moves to page 0.
        makingFragment.setShowPop(fromSource == 1);
        completedFragment = new CompletedWorkFragment();
        fragments.add(completedFragment);
        fragments.add(makingFragment);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        if(fromSource ==1){
            titleView.setMenuText("");
            viewPager.setCurrentItem(1);
            makingTab.setTextColor(Color.parseColor("#de4d52"));
            completedTab.setTextColor(Color.parseColor("#424143"));
        }
        if(orderType==1){
            titleView.setMenuText("编辑");
            titleView.setMuenuEnable(true);
            titleView.setMenuTextColor(getResources().getColor(R.color.yellow));
            viewPager.setCurrentItem(0);
            completedTab.setTextColor(Color.parseColor("#de4d52"));
            makingTab.setTextColor(Color.parseColor("#424143"));
        }else if(orderType==2){
            titleView.setMenuText("");
            titleView.setMuenuEnable(false);
            viewPager.setCurrentItem(1);
            makingTab.setTextColor(Color.parseColor("#de4d52"));
            completedTab.setTextColor(Color.parseColor("#424143"));
        }
        // The listener is added after the setCurrentItem calls above, so choosing the first page
        // here triggers no refresh and no onReset.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline's x is the tab start plus half of the pixels scrolled: on a 1080
                // px screen, halfway from page 0 to 1 gives position 0 and offset 540, so 0*540 +
                // 540/2 = 270.
                int current = position * (screenWidth / 2) + positionOffsetPixels / 2;
                tabLine.setX(current);
            }

            @Override
            public void onPageSelected(int position) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onPageSelected:" + position);
                }
                // While editing, onReset flips editing back to false and sends the end-of-edit
                // message before this page's menu state is applied.
                if (editing) {
                    onReset();
                }
                switch (position) {
                    case 0:
                        titleView.setMenuText("编辑");
                        titleView.setMuenuEnable(true);
                        titleView.setMenuTextColor(getResources().getColor(R.color.yellow));
                        completedTab.setTextColor(Color.parseColor("#de4d52"));
                        makingTab.setTextColor(Color.parseColor("#424143"));
                        // Each switch reloads the page that was switched to; going to page 0 also
                        // closes the rendering page's pop hint.
                        completedFragment.refresh();
                        makingFragment.dismissPopHint();
                        break;
                    case 1:
                        titleView.setMenuText("");
                        titleView.setMuenuEnable(false);
                        makingTab.setTextColor(Color.parseColor("#de4d52"));
                        completedTab.setTextColor(Color.parseColor("#424143"));
                        makingFragment.refresh();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Inner and non-static, so it can reach the pager and both pages. After the toast it refreshes
     * the rendering page, then either calls setCurrentItem(0) when not on page 1, or refreshes the
     * completed page directly when on page 1.
     */
    public class WorkCountChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (com.iflytek.mea.vbgvideo.config.AppConfig.DEBUG) {
                Log.d(TAG, "WorkCountChangeReceiver:" + intent.getAction());

            }

            if ("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED".equals(intent.getAction())) {
                RenderCompleteToast.getInstance(MyOrderActivity.this).show();
                Log.d(TAG, "onReceive: 合成作品接收到广播");
                makingFragment.refresh();
                if(viewPager.getCurrentItem()!=1){
                    viewPager.setCurrentItem(0);
                }else{
                    completedFragment.refresh();
                }


            }
        }
    }
    /**
     * Keeps pages alive: instantiateItem shows the fragment and destroyItem only hides it without
     * calling super, so off-screen pages are never detached and keep their views.
     */
    class OrderPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private FragmentManager fragmentManager;

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instances from the shared list instead of creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }

    }

}

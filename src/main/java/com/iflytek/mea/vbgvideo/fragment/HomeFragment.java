/*
 * Drives the home screen: it shows a loading animation, fetches two category lists over HTTP, and
 * turns them into two top-level entry labels and a tabbed ViewPager of child list pages. It also
 * checks the signed-in user's VIP state to pick the VIP icon, and shows a new-video badge. The
 * static AppConfig.lastPath is the shared login marker: loadVipDetail writes the user id into it,
 * and the badge request and the click handlers read it. onCreateView binds the views, sets the
 * listeners and starts the badge and VIP requests. onActivityCreated then either starts both
 * category requests or shows the network-error layout, whose retry text runs both requests again.
 */
package com.iflytek.mea.vbgvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.DraftBoxActvitiy;
import com.iflytek.mea.vbgvideo.activity.HomeSearchActivity;
import com.iflytek.mea.vbgvideo.activity.MyOrderActivity;
import com.iflytek.mea.vbgvideo.activity.PersonOrEnterpriseActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.BigMakerItem;
import com.iflytek.mea.vbgvideo.bean.CountBean;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle.CategoryRecycleFragment;
import com.iflytek.mea.vbgvideo.fragment.mvpfragment.recycle.RecycleFragment;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Holds the view references bound in bindViews, plus the category data that the two category
 * requests parse into tabs.
 */
public class HomeFragment extends Fragment {
    private static final String TAG=HomeFragment.class.getSimpleName();
    private View rootView;
    private int bannerIndex=4;
    /**
     * Passed unchanged to every child page under the "scene" key in setupViewPager.
     */
    private int scene=3;
    /**
     * Names and ids are appended in step, one pair per child category, so index i of each list
     * describes the same tab; setupViewPager depends on that alignment.
     */
    private ArrayList<String> categoryNames=new ArrayList<String>();
    private ArrayList<String> categoryIds =new ArrayList<String>();
    private LinearLayout tabLinearLayout;
    private EditText searchEditText;
    private TabLayout tabLayout;
    private LinearLayout titleLayout;
    //每个Tab的文字
    private TextView[] tagViews;
    private LinearLayout categoryLayout;
    private TextView personTextView;
    private TextView enterpriseTextView;
    private ImageView searchImage;
    private List<Fragment> fragments;

    //加载HomeTab
    private TabLayout homeTabLayout;
    private int selectedTab=0;
    //加载Tab内容
    private ViewPager viewPager;
    private int tabMode= TabLayout.MODE_FIXED;
    // 根标签对象
    private List<BigMakerItem.ResultBean.CategoryDtosBean> categoryDtos;
    private float density;
    private ImageView vipImage;
    private TextView openVipText;
    /**
     * VIP id and validity window from the last user-detail response. A null vipId means the user
     * has no VIP record.
     */
    private String vipId;
    private long vipStartTime;
    private long vipEndTime;
    private ImageView orderImage;
    private ImageView draftImage;
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private ImageView stateView;
    private RelativeLayout netErrorLayout;
    private TextView netErrorRetryText;
    private View rightDivider;
    private View leftDivider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_home,container,false);
        density=getContext().getResources().getDisplayMetrics().density;
        // Views must be bound before setListeners and the two requests run, because all of them
        // touch the bound fields. setListeners also shows the loading layout before any request
        // starts.
        bindViews();
        setListeners();
        // Reads AppConfig.lastPath as it is at this moment. loadVipDetail below may set it later
        // and asynchronously, and the badge request is not re-run here when that happens.
        loadVideoCount();
        loadVipDetail(getActivity());
        // Hidden here. The VIP callbacks below only change this text and the icon, not the text's
        // visibility.
        openVipText.setVisibility(View.GONE);
        return rootView;
    }

    //根据接口返回的数量，是否显示右上角角标
    public void loadVideoCount(){
        // An empty lastPath means nobody is signed in, so the badge is hidden without a request.
        if(TextUtils.isEmpty(AppConfig.lastPath)){
            stateView.setVisibility(View.INVISIBLE);
        }else {
            String url=AppConfig.newVideoCountPath+AppConfig.lastPath+"&payFirst=1";
            // Errors are ignored, so the badge keeps whatever visibility it already had.
            HttpManager.getInstance(getActivity()).get(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }
                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "videoCount onSuccess:" + response);
                    CountBean countBean = JsonUtils.fromJson(response, CountBean.class);
                    // A response is used only if it parses, has a description and carries code
                    // "0000". Anything else leaves the badge unchanged.
                    if (countBean == null
                            || countBean.getDesc() == null
                            || !"0000".equals(countBean.getCode())) {
                        return;
                    } else {
                        // The result is compared as text: exactly "0" hides the badge, and any
                        // other value (for example "3") shows it.
                        if ("0".equals(countBean.getResult())) {
                            stateView.setVisibility(View.INVISIBLE);
                        } else {
                            stateView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void  showNetError(){
        Log.d(TAG, "showNetErrorLayout: ");
        netErrorLayout.setVisibility(View.VISIBLE);
    }
    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        // Plays the loading drawable as a GIF and skips Glide's memory cache for it.
        Glide.with(this).load(R.drawable.home_loading).asGif().skipMemoryCache(true).into(loadingImage);
    }
    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
    }
    private void hideNetError(){
        netErrorLayout.setVisibility(View.GONE);
    }
    //加载Tab和ViewPager
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        // This runs after onCreateView, so the views are already bound. Without a connection
        // neither category request is sent, and the retry text in the error layout starts them
        // later through reload.
        if (!AppUtils.isNetworkConnected(getContext())){
            Log.d(TAG,"initView: isNetworkAvailable");
            categoryLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            hideLoading();
            showNetError();
        }else {
            // The two requests are independent and may finish in either order. Only the
            // child-category request hides the loading layout on failure and shows the error
            // layout.
            loadCategories();
            loadChildCategories();
        }
    }


    private void bindViews(){
        orderImage=(ImageView)rootView.findViewById(R.id.my_orderimge);
        draftImage=(ImageView)rootView.findViewById(R.id.drag_tv);
        vipImage=(ImageView)rootView.findViewById(R.id.vip_img);
        openVipText=(TextView)rootView.findViewById(R.id.open_vip);
        titleLayout=(LinearLayout)rootView.findViewById(R.id.title_layout);
        tabLinearLayout=(LinearLayout)rootView.findViewById(R.id.tab_ll);
        homeTabLayout =(TabLayout)rootView.findViewById(R.id.tablayout_home);
        viewPager=(ViewPager)rootView.findViewById(R.id.fragmentviewpager);
        netErrorLayout=(RelativeLayout)rootView.findViewById(R.id.neterror);
        netErrorRetryText=(TextView)rootView.findViewById(R.id.net_err_try_tv);
        loadingLayout=(RelativeLayout)rootView.findViewById(R.id.loading_layout);
        loadingImage=(ImageView)rootView.findViewById(R.id.propt_img);
        leftDivider=rootView.findViewById(R.id.view1);
        rightDivider=rootView.findViewById(R.id.view2);
        personTextView=(TextView)rootView.findViewById(R.id.persontv);
        enterpriseTextView=(TextView)rootView.findViewById(R.id.enterpricetv);
        categoryLayout=(LinearLayout)rootView.findViewById(R.id.linlayout);
        searchEditText=(EditText)rootView.findViewById(R.id.homesearch_et);
        searchImage=(ImageView)rootView.findViewById(R.id.searchimage);
        stateView=(ImageView)rootView.findViewById(R.id.state_view);
    }

    private void setListeners(){
        // The loading layout is shown as soon as listeners are attached. It is hidden again by the
        // category callbacks or by onActivityCreated when offline.
        showLoading();
        // Retry swaps the error layout for the loading layout before re-sending both category
        // requests.
        netErrorRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetError();
                showLoading();
                reload();
            }
        });
        tabLayout = homeTabLayout;
        // The VIP, open-VIP, draft and order buttons share one gate: with no connection they show
        // a toast; with an empty lastPath they ask the host to open login (the cast requires the
        // host to be MainActivity); otherwise they start their screen.
        vipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())){
                    Toast.makeText(getActivity(),"网络异常~",Toast.LENGTH_SHORT).show();
                }else {
                    //网络可用
                    if(TextUtils.isEmpty(AppConfig.lastPath)){
                        ((MainActivity)getActivity()).openLoginActivity(0);
                    }else {
                        //已登录
                        Intent intent =new Intent(getActivity(), VipActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        openVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())){
                    Toast.makeText(getActivity(),"网络异常~",Toast.LENGTH_SHORT).show();
                }else {
                    //网络可用
                    if(TextUtils.isEmpty(AppConfig.lastPath)){
                        ((MainActivity)getActivity()).openLoginActivity(0);
                    }else {
                        //已登录
                        Intent intent =new Intent(getActivity(), VipActivity.class);
                        getActivity().startActivity(intent);

                    }
                }
            }
        });
        draftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())){
                    Toast.makeText(getActivity(),"网络异常~",Toast.LENGTH_SHORT).show();
                }else {
                    //网络可用
                    if(TextUtils.isEmpty(AppConfig.lastPath)){
                        ((MainActivity)getActivity()).openLoginActivity(0);
                    }else {
                        //已登录
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), DraftBoxActvitiy.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        orderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())){
                    Toast.makeText(getActivity(),"网络异常~",Toast.LENGTH_SHORT).show();
                }else {
                    //网络可用
                    if(TextUtils.isEmpty(AppConfig.lastPath)){
                        ((MainActivity)getActivity()).openLoginActivity(0);
                    }else {
                        //已登陆
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), MyOrderActivity.class);
                        getActivity().startActivity(intent);

                    }
                }
            }
        });

        // The search box is used as a button. A press starts the search screen.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==event.ACTION_DOWN){
                    Log.d(TAG, "onTouch: ");
                    Intent intent = new Intent(getActivity(),HomeSearchActivity.class);
                    getActivity().startActivity(intent);
                }
                // Returning false leaves the touch to the EditText's own handling as well.
                return false;
            }
        });

    }

    //先加载一级标题
    public void loadCategories(){
        // Requests the list marked by suffix "1". The comment above calls it the first-level
        // titles; the result feeds initTags.
        String url= AppConfig.categoriesPath+"1";
        HttpManager.getInstance(getActivity()).get(url, new StringCallback() {
            @Override
            public void onAfter() {
                super.onAfter();
            }
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG,"onFailure: message:"+e.toString()+","+e.getMessage());
                // On failure the title and category rows are hidden. The loading layout is left
                // for the child-category request to hide.
                titleLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
            }
            @Override
            public void onResponse(Call call, String response) {
                hideLoading();
                BigMakerItem bigMakerItem= JsonUtils.fromJson(response,BigMakerItem.class);
                // Accepted only when the body parses, desc equals "成功" and code equals "0000". Any
                // other case hides the title row.
                if (bigMakerItem!=null  && "成功".equals(bigMakerItem.getDesc()) && ("0000".equals(bigMakerItem.getCode()) )){
                    List<BigMakerItem.ResultBean.CategoryDtosBean> list=bigMakerItem.getResult().getCategoryDtos();
                    if (list!=null && list.size()!=0){
                        // Clears the title row and fills the fixed person/enterprise labels. An
                        // empty list hides the row instead.
                        titleLayout.removeAllViews();
                        initTags(list);
                    }else {
                        titleLayout.setVisibility(View.GONE);
                    }
                }else {
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the category row and labels the two fixed text views from the first two entries. The
     * caller guarantees at least one entry.
     */
    private void initTags(final List<BigMakerItem.ResultBean.CategoryDtosBean> list) {
        Log.d(TAG, "initTag: ");
        categoryLayout.setVisibility(View.VISIBLE);
        tagViews=new TextView[list.size()];
        leftDivider.setVisibility(View.VISIBLE);
        rightDivider.setVisibility(View.VISIBLE);
        // Entry 0 always labels the first view. Entry 1 labels the second only if it exists;
        // otherwise the second keeps its layout text but still opens index 1 when clicked.
        personTextView.setText(list.get(0).getName());
        if (list.size() > 1) {
            enterpriseTextView.setText(list.get(1).getName());
        }
        personTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtils.isNetworkConnected(getActivity())){
                    Toast.makeText(getActivity(),"网络异常~",Toast.LENGTH_SHORT).show();
                }else {
                    openCategory(0);
                }
            }
        });

        enterpriseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtils.isNetworkConnected(getActivity())){
                    Toast.makeText(getActivity(),"网络异常~",Toast.LENGTH_SHORT).show();
                }else {
                    openCategory(1);
                }
            }
        });
    }

    /**
     * Passes the clicked position as the "cataIndex" extra, so 0 or 1 matches the order of the
     * root list used in initTags.
     */
    private void openCategory(int  index){
        Intent intent=new Intent();
        intent.putExtra("cataIndex",index);
        intent.setClass(getActivity(), PersonOrEnterpriseActivity.class);
        getActivity().startActivity(intent);
    }

    //加载二级标题
    private void loadChildCategories(){
        // Requests the list marked by suffix "3". Its first root entry supplies the tabs for the
        // ViewPager.
        String bigMakerItem=AppConfig.categoriesPath +"3";
        Log.d(TAG, "BIGMAKERITEM: "+bigMakerItem);
        HttpManager.getInstance(getActivity()).get(bigMakerItem, new StringCallback() {
            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter also hides the loading layout, so it is cleared whether the request
                // succeeds or fails.
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failure here is what shows the network-error layout with its retry text.
                Log.d(TAG,"onFailure: message:"+e.toString()+","+e.getMessage());
                hideLoading();
                showNetError();
            }
            @Override
            public void onResponse(Call call, String response) {
                //加载数据
                hideLoading();
                BigMakerItem bigMakerItem= JsonUtils.fromJson(response,BigMakerItem.class);
                // Uses the same success test as loadCategories. Bodies that fail it, or that have
                // no root or child entries, leave the pager as it was.
                if (bigMakerItem!=null  && "成功".equals(bigMakerItem.getDesc()) && ("0000".equals(bigMakerItem.getCode()) )){
                    //解析 categoryDtos 数据
                    categoryDtos=bigMakerItem.getResult().getCategoryDtos();
                    if(categoryDtos!=null && categoryDtos.size()!=0){
                        int size = categoryDtos.size();
                        Log.d(TAG, "parseBigmakerItem: categoryDtos="+size);
                        // Only the children of the first root entry become tabs. The other roots
                        // are kept in categoryDtos but are not read here.
                        List<BigMakerItem.ResultBean.CategoryDtosBean.ChildCategorysBeanX> childCategorysBeanXes=categoryDtos.get(0).getChildCategorys();
                        if (childCategorysBeanXes!=null && childCategorysBeanXes.size()!=0){
                            int size1=childCategorysBeanXes.size();
                            Log.d(TAG, "parseBigmakerItem: childCategorys="+size1);
                            // Example: children {id 12, "A"} and {id 15, "B"} append "12" and "15"
                            // to categoryIds and "A" and "B" to categoryNames, giving two tabs.
                            for (int i=0;i<size1;i++){
                                String name=childCategorysBeanXes.get(i).getName();
                                int cataId=childCategorysBeanXes.get(i).getId();
                                categoryIds.add(cataId+"");
                                categoryNames.add(name);
                            }
                            setupViewPager(categoryNames);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one CategoryRecycleFragment per title, attaches them through the child fragment
     * manager and binds the tabs to the pager.
     */
    private void setupViewPager(List<String> titles){
        Log.d(TAG, "initViewpager: ");
        viewPager.setVisibility(View.VISIBLE);
        fragments=new ArrayList<>();
        int len=titles.size();
        for(int index=0;index<len;index++) {
            Bundle bundle = new Bundle();
            // Only the first page is configured with a banner head (bannerIndex 4, bannerHead
            // true). Every later page gets 0 and false.
            if(index==0){
                bundle.putInt("bannerIndex",4);
                bundle.putBoolean("bannerHead",true);
            }else {
                bundle.putInt("bannerIndex",0);
                bundle.putBoolean("bannerHead",false);
            }
            RecycleFragment recycleFragment = new CategoryRecycleFragment();
            // The id is taken from categoryIds at the same index as the title, so the two lists
            // must stay the same length and order.
            bundle.putString("id",categoryIds.get(index));
            bundle.putInt("scene",scene);
            recycleFragment.setArguments(bundle);
            fragments.add(recycleFragment);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), fragments,titles);
        viewPager.setAdapter(adapter);
        homeTabLayout.setupWithViewPager(viewPager);
        // In the support TabLayout, 1 is MODE_FIXED, so the tabs share the bar width instead of
        // scrolling.
        homeTabLayout.setTabMode(1);
    }



    /**
     * Pager adapter over a fixed list of page fragments and titles. Pages are hidden and shown
     * rather than detached.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private List<String> titleList;
        private FragmentManager fragmentManager;
        public HomePagerAdapter(FragmentManager fm, List<Fragment> fragmentList,List<String> titleList) {
            super(fm);
            // Kept so that instantiateItem and destroyItem can run their own show and hide
            // transactions.
            this.fragmentManager=fm;
            this.fragmentList=fragmentList;
            this.titleList=titleList;
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public int getCount() {
            return fragmentList.size();
        }
        /**
         * The superclass adds or re-attaches the page. The extra show transaction then undoes any
         * earlier hide from destroyItem, so a returning page becomes visible again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //获取fragment实例
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            //动态实现
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }
        /**
         * Does not call the superclass, so an off-screen page stays attached with its view and
         * state and is only hidden until instantiateItem shows it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment homeFragment = fragmentList.get(position);
            fragmentManager.beginTransaction().hide(homeFragment).commit();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }


    /**
     * Looks up the stored user, then fetches that user's account details to set the VIP icon and
     * text and to update the shared AppConfig fields. Nothing happens when offline.
     */
    public void loadVipDetail(final Context context){

        Log.d(TAG,"getVipUserDetail: ");
        if(AppUtils.isNetworkConnected(context)){
            // The user field is how doInBackground hands its lookup to onPostExecute. The "1"
            // passed to execute is not read by doInBackground.
            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                private User user=null;
                @Override
                public String doInBackground(String val) {
                    // Only stores the current user. The network request waits until onPostExecute.
                    user= UserManager.getInstance(context).getCurrentUser();
                    return null;
                }
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onPostExecute() {
                    // With no stored user, the plain icon and the "开通VIP" text are set without any
                    // request.
                    if (user!= null) {
                        // The query carries the user id, userTypeName as account and type as
                        // accountType.
                        String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName() + "&accountType=" + user.getType();
                        HttpManager.getInstance(context).get(url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                if(AppConfig.DEBUG){
                                    Log.d("getUserDetail","onError:"+e.getMessage());
                                }
                            }
                            @Override
                            public void onResponse(Call call, String response) {
                                LoginResponse loginResponse = JsonUtils.fromJson(response, LoginResponse.class);
                                // Requires desc "成功" and a non-null result. The code field is not
                                // checked here, unlike the category requests.
                                if (loginResponse != null && "成功".equals(loginResponse.getDesc()) && loginResponse.getResult() != null) {
                                    LoginResponse.Result result = loginResponse.getResult();
                                    if (result != null) {
                                        if (result.getiUserAccountDto() != null) {
                                            // This write is what marks the user as signed in for
                                            // loadVideoCount and the click gates. The package
                                            // start and end times are also stored globally.
                                            AppConfig.lastPath = result.getiUserAccountDto().getUserId();
                                            AppConfig.endTime = result.getiUserAccountDto().getPackageEndTime();
                                            AppConfig.startTime = result.getiUserAccountDto().getPackageStartTime();
                                            vipId = result.getiUserAccountDto().getVipId();
                                            vipStartTime = result.getiUserAccountDto().getVipStartTime();
                                            vipEndTime = result.getiUserAccountDto().getVipEndTime();
                                            long time = System.currentTimeMillis();
                                            // A null vipId gets the plain icon and the "开通VIP"
                                            // text.
                                            if (vipId == null) {//未成为会员
                                                openVipText.setText("开通VIP");
                                                vipImage.setImageResource(R.drawable.homevip);
                                            } else {//已经是vip
                                                // The window is inclusive at both ends. Example:
                                                // start 1000, end 2000: now 1500 counts as active,
                                                // while now 2500 falls through to the "续费" text.
                                                if (vipStartTime <= time && vipEndTime >= time) {//未过期
                                                    // Each date is formatted as "MM.dd" and split on the
                                                    // dot, and the month part is parsed to an int. For
                                                    // example, 5 March becomes "03.05", then "03", then
                                                    // 3. The two ints are only logged.
                                                    String str = formatDate(time);
                                                    String [] ss=str.split("\\.");
                                                    String s1=ss[0];
                                                    Log.d(TAG, "onResponse:s1= " +s1);
                                                    String endStr = formatDate(vipEndTime);
                                                    String [] dd=endStr.split("\\.");
                                                    String s2=dd[0];

                                                    Log.d(TAG, "onResponse:s1= "+s1+",s2="+s2);
                                                    int s3=Integer.parseInt(s1);
                                                    int s4=Integer.parseInt(s2);
                                                    Log.d(TAG, "onResponse:current= "+s3+" end="+s4);
                                                    // An active VIP hides the text and shows the
                                                    // selected icon.
                                                    openVipText.setVisibility(View.GONE);
                                                    vipImage.setImageResource(R.drawable.homevip_select);
                                                } else {
                                                    // A VIP record outside its window gets the "续费" text
                                                    // and the plain icon.
                                                    openVipText.setText("续费");
                                                    vipImage.setImageResource(R.drawable.homevip);
                                                }
                                            }
                                        }
                                        // The package discount is copied into the shared
                                        // AppConfig.selectedIndex whenever a package record is
                                        // present.
                                        if (result.getiBusinessPackageDto() != null) {
                                            AppConfig.selectedIndex = result.getiBusinessPackageDto().getDiscount();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Same default as the no-VIP case in the response.
                        openVipText.setText("开通VIP");
                        vipImage.setImageResource(R.drawable.homevip);

                    }
                }
            }).execute("1");
        }
    }
    /**
     * A new formatter is created on each call, using the default locale and time zone.
     * DateFormat.format accepts the boxed long as epoch milliseconds.
     */
    public String formatDate(long millisecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        return sdf.format(millisecond);
    }

    /**
     * Runs both category requests again. It is called from the retry text after the error layout
     * is hidden and the loading layout is shown.
     */
    private void reload(){
        loadCategories();
        loadChildCategories();
    }
}

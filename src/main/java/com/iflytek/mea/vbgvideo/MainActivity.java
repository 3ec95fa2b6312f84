/*
 * Main screen of the app. Four tab fragments stay added to one container, and every tab change
 * hides all of them before showing the chosen one; lastIndex and currentIndex track which tab is
 * visible. Tab changes arrive in onIndicatorChange, which calls switchFragment, except while
 * childCategoryName holds a name from an incoming intent: then it calls openChildCategory, which
 * goes to tab 1. At creation, loadPop asks the server for a promotion and, by its type and route,
 * opens a dialog whose image click leads to a browser, another activity or another tab. Device
 * identifiers go into AppConfig statics, either at once or after the permission result, and flags
 * plus a stored time in the "share" preferences decide whether the version update check runs.
 */
package com.iflytek.mea.vbgvideo;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.LoginActivity;
import com.iflytek.mea.vbgvideo.activity.PersonOrEnterpriseActivity;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.MetadataResolution;
import com.iflytek.mea.vbgvideo.bean.PopActivityBean;
import com.iflytek.mea.vbgvideo.bean.PopContentBean;
import com.iflytek.mea.vbgvideo.bean.PopContentRouteBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.fragment.CustomMakeFragment;
import com.iflytek.mea.vbgvideo.fragment.HomeFragment;
import com.iflytek.mea.vbgvideo.fragment.MineFragment;
import com.iflytek.mea.vbgvideo.fragment.RingtoneWebFragment;
import com.iflytek.mea.vbgvideo.listener.SimpleActionListener;
import com.iflytek.mea.vbgvideo.listener.ValueListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.ActivityCollector;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.RenderCompleteToast;
import com.iflytek.mea.vbgvideo.utils.system.DebugLog;
import com.iflytek.mea.vbgvideo.view.FragmentIndicator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Hosts the four tab fragments and switches between them through FragmentIndicator, which reports
 * selections to onIndicatorChange. It also shows the launch promotion dialog and starts the
 * version, push and statistics setup.
 */
public class MainActivity extends FragmentActivity implements ValueListener{

    private static final String TAG = MainActivity.class.getSimpleName();
    private FragmentIndicator fragmentIndicator;
    private RingtoneWebFragment creationFragment;
    private HomeFragment homeFragment;
    private MineFragment personCenterFragment;
    private CustomMakeFragment customMakeFragment;
    private int defaultIndex = 3; //默认界面为 第几个索引的界面
    /**
     * Index of the tab in view. onSaveInstanceState saves it as "curIndex", and initFragments
     * reads it back on recreation. It is set from the "index" extra, by switchFragment and by
     * openLoginActivity.
     */
    private int currentIndex = 0;
    /**
     * Tab that switchFragment last showed. onIndicatorChange ignores a selection equal to it, and
     * switchFragment uses it to pick the slide animation. It starts at 0, the home tab that
     * initFragments shows first.
     */
    private int lastIndex = 0;
    private boolean interceptBack = false;//是否拦截后退按钮
    /**
     * Time of the back press that showed the exit toast. Because it starts at 0, the first press
     * is always more than 2000 ms after it, so the first press always shows the toast.
     */
    private long lastBackPressTime = 0l;
    /**
     * Run by onKeyDown in place of the exit logic while interceptBack is true. If it is null, the
     * back key goes to the default handling even with interception on.
     */
    private SimpleActionListener backPressHandler;
    /**
     * Wall-clock milliseconds taken in onCreate, compared with upGradeTime to see whether a week
     * has passed since that time.
     */
    long startTime;

    /**
     * Editor for the "share" preferences. onCreate uses it to write the "upGrade" flag.
     */
    private SharedPreferences.Editor editor;
    /**
     * Read from "upGrade" with a default of true, so a missing value makes onCreate run the update
     * check and then store false.
     */
    private boolean upGrade;
    /**
     * Read from the "upGradetime" key with a default of 60000 ms when nothing is stored.
     */
    long upGradeTime; //上次更新的时间
    private boolean firstRun; //是否第一次运行

    //第三方推广
    private ImageView startImage;
    /**
     * Link and cover of a promotion that is parsed through PopContentBean. Clicking the type-1
     * dialog image opens popUrl through ACTION_VIEW.
     */
    private String popUrl;
    private String popCover;
    /**
     * Result of the template-detail click: 1 when the width is at least the height, or when no
     * usable resolution is found; 2 when the height is greater. It is sent to
     * TemplateDetailActivity as an extra.
     */
    private int resolutionIndex;
    /**
     * The promotion dialog in view, or null after its close button or hideStartDialog has run.
     * Each showStartDialog call replaces it.
     */
    private Dialog startDialog;
    /**
     * Pending second-level category from the launching or a new intent. It is set in onCreate and
     * onNewIntent and cleared by openChildCategory.
     */
    private String childCategoryName;


    /**
     * Takes effect only together with setInterceptBack(true). Replacing the handler drops the
     * previous one.
     */
    public void setBackPressHandler(SimpleActionListener handler){
        this.backPressHandler=handler;
    }

    public boolean isInterceptBack() {
        return interceptBack;
    }

    /**
     * While true, onKeyDown passes the back key to backPressHandler instead of the double-press
     * exit check.
     */
    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }




    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Runs the startup steps in a fixed order: layout, statistics, the promotion request, device
     * identifiers, push, fragments, the tab from the intent, the default cover file, the update
     * check and the background fetches. initFragments runs before the intent's index is applied,
     * so the fragment fields are set before any tab change can reach switchFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Window window = getWindow();
        // 软键盘默认隐藏
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Added to ActivityCollector here and removed in onDestroy, so the collector holds this
        // activity for its whole life.
        ActivityCollector.getInstance().addActivity(this);
        //UMeng 调试模式
        UMGameAgent.setDebugMode(true);
        // Game statistics are set up here. onResume and onPause report to the same agent, so it
        // must be initialized before those run.
        UMGameAgent.init(this);
        UMGameAgent.setPlayerLevel(1);
        //开启页面统计功能
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // loadPop only sends the request and returns at once. The dialog is built later, in its
        // callback, on top of the screen that the rest of onCreate sets up.
        loadPop();

        // From API 23 on, READ_PHONE_STATE is a runtime permission. If it is already granted, the
        // identifiers are read now; if not, requests 5 and 6 are sent and
        // onRequestPermissionsResult reads the identifiers after a grant. Below 23 the permission
        // is granted at install, so they are read directly.
        if (Build.VERSION.SDK_INT >= 23) {
            //如果没有权限，则申请权限
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                //如果已有权限，处理，直接获取分配得到的ID
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                // IMEI, IMSI, MAC and network type are kept in AppConfig statics, where other code
                // can read them.
                AppConfig.imei  = tm.getDeviceId();
                AppConfig.imsi = tm.getSubscriberId();
                AppConfig.mac = AppUtils.getWifiMacAddress(this);
                AppConfig.apn = AppUtils.getNetworkType(this);
            } else {
                // Request codes 5 and 6 are the ones onRequestPermissionsResult handles. Each
                // grant triggers the same identifier read.
                AppUtils.requestPermission(this, 5);
                AppUtils.requestPermission(this, 6);
            }
        }else{
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            AppConfig.imei = tm.getDeviceId();
            AppConfig.imsi = tm.getSubscriberId();
            AppConfig.mac = AppUtils.getWifiMacAddress(this);
            AppConfig.apn = AppUtils.getNetworkType(this);
        }


        AppUtils.requestStoragePermission(this);
        Log.d(TAG, "onCreate");
        //开启百度推送
        PushManager.startWork(getApplicationContext(), 0,
                "YOUR_BAIDU_PUSH_API_KEY");
        // Registers the custom notification layout right after push is started with the app key.
        initPush();
        // The activity registers itself as the indicator's listener, so tab taps reach
        // onIndicatorChange.
        fragmentIndicator = (FragmentIndicator) findViewById(R.id.fragmentindicator_view);
        fragmentIndicator.setIndicatorChangerListener(this);
        // Besides the fragments, this registers the broadcast receiver, which onDestroy
        // unregisters. It is called once per onCreate.
        this.initFragments(savedInstanceState);

        // Keeps the launching intent in the intent field. onNewIntent later replaces it.
        intent = getIntent();
        if (intent != null) {
            // Both "tempindex" and "index" default to 0, and the "index" block below calls
            // setCurrentFragmentIndex right after this one. The indicator therefore ends on the
            // "index" value: for example, tempindex=2 with no "index" extra ends at 0.
            int index = intent.getIntExtra("tempindex", 0);
            Log.d(TAG, "onCreate: tempindex=" + index);
            fragmentIndicator.setCurrentFragmentIndex(index);
        }

        if (intent != null) {
            int index = intent.getIntExtra("index", 0);
            // While this field is non-null, the next tab change in onIndicatorChange goes to
            // openChildCategory, which clears it, instead of switchFragment. The locals of the
            // same name in loadPop shadow it and do not set it.
            this.childCategoryName=intent.getStringExtra("childCategoryName");
            // currentIndex is taken from the extra before the indicator moves, so a recreation
            // before any switch saves this value.
            currentIndex = index;
            Log.d(TAG, "\n cur Index:" + currentIndex);
            fragmentIndicator.setCurrentFragmentIndex(currentIndex);
            // lastIndex is still 0 here, because switchFragment has not run yet.
            fragmentIndicator.setLastFragmentIndex(lastIndex);
        } else {
            fragmentIndicator.setCurrentFragmentIndex(0);
        }

        //default.png 属于默认封面
        File img = new File(AppConfig.internalFilesDir + "default.png");
        // The launcher icon is saved as default.png only when the file is missing, so later
        // launches skip the decode. The write runs in an AsyncLoader task, not inline.
        if (!img.exists()) {
            Bitmap defImg = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            new AsyncLoader.SaveDefaultImageTask(defImg).execute(new String[]{AppConfig.internalFilesDir + "default.png"});
        }

        // Taken once per creation and never refreshed, so the week test below uses the time the
        // activity was created.
        startTime=System.currentTimeMillis();
        Log.d(TAG, "onCreate:curenttime= "+startTime);

        // The isFirst, upGrade and upGradetime values all live in the same private "share" file.
        // The two editors opened below write to that one file.
        SharedPreferences firstShared=getSharedPreferences("share", Context.MODE_PRIVATE);
        // With the default of true, an install that has no stored flag runs the update check.
        upGrade=firstShared.getBoolean("upGrade",true);
        upGradeTime=firstShared.getLong("upGradetime",60000L);
        Log.d(TAG, "onCreate: upGradetime="+upGradeTime);


        editor=firstShared.edit();

        Log.d(TAG, "onCreate:upGrade "+upGrade);

        SharedPreferences sharedPre=getSharedPreferences("share", Context.MODE_PRIVATE);
        firstRun=sharedPre.getBoolean("isFirst",true);
        SharedPreferences.Editor editor1=sharedPre.edit();
        Log.d(TAG, "onCreate: isFirstRun"+firstRun);
        // There are three cases. On a first run, isFirst and upGrade are both set to false and the
        // update check runs. Otherwise, if upGrade is true, it is cleared and the check runs.
        // Otherwise the check runs only when at least 604800000 ms (seven days) lie between
        // startTime and upGradeTime. With the default upGradeTime of 60000, any current time is
        // far past that, so the check runs.
        if(firstRun){
            editor1.putBoolean("isFirst",false);
            editor1.commit();
            editor.putBoolean("upGrade", false);
            editor.commit();
            AppUtils.checkVersionUpdate(this);

        }else if(upGrade){
            editor.putBoolean("upGrade", false);
            editor.commit();
            AppUtils.checkVersionUpdate(this);

        }else{
            Log.d(TAG, "onCreate:curenttime-upGradetimt= "+ (startTime-upGradeTime));
            // The two comparisons together mean "difference ≥ 604800000", so a difference of
            // exactly one week also runs the check.
            if(startTime-upGradeTime>604800000L||(startTime-upGradeTime)==604800000L){
                Log.d(TAG, "onCreate: 时间大于更新");
                editor.commit();
                AppUtils.checkVersionUpdate(this);
            }
        }


        // These three fetches start on every creation, independent of the promotion and update
        // results.
        AppUtils.fetchShareUrl(this);
        AppUtils.fetchUserDetail(this);
        AppUtils.fetchVipInfo(this);
        //清理磁盘缓存需要在子线程中执行
        clearImageDiskCache(this);
        //清理内存缓存可以在UI主线程中进行
        clearImageMemoryCache(this);


    }

    /**
     * Glide's disk cache must not be cleared on the main thread, so a call from the main thread
     * starts a new thread for it, while a call from any other thread clears in place. Any
     * exception is printed and does not stop the caller.
     */
    public void clearImageDiskCache(Context context) {
        Log.d(TAG, "clearImageDiskCache:清理磁盘缓存 ");
        try {
            // Comparing the current looper with the main looper tells which thread the call is on.
            if (Looper.myLooper() == Looper.getMainLooper()) { //主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(MainActivity.this).clearDiskCache();
                    }
                }).start();
            } else { //子线程
                Glide.get(context).clearDiskCache();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Logs heap figures in megabytes, then clears Glide's memory cache, but only when called on
     * the main thread; from another thread it does nothing beyond logging. Example: a maxMemory of
     * 268435456 bytes is logged as 256.0.
     */
    public void clearImageMemoryCache(Context context) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryClass();

        // 返回当前程序的最大可用内存
        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0/(1024*1024));
        // 返回Java虚拟机中的内存总量
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0/(1024*1024));
        // 返回Java虚拟机中的空闲内存量
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0/(1024*1024));
        Log.d(TAG, "maxMemory: "+maxMemory);
        Log.d(TAG, "totalMemory: "+totalMemory);
        Log.d(TAG, "freeMemory: "+freeMemory);

        // Exceptions from clearing are printed, so a failure only loses the cache clear.
        Log.d(TAG, "clearImageMemoryCache:清理图片内存 ");
        try {
            //清理内存缓存可以在UI主线程中进行
            if (Looper.myLooper() == Looper.getMainLooper()) { //主线程
                Glide.get(context).clearMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a notification from the custom layout, the launcher icon and two string resources,
     * and registers it with the push manager under builder id 1.
     */
    private void initPush() {
        // 定制一  通知view、icon show
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                R.layout.notification, R.mipmap.ic_launcher, R.string.mainntilte, R.string.notifilydescrition);
        // The status bar icon comes from the application's own icon, while the layout drawable
        // uses the launcher mipmap.
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(R.mipmap.ic_launcher);
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }


    /**
     * Creates a new dialog on every call, stores it in startDialog, and points startImage at its
     * image view. Callers load the cover and set the click on startImage after this call, so this
     * call must come first. The close button cancels the dialog and clears the field.
     */
    public void showStartDialog(){
        DebugLog.debug(TAG,"showStartDialog");
        startDialog = new Dialog(MainActivity.this,R.style.edit_AlertDialog_style);
        startDialog.setContentView(R.layout.dialog_app_start);
        Button closeBtn= (Button)startDialog.findViewById(R.id.btn_close);
        startImage=(ImageView)startDialog.findViewById(R.id.start_img);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDialog.cancel();
                startDialog = null;
            }
        });
        startDialog.show();
        // Touches outside the dialog do not close it. The close button and each route's click
        // dismiss it instead.
        startDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Dismisses the dialog if there is one and sets the field to null either way. loadPop calls it
     * on replies that end with nothing to show.
     */
    public void hideStartDialog(){
        DebugLog.debug(TAG,"hideStartDialog");
        if (startDialog != null) {
            startDialog.dismiss();
        }
        startDialog = null;
    }
    /**
     * Builds the promotion query from AppConfig values and the channel, sends a GET through
     * HttpManager, and passes a successful body to parseResponse.
     */
    public void loadPop(){

        String url;

        String channel= ChannelUtils.getChannel(this); //获取渠道号
        // lastPath is sent as userId only when it is not null. An empty string is still appended
        // here, although the vip and balance clicks treat an empty value as logged out.
        if(AppConfig.lastPath!=null){
            url=AppConfig.popActivityPath+"osId=1&channel="+AppConfig.yingyongbaoChannel+"&productId="+AppConfig.prodChannel+"&androidChanneid="+channel+"&userId="+AppConfig.lastPath;
        }else{
            url=AppConfig.popActivityPath+"osId=1&channel="+AppConfig.yingyongbaoChannel+"&productId="+AppConfig.prodChannel+"&androidChanneid="+channel;
        }
        Log.d(TAG, "loadPop:url= "+url);
        // The callback runs after loadPop has returned. Everything that touches startDialog or
        // startImage happens inside it.
        HttpManager.getInstance(this).get(url, new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onResponse(Call call, Object str) {
                parseResponse(call,(String) str);
            }



            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "loadPop onError: ");
            }


            // Uses the reply only when the bean parses, its code is "0000" and it has a result,
            // and then only the first item of popActivityList. Type 1 opens a link, type 2 routes
            // inside the app, and any other type shows the cover with no click action.
            public void parseResponse(Call call, String s) {
                Log.d(TAG, "loadPop onResponse: s="+s);
                String json=s;
                PopActivityBean popActivityBean=JsonUtils.fromJson(json,PopActivityBean.class);
                // Any other code, a null result or a body that does not parse falls to the final
                // else, which hides the dialog.
                if(popActivityBean!=null&&"0000".equals(popActivityBean.getCode())&&popActivityBean.getResult() != null) {
                        List<PopActivityBean.ResultBean.PopActivityListBean> popActivityList = popActivityBean.getResult().getPopActivityList();

                        if(popActivityList!=null&&popActivityList.size()!=0){
                            // Only index 0 is read, so items after the first are ignored.
                            int startType=popActivityList.get(0).getType();
                            Log.d(TAG, "loadPop onResponse: starttype = "+startType);
                            String popContent=popActivityList.get(0).getContent();
                            Log.d(TAG, "loadPop onResponse: s="+json);

                            if(startType==1) {    /*连接到浏览器*/
                                String popActivityJson = popContent;
                                // The content comes as a JSON string with escaped quotes and with
                                // its array wrapped in quotes. Removing every backslash and the
                                // quotes around "[{" and "}]" makes it parseable as
                                // PopContentBean: for example, {\"url\":\"u\"} becomes
                                // {"url":"u"}.
                                popActivityJson = popActivityJson.replace("\\", "");
                                popActivityJson = popActivityJson.replace("\"[{", "[{");
                                popActivityJson = popActivityJson.replace("}]\"", "}]");
                                Log.d(TAG, "loadPop onResponse: " + popActivityJson);
                                /*转换字符串为bean对象*/
                                PopContentBean popContent2 = JsonUtils.fromJson(popActivityJson, PopContentBean.class);
                                // Stored in fields so the click listener reads the values when the
                                // image is tapped.
                                popUrl = popContent2.getUrl();
                                popCover = popContent2.getCover();

                                // showStartDialog sets startImage, so it has to run before Glide
                                // loads into that view.
                                showStartDialog();
                                // DiskCacheStrategy.SOURCE caches the downloaded original, not the
                                // resized result.
                                Glide.with(MainActivity.this).load(popCover).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(startImage);
                                startImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The dialog is dismissed only after the browser
                                            // starts. If no activity handles the link, a toast
                                            // shows and the dialog stays open.
                                            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(popUrl));
                                            MainActivity.this.startActivity(browser);
                                            startDialog.dismiss();
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(MainActivity.this, "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                            e.getMessage();
                                        }
                                    }
                                });
                            }else if(startType==2){
                                // Type 2 content is parsed as it arrives, without the unescaping
                                // used for types 1 and others.
                                PopContentRouteBean popContent3=JsonUtils.fromJson(popContent,PopContentRouteBean.class);

                                String route=popContent3.getRoute();
                                Log.d(TAG, "loadPop onResponse: route="+route);
                                // The route string picks the branch. Each branch shows the dialog
                                // first, and a route outside the listed five hides it.
                                if("templateDetail".equals(route)){    //跳到模板详情
                                    showStartDialog();
                                    Log.d(TAG, "loadPop onResponse: cover="+popContent3.getCover());
                                    Glide.with(MainActivity.this).load(popContent3.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(startImage);
                                    startImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                                Intent intent = new Intent(MainActivity.this, TemplateDetailActivity.class);
                                                intent.putExtra("id", popContent3.getParams().getTemplateId());
                                                intent.putExtra("title", popContent3.getParams().getTemplateTitle());
                                                intent.putExtra("cover", popContent3.getCover());
                                                //当选择的是模板详情 的时候 判断从是哪里进入 的
                                                String  scene=popContent3.getParams().getScene();
                                                //解析metadata
                                                String metadata=popContent3.getParams().getMetadata();
                                                // resolutionIndex is worked out on each click from a
                                                // "W*H" value in metadata. For example, 1080*1920
                                                // gives w=1080 and h=1920, so 2 (portrait);
                                                // 1920*1080 or 720*720 gives 1. No metadata, no "*",
                                                // a null parse result or a null resolution each give
                                                // 1.
                                                if(metadata!=null){
                                                    Log.d(TAG, "loadPop onClick: metadata="+metadata);
                                                    if(metadata.contains("*")){
                                                        MetadataResolution  metadataResolution=JsonUtils.fromJson(metadata,MetadataResolution.class);
                                                        if(metadataResolution!=null){
                                                            String resolution=metadataResolution.getResolution();
                                                            if(resolution!=null){
                                                                // The width is the text before the first "*" and the
                                                                // height is the text after it.
                                                                String width=resolution.substring(0,resolution.indexOf("*"));
                                                                String heigth=resolution.substring(resolution.indexOf("*")+1,resolution.length());
                                                                int w=Integer.parseInt(width);
                                                                int h=Integer.parseInt(heigth);
                                                                if(w>h||w==h){ //横屏设置
                                                                    resolutionIndex=1;
                                                                }else{
                                                                    resolutionIndex=2;    //竖屏设置
                                                                }
                                                            }else{
                                                                resolutionIndex=1;   //如果metadata中没有分辨率，则分辨率设置横屏
                                                            }
                                                        }else{
                                                            resolutionIndex=1;

                                                        }
                                                    }else{
                                                        resolutionIndex=1;
                                                    }
                                                }else{  //如果没有metadata，则分辨率设置横屏
                                                    resolutionIndex=1;
                                                }

                                                // The scene becomes an integer extra:
                                                // "movieProduction" gives 1 and "manual" gives 2.
                                                // Any other scene adds no scene extra, resets
                                                // resolutionIndex to 1 and hides the dialog before
                                                // the activity starts.
                                                if("movieProduction".equals(scene)){
                                                    intent.putExtra("scene",1);
                                                }else if("manual".equals(scene)){
                                                    intent.putExtra("scene",2);
                                                }else{
                                                    hideStartDialog();
                                                    resolutionIndex=1;
                                                }
                                                Log.d(TAG, "loadPop onClick: scene="+scene);
                                                // The value sent is the one after the scene check,
                                                // so an unknown scene always sends 1.
                                                intent.putExtra("reoslutionIndex", resolutionIndex);
                                                Log.d(TAG, "loadPop onClick: reoslutionIndex="+resolutionIndex);

                                                MainActivity.this.startActivity(intent);
                                                // hideStartDialog may already have set the field to
                                                // null above, so the check avoids dismissing twice.
                                                if (startDialog != null) {
                                                    startDialog.dismiss();
                                                }

                                        }
                                    });

                                } else if("movieProduction".equals(route)){ //跳到影视列表
                                    showStartDialog();
                                    Glide.with(MainActivity.this).load(popContent3.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(startImage);
                                    // The scene chooses the "cataIndex" extra for
                                    // PersonOrEnterpriseActivity: 0 for "personal" and 1 for
                                    // "enterprise". Any other scene hides the dialog it just
                                    // showed.
                                    String scene=popContent3.getParams().getScene();
                                    String  childCategoryName=popContent3.getParams().getChildCategoryName();
                                    Log.d(TAG, "onResponse:childCategoryName= "+childCategoryName);
                                    // The category name is captured in each listener, so the click
                                    // passes the value from this reply.
                                    if("personal".equals(scene)){       //个人影视列表
                                        startImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //检查网络连接
                                                if (!AppUtils.isNetworkConnected(MainActivity.this)) {
                                                    // With no connection only the toast shows, and the
                                                    // dialog stays open for another tap.
                                                    Toast.makeText(MainActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("cataIndex",0);
                                                    intent.putExtra("childCategoryName",childCategoryName);
                                                    intent.setClass(MainActivity.this, PersonOrEnterpriseActivity.class);
                                                    MainActivity.this.startActivity(intent);
                                                    startDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                    else if("enterprise".equals(scene)){    //企业影视列表
                                        startImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //检查网络连接
                                                if (!AppUtils.isNetworkConnected(MainActivity.this)) {
                                                    Toast.makeText(MainActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("cataIndex",1);
                                                    intent.putExtra("childCategoryName",childCategoryName);
                                                    intent.setClass(MainActivity.this, PersonOrEnterpriseActivity.class);
                                                    MainActivity.this.startActivity(intent);
                                                    startDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                    else{
                                        hideStartDialog();
                                        Log.d(TAG, "loadPop onResponse: scene错误匹配异常 ");
                                    }
                                } else if("manual".equals(route)){          //跳到自定义制作
                                    // The manual route targets tab 1. The category name goes into
                                    // AppConfig.secondCategory before any click, as the existing
                                    // note says.
                                    showStartDialog();

                                    Glide.with(MainActivity.this).load(popContent3.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(startImage);
                                    popContent3.getParams().getScene();
                                    String  childCategoryName=popContent3.getParams().getChildCategoryName();
                                    // AppConfig.secondCategory is set to the category name as soon as the
                                    // response is handled, before any click.
                                    CustomMakeFragment customMakeFragment=new CustomMakeFragment();
                                    customMakeFragment.secondCategory=childCategoryName;
                                    AppConfig.secondCategory=childCategoryName;

                                    // The category "推荐" only moves the indicator to tab 1. Any
                                    // other name goes through openChildCategory, which sets
                                    // AppConfig.secondCategory again and switches to tab 1 itself.
                                    if("推荐".equals(childCategoryName)){
                                        startImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //检查网络连接
                                                if (!AppUtils.isNetworkConnected(MainActivity.this)) {
                                                    Toast.makeText(MainActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    fragmentIndicator.setCurrentFragmentIndex(1);
                                                    startDialog.dismiss();
                                                }
                                            }
                                        });
                                    }else{   /*其他二级栏目*/
                                        Log.d(TAG, "onResponse: 弹框到其他二级栏目");
                                        startImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //检查网络连接
                                                if (!AppUtils.isNetworkConnected(MainActivity.this)) {
                                                    Toast.makeText(MainActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // openChildCategory clears the pending
                                                    // childCategoryName field and runs the tab change
                                                    // before moving the indicator.
                                                    openChildCategory(childCategoryName);
                                                    startDialog.dismiss();
                                                }

                                            }
                                        });
                                    }



                                } else if("spoof".equals(route)){ //跳到声音模仿
                                    // Tab 2 is the creation tab in switchFragment's mapping. This
                                    // route does not check the network before switching, unlike
                                    // the other in-app routes.
                                    showStartDialog();
                                    Glide.with(MainActivity.this).load(popContent3.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(startImage);
                                    startImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The dialog is dismissed right after the indicator
                                            // moves, in the same click.
                                            fragmentIndicator.setCurrentFragmentIndex(2);
                                            startDialog.dismiss();

                                        }
                                    });


                                }else if("personalCenter".equals(route)){          //跳到个人中心
                                    showStartDialog();
                                    Glide.with(MainActivity.this).load(popContent3.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(startImage);

                                    // Within the personal center route, "vip" and "balance" each
                                    // need a login. Any other scene hides the dialog.
                                    String scene=popContent3.getParams().getScene();
                                    if("vip".equals(scene)){       //会员
                                        startImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // An empty or null AppConfig.lastPath counts as not
                                                // logged in, so the login screen opens instead of
                                                // VipActivity.
                                                if(TextUtils.isEmpty(AppConfig.lastPath)){    //没有登录
                                                    // openLoginActivity passes 3 as the "index" extra
                                                    // and also sets currentIndex to 3, the personal
                                                    // center tab.
                                                    MainActivity.this.openLoginActivity(3);
                                                    startDialog.dismiss();
                                                }else{        //已经登录 了
                                                    Intent intent=new Intent(MainActivity.this,VipActivity.class);
                                                    MainActivity.this.startActivity(intent);
                                                    startDialog.dismiss();
                                                }



                                            }
                                        });
                                    }

                                    else if("balance".equals(scene)){    //账户余额
                                        startImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The balance case builds its login intent here with
                                                // "index" 0 and leaves currentIndex as it was,
                                                // unlike the vip case.
                                                if(TextUtils.isEmpty(AppConfig.lastPath)){    //没有登录
                                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                    intent.putExtra("from", 0);
                                                    intent.putExtra("index", 0);
                                                    MainActivity.this.startActivity(intent);
                                                    startDialog.dismiss();
                                                }else{    /*已经登录*/
                                                    Intent intent=new Intent(MainActivity.this, AccountBalanceActivity.class);
                                                    MainActivity.this.startActivity(intent);
                                                    startDialog.dismiss();
                                                }

                                            }
                                        });
                                    }
                                    else{
                                        hideStartDialog();
                                        Log.d(TAG, "loadPop onResponse: scene错误匹配异常 ");
                                    }

                                }else{
                                    hideStartDialog();
                                    Log.d(TAG, "loadPop onResponse: route错误匹配异常 ");
                                }
                            }else{
                                // Any type other than 1 or 2 gets the same unescaping and stores
                                // popUrl and popCover. No click listener is set, so the cover
                                // shows until the close button is used.
                                String popActivityJson = popContent;
                                popActivityJson = popActivityJson.replace("\\", "");
                                popActivityJson = popActivityJson.replace("\"[{", "[{");
                                popActivityJson = popActivityJson.replace("}]\"", "}]");
                                Log.d(TAG, "loadPop onResponse: " + popActivityJson);
                                /*转换字符串为bean对象*/
                                PopContentBean popContent2 = JsonUtils.fromJson(popActivityJson, PopContentBean.class);
                                popUrl = popContent2.getUrl();
                                popCover = popContent2.getCover();

                                showStartDialog();
                                // The cover loads after showStartDialog, so startImage belongs to
                                // the current dialog.
                                Glide.with(MainActivity.this).load(popCover).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(startImage);
                            }
                        }else{
                            // An empty or missing list also goes through hideStartDialog, which
                            // leaves startDialog null.
                            hideStartDialog();
                            Log.d(TAG, "loadPop onResponse: popActivityList=null ");
                        }

                }else{
                    // Reached when the body does not parse, the code is not "0000" or the result
                    // is null.
                    hideStartDialog();
                    Log.d(TAG, "loadPop onResponse: 接口请求失败 ");
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the statistics agent sees each foreground period.
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
    }


    /**
     * Latest intent: the launching one from onCreate, then whatever each onNewIntent delivers.
     */
    private Intent  intent;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the field means getIntent-based readers elsewhere would still see the launch
        // intent, while this field holds the newest.
        this.intent = intent;
        if (this.intent != null ) {
            Log.d(TAG, "mIntent != null");
            Log.d(TAG, "last index:" + lastIndex + "\n cur Index:" + currentIndex);

            // "index" and "childCategoryName" are read as in onCreate; "tempindex" is handled only
            // in onCreate.
            currentIndex = intent.getIntExtra("index", 0);
            // While this is set, the next tab change that reaches onIndicatorChange with a new
            // index opens tab 1 for the category, whatever index was asked for.
            this.childCategoryName=intent.getStringExtra("childCategoryName");

            Log.d(TAG, "\n cur Index:" + currentIndex);
            // lastIndex here is the tab switchFragment last showed. The indicator gets it before
            // the new current index.
            fragmentIndicator.setLastFragmentIndex(lastIndex);
            fragmentIndicator.setCurrentFragmentIndex(currentIndex);
        }
        Log.d(TAG, "onNewIntent:");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("LH", "onSaveInstanceState" + outState);
        // initFragments reads this key to choose the visible fragment after recreation. A missing
        // key reads as 0, which shows home.
        outState.putInt("curIndex", currentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers the broadcast receiver, which onDestroy unregisters, then sets up the four tab
     * fragments. On recreation it reuses the fragments the FragmentManager restored, matched by
     * tag. This avoids adding a second copy of each.
     */
    private void initFragments(Bundle savedInstanceState) {

        // The receiver is created once and kept in the field, so onDestroy unregisters the same
        // instance that was registered.
        if (renderReceiver == null) {
            renderReceiver = new RenderCompeleteRecevicer();
        }
        // Only these three actions are delivered. The receiver's check for a fourth action never
        // matches, because that action is not in this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED");
        filter.addAction("com.iflytek.mea.video.ACTION_LOGIN_SUCESS");
        filter.addAction("com.iflytek.mea.video.ACTION_LOGOUT_SUCESS");
        // Registered on every initFragments call, which runs once per onCreate and is balanced by
        // the unregister in onDestroy.
        registerReceiver(renderReceiver,filter);


        FragmentTransaction fragmentTrans = null;

        // On recreation, the FragmentManager has already re-added the fragments it saved, so they
        // are looked up by tag instead of being created again.
        if (savedInstanceState != null) {

            DebugLog.debug(TAG, "view   reload！");

            // These tags must match the ones in the add calls below. "ZbsqFragment" is the tag of
            // the creation fragment.
            creationFragment = (RingtoneWebFragment) this.getSupportFragmentManager().findFragmentByTag("ZbsqFragment");
            homeFragment = (HomeFragment) this.getSupportFragmentManager().findFragmentByTag("HomeFragment");
            personCenterFragment = (MineFragment) this.getSupportFragmentManager().findFragmentByTag("PersonCenterFragment");
            customMakeFragment = (CustomMakeFragment) this.getSupportFragmentManager().findFragmentByTag("CustomMakeFragment");

            // If any of the four is missing, the restored set is ignored and a fresh set is
            // added.
            if (creationFragment != null && homeFragment != null && personCenterFragment != null && customMakeFragment != null) {

                fragmentTrans = this.getSupportFragmentManager().beginTransaction();
                //装载普通版Fragment
                switch (savedInstanceState.getInt("curIndex")) {
                    case 0:
                        fragmentTrans.hide(creationFragment)
                                .hide(personCenterFragment)
                                .hide(customMakeFragment)
                                .show(homeFragment)
                                .commit();
                        break;
                    case 1:
                        fragmentTrans.hide(homeFragment)
                                .hide(creationFragment)
                                .hide(personCenterFragment)
                                .show(customMakeFragment)
                                .commit();
                        break;
                    case 2:
                        fragmentTrans.hide(homeFragment)
                                .hide(personCenterFragment)
                                .hide(customMakeFragment)
                                .show(creationFragment)
                                .commit();
                        break;
                    case 3:
                        fragmentTrans.hide(homeFragment)
                                .hide(creationFragment)
                                .hide(customMakeFragment)
                                .show(personCenterFragment)
                                .commit();
                        break;
                    // A saved value outside 0–3 falls back to showing home.
                    default:
                        fragmentTrans.hide(creationFragment)
                                .hide(personCenterFragment)
                                .hide(customMakeFragment)
                                .show(homeFragment)
                                .commit();
                        break;
                }

                // Returning here skips the add calls, so the restored fragments are not added a
                // second time.
                return;
            }
        }
        // A fresh set is built on a first creation, or when the restored set is incomplete.
        creationFragment = new RingtoneWebFragment();
        homeFragment = new HomeFragment();

        personCenterFragment = new MineFragment();
        customMakeFragment = new CustomMakeFragment();

        fragmentTrans = this.getSupportFragmentManager().beginTransaction();

        // All four go into the same container and stay added. Tabs switch by hide and show, so
        // each fragment keeps its views and state while hidden.
        fragmentTrans.add(R.id.framgment_containter, creationFragment, "ZbsqFragment");
        fragmentTrans.add(R.id.framgment_containter, homeFragment, "HomeFragment");
        fragmentTrans.add(R.id.framgment_containter, personCenterFragment, "PersonCenterFragment");
        fragmentTrans.add(R.id.framgment_containter, customMakeFragment, "CustomMakeFragment");

        // Home is the first visible tab, which matches lastIndex starting at 0.
        fragmentTrans.hide(creationFragment)
                .hide(personCenterFragment)
                .hide(customMakeFragment)
                .show(homeFragment)
                .commit();




    }

    @Override
    public void onIndicatorChange(int currentSelection) {  //tab选择变化

        // A selection equal to lastIndex is ignored, so tapping the current tab again does
        // nothing. At start, selecting 0 is ignored because home is already shown.
        Log.d(TAG, "onIndicatorChange: "+currentSelection);
        if (this.lastIndex != currentSelection) {
            if(this.childCategoryName!=null){ //打开指定的二级栏目
                Log.d(TAG, "onIndicatorChange: childname="+childCategoryName);
                openChildCategory(childCategoryName);


            }else{ //切换界面
                switchFragment(currentSelection);

            }
        }

    }

    /**
     * Reloads VIP details in the home fragment. It relies on initFragments having set
     * homeFragment.
     */
    public void refreshHomeFragment(){

        homeFragment.loadVipDetail(this);

    }

    public void openChildCategory(String cateGname){
        // AppConfig.secondCategory carries the category name here, as it does in the manual route of
        // loadPop.
        AppConfig.secondCategory=cateGname;
        Log.d(TAG, "onClick: childCategoryName"+cateGname);
        this.childCategoryName=null;
        // Runs the tab change before moving the indicator. With the field cleared, this sets
        // lastIndex to 1, so a matching callback from the indicator is dropped by the lastIndex
        // check.
        onIndicatorChange(1);
        fragmentIndicator.setCurrentFragmentIndex(1);
    }


    /**
     * Tabs map as 0 → home, 1 → custom make, 2 → creation, 3 → personal center.
     */
    private void switchFragment(int currentSelection) {
        // A selection outside 0–3 leaves this null: nothing is hidden or shown, but lastIndex and
        // currentIndex still take that value.
        Fragment currentFragment = null;
        switch (currentSelection) {

            case 0:
                currentFragment = homeFragment;
                break;
            case 1:
                currentFragment = customMakeFragment;
                break;
            case 2:
                currentFragment = creationFragment;
                break;
            case 3:
                currentFragment = personCenterFragment;
                break;
            default:
               break;
        }

        FragmentManager fragmentManager=this.getSupportFragmentManager();
        // Pops every back stack entry before switching, so fragments pushed over one tab do not
        // stay above the next.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTranse = fragmentManager.beginTransaction();

        //根据上一个界面设置切换动画
        if (currentSelection == 1) {

            // Moving to tab 1 from tab 0 uses the right-in, left-out pair; from tab 2 or 3 it uses
            // left-in, right-out. From any other tab no animation is set here.
            switch (lastIndex) {

                case 0:
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);

                    break;
                case 2:
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    break;
                case 3:
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    break;
                default:
                    break;
            }
        }
        if (currentSelection == 2) {

            // Tab 2 follows the same pattern: right-in, left-out from tab 0, and left-in,
            // right-out from tab 1 or 3.
            switch (lastIndex) {

                case 0:
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
                    break;
                case 1:
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    break;
                case 3:
                    fragmentTranse.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    break;
                default:
                    break;
            }
        }
        // Tabs 0 and 3 use one fixed animation whatever the previous tab was, and each reloads its
        // fragment's data before it is shown.
        if (currentSelection == 0) {
            homeFragment.loadVipDetail(this);
            fragmentTranse.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
        } else if (currentSelection == 3) {
            personCenterFragment.loadUserDetail(this);
            personCenterFragment.loadOrderTotal();
            // The "collect" flag in "share" changes from its default of true to false the first
            // time tab 3 is shown, and stays false after that.
            SharedPreferences  sharedPreferences=this.getSharedPreferences("share", Context.MODE_PRIVATE);
            boolean collect=sharedPreferences.getBoolean("collect",true);
            SharedPreferences.Editor editorCollect=sharedPreferences.edit();
            Log.d(TAG, "onCreate:collect= "+collect);
            if(collect){
                editorCollect.putBoolean("collect", false);
                editorCollect.commit();


            }
            fragmentTranse.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
        }
        if(currentFragment!=null){
            // All four are hidden before the target is shown, so only one tab fragment stays
            // visible.
            fragmentTranse.hide(homeFragment).hide(personCenterFragment).hide(creationFragment).hide(customMakeFragment).show(currentFragment).commit();
        }
        // Both indices are updated even when no fragment was shown, so an index outside 0–3
        // becomes lastIndex.
        this.lastIndex = currentSelection;
        this.currentIndex = currentSelection;

    }

    /**
     * Opens the login screen with "from" 0 and the given "index", and records that index as
     * currentIndex without switching tabs. A recreation then saves it as "curIndex".
     */
    public void openLoginActivity(int index) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from", 0);
        intent.putExtra("index", index);
        startActivity(intent);
        // Only the index is stored; the indicator and the fragments stay where they are.
        this.currentIndex = index;
    }






    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initFragments, when it exists, and removes the activity
        // from ActivityCollector.
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (renderReceiver != null) {
            this.unregisterReceiver(renderReceiver);
        }
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With interception on and a handler set, the handler consumes the back key. With
        // interception on and no handler, the key reaches super.onKeyDown. Otherwise a double
        // press within 2000 ms exits: presses at t and t+1500 exit, while presses at t and t+2500
        // show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isInterceptBack()) {
                if(this.backPressHandler!=null){
                    Log.d(TAG, "onKeyDown: ");
                    this.backPressHandler.onAction();
                    return true;
                }

            } else {
                // True when more than 2000 ms have passed since the recorded press. It is also
                // true for the first press, since the field starts at 0.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Log.d(TAG,"onKeyDown: 2000");
                    Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                } else {

                    // After the default back handling and finish, System.exit(0) ends the whole
                    // process, not just this screen.
                    super.onBackPressed();
                    this.finish();
                    System.exit(0);

                }

            }

        }
        return super.onKeyDown(keyCode, event);

    }

    //处理权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Codes 5 and 6 are the phone-state requests sent from onCreate. Other codes go to the
        // superclass.
        switch (requestCode) {
            case 5:
            case 6:
                // A denial, or an empty result from an interrupted request, leaves the AppConfig
                // values unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult");
                    // The read is wrapped so that a failure is printed and the app keeps running.
                    try {
                        AppConfig.mac = AppUtils.getWifiMacAddress(this);
                        AppConfig.apn = AppUtils.getNetworkType(this);
                        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                        AppConfig.imei = tm.getDeviceId();
                        AppConfig.imsi = tm.getSubscriberId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Created by initFragments on first use and unregistered in onDestroy when set.
     */
    private RenderCompeleteRecevicer renderReceiver;

    /**
     * Handles the three actions registered in initFragments. Each one refreshes the personal
     * center fragment if it exists; a login also fetches the user's VIP details.
     */
    public class RenderCompeleteRecevicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch checks personCenterFragment for null, because a broadcast can arrive
            // before the fragment field is set.
            Log.d(TAG, "RenderCompeleteRecevicer:"+intent.getAction());
            // After a completed render, the fragment's onResume and refreshCounts are called
            // directly to reload it. The completion toast shows even when the fragment is null.
            if("com.iflytek.mea.video.ACTION_RENDERING_COMPELETED".equals(intent.getAction())){
                //渲染完成 增加数量
                if(personCenterFragment!=null){
                    personCenterFragment.onResume();
                    personCenterFragment.refreshCounts();
                }
                RenderCompleteToast.getInstance(MainActivity.this).show();
                Log.d(TAG, "onReceive: 合成作品成功通知");
            }else if("com.iflytek.mea.video.ACTION_LOGIN_SUCESS".equals(intent.getAction())){
                if(personCenterFragment!=null){
                   personCenterFragment.onResume();
                    Log.d(TAG, "onReceive: 登陆成功广播通知");
                }
                // The same VIP fetch that onCreate runs, repeated so a new login updates the
                // stored VIP state.
                AppUtils.fetchVipInfo(MainActivity.this);
            }else if("com.iflytek.mea.video.ACTION_LOGOUT_SUCESS".equals(intent.getAction())){
                if(personCenterFragment!=null){
                    personCenterFragment.onResume();
                    Log.d(TAG, "onReceive: 退出成功广播通知");
                }
            }
            if("com.iflytek.mea.video.ACTION_PAYVIP_SUCESS".equals(intent.getAction())){
            }
        }
    }





}

/*
 * Screen where the user fills a video template's materials (images and text) and optional dubbing,
 * packs them into a zip, uploads it for rendering and then pays for the result. Launch extras pick
 * the mode: from (0 saves as a new draft, 1 edits the draft given by draftBoxId) and flag (1
 * redoes an earlier work); loadIntentData builds the materials list, a file-read task rebuilds it
 * off the main thread, and loadTemplateDetail fetches dubbing and resolution from the server.
 * Composing counts the added materials, then starts ComposeTask or RedoComposeTask either directly
 * or after a sensitive-word check; both tasks zip the files from buildUploadJson and post them,
 * storing resourceUrl and the prices in fields that showPayCheckDialog and pay read later. Payment
 * goes by balance ("3"), WeChat ("1", final status arrives by broadcast) or Alipay ("2"), and each
 * success path ends in cleanupAndOpenOrders; back press offers to save the work as a draft or
 * discard it.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.DubbingComposeAdapter;
import com.iflytek.mea.vbgvideo.bean.DraftBoxItem;
import com.iflytek.mea.vbgvideo.bean.DubbingBean;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.bean.TemplateDetail;
import com.iflytek.mea.vbgvideo.bean.TemplateTextBean;
import com.iflytek.mea.vbgvideo.bean.TextYellow;
import com.iflytek.mea.vbgvideo.bean.TxtKamyellowBean;
import com.iflytek.mea.vbgvideo.bean.UpLoad;
import com.iflytek.mea.vbgvideo.bean.UpLoadSuccess;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.bean.VipBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.dialog.FirstStartPopup;
import com.iflytek.mea.vbgvideo.dialog.PayCheckDialog;
import com.iflytek.mea.vbgvideo.dialog.ProgressDialog;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.listener.ActivityResultListener;
import com.iflytek.mea.vbgvideo.listener.PopHintListener;
import com.iflytek.mea.vbgvideo.listener.ResetListener;
import com.iflytek.mea.vbgvideo.listener.ScaleListener;
import com.iflytek.mea.vbgvideo.listener.StateListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.BitmapUtil;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.ScreenUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.utils.TimeUtils;
import com.iflytek.mea.vbgvideo.view.DubbingView;
import com.iflytek.mea.vbgvideo.view.NoScrollGridView;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for several parts: the adapter's first-launch pop hint and
 * image-scale callbacks, the pay dialog (through setPayListener(this) and onStateChanged), and
 * three broadcast receivers declared as inner classes. Nearly all state lives in fields shared
 * between the main thread, AsyncTask background steps and HTTP callbacks, so the order in which
 * fields are set matters throughout.
 */
public class ViedoMakeActivity extends VBGBaseActivity implements StateListener, PopHintListener, ScaleListener {
    private static final String TAG = ViedoMakeActivity.class.getSimpleName();

    private TitleHeaderView titleHeader;
    private RelativeLayout scaleLayout;
    private ImageView scaleImage;
    private NoScrollGridView materialGrid;
    private TextView composeButton;
    private DubbingView dubbingView;
    private ScrollView scrollView;

    /**
     * Main-thread handler that re-enables the compose button 500 ms after a task starts and closes
     * the progress dialog 2 s after an upload failure; popHandler separately schedules the 3 s
     * auto-hide of the first-launch hint.
     */
    private Handler handler = new Handler();
    private Handler popHandler = new Handler();

    private WaitDialog waitDialog;
    private ProgressDialog progressDialog;
    private FirstStartPopup popHintDialog;
    private CustomDialog confirmDialog;
    private PayCheckDialog payDialog;
    private CustomDialog rechargeDialog;

    private DubbingComposeAdapter adapter;
    /**
     * The same object as adapter, held through ActivityResultListener so onActivityResult can pass
     * every result to it before handling its own request codes.
     */
    private ActivityResultListener materialAdapter;
    private IWXAPI wxApi;
    private IntentFilter payCheckFilter;
    private WeiXinPayCheckReceiver payCheckReceiver;
    private MoneyCountReceiver moneyCountReceiver;
    ClickAnchorReceiver clickAnchorReceiver;

    private ComposeTask composeTask;
    private RedoComposeTask redoTask;
    /**
     * Becomes true only after an upload succeeds and before the progress dialog is dismissed; the
     * dialog's dismiss listener reads it to tell a normal close from a user cancel, and onResume
     * clears it again.
     */
    private boolean composeFinished = false;

    /**
     * 支付中锁定不支持重复点击
     */
    private boolean payInProgress = false;
    /**
     * Payment id from the WeChat order response; checkWeiXinPay sends it back to the server, and
     * after a check sent with status "4" it is set to "0".
     */
    private String paymentId = null;
    /**
     * Decides whether the pay dialog is skipped: each upload's onBefore sets it true, a non-null
     * server result sets it false, and a parsed price of zero sets it true again.
     */
    private boolean isFree = true;
    private boolean isFirstLaunch;
    private boolean openVip;

    /**
     * Launch intent kept in a field so onRestart can read flag from it again.
     */
    private Intent intent;
    private String filePath;
    private String cover;
    private String templateId;
    private String coverPath;
    private String baseUrl;
    /**
     * JSON produced by buildUploadJson; the sensitive-word check reads resources from it and both
     * compose tasks write it to upload.txt.
     */
    private String uploadJson;
    private String price;
    private String title;
    private String templateName;
    private String editedTitle;
    /**
     * Resource URL from the last successful upload response; pay sends it as the resource
     * parameter, so paying needs a finished upload first.
     */
    private String resourceUrl;
    /**
     * -1 until read from the intent. 0 makes saveDraft insert a new draft record; 1 works on the
     * draft given by draftBoxId, changes the image file naming and makes cleanupAndOpenOrders
     * discard the draft.
     */
    private int from = -1;
    /**
     * Read from the intent only when from is 1; -1 switches image paths to the metadata-name
     * scheme and makes discardDraft skip the database delete.
     */
    private long draftBoxId = -1L;
    /**
     * Files packed into the upload zip: compressed image copies from buildUploadJson, then
     * upload.txt and sometimes dubbing.txt. They are deleted after the upload returns, or at once
     * when zipping fails or is cancelled.
     */
    private ArrayList<File> tempFiles = new ArrayList<>();
    /**
     * Backing list handed to DubbingComposeAdapter; it is always refilled in place with clear and
     * addAll, so the adapter keeps working on the same list object.
     */
    private ArrayList<MetaData.Material> materials = new ArrayList<>();
    /**
     * Material list parsed by the most recent file-read task, read and changed in that task's
     * background step before it is copied into materials.
     */
    ArrayList<MetaData.Material> templateMaterials;
    /**
     * Scratch item that buildUploadJson reuses while it builds each upload entry.
     */
    UpLoad.Item currentItem = null;

    private String metadata;
    /**
     * 1 means redo. startCompose and the type 2 dialog use it to choose RedoComposeTask over
     * ComposeTask. onRestart re-reads it from the intent, and onActivityResult replaces it with
     * the result's value (-1 when absent).
     */
    private int flag;
    private String orderId;
    private String redoFilePath;
    private int vipTemplate;
    private String dubbingPath;
    /**
     * 1-based position, as a string, of the last material that loadTemplateDetail matched to a
     * dubbing clip; onActivityResult writes edited text into that material and saveDraft stores
     * it.
     */
    private String dubIndex;
    private String dubbing;
    private int customizeLevel;
    private String preview;
    /**
     * Dubbing JSON chosen by the user or rebuilt with a new anchor; its first clip's anchor
     * becomes newAnchor, and the compose tasks write it to dubbing.txt.
     */
    private String newDubbing;
    private String edittext;
    private int clickPos = -1;
    private String max;
    private String min;
    private String uploadTxtPath;
    private String uploadTxtContent;
    private String subPath;
    private int isVipTemplate;
    private boolean isTemplateFree;
    /**
     * Id of the first VIP package when its isBillPointVip is "0"; pay sends it as vipId when
     * AppConfig.lastTitle is null, and sends "17" if this is still null.
     */
    private String constantVipId;
    private String defaultAnchor;//模板默认主播
    private String newAnchor;//新的主播
    private String userVideoName;
    /**
     * Dubbed material positions from the intent, passed to the adapter for every mode except
     * drafts, which take them from loadTemplateDetail instead.
     */
    private ArrayList<String> dubIndexList;
    /**
     * Dubbing extra kept only for modes other than 0 and redo; loadTemplateDetail's callback
     * passes it to the dubbing view together with the template's own dubbing.
     */
    private String dubbingFromIntent;
    /**
     * Template's default dubbing JSON from the detail request; its clip sources fill
     * dubbingSourcesList.
     */
    private String templateDubbing;
    /**
     * Clip sources of the template dubbing. Materials whose source appears here are marked dubbed,
     * and their positions go into dubIndexesList as strings such as "2".
     */
    private ArrayList<String> dubbingSourcesList = new ArrayList<>();
    private ArrayList<String> dubIndexesList = new ArrayList<>();
    /**
     * Material sources in metadata order. Redo uses a source's index in this list to find the
     * matching entry in templateMaterials.
     */
    private List<String> metadataSources;
    /**
     * Layout mode from the intent (-1 when missing); for drafts, loadTemplateDetail later sets the
     * mode again from the template's resolution.
     */
    private int resolutionIndex;
    private String newMaterials;
    private String dubbingFilePath;
    /**
     * Price strings from the compose upload response. showPayCheckDialog displays them, and
     * onStateChanged switches between the plain and after-VIP values.
     */
    private String totalPriceAfterVip;
    private String totalPrice;
    private String vipDiscount;
    private String originPrice;
    /**
     * Parsed price shown in the pay dialog; reset to 0 before each compose upload result is read,
     * so a null price leaves it at 0.
     */
    private double priceValue;
    private String priceAfterVip;
    int totalClick;//点击的次数
    private int payState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomake);
        // On API 19 and above the status bar gets light-style icons on a white background,
        // matching the white title header.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        AppUtils.requestPermission(this, 0);
        Log.d(TAG, "onCreate");
        // Registers the app with the WeChat SDK so pay can check whether the client is installed
        // and send a PayReq to it.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // The order matters: initViews creates the adapter, grid, title header and dubbing view
        // that loadIntentData configures straight away.
        initViews();
        loadIntentData();
        // Started early so constantVipId is likely set before the user pays; until the response
        // arrives, pay falls back to the fixed vipId.
        loadVipData();

        //更新余额receiver
        moneyCountReceiver = new MoneyCountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.mea.video.ACTION_MONEYCOUNT_SUCESS");
        // The balance receiver lives from onCreate to onDestroy, so a balance broadcast is still
        // handled while this screen is stopped behind the recharge screen.
        registerReceiver(moneyCountReceiver, intentFilter);

        // The anchor-click receiver also lives until onDestroy; each broadcast scrolls the page
        // back to the top.
        clickAnchorReceiver = new ClickAnchorReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.iflytek.mea.video.ACTION_CLICK_ANCHOR");
        registerReceiver(clickAnchorReceiver, intentFilter2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "WeiXinPayCheck onstart");
        // A new WeChat pay-check receiver is made and registered on every start and unregistered
        // in onStop, so pay results are only handled while the screen is started.
        payCheckReceiver = new WeiXinPayCheckReceiver();
        payCheckFilter = new IntentFilter();
        payCheckFilter.addAction("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK");
        registerReceiver(payCheckReceiver, payCheckFilter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores flag from the launch intent each time the activity returns from being stopped.
        flag = intent.getIntExtra("flag", -1);
        Log.d(TAG, "onRestart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Cleared on every resume, so a later dismissal of the progress dialog counts as a cancel
        // unless a new upload has succeeded.
        composeFinished = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "WeiXinPayCheck onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "WeiXinPayCheck onStop: ");
        // Paired with the registration in onStart, so each start/stop cycle registers and removes
        // exactly one receiver.
        if (payCheckReceiver != null) {
            unregisterReceiver(payCheckReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "WeiXinPayCheck onDestroy: ");
        // The two receivers from onCreate are removed here, pairing with their registration at
        // creation.
        if (moneyCountReceiver != null) {
            unregisterReceiver(moneyCountReceiver);
        }
        if (clickAnchorReceiver != null) {
            unregisterReceiver(clickAnchorReceiver);
        }
    }

    private void initViews() {
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setMenuText("");
        titleHeader.setTitle(getResources().getString(R.string.videomake));
        titleHeader.setBackgroundColor(Color.parseColor("#ffffff"));

        scrollView = (ScrollView) findViewById(com.yalantis.ucrop.R.id.scrollView);
        // Starts the page scrolled to its top; the anchor-click receiver calls the same method
        // later.
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        scaleLayout = (RelativeLayout) findViewById(R.id.scale_layout);
        scaleImage = (ImageView) findViewById(R.id.scale_img);
        materialGrid = (NoScrollGridView) findViewById(R.id.vm_listview);
        materialGrid.setFocusable(false);
        composeButton = (TextView) findViewById(R.id.compose_tv);
        dubbingView = (DubbingView) findViewById(R.id.dubbingview);

        // Mode 1 is passed to the adapter, which also gets the grid and the shared materials list;
        // the dubbing view is set as its dubbing callback.
        adapter = new DubbingComposeAdapter(this, 1, materials, materialGrid);
        adapter.setDubbingCallback(dubbingView);
        materialAdapter = adapter;
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // The isFirst flag in the "share" preferences is true only on the very first launch; it is
        // committed as false at once, so only that first run gives the adapter the pop-hint
        // listener.
        isFirstLaunch = sharedPreferences.getBoolean("isFirst", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (isFirstLaunch) {
            editor.putBoolean("isFirst", false);
            editor.commit();
            adapter.setPopHintListener(this);
        }

        materialGrid.setAdapter(adapter);
        adapter.setImageClickListener(this);

        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before composing; startCompose re-enables it on every
                // early exit and 500 ms after starting a task, so a quick double tap cannot start
                // two uploads.
                composeButton.setEnabled(false);
                startCompose();
            }
        });

        // The header's menu action composes too. Any dubbing edit still open is ended first. This
        // path does not disable the compose button.
        titleHeader.setViewClickListener(new ResetListener() {
            @Override
            public void onReset() {
                if (dubbingView.isEditing()) {
                    dubbingView.endEdit();
                }
                startCompose();
            }
        });

        // Tapping the full-screen preview clears its bitmap and hides it; back press does the same
        // when the overlay is visible.
        scaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleImage.setImageBitmap(null);
                scaleLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the template detail to collect the dubbing clip sources, the layout mode from the
     * resolution and the 1-based positions of dubbed materials. Only when from is 1 are these
     * applied to the adapter and the dubbing view; other modes get them from intent extras in
     * loadIntentData.
     */
    private void loadTemplateDetail(String mTemplateId) {
        Log.d(TAG, "loadtemplateDubbing: ");
        // An empty id only logs, so for that launch no dubbing or layout data comes from the
        // server.
        if (TextUtils.isEmpty(mTemplateId)) {
            Log.d(TAG, "loadDubbing: mId is null");
            return;
        }
        String url = AppConfig.templateDetailPath + mTemplateId;
        HttpManager.getInstance(this).get(url, new StringCallback() {
            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "loadtemplateDubbing: sucess ");
                Log.d(TAG, "onResponse: from=" + from);
                TemplateDetail tempetedetail = JsonUtils.fromJson(response, TemplateDetail.class);

                // The response is used only when it parses, has code "0000" and a result; anything
                // else only logs.
                if (tempetedetail != null && "0000".equals(tempetedetail.getCode()) && tempetedetail.getResult() != null) {
                    templateDubbing = tempetedetail.getResult().getDubbing();
                    Log.d(TAG, "templatedubbing= " + templateDubbing);

                    if (templateDubbing != null) {
                        //模板配音
                        String replace = templateDubbing.replace("\\", "");
                        String replace1 = replace.replace("\"[{", "[{");
                        String replace2 = replace1.replace("}]\"", "}]");
                        DubbingBean dubbingBean = JsonUtils.fromJson(templateDubbing, DubbingBean.class);
                        if (dubbingBean != null) {
                            // Each clip's source is collected so materials with the same source
                            // can be marked as dubbed below.
                            List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                            if (clips != null && clips.size() > 0) {
                                for (int i = 0; i < clips.size(); i++) {
                                    String source = clips.get(i).getSource();
                                    dubbingSourcesList.add(source);
                                }
                            }
                        }
                    }

                    String metadata = tempetedetail.getResult().getMetadata();
                    // Layout mode for the adapter: stays 0 without metadata, is 1 for landscape,
                    // square or a missing resolution, and 2 for portrait. The resolution must be
                    // digits in "W*H" form; for example "720*1280" gives width 720 and height
                    // 1280, and since width < height the mode is 2.
                    int reoslutionIndex = 0;

                    MetaData metaData = null;
                    if (metadata != null) {
                        metaData = JsonUtils.fromJson(metadata, MetaData.class);
                        if (metaData != null) {
                            String resolution1 = metaData.getResolution();
                            if (resolution1 != null) {
                                String mWidth = resolution1.substring(0, resolution1.indexOf("*"));
                                String mHeight = resolution1.substring(resolution1.indexOf("*") + 1, resolution1.length());
                                int widthInt = Integer.parseInt(mWidth);
                                int heigthInt = Integer.parseInt(mHeight);
                                if (widthInt > heigthInt) {
                                    reoslutionIndex = 1;
                                } else if (widthInt < heigthInt) {
                                    reoslutionIndex = 2;
                                } else if (widthInt == heigthInt) {
                                    reoslutionIndex = 1;
                                }
                            } else {
                                reoslutionIndex = 1;
                            }

                            //找出有配音的素材序号
                            ArrayList<MetaData.Material> materials1 = metaData.getMaterials();
                            if (materials1 != null) {
                                for (int i = 0; i < materials1.size(); i++) {
                                    MetaData.Material material1 = materials1.get(i);
                                    String source = material1.getSource();
                                    if (source != null) {
                                        if (dubbingSourcesList != null) {
                                            // The first clip source equal to this material's
                                            // source records its 1-based position and breaks, so
                                            // each material is added at most once; for example
                                            // sources [a,b,c] with clips on b and c give
                                            // ["2","3"].
                                            for (int j = 0; j < dubbingSourcesList.size(); j++) {
                                                String s = dubbingSourcesList.get(j);
                                                if (s.equals(source)) {
                                                    dubIndex = s.substring(s.length() - 1);
                                                    dubIndex = String.valueOf(i + 1);
                                                    dubIndexesList.add(dubIndex);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Only drafts apply these values; layout mode and dub indexes for other modes
                    // were set from the intent in loadIntentData.
                    if (from == 1) {
                        if (metaData != null) {
                            if (metaData.getNewmaterials() != null) {
                                Log.d(TAG, "loadData:= " + metaData.getNewmaterials());
                                // A template with newmaterials puts the adapter into landscape
                                // mode, the same rule loadIntentData applies from the intent
                                // extra.
                                adapter.setLandscape(true);
                            } else {
                                Log.d(TAG, "loadData:旧模板 ");
                            }
                        }
                        Log.d(TAG, "onResponse: reoslutionIndex=" + reoslutionIndex);
                        adapter.setLayoutMode(reoslutionIndex);
                        adapter.setDubIndexList(dubIndexesList);
                        dubbingView.setData(dubbingFromIntent, templateDubbing);
                    }
                } else {
                    Log.d(TAG, "onResponse: data is nul");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");
            }
        });
    }

    /**
     * Copies the launch extras into fields and sets up the adapter and dubbing view for the mode.
     * Without a cover it stops right after starting the detail request, leaving materials empty.
     * Otherwise it builds materials from the metadata extra, writes that metadata to a file for
     * redo, and starts a task that reads the template file at filePath.
     */
    private void loadIntentData() {
        intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("filepath");
            Log.d(TAG, "redo filepath: " + filePath);

            cover = intent.getStringExtra("cover");
            Log.d(TAG, "loadData:mCover= " + cover);

            templateId = intent.getStringExtra("id");
            newMaterials = intent.getStringExtra("newmaterials");
            from = intent.getIntExtra("from", -1);
            dubbingView.setFrom(from);

            title = intent.getStringExtra("title");
            templateName = intent.getStringExtra("name");
            resolutionIndex = intent.getIntExtra("reoslutionIndex", -1);
            flag = intent.getIntExtra("flag", -1);
            isVipTemplate = intent.getIntExtra("isVipTemplate", -1);
            isTemplateFree = intent.getBooleanExtra("istemplatefree", false);

            Log.d(TAG, "loadData: flag=" + flag);
            orderId = intent.getStringExtra("orderId");
            customizeLevel = intent.getIntExtra("mCustomizeLlevel", -1);
            preview = intent.getStringExtra("preview");
            // A missing title falls back to a fixed header text; the same title is later sent as
            // videoName in uploads.
            if (TextUtils.isEmpty(title)) {
                title = "模板详情";
            }
            titleHeader.setTitle(title);

            // The draft id is read only for drafts; it changes the image file names below and in
            // the file-read tasks.
            if (from == 1) {
                draftBoxId = intent.getLongExtra("draftboxId", -1L);
            }
            loadTemplateDetail(templateId);
            Log.d(TAG, "DraftId:" + draftBoxId + "\ncover:" + cover);
            // The material and base URLs below are cut from the cover URL, so nothing more is
            // loaded without it.
            if (TextUtils.isEmpty(cover)) {
                return;
            }
            userVideoName = intent.getStringExtra("uservideoname");

            metadata = intent.getStringExtra("metadata");

            //重做
            if (flag == 1) {
                // Redo needs the path of the earlier upload record. Its folder, taken up to the
                // last "/", becomes subPath, where the earlier images are looked up. The path must
                // contain a "/".
                uploadTxtPath = intent.getStringExtra("uploadtxtpath");
                subPath = uploadTxtPath.substring(0, uploadTxtPath.lastIndexOf("/"));
                Log.d(TAG, "loadData: subpath=" + subPath);
                //读取文本内容
                byte[] byteArrayFromSD = ChannelUtils.readBytes(uploadTxtPath);
                // The record's text is parsed later by TemplateFileReadTask; if it cannot be read,
                // redo keeps the template's own materials.
                if (byteArrayFromSD != null) {
                    uploadTxtContent = new String(byteArrayFromSD);
                    Log.d(TAG, "loadData:upload= " + uploadTxtContent);
                } else {
                    Log.d(TAG, "loadData: byteArrayFromSD is null");
                }
            }

            // from 0 sets the page index to 0; the next check sets it to 1 for redo and for
            // drafts, and being later it wins when both apply.
            if (from == 0) {
                adapter.setPageIndex(from);
            }
            if (flag == 1 || from == 1) {
                adapter.setPageIndex(1);
            }

            // For fresh templates and redos, the presence of the newmaterials extra switches the
            // adapter to landscape mode.
            if (from == 0 || flag == 1) {
                Log.d(TAG, "loadData:模板详情 ");
                if (newMaterials != null) {
                    Log.d(TAG, "loadData: getNewM");
                    adapter.setLandscape(true);
                } else {
                    Log.d(TAG, "loadData: getNewmaterials  is 旧模板 ");
                }
            } else {
                Log.d(TAG, "loadData: 其他界面");
            }

            //配音
            dubbing = intent.getStringExtra("dubbing");
            // The dubbing extra decides whether dubbing is set up at all. Each dubbing's first
            // clip anchor is kept so later code can tell whether the user picked a different
            // anchor.
            if (dubbing != null) {
                dubbingPath = intent.getStringExtra("dubbingpath");
                dubIndexList = intent.getStringArrayListExtra("dubIndex");
                dubbingView.setVisibility(View.VISIBLE);
                // For a redo, "dubbing" holds the user's last dubbing (newDubbing) and
                // "defaultdubbing" the template's. Their first-clip anchors become newAnchor and
                // defaultAnchor. Both JSON strings must have at least one clip.
                if (flag == 1) {
                    newDubbing = intent.getStringExtra("dubbing");
                    dubbing = intent.getStringExtra("defaultdubbing");
                    Log.d(TAG, "loadData:flag==1newdubbing= " + newDubbing);
                    if (newDubbing != null) {
                        DubbingBean newDubbbingBean = JsonUtils.fromJson(newDubbing, DubbingBean.class);
                        List<DubbingBean.ClipsBean> clips = newDubbbingBean.getClips();
                        newAnchor = clips.get(0).getAnchor();
                        Log.d(TAG, "loadData: newanchor=" + newAnchor);
                    }
                    if (dubbing != null) {
                        DubbingBean dubbingBean = JsonUtils.fromJson(dubbing, DubbingBean.class);
                        List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                        defaultAnchor = clips.get(0).getAnchor();
                        Log.d(TAG, "loadData: defaultanchor=" + defaultAnchor);
                    }

                    dubbingView.setData(newDubbing, dubbing);
                } else if (from == 0) {
                    dubbing = intent.getStringExtra("dubbing");
                    Log.d(TAG, "loadData:from=0dubbing= " + dubbing);
                    if (dubbing != null) {
                        DubbingBean dubbingBean = JsonUtils.fromJson(dubbing, DubbingBean.class);
                        List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                        defaultAnchor = clips.get(0).getAnchor();
                        Log.d(TAG, "loadData: defaultanchor=" + defaultAnchor);
                    }
                } else {
                    // For drafts and other modes the extra is also kept as dubbingFromIntent,
                    // which the detail callback passes to the dubbing view.
                    dubbing = intent.getStringExtra("dubbing");
                    dubbingFromIntent = intent.getStringExtra("dubbing");
                }

                // Drafts skip the intent's dub indexes because loadTemplateDetail supplies them
                // from the server.
                if (dubIndexList != null && from != 1) {
                    for (int i = 0; i < dubIndexList.size(); i++) {
                        Log.d(TAG, "loadData: dubinglist=" + dubIndexList.get(i));
                    }

                    adapter.setDubIndexList(dubIndexList);
                } else {
                    Log.d(TAG, "loadData:  dubIndexlist is null");
                }

                // A redo shows the user's dubbing against the default; drafts leave the view to
                // the detail callback; other modes use the same dubbing for both arguments.
                if (flag == 1) {
                    Log.d(TAG, "loadData: flag is 1");
                    adapter.setDubIndexList(dubIndexList);
                    dubbingView.setData(newDubbing, dubbing);
                } else if (from == 1) {
                    Log.d(TAG, "loadData: from  is  1");
                    Log.d(TAG, "loadData: templatdubbing3=" + templateDubbing);
                    Log.d(TAG, "loadData: dubbing3=" + dubbingFromIntent);
                } else {
                    dubbingView.setData(dubbing, dubbing);
                    Log.d(TAG, "loadData: from==0");
                }
                adapter.setLayoutMode(resolutionIndex);
                Log.d(TAG, "loadData: reoslutionIndex=" + resolutionIndex);

            } else {
                Log.d(TAG, "loadData: dubbing==null");
                adapter.setLabel("-1");
                dubbingView.setVisibility(View.GONE);
            }

            // This overrides the visibility chosen above: only customize level 1 shows the dubbing
            // view, whatever the dubbing extra held.
            if (customizeLevel == 1) {
                dubbingView.setVisibility(View.VISIBLE);
            } else {
                dubbingView.setVisibility(View.GONE);
            }

            //定义素材uri前半部分
            int lastIndex = cover.lastIndexOf("/");
            // Everything up to and including the cover's last "/" is the base for material URLs;
            // for example "a/b/cover.png" gives "a/b/", and each edit_ref is appended to it.
            String materialBaseUrl = cover.substring(0, lastIndex + 1);

            vipTemplate = intent.getIntExtra("is_vip_template", -1);
            // Filled in metadata order, so index i here refers to the i-th material when the redo
            // record is applied.
            metadataSources = new ArrayList<>();
            if (metadata != null) {
                MetaData metaData = JsonUtils.fromJson(metadata, MetaData.class);
                if (metaData != null) {
                    ArrayList<MetaData.Material> materials1 = metaData.getMaterials();
                    if (materials1 != null) {
                        for (int i = 0; i < materials1.size(); i++) {
                            String source = materials1.get(i).getSource();
                            metadataSources.add(source);
                        }
                    }
                    String name = metaData.getName();

                    //将metadata写到本地
                    BufferedWriter bw = null;
                    // A copy of the metadata is saved as its name plus the current millis in
                    // documentsDir. Its path becomes redoFilePath, the argument RedoComposeTask is
                    // started with. A write failure only prints and leaves redoFilePath unset.
                    try {
                        String content = metadata;
                        File file2 = new File(AppConfig.documentsDir + "/" + name + System.currentTimeMillis() + ".txt");
                        Log.d(TAG, "redo file: " + AppConfig.documentsDir + "/" + name + System.currentTimeMillis() + ".txt");
                        //if file doesnt exists, then create it
                        if (!file2.exists()) {
                            file2.createNewFile();
                        }
                        FileWriter fw = new FileWriter(file2.getAbsoluteFile());
                        bw = new BufferedWriter(fw);
                        bw.write(content);
                        bw.close();
                        redoFilePath = file2.getAbsolutePath();
                        Log.d(TAG, "redo getAbsolutePath: " + redoFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The image path rules match the file-read tasks: from 0 uses metadata name
                    // plus source, and from 1 with a draft id uses templateId plus draftBoxId plus
                    // source. Only drafts mark an image as added when its saved file already
                    // exists.
                    ArrayList<MetaData.Material> judgematerials = metaData.getMaterials();
                    if (judgematerials != null) {
                        // The text list is never filled in this pass, so draft texts are restored
                        // only by the file-read tasks, which query the database.
                        ArrayList<TemplateTextBean> list = null;
                        UserManager userManager = UserManager.getInstance(getApplication());
                        File dest = null;
                        for (MetaData.Material material : judgematerials) {
                            if (from == 0) {
                                dest = new File(AppConfig.draftFilesDir + metaData.getName() + material.getSource() + ".jpg");
                            } else if (from == 1) {
                                if (draftBoxId != -1L) {
                                    dest = new File(AppConfig.draftFilesDir + templateId + draftBoxId + material.getSource() + ".jpg");
                                } else {
                                    dest = new File(AppConfig.draftFilesDir + metaData.getName() + material.getSource() + ".jpg");
                                }
                            }
                            if (from == 1) {
                                if (material.getType().equals("image")) {
                                    if (dest.exists()) {
                                        material.setAdded(true);
                                    }
                                }
                            }
                            // 判断是否是文本
                            if (material.getType().equals("text")) {
                                if (list != null) {
                                    for (TemplateTextBean bean : list) {
                                        if (bean.getSource().equals(material.getSource())) {
                                            material.setText(bean.getResource());
                                            material.setAdded(true);
                                            material.setId(bean.getId());
                                        }
                                    }
                                }
                            }

                            // The bare edit_ref is saved as the edit image name before edit_ref is
                            // made a full URL; in the reverse order the name would carry the base
                            // URL.
                            material.setLocalImgPath(dest.getAbsolutePath());
                            material.setEditImageName(material.getEdit_ref());
                            material.setEdit_ref(materialBaseUrl + material.getEdit_ref());
                            Log.d(TAG, "loadData:editref= " + materialBaseUrl + material.getEdit_ref());
                        }
                        // The list is refilled in place so the adapter, which holds the same list,
                        // sees the new materials.
                        materials.clear();
                        materials.addAll(judgematerials);
                    }
                }
            }

            // 定义素材uri前半部分
            int lastIndex2 = cover.lastIndexOf("/");
            // baseUrl repeats the same cut for the file-read tasks, which prefix edit_ref with it.
            baseUrl = cover.substring(0, lastIndex2 + 1);
            Log.d(TAG, "baseUrl:" + baseUrl + "\n filepath:" + filePath + "\n mTemplateId:" + templateId);

            // Redo uses TemplateFileReadTask, which also applies the earlier upload record; other
            // modes use DraftFileReadTask. Both run on the thread pool, so they do not queue
            // behind the tasks on AsyncTask's serial executor.
            if (flag == 1) {
                new TemplateFileReadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{filePath});
            } else {
                new DraftFileReadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{filePath});
            }

            materialGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // State 1 is a touch scroll; the focused view loses focus when the user starts
                    // dragging the grid.
                    if (1 == scrollState) {
                        View localView = getCurrentFocus();
                        if (localView != null) {
                            localView.clearFocus();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    /**
     * Every result goes to the adapter first. Request codes 668443 and 668449 then read the new
     * dubbing, edited text, click position and flag. After any result, a non-null newDubbing, even
     * one from an earlier result, sets newAnchor from its first clip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (materialAdapter != null) {
            materialAdapter.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 668443) {
            if (data != null) {
                newDubbing = data.getStringExtra("dubbtext");
                Log.d(TAG, "onActivityResult:newdubbing=  " + newDubbing);
                edittext = data.getStringExtra("edittext");
                clickPos = data.getIntExtra("mClickPos", -1);
                // flag takes the result's value, -1 when absent, and startCompose then uses it to
                // choose between the redo and upload paths.
                flag = data.getIntExtra("flag", -1);
                Log.d(TAG, "onActivityResult: " + clickPos);
                if (edittext != null) {
                    if (dubIndex != null) {
                        // dubIndex is 1-based, so "2" updates materials[1]; without a dubIndex the
                        // edited text is not stored.
                        int index = Integer.parseInt(dubIndex);
                        //需要显示编辑页的内容
                        materials.get(index - 1).setText("" + edittext);
                        materials.get(index - 1).setAdded(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d(TAG, "onActivityResult: edittext==null");
                }
            }
        } else if (requestCode == 668449) {
            if (data != null) {
                newDubbing = data.getStringExtra("dubbtext");
                Log.d(TAG, "onActivityResult:newdubbing=  " + newDubbing);
                edittext = data.getStringExtra("edittext");
                clickPos = data.getIntExtra("mClickPos", -1);
                flag = data.getIntExtra("flag", -1);
                Log.d(TAG, "onActivityResult: " + clickPos);
                if (edittext != null) {
                    if (dubIndex != null) {
                        int index = Integer.parseInt(dubIndex);
                        //需要显示编辑页的内容
                        materials.get(index - 1).setText("" + edittext);
                        materials.get(index - 1).setAdded(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        if (newDubbing != null) {
            //从新配音获得anchor
            DubbingBean trialDubbingBean = JsonUtils.fromJson(newDubbing, DubbingBean.class);
            List<DubbingBean.ClipsBean> clips = trialDubbingBean.getClips();
            newAnchor = clips.get(0).getAnchor();
        }
    }

    /**
     * Counts added materials. None: a toast and the button is re-enabled. Some but not all: after
     * a network check, the text goes through the sensitive-word check, whose dialog can still
     * start the upload. All: the task starts directly, with no sensitive-word check. For example 3
     * of 5 added goes to the check, and 5 of 5 uploads at once.
     */
    private void startCompose() {
        int length = materials.size();
        int coutMaterail = 0;
        for (MetaData.Material item : materials) {
            if (item.isAdded()) {
                coutMaterail++;
                Log.d(TAG, "coutMaterail:item.isAdded() " + item.isAdded());
            }
        }

        //参数较验
        if (coutMaterail == 0 || coutMaterail != length) {
            if (coutMaterail == 0) {
                composeButton.setEnabled(true);
                Toast.makeText(this, "您还未编辑视频", Toast.LENGTH_SHORT).show();
            } else {
                composeButton.setEnabled(true);
                // Without a network the check is skipped and the button stays enabled for a retry.
                if (!AppUtils.isNetworkConnected(ViedoMakeActivity.this)) {
                    Toast.makeText(ViedoMakeActivity.this, "检查网络后重试哦`", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkSensitiveWords();
            }

        } else {
            if (length <= coutMaterail) {
                // Redo zips from redoFilePath, the saved metadata copy; a normal upload gets the
                // template file path, though both tasks build their zip from materials.
                if (flag == 1) {
                    Log.d(TAG, "作品重做: ");
                    redoTask = new RedoComposeTask();
                    redoTask.execute(new String[]{redoFilePath});
                } else {
                    Log.d(TAG, "作品上传: ");
                    //满足条件
                    composeTask = new ComposeTask();
                    composeTask.execute(new String[]{filePath});
                }
                // Re-enabled after 500 ms; by then onPreExecute has shown the progress dialog over
                // the screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        composeButton.setEnabled(true);
                    }
                }, 500);
            }
        }
    }

    /**
     * 检查是否有敏感词
     */
    private void checkSensitiveWords() {
        //获取所有的resource
        buildUploadJson();
        // buildUploadJson runs first so uploadJson holds every added item. This also copies and
        // compresses each added image on the main thread. The JSON is then read back as
        // TxtKamyellowBean only to collect the resource strings.
        TxtKamyellowBean txtKamyellowBean = JsonUtils.fromJson(uploadJson, TxtKamyellowBean.class);
        Log.d(TAG, "txtkamyellow:mUpLoadJson=" + uploadJson);

        List<String> list = new ArrayList<>();

        if (txtKamyellowBean != null) {
            List<TxtKamyellowBean.ItemsBean> items = txtKamyellowBean.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    String resource = items.get(i).getResource();
                    // Null and empty resources are dropped. Image items carry their file name as
                    // resource, so those names are sent along with the text.
                    if (!"".equals(resource) && resource != null) {
                        list.add(resource);
                    }
                    Log.d(TAG, "txtkamyellow: resource=" + resource);
                }
            }
        }

        Log.d(TAG, "txtkamyellow:list.size()= " + list.size());
        for (int i = 0; i < list.size(); i++) {
            Log.d(TAG, "txtkamyellow:list.get(i)=" + list.get(i));
        }

        String json = JsonUtils.toJson(list);
        // The list becomes a JSON array and is URL-encoded into the texts query parameter after
        // the path's own query string.
        String kamyellowUrl = AppConfig.txtKamyellowPath + AppConfig.lastPath + "&texts=" + Uri.encode(json);
        Log.d(TAG, "txtkamyellow: " + kamyellowUrl);

        HttpManager.getInstance(this).get(kamyellowUrl, new StringCallback() {
            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "txtkamyellow:content " + response);
                TextYellow textYellow = JsonUtils.fromJson(response, TextYellow.class);
                if (textYellow == null) {
                    return;
                }
                // "0000" means nothing was flagged and opens the missing-materials dialog;
                // "080015" shows the flagged word in a toast; a desc of "参错校验失败" also goes on to
                // the dialog. Any other code does nothing.
                if (textYellow.getCode().equals("0000")) {
                    Log.d(TAG, "txtkamyellow:" + textYellow.getDesc());
                    showConfirmDialog(2);
                } else if (textYellow.getCode().equals("080015")) {
                    TextYellow.ResultBean result = textYellow.getResult();
                    if (result != null) {
                        String sensitiveWord = result.getSensitiveWord();
                        Toast.makeText(ViedoMakeActivity.this, "涉及" + sensitiveWord + "等敏感词汇，请删除后重新输入", Toast.LENGTH_SHORT).show();
                    }
                } else if ("参错校验失败".equals(textYellow.getDesc())) {
                    Log.d(TAG, "txtkamyellow:" + textYellow.getDesc());
                    showConfirmDialog(2);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }
        });
    }

    /**
     * 生成上传用的素材json，并准备压缩后的图片
     */
    private void buildUploadJson() {
        // Builds uploadJson with one item per added material. Text items carry the text. Image
        // items carry the local file's name, and a copy under internalFilesDir is compressed to
        // the material's width and height and queued in tempFiles for the zip.
        UpLoad upload = new UpLoad();

        ArrayList<UpLoad.Item> items = new ArrayList<>();

        // Cleared so a repeated compose does not zip copies from an earlier attempt; the tasks
        // append upload.txt and dubbing.txt afterwards.
        tempFiles.clear();

        // 添加有效数据到Json提交
        for (MetaData.Material material : materials) {
            if (material.isAdded()) {
                currentItem = new UpLoad.Item();
                currentItem.setSource(material.getSource());
                currentItem.setType(material.getType());

                // 判断是否是文本
                if (material.getType().equals("text")) {
                    Log.d(TAG, "composeMaterial:item.getText() " + material.getText());
                    currentItem.setResource(material.getText());
                } else {
                    File src = new File(material.getLocalImgPath());
                    File dst = new File(AppConfig.internalFilesDir + src.getName());
                    Log.d(TAG, "tmp file name :" + dst.getAbsolutePath());
                    // Copy or compression errors, including a width or height that is not an
                    // integer, are caught and ignored; the copy is queued either way.
                    try {
                        ChannelUtils.copyFile(material.getLocalImgPath(), dst.getAbsolutePath());
                        Log.d(TAG, "pre item file size:" + dst.length());
                        BitmapUtil.compressBitmap(dst.getAbsolutePath(), Integer.parseInt(material.getWidth()), Integer.parseInt(material.getHeight()), 20.0F);
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "compressed item file size:" + dst.length());
                    tempFiles.add(dst);

                    // The resource is the local name after the last "/", the same name as the copy
                    // in tempFiles. For example ".../img1.jpg" gives resource "img1.jpg" and the
                    // copy internalFilesDir + "img1.jpg".
                    int start = material.getLocalImgPath().lastIndexOf("/");
                    String resource = material.getLocalImgPath().substring(start + 1);
                    currentItem.setResource(resource);
                }

                items.add(currentItem);
            }
        }

        upload.setItems(items);

        // Serialized even when no material is added, so uploadJson is rarely empty; the compose
        // tasks still check for that.
        uploadJson = JsonUtils.toJson(upload);
        if (!TextUtils.isEmpty(uploadJson)) {
        }
    }

    /**
     * 作品进度
     */
    private void showComposeProgress() {
        // Built once. Because progressDialog is shared with showRedoProgress, the listeners set by
        // whichever method creates it first stay in place for the activity's life.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMaxProgress(100.0F);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "progressDialog onDismiss");
                    // A dismissal before success counts as a cancel: setCancelled lets the
                    // background steps and progress updates stop, and cancel(true) interrupts the
                    // task. After success only the reference is dropped.
                    if (composeTask != null && !composeFinished) {
                        composeTask.setCancelled(true);
                        composeTask.cancel(true);
                        composeTask = null;
                    } else if (composeFinished) {
                        composeTask = null;
                    }
                }
            });
            // The cancel button cancels the task first, then dismisses; the dismiss listener then
            // finds composeTask null and does nothing.
            progressDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (composeTask != null) {
                        composeTask.setCancelled(true);
                        composeTask.cancel(true);
                        composeTask = null;
                    }
                    progressDialog.dismiss();
                }
            });
        }

        progressDialog.show();
    }

    /**
     * 重做进度
     */
    private void showRedoProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMaxProgress(100.0F);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "progressDialog onDismiss");
                    // Same cancel rule as showComposeProgress, applied to redoTask.
                    if (redoTask != null && !composeFinished) {
                        redoTask.setCancelled(true);
                        redoTask.cancel(true);
                        redoTask = null;
                    } else if (composeFinished) {
                        redoTask = null;
                    }
                }
            });
            progressDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (redoTask != null) {
                        redoTask.setCancelled(true);
                        redoTask.cancel(true);
                        redoTask = null;
                    }
                    progressDialog.dismiss();
                }
            });
        }

        progressDialog.show();
    }

    /**
     * Fetches the VIP package list, asking for all packages when channelId is "4". Only the first
     * entry is checked, and its id is kept when its isBillPointVip is "0". Errors only log, so
     * constantVipId stays null.
     */
    public void loadVipData() {
        String url = "";

        if ("4".equals(AppConfig.channelId)) {
            url = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=1";
        } else {
            url = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=0";
        }

        Log.d(TAG, "initVipData: " + url);

        HttpManager.getInstance(ViedoMakeActivity.this).get(url, new StringCallback() {
            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: " + response);
                VipBean vipbean = JsonUtils.fromJson(response, VipBean.class);

                if (vipbean != null && "0000".equals(vipbean.getCode())) {
                    if (vipbean.getResult() != null) {
                        List<VipBean.ResultBean> vipbeanResult = vipbean.getResult();
                        if (vipbeanResult != null) {
                            // The result list must not be empty, since the first entry is read
                            // without a size check.
                            String isBillPointVip = vipbeanResult.get(0).getIsBillPointVip();
                            if ("0".equals(isBillPointVip)) {
                                constantVipId = vipbeanResult.get(0).getId();
                            }

                            Log.d(TAG, "initVipData constantvipid=" + constantVipId);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");
            }
        });
    }

    /**
     * Runs after a successful or free order. Drafts are discarded first without finishing (kill
     * 0). A background step then deletes added image files and the template file, and the main
     * thread opens MyOrderActivity with from=1 and finishes.
     */
    private void cleanupAndOpenOrders() {
        if (from == 1) {
            discardDraft(0);
        }

        new AsyncLoader.CallbackTask(new ValueConvertListener() {
            @Override
            public String doInBackground(String s) {
                for (MetaData.Material item : materials) {
                    if (item.isAdded()) {
                        if (item.getType().equals("image")) {
                            File file = new File(item.getLocalImgPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
                // The template file at filePath is deleted here too, so this screen cannot be
                // reopened from it afterwards.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                return null;
            }

            @Override
            public void onPostExecute() {
                // The wait dialog may still be showing from the pay request, so it is hidden
                // before leaving.
                hideWaitDialog();
                Intent intent = new Intent(ViedoMakeActivity.this, MyOrderActivity.class);
                intent.putExtra("from", 1);
                ViedoMakeActivity.this.startActivity(intent);
                finish();
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgress(int progress) {
            }
        }).execute(new String[]{"1"});
    }

    /**
     * The dialog is built once as a full-screen bottom window with a white status-bar spacer;
     * every call then refreshes prices, balance and title. The VIP branch needs a non-empty
     * AppConfig.lastTitle and the current time strictly between lastUpdateTime and elapsedTime.
     */
    private void showPayCheckDialog() {
        if (payDialog == null) {
            payDialog = new PayCheckDialog(this);
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setCancelable(true);
            payDialog.setPayListener(this);

            Window window = payDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 19) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                StatusBarUtil.setStatusBarColor2(ViedoMakeActivity.this, R.color.white);
            }
            StatusBarUtil.setMeizuStatusBarDark(window, true);
            // 在顶部添加状态栏高度的View
            ViewGroup decor = (ViewGroup) window.getDecorView();
            // A view as tall as the status bar is added to the top of the decor, so the status bar
            // area of the full-screen dialog shows white.
            View statusView = new View(window.getContext());
            int statusBarHeight = AppUtils.getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            params.gravity = Gravity.TOP;
            statusView.setLayoutParams(params);
            statusView.setBackgroundColor(getResources().getColor(R.color.white));
            decor.addView(statusView);
            WindowManager.LayoutParams lp = window.getAttributes();

            payDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            window.setAttributes(lp);
            payDialog.loadCover(cover);//显示封面
            payDialog.setWorkName(title);

            // On API 21 and above the dialog window draws its own status bar in the balance color;
            // any failure here only prints.
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    Window localWindow = payDialog.getWindow();
                    localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    localWindow.setStatusBarColor(payDialog.getContext().getResources().getColor(R.color.balance));
                    StatusBarUtil.applyStatusBarStyle(ViedoMakeActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The dialog title falls back to the template title when no edited title is set.
        if (TextUtils.isEmpty(editedTitle)) {
            editedTitle = title;
        }
        // An empty work name only shows a toast; the dialog still opens.
        if (TextUtils.isEmpty(payDialog.getWorkName())) {
            Toast.makeText(this, "作品名不可为空", Toast.LENGTH_SHORT).show();
        }

        long currentTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(AppConfig.lastTitle)
                && currentTime > AppConfig.lastUpdateTime && currentTime < AppConfig.elapsedTime) {
            Log.d(TAG, "showPayCheckDialog: vip用户");

            payDialog.setVipDiscountMoney("" + vipDiscount);//设置会员优惠
            payDialog.setVipViewHidden(true);
            payDialog.setTotalMoney("" + totalPrice);
            payDialog.setPriceText("" + priceValue);
        } else {
            Log.d(TAG, "showPayCheckDialog: 非vip用户");
            payDialog.setVipViewHidden(false);
            payDialog.setVipDiscountMoney("0");
            payDialog.setTotalMoney("" + totalPrice);
            payDialog.setPriceText("" + priceValue);
        }

        // The template price, balance and discount are set in both branches; values are joined to
        // "", so a null field shows as the text "null".
        payDialog.setTemplateMoney("" + originPrice);
        Log.d(TAG, "showPayCheckDialog:moneycount= " + AppConfig.userName);
        payDialog.setBalanceText("" + AppConfig.userName);
        payDialog.setPayVipDiscount("" + vipDiscount);
        payDialog.setVipText();
        payDialog.setTitleText(editedTitle);
        payDialog.show();
    }

    /**
     * Called by the pay dialog when the VIP option changes. true sets openVip, which makes pay
     * send openVip=1, and shows the after-VIP totals; false restores the original totals.
     * updatePayState runs only when the dialog reports zero clicks.
     */
    @Override
    public void onStateChanged(boolean flag) {
        totalClick = payDialog.getClickCount();
        if (totalClick == 0) {
            payDialog.updatePayState();
        }

        Log.d(TAG, "onChange:totalClick= " + totalClick);
        if (flag) {
            openVip = true;
            Log.d(TAG, "onChange: 开通Vip");
            payDialog.setVipDiscountMoney("" + vipDiscount);
            payDialog.setTotalMoney("" + totalPriceAfterVip);
            payDialog.setPriceText("" + priceAfterVip);
        } else {
            Log.d(TAG, "onChange: 不要开通vip");
            openVip = false;
            payDialog.setVipDiscountMoney("0");
            payDialog.setTotalMoney("" + totalPrice);
            payDialog.setPriceText("" + priceValue);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // A redo leaves at once without asking, so its files and records are left as they are.
        if (flag == 1) {
            super.onBackPressed();
        } else {
            // Back first closes the preview overlay if it is open; only a second back reaches the
            // save or discard choice.
            if (scaleLayout.getVisibility() == View.VISIBLE) {
                scaleImage.setImageBitmap(null);
                scaleLayout.setVisibility(View.GONE);
                Log.d(TAG, "onBackPressed  1");
            } else {
                Log.d(TAG, "onBackPressed 2");
                int count = 0;
                for (MetaData.Material material : materials) {
                    if (material.isAdded()) {
                        count++;
                    }
                }

                // Any added material brings up the save-to-draft dialog; with none, the template
                // file is deleted and the screen closes.
                if (count != 0) {
                    showConfirmDialog(1);
                } else {
                    File resourceZip = new File(filePath);
                    if (resourceZip.exists()) {
                        resourceZip.delete();
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * One CustomDialog serves every type; each call sets its texts and both listeners again and
     * shows it if not already showing. Type 1 asks about the draft: confirm saves with isDone 0,
     * cancel discards and finishes. Type 2 warns about missing materials: confirm returns to
     * editing, cancel starts redo or upload as startCompose does.
     */
    private void showConfirmDialog(final int type) {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(this);
        }
        switch (type) {
            case 1:
                confirmDialog.setImageResource(R.drawable.dragboxdialog);
                confirmDialog.setTitleText("是否需要保存到草稿箱中");
                // The title view is found by id inside the dialog and centered for the draft
                // question.
                TextView titleView = (TextView) confirmDialog.findViewById(com.yalantis.ucrop.R.id.title);
                titleView.setGravity(Gravity.CENTER);
                confirmDialog.setConfirmText("保存");
                confirmDialog.setCancelText("不保存");
                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        saveDraft(0);
                    }
                });
                confirmDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // discardDraft(1) finishes the activity once the files and rows are gone.
                        discardDraft(1);
                        confirmDialog.dismiss();
                    }
                });
                break;
            case 2:
                confirmDialog.setTitleText("未添加的素材，会影响视频效果喔,\n您确认现在合成吗");
                confirmDialog.setConfirmText("回去添加");
                confirmDialog.setCancelText(" 继续合成");

                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "setOnNegativeListener");
                        // Same choice as startCompose: a redo zips from redoFilePath, otherwise
                        // the template path.
                        if (flag == 1) {
                            Log.d(TAG, "作品重做:重命名 ");
                            redoTask = new RedoComposeTask();
                            redoTask.execute(new String[]{redoFilePath});
                        } else {
                            Log.d(TAG, "作品上传: ");
                            composeTask = new ComposeTask();
                            composeTask.execute(new String[]{filePath});
                        }
                        confirmDialog.dismiss();
                    }
                });
                break;
            case 3:
                Toast.makeText(this, "您还未编辑视频", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 保存到草稿箱
     */
    private void saveDraft(final int isDone) {
        // The background step runs with the wait dialog showing; the main thread then toasts the
        // result, hides the dialog and finishes. from 0 inserts a new DraftBoxItem from
        // AppConfig.templateDetail and one TemplateTextBean per added material under its new id.
        // from 1 updates or inserts material rows under draftBoxId. Other from values save nothing
        // and toast failure.
        new AsyncLoader.CallbackTask(new ValueConvertListener() {
            // Written on the background step and read in onPostExecute; it stays false when the
            // draft insert returns no id.
            boolean result = false;

            @Override
            public String doInBackground(String s) {
                if (from == 0) {
                    UserManager userManger = UserManager.getInstance(ViedoMakeActivity.this.getApplication());
                    DraftBoxItem item = new DraftBoxItem();
                    TemplateDetail detail = AppConfig.templateDetail;
                    item.setIsDone(isDone);
                    item.setVideoUrl(detail.getResult().getPreview());
                    item.setTmPath(filePath);
                    item.setUserId(AppConfig.lastPath);
                    item.setPrice("" + detail.getResult().getActive_price());
                    item.setTemplateId(templateId);
                    item.setComposeTime(TimeUtils.formatDate("yyyy-MM-dd"));
                    item.setCover(cover);
                    Log.d(TAG, "doOnBack:mCover= " + cover);
                    item.setDuration("" + detail.getResult().getDuration());
                    item.setTags(detail.getResult().getTags());
                    item.setmCustomizeLlevel(customizeLevel);
                    item.setDubbingpath(dubbingPath);
                    item.setDubIndex(dubIndex);
                    // If the dubbing view's anchor differs from the template default, the stored
                    // dubbing is rebuilt: bgm becomes templateName/bgm.mp3, the bgm URL comes from
                    // the bgmurl resource, and only the first clip's anchor is replaced. The
                    // dubbing field itself is overwritten.
                    String anchor = dubbingView.getAnrhorId();
                    if (defaultAnchor != null) {
                        if (anchor != null) {
                            if (!defaultAnchor.equals(anchor)) {
                                DubbingBean newDubbbingBean = JsonUtils.fromJson(dubbing, DubbingBean.class);
                                newDubbbingBean.setBgm(templateName + "/bgm.mp3");
                                String newbgmurl = getString(R.string.bgmurl) + "/" + templateName + "/bgm.mp3";
                                newDubbbingBean.setBgmUrl(newbgmurl);
                                List<DubbingBean.ClipsBean> clips = newDubbbingBean.getClips();
                                DubbingBean.ClipsBean clipsBean = clips.get(0);
                                clipsBean.setAnchor(anchor);
                                dubbing = JsonUtils.toJson(newDubbbingBean);
                            }
                        }
                    }
                    item.setDubbing(dubbing);
                    item.setMax(max);
                    item.setMin(min);
                    Log.d(TAG, "doOnBack: max= " + max + ",min=" + min);
                    item.setTilte(detail.getResult().getTitle());
                    userManger.insert(item);
                    // The id is read back after insert; -1 skips the material rows and leaves
                    // result false.
                    long dbId = item.getId();
                    Log.d(TAG, "insert drafbox id:" + dbId);
                    if (dbId != -1L) {
                        for (MetaData.Material item1 : materials) {
                            if (item1.isAdded()) {
                                TemplateTextBean temp = new TemplateTextBean();
                                temp.setSource(item1.getSource());
                                temp.setType(item1.getType());

                                // Text rows store the text itself; image rows store a file path.
                                if (item1.getType().equals("text")) {
                                    temp.setResource(item1.getText());
                                } else if (item1.getType().equals("image")) {
                                    // The image is copied to templateId + draft id + source +
                                    // ".jpg", the name loadIntentData and the read tasks look for
                                    // when the draft is reopened. After a copy the original is
                                    // deleted; otherwise the original path is stored.
                                    String dest = AppConfig.draftFilesDir + templateId + dbId + item1.getSource() + ".jpg";
                                    if (ChannelUtils.copyFile(item1.getLocalImgPath(), dest)) {
                                        Log.d(TAG, "copy ok:" + dest);
                                        temp.setResource(dest);
                                        new File(item1.getLocalImgPath()).delete();
                                    } else {
                                        Log.d(TAG, "src image path:" + item1.getLocalImgPath());
                                        temp.setResource(item1.getLocalImgPath());
                                    }
                                }
                                temp.setDraftBoxId(dbId);
                                userManger.insert(temp);
                            }
                        }
                        result = true;
                    }
                    Log.d(TAG, "item id:" + item.getId());
                } else if (from == 1) {
                    // For an existing draft, materials with a database id (restored from its text
                    // rows) are updated and the others inserted.
                    UserManager userManager = UserManager.getInstance(ViedoMakeActivity.this.getApplication());
                    for (MetaData.Material item2 : materials) {
                        if (item2.isAdded()) {
                            TemplateTextBean bean = new TemplateTextBean();
                            bean.setType(item2.getType());
                            bean.setSource(item2.getSource());

                            if (item2.getType().equals("text")) {
                                bean.setResource(item2.getText());
                            } else {
                                bean.setResource(item2.getLocalImgPath());
                            }
                            bean.setDraftBoxId(draftBoxId);

                            if (item2.getId() != -1L) {
                                bean.setId(item2.getId());
                                userManager.update(bean);
                            } else {
                                userManager.insert(bean);
                            }
                        }
                    }
                    result = true;
                }

                return null;
            }

            @Override
            public void onPostExecute() {
                if (result) {
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                hideWaitDialog();
                finish();
            }

            @Override
            public void onPreExecute() {
                showWaitDialog();
            }

            @Override
            public void onProgress(int progress) {
            }
        }).execute(new String[]{"1"});
    }

    /**
     * 清除素材资源
     */
    private void discardDraft(final int kill) {
        // With a draft id, deletes the added image files and the draft's rows from the draftbox
        // and material tables; in every case it deletes the template file at filePath. kill 0
        // leaves finishing to the caller, as cleanupAndOpenOrders does.
        new AsyncLoader.CallbackTask(new ValueConvertListener() {

            @Override
            public String doInBackground(String s) {
                if (draftBoxId != -1L) {
                    Log.d(TAG, "dradtid:" + draftBoxId);
                    for (MetaData.Material item : materials) {
                        if (item.isAdded()) {
                            if (item.getType().equals("image")) {
                                File file = new File(item.getLocalImgPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }

                    UserManager userManager = UserManager.getInstance(ViedoMakeActivity.this.getApplication());
                    userManager.delete("draftbox", draftBoxId);
                    userManager.delete("material", draftBoxId);
                }
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                return null;
            }

            @Override
            public void onPostExecute() {
                if (kill != 0) {
                    finish();
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgress(int progress) {
            }
        }).execute(new String[]{"1"});
    }

    /**
     * Created lazily and reused; the animation restarts with each show and is stopped only when
     * hideWaitDialog finds the dialog showing.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    private void hideWaitDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.stopAnimation();
                waitDialog.dismiss();
            }
        }
    }

    /**
     * Shows the full-screen overlay and loads the cover into it through Glide with the application
     * context, caching the source data on disk; the overlay stays until tapped or closed with
     * back.
     */
    @Override
    public void onScale(float ratio, String cover) {
        scaleLayout.setVisibility(View.VISIBLE);
        int y = ScreenUtils.getScreenSize(this).y;
        Log.d(TAG, "onScale");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(y, (int) (y * ratio));

        Glide.with(AppUtils.getApplication())
                .load(cover)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(scaleImage);
    }

    /**
     * Pay choices 1, 2 and 3 map to the same strings; any other value is ignored.
     */
    @Override
    public void onPaySelected(int payType) {
        if (payType == 3) {
            pay("3");
        } else if (payType == 1) {
            pay("1");
        } else if (payType == 2) {
            pay("2");
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * Creates the render order for the current upload. It needs a network, a user id in
     * AppConfig.lastPath, no pay already running and a non-empty resource IP. Type "3" pays from
     * the balance; "1" gets WeChat parameters and opens the WeChat client, whose result arrives
     * later by broadcast; "2" runs Alipay's blocking payV2 off the main thread.
     */
    private void pay(final String type) {
        if (!AppUtils.isNetworkConnected(ViedoMakeActivity.this)) {
            Toast.makeText(ViedoMakeActivity.this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
            payInProgress = false;
            return;
        }

        // A tap while a pay request is still open returns here without a toast.
        if (TextUtils.isEmpty(AppConfig.lastPath) || payInProgress) {
            return;
        }
        // Set before the request and cleared in each callback's onAfter and on each early return
        // below, so exactly one order request is open at a time.
        payInProgress = true;
        final String resip = BitmapUtil.getResIp();

        if (TextUtils.isEmpty(resip)) {
            payInProgress = false;
            return;
        }

        String url = AppConfig.renderPayPath;
        Map<String, String> params = new HashMap<>();
        params.put("resIp", resip);
        params.put("userId", AppConfig.lastPath);
        params.put("templateId", templateId);
        //订单id，默认值为""
        params.put("orderId", "");
        //是否首次支付，默认为1
        params.put("payFirst", "1");
        // resourceUrl from the upload response tells the server which rendered work is being paid
        // for.
        params.put("resource", resourceUrl);
        params.put("platform", type);
        Log.d(TAG, "payRender:platform= " + type);
        // Balance sends payType "3"; WeChat and Alipay both send "1" and are told apart by the
        // platform parameter.
        if (type.equals("3")) {
            params.put("payType", type);
            Log.d(TAG, "payRender: payType=" + type);
        } else if (type.equals("1") || type.equals("2")) {
            params.put("payType", "1");
            Log.d(TAG, "payRender: payType=1  o");
        }
        params.put("openId", "");

        params.put("tradeTypeName", "APP");
        // vipId comes from AppConfig.lastTitle when set, else the package id from loadVipData,
        // else the fixed "17".
        if (AppConfig.lastTitle == null) {
            if (constantVipId == null) {
                params.put("vipId", "17");
            } else {
                params.put("vipId", constantVipId);
                Log.d(TAG, "payRender:constantvipid= " + constantVipId);
            }
        } else {
            params.put("vipId", AppConfig.lastTitle);
            Log.d(TAG, "payRender:else constantvipid= " + AppConfig.lastTitle);
        }

        Log.d(TAG, "payRender:openvip " + openVip);
        // openVip follows the dialog's VIP switch: "1" when chosen, "2" otherwise.
        if (openVip) {
            params.put("openVip", "1");
        } else {
            params.put("openVip", "2");
        }
        //作品名称
        String workName = payDialog.getWorkName();
        params.put("videoName", workName);
        long millis = System.currentTimeMillis();
        String anchor = dubbingView.getAnrhorId();
        Log.d(TAG, "onPostExecute: newanthorid=" + anchor);
        // customizeLevel is "1" only when both anchors are known and differ; for example a default
        // anchor A with chosen B sends "1", and an unknown chosen anchor sends "0".
        if (defaultAnchor != null && anchor != null) {
            if (!defaultAnchor.equals(anchor)) {
                params.put("customizeLevel", "1");
                Log.d(TAG, "payrender:customizeLevel 传1 ");
            } else {
                params.put("customizeLevel", "0");
                Log.d(TAG, "payrender:customizeLevel 传0 0 ");
            }
        } else {
            params.put("customizeLevel", "0");
            Log.d(TAG, "payrender:customizeLevel 传0 ");
        }
        Log.d(TAG, "payRender: " + customizeLevel);

        if ("3".equals(type)) {
            double account = Double.parseDouble(AppConfig.token);
            double price = Double.parseDouble(this.price);

            HttpManager.getInstance(this).post(url, params, new StringCallback() {
                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "payRender onSuccess:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String desc = json.getString("desc");
                        String code = json.getString("code");
                        Log.d(TAG, "desc:" + desc);
                        // The balance order succeeds only with desc "成功" and code "0000". Code
                        // "070006" opens the recharge dialog instead of the failure toast.
                        if ("成功".equals(desc) && "0000".equals(code)) {
                            Toast.makeText(ViedoMakeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            cleanupAndOpenOrders();
                        } else {
                            if ("070006".equals(code)) {
                                showRechargeDialog();
                            } else {
                                Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    showWaitDialog();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    payInProgress = false;
                    hideWaitDialog();
                }
            });

        } else if ("1".equals(type)) {
            // Without the WeChat client no request is sent and the pay lock is released.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                payInProgress = false;
                return;
            }
            //微信支付
            HttpManager.getInstance(this).post(url, params, new StringCallback() {
                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "payRender onSuccess 微信=:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String desc = json.getString("desc");
                        Log.d(TAG, "desc:" + desc);
                        // A successful response carries result as a JSON string with payment_id
                        // and realPayInfo; realPayInfo is itself JSON holding the fields copied
                        // into PayReq. paymentId is kept for the later status check.
                        if ("成功".equals(desc)) {
                            String result = json.getString("result");
                            String signstr;
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject json2 = new JSONObject(result);
                                paymentId = json2.getString("payment_id");
                                String realPayInfo = json2.getString("realPayInfo");
                                Log.d(TAG, "realPayInfo:" + realPayInfo);
                                if (!TextUtils.isEmpty(realPayInfo)) {
                                    JSONObject wxObj = new JSONObject(realPayInfo);
                                    String packageValue = wxObj.getString("package"); //扩展字段
                                    String appid = wxObj.getString("appid"); //公众号ID
                                    signstr = wxObj.getString("sign");//签名
                                    String partnerid = wxObj.getString("partnerid"); //商户id
                                    String prepayid = wxObj.getString("prepayid");//预支付id
                                    String noncestr = wxObj.getString("noncestr");//随机串
                                    String timestamp = wxObj.getString("timestamp");//时间戳
                                    Log.d(TAG, "signstr:" + signstr);
                                    PayReq request = new PayReq();
                                    request.appId = appid;
                                    request.partnerId = partnerid;
                                    request.prepayId = prepayid;
                                    request.nonceStr = noncestr;
                                    request.timeStamp = timestamp;
                                    request.packageValue = packageValue;
                                    request.sign = signstr;
                                    // extData carries the package_name resource, and sendReq hands
                                    // the request to the WeChat client.
                                    request.extData = getString(R.string.package_name);
                                    wxApi.sendReq(request);

                                } else {
                                    Toast.makeText(ViedoMakeActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ViedoMakeActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                            }

                            Log.d(TAG, "result:" + result);
                        } else {
                            Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    showWaitDialog();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    payInProgress = false;
                    hideWaitDialog();
                }
            });
        } else if ("2".equals(type)) {
            HttpManager.getInstance(this).post(url, params, new StringCallback() {
                @Override
                public void onResponse(Call call, final String response) {
                    // payV2 blocks until the user finishes in Alipay, so it runs in AsyncLoader's
                    // background step; the main-thread step then reads resultStatus.
                    new AsyncLoader.CallbackTask(new ValueConvertListener() {
                        private String resultStatus;

                        @Override
                        public String doInBackground(String s) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String desc = json.getString("desc");
                                Log.d(TAG, "desc:" + desc);
                                if ("成功".equals(desc)) {
                                    String result = json.getString("result");
                                    Log.d(TAG, "result:" + result);
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject json2 = new JSONObject(result);
                                        String realPayInfo = json2.getString("realPayInfo");
                                        Log.d(TAG, "realPayInfo:" + realPayInfo);
                                        if (!TextUtils.isEmpty(realPayInfo)) {
                                            PayTask alipay = new PayTask(ViedoMakeActivity.this);
                                            Map<String, String> result2 = alipay.payV2(realPayInfo, true);
                                            Log.i("msp", result2.toString());
                                            resultStatus = result2.get("resultStatus");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        public void onPostExecute() {
                            // Only resultStatus "9000" closes the pay dialog and goes on to the
                            // order list; anything else, including a parse error leaving it null,
                            // shows a failure toast.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                payDialog.dismiss();
                                cleanupAndOpenOrders();
                            } else {
                                Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    }).execute(new String[]{"1"});
                }

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    showWaitDialog();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    payInProgress = false;
                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * Reports the WeChat client's status to the server with paymentId and reads the real
     * pay_status back. Only "1" closes the pay dialog and goes to the order list. A JSON error
     * only prints.
     */
    private void checkWeiXinPay(final String type) {
        String url = AppConfig.payCheckPath;
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.lastPath);

        String payType = "1";
        params.put("payType", payType);
        params.put("paymentId", paymentId);
        params.put("payStatus", type);
        params.put("payFirst", "1");

        Log.d(TAG, "WeiXinPayCheck:()payStatus= " + type);

        HttpManager.getInstance(this).post(url, params, new StringCallback() {
            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "WeiXinPayCheck onSuccess:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    String desc = json.getString("desc");
                    if ("成功".equals(desc)) {
                        String result = json.getString("result");
                        JSONObject json2 = new JSONObject(result);
                        String paystatus = json2.getString("pay_status");
                        Log.d(TAG, "WeiXinPayCheck:paystatus= " + paystatus);

                        if ("1".equals(paystatus)) {
                            payDialog.dismiss();
                            cleanupAndOpenOrders();
                        } else {
                            Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ViedoMakeActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAfter() {
                // A check sent with status "4" sets paymentId to "0" once the request is done.
                if ("4".equals(type)) {
                    paymentId = "0";
                }
            }
        });
    }

    /**
     * The dialog's confirm button is labelled "取消" and only dismisses; its cancel button, labelled
     * "确认", opens AccountBalanceActivity tagged with this screen's name. The new balance then
     * reaches the pay dialog through MoneyCountReceiver.
     */
    private void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new CustomDialog(this);
        }
        rechargeDialog.setImageResource(R.drawable.accountdialog);
        rechargeDialog.setTitleText("您的账户余额已不足，现在充值特惠，充得越多送得越多，赶快去充值吧~");
        rechargeDialog.setConfirmText("取消");
        rechargeDialog.setCancelText("确认");
        rechargeDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeDialog.dismiss();
            }
        });
        rechargeDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeDialog.dismiss();
                Intent intent = new Intent(ViedoMakeActivity.this, AccountBalanceActivity.class);
                intent.putExtra("type", "ViedoMakeActivity");
                startActivity(intent);
            }
        });

        if (!rechargeDialog.isShowing()) {
            rechargeDialog.show();
        }
    }

    /**
     * The hint is shown once per adapter callback and isFirstLaunch is cleared.
     */
    @Override
    public void onPopHint(View view) {
        showPopHint(view);
        isFirstLaunch = false;
    }

    private void showPopHint(View view) {
        if (popHintDialog == null) {
            popHintDialog = new FirstStartPopup(this);
            popHintDialog.setBackgroundDrawable(new BitmapDrawable());
            popHintDialog.setOutsideTouchable(false);
        }
        Log.d(TAG, "showPopHint");
        popHintDialog.showAsDropDown(view);

        // The hint hides itself after 3 s; hidePopHint does nothing if it is already gone.
        popHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePopHint();
            }
        }, 3000);
    }

    public void hidePopHint() {
        if (popHintDialog != null) {
            if (popHintDialog.isShowing()) {
                popHintDialog.dismiss();
            }
        }
    }

    /**
     * Raw AsyncTask whose overrides call named helpers: buildRedoZip in the background,
     * reportProgress for updates and uploadRedo on the main thread. execute gets a String[], which
     * Java passes as the varargs array itself, so the cast back to String[] holds.
     */
    private class RedoComposeTask extends AsyncTask {
        /**
         * Set by the progress dialog on cancel and checked between steps. A cancelled AsyncTask
         * calls onCancelled instead of onPostExecute, so uploadRedo does not run then.
         */
        private boolean cancelled = false;

        @Override
        protected Object doInBackground(Object[] param) {
            return buildRedoZip((String[]) param);
        }

        @Override
        protected void onPostExecute(Object s) {
            uploadRedo((String) s);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * The progress dialog is shown and reset to 0 before the background work, since
         * onPreExecute runs on the main thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            composeFinished = false;
            showRedoProgress();
            progressDialog.showProgress();
            progressDialog.setCurrentProgress(0.0F);
        }

        /**
         * Progress moves through 5, 30, 40, 70 and 93. Writes uploadJson to upload.txt, maybe
         * writes dubbing.txt, waits one second, then zips tempFiles into tmp.zip. Returns the zip
         * path, or null on any failure; temp files are deleted only when zipping fails or the task
         * was cancelled.
         */
        protected String buildRedoZip(String... params) {
            String s = null;
            Log.d(TAG, "doInBackground: 重做");
            AppUtils.fetchUserDetail(ViedoMakeActivity.this);
            publishProgress(new Integer[]{5});
            //重新生成upload.txt
            buildUploadJson();

            // A cancel during image compression stops before any file is written.
            if (cancelled) {
                return null;
            }

            publishProgress(new Integer[]{30});

            if (TextUtils.isEmpty(uploadJson)) {
                return null;
            }
            // upload.txt is rewritten on every compose, and its existence is checked before it
            // joins the zip.
            String path = AppConfig.internalFilesDir + "upload.txt";
            boolean result = ChannelUtils.writeFile(path, uploadJson.getBytes(), true);
            if (!result) {
                return null;
            }
            File uploadFile = new File(path);
            if (!uploadFile.exists()) {
                return null;
            }
            s = AppConfig.internalFilesDir + "tmp.zip";
            tempFiles.add(uploadFile);

            //文件打包
            String anchor = dubbingView.getAnrhorId();
            Log.d(TAG, "doInBackground: newanchorid=" + anchor);
            // If the user picked a different anchor, the default dubbing is rebuilt with the
            // template's bgm, the bgm URL and that anchor on every clip, and the result replaces
            // newDubbing.
            if (defaultAnchor != null) {
                if (anchor != null) {
                    if (!defaultAnchor.equals(anchor)) {
                        DubbingBean newDubbbingBean = JsonUtils.fromJson(dubbing, DubbingBean.class);
                        newDubbbingBean.setBgm(templateName + "/bgm.mp3");
                        String newbgmurl = getString(R.string.bgmurl) + "/" + templateName + "/bgm.mp3";
                        newDubbbingBean.setBgmUrl(newbgmurl);
                        List<DubbingBean.ClipsBean> clips = newDubbbingBean.getClips();
                        for (int i = 0; i < clips.size(); i++) {
                            DubbingBean.ClipsBean clipsBean = clips.get(i);
                            clipsBean.setAnchor(anchor);
                        }
                        newDubbing = JsonUtils.toJson(newDubbbingBean);
                    }
                }
            }

            // Unlike ComposeTask, a redo writes dubbing.txt only when the anchors differ;
            // TextUtils.equals treats two nulls as equal, so two unknown anchors skip it.
            if (newDubbing != null && !TextUtils.equals(defaultAnchor, anchor)) {
                Log.d(TAG, "doInBackground:newdubbing= " + newDubbing);
                dubbingFilePath = AppConfig.internalFilesDir + "dubbing.txt";
                File file2 = new File(dubbingFilePath);
                String content = newDubbing;

                //if file doesnt exists, then create it
                try {
                    if (!file2.exists()) {
                        file2.createNewFile();
                    }
                    FileWriter fileWriter = new FileWriter(file2.getAbsoluteFile());
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write(content);
                    bufferedWriter.close();

                    Log.d(TAG, "doInBackground:dubdingpath= " + dubbingFilePath);
                    if (file2.exists()) {
                        tempFiles.add(file2);
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "doInBackground: newdubbing is null");
            }

            try {
                // A fixed one-second pause comes before zipping; an interrupt from cancel(true)
                // lands in the catch and marks the build as failed.
                Thread.sleep(1000);
                publishProgress(new Integer[]{40});
                ChannelUtils.zipFiles(tempFiles, new File(s));
                publishProgress(new Integer[]{70});
            } catch (Exception e) {
                e.printStackTrace();

                Log.d(TAG, "zipListFile:" + e.getMessage());
                result = false;
            } finally {
                Log.d(TAG, "doInBackground 重做 finally");
            }

            Log.d(TAG, "doInBackground end");
            publishProgress(new Integer[]{93});
            // After a failed zip or a cancel every queued temp file is deleted here, since no
            // upload will run to delete them.
            if (!result || cancelled) {
                if (tempFiles != null && tempFiles.size() > 0) {
                    for (File file : tempFiles) {
                        Log.d(TAG, "delte tmp file:" + file.getName());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                return null;
            }

            return s;
        }

        /**
         * Updates are dropped once cancelled, because the dialog has been dismissed by then.
         */
        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);
            if (!cancelled) {
                progressDialog.setCurrentProgress(values[0]);
            }
        }

        /**
         * Posts the zip as the byteStr part to redoPath with userId, orderId, videoName
         * (userVideoName, else title) and customizeLevel. On desc "成功" it stores resourceUrl and
         * price and completes the dialog, then shows the pay dialog or, when free, the order list.
         * Failures show the dialog's failure state and close it after 2 s.
         */
        protected void uploadRedo(String s) {
            super.onPostExecute(s);

            // An empty path means the build stopped; the dialog is closed unless the user's cancel
            // already closed it.
            if (TextUtils.isEmpty(s)) {
                if (!cancelled) {
                    progressDialog.dismiss();
                }

            } else {

                Log.d(TAG, "redo onPostExecute s:" + s);
                File src = new File(s);
                long total = src.length();
                if (total != 0) {
                    Log.d(TAG, "onPostExecute: total=" + total);
                } else {
                    Log.d(TAG, "onPostExecute: total  length is null");
                }

                Map<String, String> params = new HashMap<>();
                params.put("userId", AppConfig.lastPath);
                params.put("orderId", orderId);
                Log.d(TAG, "onPostExecute:uservideoname= " + userVideoName);
                if (userVideoName != null) {
                    params.put("videoName", userVideoName);
                } else {
                    params.put("videoName", title);
                    Log.d(TAG, "onPostExecute: mtitle=" + title);
                }

                if (editedTitle != null) {
                    Log.d(TAG, "onPostExecute: redo提交的videoname=" + title);
                }
                Log.d(TAG, "onPostExecute上传customlevel: " + customizeLevel);

                //如果默认主播和用户选择主播相同0未修改
                String anchor = dubbingView.getAnrhorId();
                if (defaultAnchor != null && anchor != null) {
                    if (!defaultAnchor.equals(anchor)) {
                        params.put("customizeLevel", "1");//修改
                    } else {
                        params.put("customizeLevel", "0");//未修改
                    }
                } else {
                    params.put("customizeLevel", "0");//未修改
                }
                HttpManager.getInstance(ViedoMakeActivity.this).postFile(AppConfig.redoPath, params, "byteStr", src, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "redo composeFail error:" + e.getMessage());
                        progressDialog.showFailure();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(TAG, "redo onSuccess:重做" + response);
                        UpLoadSuccess uploadSuccess = JsonUtils.fromJson(response, UpLoadSuccess.class);

                        if (uploadSuccess != null) {
                            String codeString = uploadSuccess.getDesc();
                            if (codeString != null) {
                                if ("成功".equals(uploadSuccess.getDesc())) {
                                    UpLoadSuccess.Result result = uploadSuccess.getResult();
                                    if (result != null) {
                                        resourceUrl = result.getResource_url();
                                        price = result.getPrice();
                                        isFree = false;
                                    }

                                    progressDialog.setCurrentProgress(100);
                                    // Set before dismiss so the dismiss listener treats this as a
                                    // finished upload, not a cancel.
                                    composeFinished = true;
                                    progressDialog.dismiss();
                                    long start = System.currentTimeMillis();
                                    if (!isFree) {
                                        int pos = AppConfig.selectedIndex;
                                        DecimalFormat decimalFormat = new DecimalFormat("0.00");

                                        // The price decides the path: for example "0.00" counts as
                                        // free and goes to the order list, while "12.50" opens the
                                        // pay dialog.
                                        if (Float.parseFloat(price) == 0.00) {
                                            isFree = true;
                                        } else {
                                            isFree = false;
                                            showPayCheckDialog();
                                        }
                                    }
                                    if (isFree) {
                                        cleanupAndOpenOrders();
                                    }
                                } else {
                                    Log.d(TAG, "redo composeFail error:!0000");
                                    progressDialog.showFailure();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Reset before each request so a response without a result is treated as
                        // free.
                        isFree = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Runs after success or error, so the zip's inputs never stay behind after
                        // an upload attempt.
                        if (tempFiles != null && tempFiles.size() > 0) {
                            for (File file : tempFiles) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same structure as RedoComposeTask, but it uploads to submitPath, writes dubbing.txt whenever
     * newDubbing is set and reads every price field from the response.
     */
    private class ComposeTask extends AsyncTask {
        private boolean cancelled = false;

        @Override
        protected Object doInBackground(Object[] param) {
            return buildZip((String[]) param);
        }

        @Override
        protected void onPostExecute(Object s) {
            uploadCompose((String) s);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute:UpLoadTask ");
            composeFinished = false;
            showComposeProgress();
            progressDialog.showProgress();
            progressDialog.setCurrentProgress(0.0F);
        }

        /**
         * Same build steps as buildRedoZip; the parameter is not used, since the zip comes from
         * tempFiles and the template file is not read.
         */
        protected String buildZip(String... params) {
            String s = null;
            Log.d(TAG, "doInBackground: ");
            AppUtils.fetchUserDetail(ViedoMakeActivity.this);
            publishProgress(new Integer[]{5});

            //生成上传配置json
            buildUploadJson();
            if (cancelled) {
                return null;
            }
            publishProgress(new Integer[]{30});

            if (TextUtils.isEmpty(uploadJson)) {
                return null;
            }
            String path = AppConfig.internalFilesDir + "upload.txt";
            boolean result = ChannelUtils.writeFile(path, uploadJson.getBytes(), true);
            if (!result) {
                return null;
            }
            File uploadFile = new File(path);
            if (!uploadFile.exists()) {
                return null;
            }
            s = AppConfig.internalFilesDir + "tmp.zip";
            tempFiles.add(uploadFile);

            //文件打包
            String anchor = dubbingView.getAnrhorId();
            // As in the redo build, a changed anchor rebuilds the default dubbing with the
            // template's bgm and the new anchor on every clip.
            if (defaultAnchor != null) {
                if (anchor != null) {
                    if (!defaultAnchor.equals(anchor)) {
                        DubbingBean newDubbbingBean = JsonUtils.fromJson(dubbing, DubbingBean.class);
                        newDubbbingBean.setBgm(templateName + "/bgm.mp3");
                        String newbgmurl = getString(R.string.bgmurl) + "/" + templateName + "/bgm.mp3";
                        newDubbbingBean.setBgmUrl(newbgmurl);
                        List<DubbingBean.ClipsBean> clips = newDubbbingBean.getClips();
                        Log.d(TAG, "doInBackground: getClips =" + newDubbbingBean.getClips().size());
                        for (int i = 0; i < clips.size(); i++) {
                            DubbingBean.ClipsBean clipsBean = clips.get(i);
                            clipsBean.setAnchor(anchor);
                        }
                        newDubbing = JsonUtils.toJson(newDubbbingBean);
                    }
                }
            }

            //有新配音时也需要上传一份配音文件
            if (newDubbing != null) {
                Log.d(TAG, "doInBackground:newdubbing= " + newDubbing);
                dubbingFilePath = AppConfig.internalFilesDir + "dubbing.txt";
                File file2 = new File(dubbingFilePath);
                String content = newDubbing;

                //if file doesnt exists, then create it
                try {
                    if (!file2.exists()) {
                        file2.createNewFile();
                    }
                    FileWriter fileWriter = new FileWriter(file2.getAbsoluteFile());
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write(content);
                    bufferedWriter.close();

                    if (file2.exists()) {
                        tempFiles.add(file2);
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "doInBackground: newdubbing is null");
            }

            // The one-second pause and the zip share one try, so an interrupt or a zip error both
            // mark the build as failed.
            try {
                Thread.sleep(1000);
                publishProgress(new Integer[]{40});
                ChannelUtils.zipFiles(tempFiles, new File(s));
                publishProgress(new Integer[]{70});
            } catch (Exception e) {
                e.printStackTrace();

                Log.d(TAG, "zipListFile:" + e.getMessage());
                result = false;
            } finally {
                Log.d(TAG, "doInBackground finally");
            }

            Log.d(TAG, "doInBackground end");
            publishProgress(new Integer[]{93});
            // On failure or cancel the temp files are removed here, because uploadCompose will not
            // run.
            if (!result || cancelled) {
                if (tempFiles != null && tempFiles.size() > 0) {
                    for (File file : tempFiles) {
                        Log.d(TAG, "delte tmp file:" + file.getName());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                return null;
            }

            Log.d(TAG, "doInBackground:zipPath= " + s);
            return s;
        }

        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);
            if (!cancelled) {
                progressDialog.setCurrentProgress(values[0]);
            }
        }

        /**
         * Posts the zip as the byteStr part to submitPath with userId, templateId, payFirst "1",
         * videoName (the title) and customizeLevel. On desc "成功" it stores the resource URL and
         * every price field, completes the dialog and decides between paying and the order list.
         */
        protected void uploadCompose(String s) {
            super.onPostExecute(s);
            // An empty path means the build stopped; the dialog is closed unless the user already
            // cancelled it.
            if (TextUtils.isEmpty(s)) {
                if (!cancelled) {
                    progressDialog.dismiss();
                }

            } else {
                Log.d(TAG, "onPostExecute content:" + s);
                File src = new File(s);
                long total = src.length();
                Log.d(TAG, "total size:" + total);
                String url = AppConfig.submitPath;

                Log.d(TAG, "SubmitReq url:" + url);

                Map<String, String> params = new HashMap<>();
                params.put("userId", AppConfig.lastPath);
                params.put("templateId", templateId);
                params.put("payFirst", "1");
                params.put("videoName", title);
                String anchor = dubbingView.getAnrhorId();
                Log.d(TAG, "onPostExecute: newanthorid=" + anchor);
                if (defaultAnchor != null && anchor != null) {
                    if (!defaultAnchor.equals(anchor)) {
                        params.put("customizeLevel", "1");
                        Log.d(TAG, "doInBackground:customizeLevel 传1 ");
                    } else {
                        params.put("customizeLevel", "0");
                        Log.d(TAG, "doInBackground:customizeLevel 传0 0 ");
                    }
                } else {
                    params.put("customizeLevel", "0");
                    Log.d(TAG, "doInBackground:customizeLevel 传0 ");
                }

                HttpManager.getInstance(ViedoMakeActivity.this).postFile(url, params, "byteStr", src, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "composeFail error:" + e.getMessage());
                        progressDialog.showFailure();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(TAG, "onSuccess:上传素材=" + response);
                        UpLoadSuccess uploadSuccess = JsonUtils.fromJson(response, UpLoadSuccess.class);
                        if (uploadSuccess != null && uploadSuccess.getDesc() != null) {
                            if ("成功".equals(uploadSuccess.getDesc())) {
                                UpLoadSuccess.Result result = uploadSuccess.getResult();
                                // Every price field shown by showPayCheckDialog and swapped by
                                // onStateChanged comes from this result.
                                if (result != null) {
                                    resourceUrl = result.getResource_url();
                                    originPrice = result.getOriginPrice();
                                    vipDiscount = result.getVipDiscount();
                                    price = result.getPrice();
                                    priceAfterVip = result.getPriceAfterVip();
                                    if (priceAfterVip != null) {
                                        Log.d(TAG, "onResponse: priceaftervip" + priceAfterVip);
                                    } else {
                                        Log.d(TAG, "onResponse: priceaftervip=null");
                                    }
                                    totalPrice = result.getTotalPrice();
                                    totalPriceAfterVip = result.getTotalPriceAfterVip();
                                    isFree = false;
                                }

                                progressDialog.setCurrentProgress(100);
                                composeFinished = true;
                                progressDialog.dismiss();
                                long start = System.currentTimeMillis();

                                priceValue = 0;//调整初始值

                                if (!isFree) {
                                    int pos = AppConfig.selectedIndex;
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                    // A null price becomes "0" and priceValue stays 0, which makes
                                    // the work free; for example "8.80" gives 8.8 and opens the
                                    // pay dialog.
                                    if (price == null) {
                                        price = "0";
                                    } else {
                                        priceValue = Float.parseFloat(price);
                                    }

                                    Log.d(TAG, "Math.ceil:prive= " + priceValue);
                                    if (priceValue == 0.00) {
                                        isFree = true;
                                    } else {
                                        isFree = false;
                                        showPayCheckDialog();
                                    }
                                }
                                //会员模板直接走下单逻辑
                                if (vipTemplate == 1) {
                                    cleanupAndOpenOrders();
                                } else {
                                    if (isFree) {
                                        cleanupAndOpenOrders();
                                    }
                                }

                            } else {
                                // A parsed response without desc "成功" shows the failure state; a
                                // response that does not parse leaves the dialog open.
                                Log.d(TAG, "composeFail error:!0000");
                                progressDialog.showFailure();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Reset before each request so a response without a result counts as free.
                        isFree = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (tempFiles != null && tempFiles.size() > 0) {
                            for (File file : tempFiles) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the template JSON at filePath into one string on the thread pool, parses it in an
     * AsyncLoader background step, marks saved images and draft texts as added, and swaps the
     * result into materials on the main thread.
     */
    private class DraftFileReadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] param) {
            return readDraftFile((String[]) param);
        }

        @Override
        protected void onPostExecute(Object s) {
            applyMaterials((String) s);
        }

        /**
         * Reads the filePath field, not params; lines are joined without their breaks, which JSON
         * does not need.
         */
        protected String readDraftFile(String... params) {
            Log.d(TAG, "doInBackground start");
            StringBuilder sb = new StringBuilder();
            FileInputStream fis = null;
            BufferedReader br = null;
            String line;
            try {
                File file = new File(filePath);
                // A missing file returns null, and applyMaterials then only logs, leaving
                // materials as loadIntentData left them.
                if (!file.exists()) {
                    return null;
                }
                Log.d(TAG, "file.exists()");
                fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "fis error:" + e.getMessage());
                    }
                }

                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "br error:" + e.getMessage());
                    }
                }
            }

            // On a read error the text read so far is returned and parsing decides whether it is
            // usable.
            return sb.toString();
        }

        protected void applyMaterials(String s) {
            if (TextUtils.isEmpty(s)) {
                Log.d(TAG, "s == null");
            } else {
                Log.d(TAG, "json:" + s);
                new AsyncLoader.CallbackTask(new ValueConvertListener() {
                    // Filled in the background and copied into materials only in onPostExecute, so
                    // the adapter's list changes only on the main thread.
                    private ArrayList<MetaData.Material> loadedMaterials = null;

                    @Override
                    public String doInBackground(String s) {
                        Log.d(TAG, "before time:" + System.currentTimeMillis());
                        MetaData metaData = JsonUtils.fromJson(s, MetaData.class);

                        Log.d(TAG, "after time:" + System.currentTimeMillis());

                        if (metaData != null) {
                            Log.d(TAG, "data is not null ");
                            templateMaterials = metaData.getMaterials();
                            if (templateMaterials != null) {
                                UserManager userManager = UserManager.getInstance(ViedoMakeActivity.this.getApplication());
                                ArrayList<TemplateTextBean> list = null;
                                // Drafts load their saved text rows; a row whose source equals a
                                // text material's source sets its text, marks it added and gives
                                // it the row id, so saveDraft later updates that row instead of
                                // inserting a new one.
                                if (from == 1) {
                                    Log.d(TAG, "mDraftboxId:" + draftBoxId);
                                    list = userManager.queryTexts(draftBoxId);
                                    Log.d(TAG, "beans size:" + list.size());
                                }

                                File dest = null;
                                for (MetaData.Material material : templateMaterials) {
                                    if (from == 1) {
                                        if (draftBoxId != -1L) {
                                            dest = new File(AppConfig.draftFilesDir + templateId + draftBoxId + material.getSource() + ".jpg");
                                        } else {
                                            dest = new File(AppConfig.draftFilesDir + metaData.getName() + material.getSource() + ".jpg");
                                        }
                                    } else if (from == 0) {
                                        dest = new File(AppConfig.draftFilesDir + metaData.getName() + material.getSource() + ".jpg");
                                    }

                                    // Only drafts mark images as added, and only when the saved
                                    // file from saveDraft exists; fresh templates start with every
                                    // image empty.
                                    if (from == 1) {
                                        if (material.getType().equals("image")) {
                                            if (dest.exists()) {
                                                material.setAdded(true);
                                            }
                                        }
                                    }

                                    // 判断是否是文本
                                    if (material.getType().equals("text")) {
                                        if (list != null) {
                                            for (TemplateTextBean bean : list) {
                                                Log.d(TAG, "source:" + material.getSource() + " ,bean source:" + bean.getSource() + "\nbean res:" + bean.getResource());
                                                if (bean.getSource().equals(material.getSource())) {
                                                    material.setText(bean.getResource());
                                                    material.setAdded(true);
                                                    material.setId(bean.getId());
                                                }
                                            }
                                        }
                                    }

                                    // Same ordering as loadIntentData: the bare edit_ref becomes
                                    // the image name before the base URL is prepended.
                                    material.setLocalImgPath(dest.getAbsolutePath());
                                    material.setEditImageName(material.getEdit_ref());
                                    material.setEdit_ref(baseUrl + material.getEdit_ref());
                                }

                                loadedMaterials = templateMaterials;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute() {
                        if (loadedMaterials != null) {
                            materials.clear();
                            materials.addAll(loadedMaterials);
                        }
                        if (materials.size() > 0) {
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }).execute(new String[]{s});
                // The cover path is set only after the parse task has been started, so it does not
                // wait for parsing.
                coverPath = AppConfig.draftFilesDir + templateId + ".png";
                Log.d(TAG, "mCoverPath:" + coverPath);
            }
        }
    }

    /**
     * Same reading and material setup as DraftFileReadTask; for a redo it then overlays the
     * earlier upload record on the parsed materials.
     */
    private class TemplateFileReadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] param) {
            return readTemplateFile((String[]) param);
        }

        @Override
        protected void onPostExecute(Object s) {
            applyTemplateMaterials((String) s);
        }

        protected String readTemplateFile(String... params) {
            Log.d(TAG, "TetryReadThread doInBackground start");
            StringBuilder sb = new StringBuilder();
            FileInputStream fis = null;
            BufferedReader br = null;
            String line;
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    return null;
                }
                Log.d(TAG, "file.exists()");
                fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "fis error:" + e.getMessage());
                    }
                }

                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "br error:" + e.getMessage());
                    }
                }
            }

            return sb.toString();
        }

        protected void applyTemplateMaterials(String s) {
            if (!TextUtils.isEmpty(s)) {
                Log.d(TAG, "json:" + s);
                new AsyncLoader.CallbackTask(new ValueConvertListener() {
                    private ArrayList<MetaData.Material> loadedMaterials = null;

                    @Override
                    public String doInBackground(String s) {
                        MetaData metaData = JsonUtils.fromJson(s, MetaData.class);
                        if (metaData != null) {
                            templateMaterials = metaData.getMaterials();
                            if (templateMaterials != null) {
                                UserManager userManager = UserManager.getInstance(ViedoMakeActivity.this.getApplication());
                                ArrayList<TemplateTextBean> list = null;
                                if (from == 1) {
                                    list = userManager.queryTexts(draftBoxId);
                                }

                                Log.d(TAG, "doOnBack:flag= " + flag);
                                File dest = null;
                                for (MetaData.Material material : templateMaterials) {
                                    if (from == 1) {
                                        if (draftBoxId != -1L) {
                                            dest = new File(AppConfig.draftFilesDir + templateId + draftBoxId + material.getSource() + ".jpg");
                                        } else {
                                            dest = new File(AppConfig.draftFilesDir + metaData.getName() + material.getSource() + ".jpg");
                                        }
                                    } else if (from == 0) {
                                        dest = new File(AppConfig.draftFilesDir + metaData.getName() + material.getSource() + ".jpg");
                                    }

                                    if (from == 1) {
                                        if (material.getType().equals("image")) {
                                            if (dest.exists()) {
                                                material.setAdded(true);
                                            }
                                        }
                                    }

                                    // 判断是否是文本
                                    if (material.getType().equals("text")) {
                                        if (list != null) {
                                            for (TemplateTextBean bean : list) {
                                                if (bean.getSource().equals(material.getSource())) {
                                                    material.setText(bean.getResource());
                                                    material.setAdded(true);
                                                    material.setId(bean.getId());
                                                }
                                            }
                                        }
                                    }

                                    material.setLocalImgPath(dest.getAbsolutePath());
                                    material.setEditImageName(material.getEdit_ref());
                                    material.setEdit_ref(baseUrl + material.getEdit_ref());
                                    Log.d(TAG, "doOnBack: editref=" + baseUrl + material.getEdit_ref());
                                }

                                // 重做时用上传记录替换素材
                                if (flag == 1 && uploadTxtContent != null) {
                                    UpLoad uploadRecord = JsonUtils.fromJson(uploadTxtContent, UpLoad.class);
                                    ArrayList<UpLoad.Item> items = uploadRecord.getItems();
                                    if (items != null) {
                                        for (int i = 0; i < items.size(); i++) {
                                            String resource = items.get(i).getResource();
                                            String source = items.get(i).getSource();
                                            String type = items.get(i).getType();
                                            if ("text".equals(type)) {
                                                //替换文本内容
                                                if (items.get(i).getResource() != null) {
                                                    String source2 = items.get(i).getSource();
                                                    Log.d(TAG, "doOnBack: resource=" + resource);
                                                    if (metadataSources != null) {
                                                        Log.d(TAG, "doOnBack:metadatalist!=null ");
                                                        for (int i2 = 0; i2 < metadataSources.size(); i2++) {
                                                            if (source2.equals(metadataSources.get(i2))) {
                                                                Log.d(TAG, "doOnBack: source.equals ");
                                                                if (templateMaterials == null) {
                                                                    Log.d(TAG, "doOnBack: materials==null");
                                                                } else {
                                                                    Log.d(TAG, "doOnBack:materials.size= " + templateMaterials.size());
                                                                }

                                                                templateMaterials.get(i2).setText("" + items.get(i).getResource());
                                                                templateMaterials.get(i2).setAdded(true);
                                                            }
                                                        }
                                                    } else {
                                                        Log.d(TAG, "doOnBack: metadatalist is null");
                                                    }
                                                }

                                            } else if ("image".equals(type)) {
                                                //替换图片
                                                if (items.get(i).getResource() != null) {
                                                    //素材解压的文件夹的名字是subPath
                                                    String sourcePath = subPath + "/" + resource;
                                                    dest = new File(sourcePath);
                                                    String source2 = items.get(i).getSource();
                                                    if (metadataSources != null) {
                                                        for (int i2 = 0; i2 < metadataSources.size(); i2++) {
                                                            if (source2.equals(metadataSources.get(i2))) {
                                                                Log.d(TAG, "doOnBack: " + metadataSources.get(i2));
                                                                templateMaterials.get(i2).setLocalImgPath(dest.getAbsolutePath());
                                                                templateMaterials.get(i2).setAdded(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // The overlaid list replaces materials on the main thread, so the
                                // redo opens with the earlier text and images already marked
                                // added.
                                loadedMaterials = templateMaterials;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute() {
                        if (loadedMaterials != null) {
                            materials.clear();
                            materials.addAll(loadedMaterials);
                        }
                        if (materials.size() > 0) {
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }).execute(new String[]{s});
            }
        }
    }

    /**
     * The broadcast's balance extra is only logged. The current user is loaded on a background
     * step, the user detail is requested, and its moneyAmount is shown in the pay dialog.
     */
    public class MoneyCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive:moneycount= " + AppConfig.userName);
            String balance = intent.getStringExtra("balance");
            Log.d(TAG, "onReceive: balance=" + balance);

            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                private User user = null;

                @Override
                public String doInBackground(String s) {
                    user = UserManager.getInstance(ViedoMakeActivity.this).getCurrentUser();
                    return null;
                }

                @Override
                public void onPostExecute() {
                    if (user != null) {
                        // The detail URL joins the user id, account name and account type as query
                        // values.
                        String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName() + "&accountType=" + user.getType();
                        Log.d("getUserDetail", "getUserDetail:" + url);

                        HttpManager.getInstance(ViedoMakeActivity.this).get(url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d("getUserDetail", "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                LoginResponse resp = JsonUtils.fromJson(response, LoginResponse.class);
                                // The balance is shown only when desc is "成功" and the result holds
                                // an account object.
                                if (resp != null && "成功".equals(resp.getDesc()) && resp.getResult() != null) {
                                    LoginResponse.Result result = resp.getResult();
                                    if (result != null && result.getiUserAccountDto() != null) {
                                        String moneyAmount = result.getiUserAccountDto().getMoneyAmount();
                                        Log.d(TAG, "onReceive: money =" + moneyAmount);
                                        payDialog.setBalanceText(moneyAmount);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onProgress(int progress) {
                }
            }).execute(new String[]{"1"});
        }
    }

    /**
     * Turns the WeChat client's status into the value checkWeiXinPay sends: "-1" and "0" become
     * empty, any other value such as "4" is passed unchanged, and an empty or missing status skips
     * the check.
     */
    private class WeiXinPayCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "WeiXinPayCheckReceiver:action=" + intent.getAction());
            if ("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK".equals(intent.getAction())) {
                String payStatus = intent.getStringExtra("payStatus");
                Log.d(TAG, "paystatus:" + payStatus);
                if (!TextUtils.isEmpty(payStatus)) {
                    if (payStatus.equals("4")) {
                        payStatus = "4";
                    }
                    if (payStatus.equals("-1")) {
                        payStatus = "";
                    }

                    if (payStatus.equals("0")) {
                        payStatus = "";
                    }

                    Log.d(TAG, "WeiXinPayCheckReceiver onReceive:paystatus= " + payStatus);
                    // Each non-empty status triggers a server check, so the server's pay_status,
                    // not the client's, decides success.
                    checkWeiXinPay(payStatus);
                }
            }
        }
    }

    class ClickAnchorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 接收点击事件");
            // An anchor click anywhere in the app scrolls this page back to its top.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }
}

/*
 * Shows one video template. onCreate reads the launch extras, fetches the template detail by id,
 * then fills in the title, prices, tag label, material counts and tag list and starts the preview
 * player. The parsed detail is kept in templateDetail and AppConfig.templateDetail. Favouriting,
 * the QQ, QQ zone and WeChat shares and the make button all read it, and they return early while
 * it is null. The make button runs MetaDownloadTask, which downloads the metadata file, writes the
 * dubbing JSON to a file and maps dubbed clips to material positions before it opens
 * ViedoMakeActivity.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.VBGApplication;
import com.iflytek.mea.vbgvideo.adapter.TemplateLabelAdapter;
import com.iflytek.mea.vbgvideo.bean.DeleteFavoriteBean;
import com.iflytek.mea.vbgvideo.bean.DubbingBean;
import com.iflytek.mea.vbgvideo.bean.FavoriteAddBean;
import com.iflytek.mea.vbgvideo.bean.IsCollectBean;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.bean.TemplateDetail;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.dialog.CustomDialog;
import com.iflytek.mea.vbgvideo.dialog.CustomServiceDialog;
import com.iflytek.mea.vbgvideo.dialog.LoginOutDialog;
import com.iflytek.mea.vbgvideo.dialog.ShareDialog;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.listener.DismissListener;
import com.iflytek.mea.vbgvideo.listener.IndexListener;
import com.iflytek.mea.vbgvideo.listener.PositionListener;
import com.iflytek.mea.vbgvideo.listener.RefreshListener;
import com.iflytek.mea.vbgvideo.listener.ResetListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.BitmapUtil;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TXPlayerView;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The activity is itself the callback target for the player's retry, the title header, the share
 * sheet, the service picker and the Tencent share result. Those objects call back into onRetry,
 * onReset, onShare, onShareDismiss, onServiceSelected and the three IUiListener methods, so all
 * screen state stays in the fields below.
 */
public class TemplateDetailActivity extends VBGBaseActivity implements PositionListener, DismissListener, ResetListener, IndexListener, IUiListener {
    private final static String TAG3 = TemplateDetailActivity.class.getSimpleName();
    private String clipSource;
    /**
     * Replaced in initView by the "id" extra. If that extra is missing the field becomes null, and
     * loadTemplateDetail then sends no request because TextUtils.isEmpty(null) is true.
     */
    private String templateId = "-1";
    private TXPlayerView playerView;
    /**
     * Decides what a detail reload does with an already known preview. It is set false when the
     * user answers no to the non-WiFi prompt, and from then on a reload shows the retry overlay
     * instead of playing.
     */
    private boolean autoPlay = true;
    /**
     * True only between a successful detail parse and the next request or error.
     * loadTemplateDetail resets it before each request.
     */
    private boolean loaded = false;
    /**
     * Guards against starting a second MetaDownloadTask. The task sets it in onPreExecute and
     * clears it in onPostExecute, whatever the result.
     */
    private boolean downloading = false;
    /**
     * Null until the first successful detail load. After that, a reload skips the network-type
     * check and only restarts the player, which already holds this URL.
     */
    private String previewUrl = null;
    private TextView downloadButton;
    private TextView titleView;
    private TextView tagsView;
    private TextView priceView;
    private String title;
    private String desc;
    private String tags;
    private TemplateDetail templateDetail;
    private File metaFile;
    /**
     * Makes the non-WiFi prompt appear at most once per activity instance. Later loads on mobile
     * data follow autoPlay instead of asking again.
     */
    private boolean wifiConfirmed = false;

    //控制dialog
    private ShareDialog contactDialog;
    private WaitDialog shareDialog;
    private LoginOutDialog praiseDialog;
    private CustomDialog wechatDialog;
    private CustomDialog vipDialog;
    private CustomServiceDialog serviceDialog;
    private CustomDialog vipTemplateDialog;

    private IWXAPI wxApi;
    private Tencent tencent;
    private TitleHeaderView titleHeader;
    /**
     * Launch extra "from". The value 2 stops onDestroy from releasing the player; every other
     * value, including the default -1, releases it.
     */
    private int from = -1;
    private String templateName;
    private TextView instructionView;
    private String tagsString;
    private int vipFlag = 0;
    private String metaPath;
    /**
     * Launch extra "scene". The value 2 selects the alternate layout, the pageCount price rate and
     * the back-to-MainActivity behaviour. The values 1 and 3 use up the one-time "collectshow"
     * preference flag.
     */
    private int scene;
    private String dubbing;
    private ImageView vipTagImage;


    private LinearLayout vipPriceLayout;
    private TextView vipPriceView;
    private File dubbingFile;
    private String dubbingPath;
    private String description;
    private String copyText;
    private String metadata;
    private String dubIndex;
    /**
     * One-based positions in the metadata material list of each material that has a dubbing clip.
     * MetaDownloadTask fills it and passes it to ViedoMakeActivity.
     */
    private ArrayList<String> dubbingIndex = new ArrayList<>();
    /**
     * Source names of the dubbing clips. Both loadUserInfo and MetaDownloadTask add to it, and
     * MetaDownloadTask.onPreExecute clears it.
     */
    private ArrayList<String> clipSources = new ArrayList<>();
    private String newMaterials;

    private long vipStartTime;
    private long vipEndTime;
    private GradientDrawable tagBackground;
    /**
     * Copied from the detail result. The value 1 sends the make button through the VIP check
     * instead of a direct download.
     */
    private int isVipTemplate;
    private LinearLayout collectLayout;
    /**
     * Mirrors the favourite icon. checkCollectState sets it from the server, and the header click
     * flips it before the server replies.
     */
    boolean collected = false;
    private String coverPath;
    private String coverUrl;
    /**
     * Launch extra "reoslutionIndex". The value 2 gives the player a 238 x 423 dp box in
     * applyViewLayout; any other value keeps or sets only a 211 dp height.
     */
    private int resolutionIndex;
    private TextView originalPriceView;
    private ImageView collectImage;
    private boolean collectShow;
    private LinearLayout loadLayout;
    private TextView copyDesView;
    private RelativeLayout tipLayout;
    private TextView contactServiceView;
    private LinearLayout numTagLayout;
    private TextView ttsCountView;
    private TextView materialImageCountView;
    private TextView renderTimeView;
    private LinearLayout renderTimeLayout;
    private TextView tipDesView;
    private RecyclerView labelRecyclerView;
    /**
     * The same list instance is handed to TemplateLabelAdapter. It must be changed in place with
     * clear and addAll, as loadTemplateDetail does, so that notifyDataSetChanged shows the new
     * tags.
     */
    private List<TemplateDetail.ResultBean.VideoTagTemplateDtoListBean> tagList = new ArrayList<>();
    private TemplateLabelAdapter tagAdapter;
    private int customizeLevel;
    /**
     * Every assignment in this class sets it to true, and each one comes from a branch that shows
     * "free". It is sent to the maker screen as "istemplatefree".
     */
    private boolean freeTemplate = false;
    /**
     * Two fixed decimals, so 15.9f prints as "15.90" and 0f prints as "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private TextView tagCountView;
    private TextView layout33View;
    private View viewWhile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must find the views before initListeners attaches to them,
        // and loadTemplateDetail comes last because its callbacks write into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templatedetail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏图标为深色
            StatusBarUtil.setStatusBarColor2(this, R.color.white);//设置状态栏的颜色
            StatusBarUtil.applyStatusBarStyle(this);//设置状态栏风格
        }
        // One QQ instance and one WeChat API instance per activity. The shares use them, and
        // onServiceSelected uses the WeChat one for its install check.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Storage access is needed later, because MetaDownloadTask writes the metadata and dubbing
        // files under AppConfig.documentsDir.
        AppUtils.requestStoragePermission(TemplateDetailActivity.this);
        AppUtils.requestPermission(this, 0);
        initView();
        initListeners();
        Log.d(TAG3, "onCreate");
        loadTemplateDetail();

    }
    /**
     * An empty AppConfig.lastPath is treated as signed out. In that case playback pauses and the
     * empty icon is shown without any request. Otherwise it posts AppConfig.lastPath as userId
     * together with the template id.
     */
    private void checkCollectState(String templateId) {
        Log.d(TAG3, "collect: ");
        if (TextUtils.isEmpty(AppConfig.lastPath)) {
            if (playerView.isPlaying()) {
                playerView.pauseForCall();
            }
            titleHeader.setCollection(R.drawable.collect_nocheck);
        } else {
            String requestFavoriteIsCollectedFormat = AppConfig.favoriteIsCollectedPath;
             Map<String, String> params = new HashMap<String, String>();
             params.put("userId", AppConfig.lastPath);
            params.put("templateId", templateId);
            String url = requestFavoriteIsCollectedFormat ;
            HttpManager.getInstance(TemplateDetailActivity.this).post((url), params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG3, "onResponse:是否已经收藏= " + response);
                    IsCollectBean isCollectBean = (IsCollectBean) JsonUtils.fromJson(response, IsCollectBean.class);
                    // Only code "0000" updates the state. Any other code, or a body that does not
                    // parse, changes nothing.
                    if (isCollectBean != null && "0000".equals(isCollectBean.getCode())) {
                        collected = isCollectBean.isResult();
                        if (collected) {
                            titleHeader.setCollection(R.drawable.collectima);
                        } else {

                            titleHeader.setCollection(R.drawable.collect_nocheck);

                        }
                    }



                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(AppConfig.DEBUG) {
            Log.d(TAG3, "onStart");
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.d(TAG3, "onPostResume: ");
    }

    @Override
    public void onBackPressed() {
        // In scene 2, back opens MainActivity with index 1 instead of running the default back
        // handling. Every other scene uses the default.
        Intent intent = new Intent();
        if(scene==2){
            intent.setClass(this,MainActivity.class);
            intent.putExtra("index",1);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Looks up the views, copies the launch extras into fields, sets the header and then lays out
     * the screen for the scene. The steps from the preference flag onward run only when getIntent
     * returns non-null.
     */
    private void initView() {
        playerView = (TXPlayerView) findViewById(R.id.tx_player_view);
        // Tapping retry on the player calls onRetry, which runs loadTemplateDetail again.
        playerView.setOnRetryListener(this);
        downloadButton = (TextView) findViewById(R.id.load_View);
        downloadButton.setText("我要制作");
        downloadButton.setBackgroundColor(getResources().getColor(R.color.progressbg));
        titleView = (TextView) findViewById(R.id.title_tv);
        tagsView = (TextView) findViewById(R.id.tags_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        originalPriceView=(TextView)findViewById(R.id.preview_price_tv);
        renderTimeView=(TextView) findViewById(R.id.rendertime_tv);
        materialImageCountView=(TextView) findViewById(R.id.make_tv);
        ttsCountView=(TextView)findViewById(R.id.tts_tv);
        instructionView = (TextView) findViewById(R.id.instuction_tv);
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setTitle("模板详情");
        titleHeader.setBackgroundColor(Color.parseColor("#ffffff"));
        // The header reports its clicks back to this activity.
        titleHeader.setViewClickListener(this);
        titleHeader.setShareImage();
        vipPriceLayout = (LinearLayout) findViewById(R.id.vippricelayout);
        vipPriceView = (TextView) findViewById(R.id.vip_price_tv);
        vipTagImage = (ImageView) findViewById(R.id.viptags__image);
        collectImage=(ImageView)findViewById(R.id.collect_tv);
        labelRecyclerView=(RecyclerView)findViewById(R.id.lable_recycleview);

        // The title, tags and description from the extras are shown at once. loadTemplateDetail
        // overwrites them when the server detail arrives.
        Intent intent = getIntent();
        if (intent != null) {
            templateId = intent.getStringExtra("id");
            coverUrl = intent.getStringExtra("cover");
            title = intent.getStringExtra("title");
            desc = intent.getStringExtra("desc");
            tagsString = intent.getStringExtra("tags");
            from = intent.getIntExtra("from", -1);
            scene = intent.getIntExtra("scene", -1);
            Log.d(TAG3, "initView:= " + scene);
            intent.getIntExtra("ceshi", -1);
            resolutionIndex = intent.getIntExtra("reoslutionIndex", -1);
            vipFlag = intent.getIntExtra("is_vip_template", -1);
            titleHeader.setTitle(title);
            tagsView.setText(tagsString);
            titleView.setText(title);
            instructionView.setText(desc);
            // "collectshow" is a one-shot flag: the first open in scene 1 or 3 writes false with
            // commit, which is synchronous. collectShow keeps the value read before that write, so
            // this instance still sees true.
            SharedPreferences shared=getSharedPreferences("share",MODE_PRIVATE);
            collectShow=shared.getBoolean("collectshow",true);
            SharedPreferences.Editor editor=shared.edit();
            Log.d(TAG3, "onCreate:promote "+collectShow);
            Log.d(TAG3, "onCreate:promote  scene="+scene);
            if (scene==1||scene==3){
                if (collectShow){
                        Log.d(TAG3, "onCreate:promote: promote=true");
                        editor.putBoolean("collectshow",false);
                        editor.commit();

                }
            }else {
                Log.d(TAG3, "onCreate:promote:scene is 2");
            }
            // These views are looked up before applyViewLayout, because it changes their
            // visibility and would fail on unset fields.
            loadLayout=(LinearLayout)findViewById(R.id.load_linearlayout);
            tagCountView=(TextView)findViewById(R.id.num_tagtv);
            tipLayout=(RelativeLayout)findViewById(R.id.tip_linearlayout);
            tipDesView=(TextView)findViewById(R.id.tip_destv);
            contactServiceView=(TextView)findViewById(R.id.contact_service_tv);
            renderTimeLayout=(LinearLayout) findViewById(R.id.instuction_rendertime_view);
            numTagLayout=(LinearLayout)findViewById(R.id.num_tag_view);
            copyDesView=(TextView)findViewById(R.id.copy_destv);
            collectLayout=(LinearLayout)findViewById(R.id.collectView);
            layout33View=(TextView)findViewById(R.id.layout_33);
            viewWhile=(View)findViewById(R.id.viewwhile);
            // Runs after the "id" extra has been read, so the favourite check uses the launched
            // template id, which may be null.
            checkCollectState(templateId);
            applyViewLayout();
            initTagList();
        }
    }

    /**
     * The dialog is created once and reused. Text and listeners are set again on every call. The
     * confirm slot carries the cancel label and only dismisses; the cancel slot carries the
     * go-to-VIP label and opens VipActivity.
     */
    private void showVipExpiredDialog() {
        if (vipDialog == null) {
            vipDialog = new CustomDialog(this);
        }

        vipDialog.setImageResource(R.drawable.vipdialog);
        vipDialog.setTitleText("客官，您的VIP至尊权益已过期，赶快去重新点亮吧~");
        vipDialog.setConfirmText("取消");
        vipDialog.setCancelText("去点亮");
        vipDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
            }
        });
        vipDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
                Intent intent = new Intent(TemplateDetailActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });
        // The isShowing check keeps a second tap from calling show on a dialog that is already
        // open.
        if (!vipDialog.isShowing()) {
            vipDialog.show();
        }
    }

    /**
     * Shown from the make button for a VIP template when AppConfig.lastTitle is null. It uses the
     * same reused dialog pattern as showVipExpiredDialog, with a different title text.
     */
    private void showVipTemplateDialog() {
        if (vipTemplateDialog == null) {
            vipTemplateDialog = new CustomDialog(this);
        }

        vipTemplateDialog.setImageResource(R.drawable.vipdialog);
        vipTemplateDialog.setTitleText("客官，这是VIP专享模板喔，快去点亮VIP，享受更多至尊特权吧！");
        vipTemplateDialog.setConfirmText("取消");
        vipTemplateDialog.setCancelText("去点亮");
        vipTemplateDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipTemplateDialog.dismiss();
            }
        });
        vipTemplateDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipTemplateDialog.dismiss();
                Intent intent = new Intent(TemplateDetailActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });
        if (!vipTemplateDialog.isShowing()) {
            vipTemplateDialog.show();
        }
    }

    /**
     * Scene 2 hides the download row, the render-time block and the instructions, and shows the
     * tag count, the copyable tip and the customer-service entry. Every other scene shows the
     * download row and the render-time block.
     */
    public void applyViewLayout(){
        if (scene==2){
            viewWhile.setVisibility(View.GONE);
            layout33View.setVisibility(View.VISIBLE);
            Log.d(TAG3, "reoslutionIndex:我是secen=2 ");
            loadLayout.setVisibility(View.GONE);
            numTagLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            contactServiceView.setVisibility(View.VISIBLE);
            copyDesView.setVisibility(View.GONE);
            renderTimeLayout.setVisibility(View.GONE);
            instructionView.setVisibility(View.GONE);
            // The player height is set through LayoutParams in device pixels. For example, with
            // density 2.0, 423 dp becomes 846 px and 238 dp becomes 476 px.
            ViewGroup.LayoutParams params=playerView.getLayoutParams();
            if (resolutionIndex==2){
                Log.d(TAG3, "reoslutionIndex:我是竖屏 ");
                params.height = dpToPx(this, 423);
                params.width = dpToPx(this, 238);
                playerView.setLayoutParams(params);
            }else {
                Log.d(TAG3, "reoslutionIndex:我是横屏 ");
                params.height = dpToPx(this, 211);
                // Only the scene-2 landscape case moves the download row's content to the bottom.
                playerView.setLayoutParams(params);
                loadLayout.setGravity(Gravity.BOTTOM);
            }
            contactServiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showServiceDialog();
                }
            });
        }else {
            viewWhile.setVisibility(View.VISIBLE);
            layout33View.setVisibility(View.INVISIBLE);
            loadLayout.setVisibility(View.VISIBLE);
            Log.d(TAG3, "reoslutionIndex:我是竖屏 ");
            renderTimeLayout.setVisibility(View.VISIBLE);
            numTagLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            contactServiceView.setVisibility(View.GONE);
            copyDesView.setVisibility(View.GONE);
            // Outside scene 2, a landscape template keeps the player size given by the layout
            // file; only the portrait case is resized.
            ViewGroup.LayoutParams params=playerView.getLayoutParams();
            if (resolutionIndex==2){
                params.height=dpToPx(this,423);
                params.width=dpToPx(this,238);
                playerView.setLayoutParams(params);
            }else {
                Log.d(TAG3, "reoslutionIndex:我是横屏 ");
            }



        }
    }
    /**
     * Converts dp to px, rounding to the nearest pixel by adding 0.5 before truncating. For
     * example, density 2.75 and 211 dp give 580.25 + 0.5, which truncates to 580.
     */
    public  static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The dialog is built once, placed at the bottom of the screen and stretched to full width.
     * The user's choice comes back through onServiceSelected.
     */
    private void showServiceDialog() {
        if(serviceDialog==null){
            Log.d(TAG3, "showServiceDialog: ");
            serviceDialog = new CustomServiceDialog(this);
            serviceDialog.setCanceledOnTouchOutside(false);
            serviceDialog.setCancelable(true);
            serviceDialog.setOnSelectListener(this);
            Window window = serviceDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            serviceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(lp);
        }
        serviceDialog.show();
    }

    @Override
    public void onServiceSelected(int position) {
        // With no network the choice is dropped with a toast, before the app-installed checks.
        if(AppUtils.isNetworkConnected(TemplateDetailActivity.this) == false) {
            Toast.makeText(TemplateDetailActivity.this, "网络有问题", Toast.LENGTH_SHORT).show();
            return;
        }

        // Position 1 opens a QQ chat through a mqqwpa URI, and position 2 opens the WeChat copy
        // dialog. Any other position does nothing.
        if (position==1){
            if (!AppUtils.isQqInstalled(TemplateDetailActivity.this)) {
                Toast.makeText(TemplateDetailActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }else if (position==2){
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(TemplateDetailActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            showWeChatDialog();
        }

    }
    /**
     * The "确认" button is the cancel slot. It copies the service id, then launches WeChat by
     * package name. onServiceSelected checks that WeChat is installed before calling this.
     */
    private void showWeChatDialog() {
        if (wechatDialog == null) {
            wechatDialog = new CustomDialog(this);
        }
        wechatDialog.setTitleText("点击确认即可复制客服微信号demo_service01,打开微信，在输入框直接添加搜索添加即可");
        wechatDialog.setConfirmText("取消");
        wechatDialog.setCancelText("确认");
        wechatDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatDialog.dismiss();
            }
        });
        wechatDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatDialog.dismiss();
                copyWechatId();
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                startActivity(intent);

            }
        });
        if (!wechatDialog.isShowing()) {
            wechatDialog.show();
        }
    }
    /**
     * Puts the fixed service account id on the clipboard as plain text. showWeChatDialog calls it
     * before it opens WeChat.
     */
    public void copyWechatId(){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText("demo_service01");
    }

    private void initListeners() {
        // The make button tries these checks in order: network, sign-in, VIP template, then direct
        // download. The first matching branch decides what happens.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNetworkConnected(TemplateDetailActivity.this) == false) {
                    Toast.makeText(TemplateDetailActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When signed out, playback pauses and LoginActivity opens with from=1. Nothing is
                // downloaded.
                if (TextUtils.isEmpty(AppConfig.lastPath)){
                    if (playerView.isPlaying()) {
                        playerView.pauseForCall();
                    }
                    Intent intent2 = new Intent(TemplateDetailActivity.this, LoginActivity.class);
                    intent2.putExtra("from", 1);
                    startActivity(intent2);
                }else if (isVipTemplate == 1){

                    // A null AppConfig.lastTitle is taken as not VIP and shows the VIP dialog.
                    // Otherwise loadUserInfo refreshes the account and downloads only while the
                    // VIP period is current.
                    if (AppConfig.lastTitle == null) {
                        showVipTemplateDialog();
                    } else {
                        loadUserInfo(TemplateDetailActivity.this);
                    }
                }else {
                    // metaPath is set only at the end of a successful detail load, so taps before
                    // that do nothing.
                    if (TextUtils.isEmpty(metaPath)) {
                        return;
                    }
                    if (downloading) {
                        return;
                    }

                    downloadButton.setEnabled(true);

                    // The file name is the template name plus the current milliseconds, so each
                    // download gets a new file. For example, name "tplA" at 12345 ms gives
                    // "tplA12345.txt".
                    String filename = templateName + System.currentTimeMillis() + ".txt";

                    if(AppConfig.DEBUG) {
                        Log.d(TAG3, "meta url :" + metaPath);
                    }
                    metaFile = new File(AppConfig.documentsDir, filename);
                    downloadButton.setText("模板下载到0%");
                    // The task deletes any file with this name, downloads into it and then opens
                    // the maker screen itself.
                    MetaDownloadTask downloadTask = new MetaDownloadTask(metaFile);
                    downloadTask.execute(metaPath);
                }
            }
        });
        // The header image toggles the favourite. When signed out it opens LoginActivity and
        // resets the icon.
        titleHeader.setImageClickListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(AppConfig.lastPath)) {
                    Intent intent2 = new Intent(TemplateDetailActivity.this, LoginActivity.class);
                    intent2.putExtra("from", 1);
                    startActivity(intent2);
                    titleHeader.setCollection(R.drawable.collect_nocheck);
                } else {

                    // The icon and the collected flag flip at once, before the server replies; only
                    // a failed add request changes them back.
                    if (collected) {
                        Log.d(TAG3, "onClick:取消收藏模板 ");
                        titleHeader.setCollection(R.drawable.collect_nocheck);
                         cancelCollect();
                        collected = false;

                    } else {
                        Log.d(TAG3, "onClick:收藏模板了 ");
                        titleHeader.setCollection(R.drawable.collectima);
                         favoriteTemplate();
                        collected = true;
                    }
                }
            }
        });
    }
    //模板收藏
    private void favoriteTemplate() {
        // This checks sign-in again because the method can also be reached when the state may have
        // changed. When signed out it pauses playback and opens LoginActivity without a request.
        if (TextUtils.isEmpty(AppConfig.lastPath)) {
            if (playerView.isPlaying()) {
                playerView.pauseForCall();
            }
            Intent intent2 = new Intent(this, LoginActivity.class);
            intent2.putExtra("from", 1);
            startActivity(intent2);
        } else {
            // Before the detail has loaded there is no id to send, so no request is made.
            if (templateDetail == null) {
                return;
            }
            String requestFavoriteAddFormat=AppConfig.favoriteAddPath;
             Map<String, String> params = new HashMap<String, String>();
             params.put("userId", AppConfig.lastPath);
             // The id comes from the loaded detail, not from the launch extra.
             params.put("templateId", templateDetail.getResult().getId());
            String url = requestFavoriteAddFormat ;
            HttpManager.getInstance(TemplateDetailActivity.this).post((url), params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    collected = false;
                    titleHeader.setCollection(R.drawable.collect_nocheck);
                }

                @Override
                public void onResponse(Call call, final String response) {
                    Log.d(TAG3, "onResponse:收藏返回des= " + response);
                    FavoriteAddBean favoriteAddBean = (FavoriteAddBean) JsonUtils.fromJson(response, FavoriteAddBean.class);
                    if (favoriteAddBean != null) {
                        // Only code "0000" with desc "成功" is read. If the result asks for it
                        // (leadToLikeApp), the rating dialog opens. Code "110001" and all other
                        // codes leave the optimistic icon in place.
                        if ("0000".equals(favoriteAddBean.getCode()) && "成功".equals(favoriteAddBean.getDesc())) {
                            FavoriteAddBean.ResultBean resultBean = favoriteAddBean.getResult();
                            if (resultBean != null) {
                                boolean leadToLikeApp = resultBean.isLeadToLikeApp();
                                Log.d(TAG3, "onResponse: leadToLikeApp=" + leadToLikeApp);
                                if (leadToLikeApp) {
                                    showPraiseDialog(TemplateDetailActivity.this);
                                }
                            }

                        }else if ("110001".equals(favoriteAddBean.getCode())){
                        }

                    }
                }
            });
        }
    }
    /**
     * The dialog and its texts are created only on the first call. The listeners are set again
     * each time. The "前往" button, which is the cancel slot, opens the app market page for this
     * package and then dismisses.
     */
    public  void showPraiseDialog(Context context) {

        if (praiseDialog == null) {
            praiseDialog = new LoginOutDialog(context);
            praiseDialog.setTitleText("小微微拿出吃奶的力气，做出这么好玩的视频，求小主去给我评个分吧O(∩_∩)O~~");
            praiseDialog.setConfirmText("取消");
            praiseDialog.setCancelText("前往");
        }
        praiseDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseDialog.dismiss();
            }
        });
        praiseDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VBGApplication.openMarket("com.iflytek.friendVideo","");
                praiseDialog.dismiss();
            }
        });
        if(praiseDialog != null && !praiseDialog.isShowing()){
            praiseDialog.show();
        }

    }
    /**
     * Sends the delete request with the key "templateIds". Neither the reply nor an error changes
     * the icon or collected, so the state the caller set stays.
     */
    private void cancelCollect() {
        Log.d(TAG3, "cancelCollectTemplate: ");
        if (TextUtils.isEmpty(AppConfig.lastPath)){
            if (playerView.isPlaying()) {
                playerView.pauseForCall();
            }
            Intent intent2 = new Intent(this, LoginActivity.class);
            intent2.putExtra("from", 1);
            startActivity(intent2);
        }else {
            if (templateDetail == null) {
                return;
            }
            String requestFavoriteDeleteFormat = AppConfig.favoriteDeletePath;
             Map<String, String> params = new HashMap<String, String>();
             params.put("userId", AppConfig.lastPath);
             params.put("templateIds", templateDetail.getResult().getId());
            String url = requestFavoriteDeleteFormat ;
            HttpManager.getInstance(TemplateDetailActivity.this).post((url), params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG3, "onResponse:取消收藏返回des= " + response);
                    DeleteFavoriteBean deleteFavoriteBean = (DeleteFavoriteBean) JsonUtils.fromJson(response, DeleteFavoriteBean.class);
                    if (deleteFavoriteBean != null) {
                        if ("0000".equals(deleteFavoriteBean.getCode()) && "成功".equals(deleteFavoriteBean.getDesc())) {
                        }
                    }
                }
            });
        }
    }
    /**
     * Writes only vipPriceView and, for a zero rate, originalPriceView. Scene 2 takes its rate
     * from AppConfig.pageCount and every other scene from AppConfig.pageSize, each divided by
     * 100.0; a rate of exactly zero shows free.
     */
    private void showFormattedPrice(float price,TemplateDetail detail) {
        DecimalFormat df2 = new DecimalFormat("0.00");
        double rate = AppConfig.pageSize / 100.0;
        double pageRate = AppConfig.pageCount / 100.0;
        if (scene == 2) {
            if (pageRate == 0) {
                vipPriceView.setText("免费");
                freeTemplate = true;
                if (0 != price) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText("原价:" + df2.format(price ));
                    originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }
            } else {
                double countFormat = Math.ceil(detail.getResult().getActive_price() / 1000.0 * AppConfig.selectedIndex  * (pageRate / 10.0));
                vipPriceView.setText("" + df2.format(countFormat / 100.0));
            }
        } else {
            if (rate == 0) {
                vipPriceView.setText("免费");
                freeTemplate = true;
                if (0 != price) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText("原价:" + df2.format(price ));
                    originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }
            } else {
                // Example: active price 1990, selectedIndex 80 and pageSize 800 give rate 8.0.
                // That yields ceil(0.8 * 1.99 * 80) = ceil(127.36) = 128, shown as "1.28".
                double countFormat = Math.ceil(rate / 10.0 * (detail.getResult().getActive_price() / 1000.0 * AppConfig.selectedIndex));
                vipPriceView.setText("" + df2.format(countFormat / 100.0));
            }
        }
    }
    /**
     * Same branching as showFormattedPrice, but without the selectedIndex factor, and it uses the
     * shared df field.
     */
    private void showRawPrice(float price,TemplateDetail detail) {
        double rate = AppConfig.pageSize / 100.0;
        double pageRate = AppConfig.pageCount / 100.0;
        if (scene == 2) {
            if (pageRate == 0) {
                vipPriceView.setText("免费");
                freeTemplate = true;
                if (0 != price) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText("原价:" + df.format(price));
                    originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }
            } else {
                double count = Math.ceil(detail.getResult().getActive_price() * (pageRate / 10.0));
                vipPriceView.setText("" + df.format(count / 100.0));
            }
        } else {
            if (rate == 0) {
                vipPriceView.setText("免费");
                freeTemplate = true;
                if (0 != price) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText("原价:" + df.format(price ));
                    originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }
            } else {
                // Example: rate 8.0 and active price 1990 give ceil(0.8 * 1990) = 1592, which
                // divides by 100 to "15.92".
                double count = Math.ceil(rate / 10.0 * detail.getResult().getActive_price());
                vipPriceView.setText("" + df.format(count / 100.0));
            }
        }
    }
    /**
     * Hides the VIP price row. It shows the original price struck through when that price is
     * non-zero; a zero price removes the view with GONE.
     */
    private void showFreePrice(float price) {
        priceView.setText("免费");
        freeTemplate = true;
        vipPriceLayout.setVisibility(View.INVISIBLE);
        vipPriceView.setVisibility(View.INVISIBLE);
        originalPriceView.setVisibility(View.INVISIBLE);
        if (0 != price) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText("原价:" + df.format(price ));
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originalPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Both prices arrive in hundredths and are divided by 100. In discount mode, which
     * loadTemplateDetail picks while the current time is inside AppConfig.startTime to endTime,
     * the main price is ceil(active / 1000 * selectedIndex) / 100. Otherwise it is the active
     * price.
     */
    private void showPriceByMode(boolean isDiscountMode, TemplateDetail detail) {
        float activePrice = detail.getResult().getActive_price()/100.0f;
        float price = detail.getResult().getPrice()/100.0f;
        double countFormat = Math.ceil(detail.getResult().getActive_price() / 1000.0 * AppConfig.selectedIndex);
        // Example: active 1990, price 2990 and selectedIndex 80 in discount mode give ceil(159.2)
        // = 160. That is shown as "1.60" through the first branch, because 19.9 < 29.9 and 19.9 >
        // 0.
        final double discountedPrice = isDiscountMode ? (countFormat / 100.0) : activePrice;
        if (activePrice < price && activePrice > 0) {
            priceView.setText("" + df.format(discountedPrice));
            vipPriceLayout.setVisibility(View.VISIBLE);
            vipPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setVisibility(View.GONE);
            if (isDiscountMode) {
                showFormattedPrice(price,detail);
            } else {
                showRawPrice(price,detail);
            }
        } else if (activePrice < price && activePrice == 0) {
            showFreePrice(price);
        } else if (activePrice == price && activePrice > 0) {
            priceView.setText("" + df.format(discountedPrice));
            vipPriceLayout.setVisibility(View.VISIBLE);
            vipPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setVisibility(View.INVISIBLE);
            if (isDiscountMode) {
                showFormattedPrice(price,detail);
            } else {
                showRawPrice(price,detail);
            }
        } else if (activePrice == price && activePrice == 0) {
            priceView.setText("免费");
            freeTemplate = true;
            vipPriceLayout.setVisibility(View.INVISIBLE);
            vipPriceView.setVisibility(View.INVISIBLE);
            originalPriceView.setVisibility(View.GONE);
        } else {
            priceView.setText("" + df.format(discountedPrice));
            vipPriceLayout.setVisibility(View.VISIBLE);
            vipPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setVisibility(View.INVISIBLE);
            if (isDiscountMode) {
                showFormattedPrice(price,detail);
            } else {
                showRawPrice(price,detail);
            }
        }
    }

    /**
     * Four staggered columns in vertical order. A tag tap opens SearchCataResultActivity with the
     * tag name and id and tagflag "2", using request code 1111. onActivityResult only forwards
     * that result to the Tencent SDK.
     */
    private void initTagList() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        labelRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        tagAdapter = new TemplateLabelAdapter(TemplateDetailActivity.this, tagList);
        labelRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new TemplateLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(TemplateDetailActivity.this, SearchCataResultActivity.class);
                // tagList is final in practice and never null, so the extras are always added.
                // get(position) relies on the adapter reporting positions inside tagList.
                if (tagList != null) {
                    intent.putExtra("tempname", tagList.get(position).getTagName());
                    intent.putExtra("categoryId", tagList.get(position).getTagId());
                    Log.d(TAG3, "onItemClick:id= "+tagList.get(position).getTagId());
                    intent.putExtra("tagflag", "2");
                }
                startActivityForResult(intent, 1111);
            }
        });
    }

    /**
     * Fetches the detail as templateDetailPath + templateId. On error it shows the retry overlay,
     * and a retry tap comes back here through onRetry. The method can therefore run many times per
     * activity, and the previewUrl, wifiConfirmed and autoPlay fields decide what a repeat run
     * does with the player.
     */
    private void loadTemplateDetail() {
        Log.d(TAG3, "loadData: ");
        if(TextUtils.isEmpty(templateId) == false) {
            String detailUrl = AppConfig.templateDetailPath + templateId;
            Log.d(TAG3, "mcover url :" + detailUrl);
            loaded = false;
            ///模板详情

            HttpManager.getInstance(this).get(detailUrl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    if(AppConfig.DEBUG) {
                        Log.d(TAG3, "GetTemplateDetailURL onFailure");
                    }
                    playerView.hideLoading();
                    playerView.showRetry();
                    loaded = false;
                }

                // isDestroyed needs API 17, hence the TargetApi marker. The check keeps the
                // loading overlay off a screen that is being torn down.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    if (TemplateDetailActivity.this.isDestroyed() || TemplateDetailActivity.this.isFinishing()) {
                        return;
                    }
                    playerView.showLoading();
                }

                @Override
                public void onResponse(Call call, String response) {
                    TemplateDetail template = (TemplateDetail) JsonUtils.fromJson(response, TemplateDetail.class);
                    // Only code "0000" with a non-null result is used. Any other reply leaves the
                    // screen as it was and shows no retry overlay.
                    if(template != null && "0000".equals(template.getCode()) && template.getResult() != null)
                    {
                        loaded = true;
                        templateDetail = template;
                        //保存模板实例
                        AppConfig.templateDetail = template;
                        Log.d(TAG3, "dto is not null :" + template.getResult().getTitle());
                        title = templateDetail.getResult().getTitle();
                        titleView.setText(title);
                        titleHeader.setTitle(title);
                        customizeLevel = template.getResult().getCustomize_level();
                        dubbing = template.getResult().getDubbing();
                        metadata = templateDetail.getResult().getMetadata();
                        ArrayList<String> ttsSources=new ArrayList<String>();
                        ArrayList<String> imageSources=new ArrayList<String>();
                        // The metadata JSON string is parsed a second time here to count materials
                        // by kind. MetaDownloadTask parses it again later to map dubbing clips.
                        if(metadata != null)
                        {
                            MetaData meta = (MetaData) JsonUtils.fromJson(metadata, MetaData.class);
                                    ArrayList<MetaData.Material> metaMaterails = meta.getMaterials();
                                    if(metaMaterails != null)
                                    {
                                        for(int i=0;i<metaMaterails.size();i++) {
                                            String metaSource = metaMaterails.get(i).getSource();
                                                if(metaSource!=null) {
                                                    // The text before the first underscore picks the
                                                    // bucket. "TEXT_2" counts as text and "IMAGE_1" as
                                                    // image; any other prefix is in neither count.
                                                    String metaName = metaSource.substring(0, metaSource.indexOf("_"));
                                                    if ("TEXT".equals(metaName)){
                                                        ttsSources.add(metaSource);
                                                    }else if ("IMAGE".equals(metaName)){
                                                        imageSources.add(metaSource);
                                                    }
                                            }
                                        }

                                        //文本素材个数
                                        if (ttsSources!=null) {
                                            // renderTimeView receives the TEXT count here. The
                                            // dubbing block below may overwrite it.
                                            renderTimeView.setText(ttsSources.size() + "");
                                       }else {
                                            renderTimeView.setText(0+"");
                                        }
                                        //分镜图个数
                                       if (imageSources!=null){
                                            materialImageCountView.setText(imageSources.size()+"");
                                       }else {
                                           materialImageCountView.setText(0+"");
                                       }
                                    }
                            }
                        if(dubbing != null) {
                            DubbingBean dubbingBean = (DubbingBean) JsonUtils.fromJson(dubbing, DubbingBean.class);
                            if (dubbingBean != null) {
                                List<DubbingBean.ClipsBean> clips=dubbingBean.getClips();
                                if (clips!=null&&clips.size()>0){
                                    ttsCountView.setText(clips.size()+"");
                                    // With clips present, this view shows text sources minus
                                    // clips, and ttsCountView shows the clip count. For example, 5
                                    // text sources and 2 clips give 3 and 2.
                                    renderTimeView.setText((ttsSources.size() - clips.size())+"");
                                }else {
                                    ttsCountView.setText(0+"");
                                }

                            }else {
                                ttsCountView.setText(0+"");
                            }

                        }else {
                            ttsCountView.setText(0+"");
                        }
                       //标签列表
                        List<TemplateDetail.ResultBean.VideoTagTemplateDtoListBean> videoTagTemplateDto=templateDetail.getResult().getVideoTagTemplateDtoList();
                        if (videoTagTemplateDto!=null){
                            tagList.clear();
                            tagList.addAll(videoTagTemplateDto);
                            tagAdapter.notifyDataSetChanged();
                        }
                        // A repeat load reuses the URL the player already holds. Only the first
                        // load reads the preview URL and checks the network type.
                        if (!TextUtils.isEmpty(previewUrl)) {
                            if (autoPlay) {
                                playerView.hideRetry();
                                playerView.startPlayback();
                            } else {
                                playerView.hideLoading();
                                playerView.showRetry();
                            }
                        } else {
                            previewUrl = template.getResult().getPreview();
                            // Plays at once only on a non-mobile connection that is up. Mobile
                            // data, or no reported connection, goes to the one-time prompt.
                            if (AppUtils.isMobileNetwork(TemplateDetailActivity.this) == false && AppUtils.isNetworkConnected(TemplateDetailActivity.this) == true) {
                                playerView.hideRetry();
                                playerView.setVideoPlayUrl(previewUrl);
                                playerView.startPlayback();
                            } else {
                                if (wifiConfirmed == false) {
                                    wifiConfirmed = true;
                                    // The prompt cannot be dismissed by back or by tapping
                                    // outside, so the user must choose. Both choices set the URL,
                                    // so a later retry tap has something to play.
                                    final CustomDialog confirmDialog = new CustomDialog(TemplateDetailActivity.this);
                                    confirmDialog.setTitleText("当前是非WiFi网络，是否继续播放");
                                    confirmDialog.setConfirmText("是");
                                    confirmDialog.setCancelText("否");
                                    confirmDialog.setCanceledOnTouchOutside(false);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            autoPlay = true;
                                            playerView.hideRetry();
                                            playerView.setVideoPlayUrl(previewUrl);
                                            playerView.startPlayback();
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.setCancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            autoPlay = false;
                                            playerView.hideLoading();
                                            playerView.setVideoPlayUrl(previewUrl);
                                            playerView.showRetry();
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                } else {
                                    if (autoPlay) {
                                        playerView.hideRetry();
                                        playerView.setVideoPlayUrl(previewUrl);
                                        playerView.startPlayback();
                                    } else {
                                        playerView.hideLoading();
                                        playerView.setVideoPlayUrl(previewUrl);
                                        playerView.showRetry();
                                    }
                                }
                            }


                        }
                        // setColor changes the GradientDrawable that is the tags view's own
                        // background. Each branch below recolours the same drawable.
                        tagBackground = (GradientDrawable) tagsView.getBackground();
                        //价格小标签显示
                        float originalPrice = template.getResult().getPrice()/100.0f;
                        float displayPrice = template.getResult().getActive_price() / 100.0f;
                        List<TemplateDetail.ResultBean.TagDtoListBean> tagDtoList = template.getResult().getTagDtoList();
                        isVipTemplate = template.getResult().getIs_vip_template();
                        // Label priority: VIP shows the VIP image; otherwise a lower positive
                        // active price shows the limited-time label; otherwise the first server
                        // tag is shown if its colour string has 7 characters, as in "#ff2300";
                        // otherwise there is no label.
                        if (isVipTemplate == 1) {
                            tagsView.setVisibility(View.GONE);
                            tagsView.setText("VIP");
                            tagBackground.setColor(Color.parseColor("#ff9d00"));
                            vipTagImage.setVisibility(View.VISIBLE);
                        } else {
                            if (displayPrice < originalPrice && displayPrice > 0) {
                                vipTagImage.setVisibility(View.GONE);
                                tagsView.setVisibility(View.VISIBLE);
                                tagsView.setText("限时特价");
                                tagBackground.setColor(Color.parseColor("#ff2300"));
                            } else if (tagDtoList != null && tagDtoList.size() > 0) {
                                String tag = tagDtoList.get(0).getColor();
                                if (tag.length() == 7) {
                                    vipTagImage.setVisibility(View.GONE);
                                    tagsView.setVisibility(View.VISIBLE);
                                    tagsView.setText(tagDtoList.get(0).getDesc());
                                    tagBackground.setColor(Color.parseColor(tag));
                                } else {
                                    vipTagImage.setVisibility(View.GONE);
                                    tagsView.setVisibility(View.GONE);
                                }
                            } else {
                                vipTagImage.setVisibility(View.GONE);
                                tagsView.setVisibility(View.GONE);
                            }
                        }

                        // The cover is cached as internalFilesDir + id + ".png" and downloaded
                        // only when missing. The QQ and QQ zone shares prefer this local file.
                        coverPath = AppConfig.internalFilesDir + templateDetail.getResult().getId() + ".png";
                        File file = new File(coverPath);
                        if(file.exists() == false) {
                            AsyncLoader.ImageDownloadTask downloadTask = new AsyncLoader.ImageDownloadTask(coverPath);
                            downloadTask.execute(templateDetail.getResult().getCover());
                        }

                        if (TextUtils.isEmpty("" + template.getResult().getActive_price())) {
                            template.getResult().setActive_price(-1);
                        }
                        if (TextUtils.isEmpty("" + template.getResult().getPrice())) {
                            template.getResult().setPrice(-1);
                        }
                        float p = template.getResult().getActive_price() /100.0f;
                        float op = template.getResult().getPrice()/100.0f;
                        DecimalFormat df = new DecimalFormat("0.00");
                        long curTime = System.currentTimeMillis();
                        // A signed-in user with selectedIndex 0 sees the template as free.
                        // Otherwise showPriceByMode is called, with the discount formula only
                        // inside the AppConfig start and end window. Signed-out users see the
                        // plain active and list prices.
                        if (!TextUtils.isEmpty(AppConfig.lastPath)) {
                            Log.d(TAG3, "Math.ceil:discount " + AppConfig.selectedIndex);
                            double countFormat = Math.ceil((template.getResult().getActive_price() / 1000.0) * AppConfig.selectedIndex);
                            //模板免费
                            if (AppConfig.selectedIndex == 0) {

                                showFreePrice(op);
                            } else {
                                if (curTime > AppConfig.startTime && curTime < AppConfig.endTime) {
                                    showPriceByMode(true,template);
                                } else {
                                    showPriceByMode(false,template);
                                }
                            }
                        } else {
                            // Same five-way comparison as showPriceByMode, using the undiscounted
                            // active price. For example, 9.9 against 19.9 shows "9.90" with
                            // "原价:19.90" struck through.
                            if (p < op && p > 0) {
                                priceView.setText("" + df.format(p));
                                originalPriceView.setText("原价:" + df.format(op));
                                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else if (p < op && p == 0) {
                                priceView.setText("免费");
                                originalPriceView.setText("原价:" + df.format(op));
                                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else if (p == op && p > 0) {
                                priceView.setText("" + df.format(p));
                            } else if (p == op && p == 0) {
                                priceView.setText("免费");
                                originalPriceView.setVisibility(View.GONE);
                            } else {
                                priceView.setText("" + df.format(p));
                            }
                        }
                        // The VIP case runs last, so it overrides whatever the price branches
                        // above wrote to priceView and the price rows.
                        if (templateDetail.getResult().getIs_vip_template() == 1) {
                            priceView.setText("VIP专享");
                            priceView.setTextColor(Color.parseColor("#ff9d00"));
                            vipPriceView.setVisibility(View.INVISIBLE);
                            vipPriceLayout.setVisibility(View.INVISIBLE);
                            originalPriceView.setVisibility(View.INVISIBLE);
                            if (0 != op) {
                                originalPriceView.setVisibility(View.VISIBLE);
                                originalPriceView.setText("原价:" + df.format(op));
                                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                originalPriceView.setVisibility(View.GONE);
                            }
                        }
                        titleView.setText(template.getResult().getTitle());
                        instructionView.setText(template.getResult().getDescription());
                        description = template.getResult().getDescription();
                        tags=template.getResult().getTags();
                        // In scene 2 the description becomes the tip text with a tappable copy
                        // label at its end. LinkMovementMethod is what makes the clickable span
                        // react to taps.
                        if(scene==2){
                            copyDesView.setVisibility(View.GONE);
                            tagCountView.setText(tags);
                            copyText=  description+ " 复制文本" ;
                            tipDesView.setText(buildCopyableText());
                            tipDesView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        // These two fields are set last. The make button and loadUserInfo check
                        // metaPath, so a download can only start after everything above has run.
                        metaPath = template.getResult().getPath();
                        templateName = template.getResult().getName();

                    }
                }
            });
        }
    }
    /**
     * Styles the last four characters of copyText, which is the copy label after the space. For
     * example, description "abc" gives "abc 复制文本" of length 8, so the span covers 4 to 8, and a
     * tap copies only the description.
     */
    @NonNull
    private SpannableString buildCopyableText() {
        SpannableString spannableString = new SpannableString(copyText);
        int copyStartIndex = copyText.length()-4;
        int copyEndIndex = copyText.length();
        NoUnderlineClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", description);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(TemplateDetailActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            }
        };
        // The size is 15 in dp because the second argument is true. White text on a grey
        // background marks the label as a button.
        spannableString.setSpan(clickableSpan, copyStartIndex, copyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(textSizeSpan, copyStartIndex, copyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), copyStartIndex, copyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         Drawable roundRect = getResources().getDrawable(R.drawable.cpoyroundetrect);
       spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#9a9a9a")), copyStartIndex, copyEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(AppConfig.DEBUG) {
            Log.d(TAG3, "onStop");
        }
        // Pausing here stops the preview while another screen, such as login, the share target or
        // the maker screen, is in front.
        playerView.pausePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(AppConfig.DEBUG) {
            Log.d(TAG3, "onDestroy");
        }
        // When launched with from 2, the player is not released here.
        if (from != 2) {
            playerView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from QQ or WeChat lands here. This is where the share wait dialog closes for
        // WeChat, whose result does not come through IUiListener. The download label is also
        // reset, which also replaces the failed-download text.
        hideShareDialog();
        dismissContactDialog();
        playerView.resumePlayback();
        downloadButton.setEnabled(true);
        downloadButton.setText("我要制作");
    }

    /**
     * Pauses playback and opens the bottom share sheet. The sheet is built once, and its choices
     * come back through onShare and onShareDismiss.
     */
    @Override
    public void onReset() {
        if (playerView.isPlaying()) {
            playerView.pauseForCall();
        }
        if (contactDialog == null) {
            contactDialog = new ShareDialog(this, R.style.TransparentDialog);
            contactDialog.setShareListener(this);
            contactDialog.setCanceledOnTouchOutside(false);
            contactDialog.setCancelable(true);
            Window window = contactDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            contactDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(lp);
        }
        contactDialog.show();
    }
    @Override
    public void onShareDismiss() {
        dismissContactDialog();
    }
    /**
     * Types 1 to 4 mean QQ friend, QQ zone, WeChat chat and WeChat moments. Any other type is
     * ignored, and nothing is sent without a network.
     */
    @Override
    public void onShare(int type) {
        if(AppUtils.isNetworkConnected(TemplateDetailActivity.this) == false) {
            Toast.makeText(TemplateDetailActivity.this, "网络有问题", Toast.LENGTH_SHORT).show();
            return;
        }

        switch(type)
        {
            case 1:
                shareToQQFriend();
                break;
            case 2:
                shareToQZone();
                break;
            case 3:
                shareToWeChat(true);
                break;
            case 4:
                shareToWeChat(false);
                break;
            default:
                break;
        }
    }
    private void dismissContactDialog()
    {
        if(contactDialog != null && contactDialog.isShowing())
        {
            contactDialog.dismiss();
        }
    }
    /**
     * Does nothing until the detail has loaded. The share link carries the title and tags through
     * Uri.encode, while the preview and cover URLs are appended as the server gave them.
     */
    private void shareToQQFriend() {
        if(templateDetail != null)
        {
            if (!AppUtils.isQqInstalled(TemplateDetailActivity.this)) {
                Toast.makeText(TemplateDetailActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            String defaultPicUrl = templateDetail.getResult().getCover();
            String summary = getResources().getString(R.string.qqtempdesc);
            String targetUrl = AppConfig.shareUrl+
                "videoUrl="+ templateDetail.getResult().getPreview()+
                 "&videoName="+ Uri.encode(templateDetail.getResult().getTitle())+
                 "&videoTag="+ Uri.encode(templateDetail.getResult().getTags())+
                     "&playTime="+  templateDetail.getResult().getRender_times()+
                    "&cost="+templateDetail.getResult().getPrice()+
                    "&pageType=template"+
                    "&videoAuthor="+
                    "&posterUrl="+ templateDetail.getResult().getCover();

            // coverPath was set in the same detail response that set templateDetail.
            File file = new File(coverPath);
            if(AppConfig.DEBUG) {
                Log.d(TAG3, "shareToQQFriend sharetartUrl:" + targetUrl);
            }
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", templateDetail.getResult().getTitle());
            params.putString("summary", templateDetail.getResult().getDescription());//description
            params.putString("targetUrl", targetUrl);
            // Image priority: the cached cover file, then default.png in internal files, then the
            // remote cover URL.
            if(file.exists() == true) {
                params.putString("imageUrl", coverPath);
            }else {
                if(AppConfig.DEBUG) {
                    Log.d(TAG3, "file not exis");
                }
                //使用默认图作为封面
                String path = AppConfig.internalFilesDir+"default.png";
                File file2 = new File(path);
                if(file2.exists() == true)
                {
                    params.putString("imageUrl", path);
                }else {
                    params.putString("imageUrl", defaultPicUrl);
                }
            }
            // The SDK result comes back through onActivityResult to onComplete, onError or
            // onCancel, and each of them closes the wait dialog shown here.
            tencent.shareToQQ(this, params, this);
            showShareDialog();
        }
    }



    /**
     * Same link and image choice as shareToQQFriend, with a videoDesc parameter taken from a
     * string resource added. The zone API takes the images as a string list under "imageUrl".
     */
    private void shareToQZone() {
        if(templateDetail != null) {
            if (!AppUtils.isQqInstalled(TemplateDetailActivity.this)) {
                Toast.makeText(TemplateDetailActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(coverPath);
            String summary = templateDetail.getResult().getTitle();
            String des=templateDetail.getResult().getTags();
            String shareTitle=getResources().getString(R.string.qqtempdesc);
            String defaultPicUrl = templateDetail.getResult().getCover();
            String targetUrl = AppConfig.shareUrl+
                    "videoUrl="+ templateDetail.getResult().getPreview()+
                    "&videoName="+ Uri.encode(summary)+
                    "&videoTag="+ Uri.encode(des)+
                    "&videoDesc="+ Uri.encode(shareTitle)+
                    "&playTime="+  templateDetail.getResult().getRender_times()+
                    "&cost="+templateDetail.getResult().getPrice()+
                    "&pageType=template" +
                    "&videoAuthor="+
                    "&posterUrl=" + templateDetail.getResult().getCover();

            if(AppConfig.DEBUG) {
                Log.d(TAG3, "shareToQZone sharetartUrl:" + targetUrl);
            }

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", templateDetail.getResult().getTitle());
            params.putString("summary", templateDetail.getResult().getDescription());
            params.putString("targetUrl", targetUrl);

            ArrayList<String> list = new ArrayList<String>();
            if(file.exists() == true) {
                list.add(coverPath);
            }else {
                if(AppConfig.DEBUG) {
                    Log.d(TAG3, "file exist");
                }
                String path = AppConfig.internalFilesDir+"default.png";
                File file2 = new File(path);
                if(file2.exists() == true)
                {
                    list.add(path);
                }else {
                    list.add(defaultPicUrl);
                }
            }
            params.putStringArrayList("imageUrl", list);
            tencent.shareToQzone(this, params, this);
            showShareDialog();

        }
    }

    /**
     * The work runs in AsyncLoader.CallbackTask. onPreExecute shows the wait dialog, and
     * doInBackground builds and sends the request off the UI thread, because it opens the cover
     * URL over the network.
     */
    private void shareToWeChat(final boolean toSession) {
        if(templateDetail != null)
        {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(TemplateDetailActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                @Override
                public String doInBackground(String param) {
                    String shareUrl = AppConfig.shareUrl +
                            "videoUrl=" + templateDetail.getResult().getPreview() +
                            "&videoName=" + Uri.encode(templateDetail.getResult().getTitle()) +
                            "&videoTag=" + Uri.encode(templateDetail.getResult().getTags()) +
                            "&videoDesc=" + Uri.encode(templateDetail.getResult().getDescription()) +
                            "&playTime=" + templateDetail.getResult().getRender_times() +
                            "&cost=" + templateDetail.getResult().getPrice() +
                            "&pageType=template" +
                            "&videoAuthor=" +
                            "&posterUrl=" + templateDetail.getResult().getCover();

                    Log.d(TAG3, "weinxin share:" + shareUrl);
                    try {
                        AppConfig.isWeixinLogin = false;
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = templateDetail.getResult().getTitle();
                        msg.description = templateDetail.getResult().getDescription();
                        // If the cover download or decode fails, the exception is swallowed and
                        // the launcher icon is used instead, so a thumbnail is always present.
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeStream(new java.net.URL(templateDetail.getResult().getCover()).openStream());
                        } catch (Exception e) {
                        }
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }
                        // The thumbnail is always 100 x 100 px. The full bitmap is recycled only
                        // when scaling produced a new object, so the thumbnail itself is never
                        // recycled here.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        if (thumbBmp != bitmap) {
                            bitmap.recycle();
                        }
                        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = createTransactionId("webpage");
                        req.message = msg;
                        // true sends the share to a chat (WXSceneSession) and false to the moments
                        // timeline (WXSceneTimeline).
                        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(AppConfig.DEBUG) {
                            Log.d(TAG3, "weixin error :" + e.getMessage());
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute() {

                }

                @Override
                public void onPreExecute() {
                    showShareDialog();
                }

                @Override
                public void onProgress(int progress) {

                }
            }).execute("1");
        }
    }
    /**
     * The type prefix plus the current milliseconds, for example "webpage12345". A null type gives
     * just the milliseconds.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }
    @Override
    public void onComplete(Object o) {
        if(AppConfig.DEBUG) {
            Log.d(TAG3, "qq onComplete:" + o.toString());
        }
        hideShareDialog();
    }

    @Override
    public void onError(UiError uiError) {
        if(AppConfig.DEBUG) {
            Log.d(TAG3, "qq onError:" + uiError.toString());
        }
        hideShareDialog();
    }

    @Override
    public void onCancel() {
        if(AppConfig.DEBUG) {
            Log.d(TAG3, "qq onCancel:");
        }
        hideShareDialog();
    }

    /**
     * Passes every result to the Tencent SDK so that QQ share replies reach this activity's
     * IUiListener methods. Results for request code 1111 also go through this call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onRetry() {
        loadTemplateDetail();
    }

    /**
     * A single WaitDialog is reused. Its animation starts with show and is stopped by
     * hideShareDialog before dismiss.
     */
    private void showShareDialog()
    {
        if(shareDialog == null)
        {
            shareDialog = new WaitDialog(this);
        }

        shareDialog.show();
        shareDialog.startAnimation();
    }

    private void hideShareDialog()
    {
        if(shareDialog != null && shareDialog.isShowing())
        {
            shareDialog.stopAnimation();
            shareDialog.dismiss();
        }
    }

    // 会员模板：刷新用户信息，会员有效时下载模板，否则提示会员已过期
    public void loadUserInfo(final Context context) {
        // Without a network nothing happens and no message is shown, so the make button seems to
        // do nothing.
        if (AppUtils.isNetworkConnected(context)) {
            new AsyncLoader.CallbackTask(new ValueConvertListener() {
                private User user = null;

                @Override
                public String doInBackground(String param) {
                    // The user lookup runs in doInBackground; the HTTP request starts in onPostExecute, and
                    // only when a current user exists.
                    user = UserManager.getInstance(context).getCurrentUser();
                    return null;
                }

                @Override
                public void onPostExecute() {
                    if (user != null) {
                        // The account fields come from the locally stored current user. The
                        // request carries its id, type name and type.
                        String url = AppConfig.userDetailPath + user.getUserId() + "&account="
                                + user.getUserTypeName() + "&accountType=" + user.getType();
                        HttpManager.getInstance(context).get(url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                if (AppConfig.DEBUG) {
                                    Log.d("getUserDetail", "onError:" + e.getMessage());
                                }
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                LoginResponse loginResponse = (LoginResponse) JsonUtils.fromJson(response, LoginResponse.class);
                                // Only desc "成功" with a non-null result is used. Errors are only
                                // logged.
                                if (loginResponse != null && "成功".equals(loginResponse.getDesc())
                                        && loginResponse.getResult() != null) {
                                    LoginResponse.Result result = loginResponse.getResult();
                                    if (result != null) {
                                        if (result.getiUserAccountDto() != null) {
                                            // These values are written to AppConfig, where the
                                            // price logic and the make button read them on the
                                            // next detail load or tap.
                                            AppConfig.lastPath = result.getiUserAccountDto().getUserId();
                                            AppConfig.endTime = result.getiUserAccountDto().getPackageEndTime();
                                            AppConfig.startTime = result.getiUserAccountDto().getPackageStartTime();
                                            AppConfig.lastTitle = result.getiUserAccountDto().getVipId();
                                            vipStartTime = result.getiUserAccountDto().getVipStartTime();
                                            vipEndTime = result.getiUserAccountDto().getVipEndTime();
                                            long curTime = System.currentTimeMillis();
                                            // The VIP period is inclusive at both ends: a current
                                            // time equal to either end still counts as active.
                                            if (vipStartTime <= curTime && vipEndTime >= curTime) {
                                                // Same download start as the non-VIP branch of the
                                                // make button. It is skipped while metaPath is unset
                                                // or a download is already running.
                                                if (!TextUtils.isEmpty(metaPath)) {
                                                    if (downloading) {
                                                        return;
                                                    }
                                                    downloadButton.setEnabled(true);
                                                    String filename = templateName + System.currentTimeMillis() + ".txt";
                                                    Log.d(TAG3, "meta url :" + metaPath);
                                                    downloadButton.setText("模板下载到0%");
                                                    metaFile = new File(AppConfig.documentsDir, filename);
                                                    Log.d(TAG3, "onResponse: mvip.mfile.path=" + metaFile.getAbsolutePath());
                                                    MetaDownloadTask downloadTask = new MetaDownloadTask(metaFile);
                                                    downloadTask.execute(metaPath);
                                                }
                                                // For a template with customize level 1 and dubbing
                                                // data, each clip source is added to clipSources.
                                                // dubIndex keeps the last character of the last
                                                // source.
                                                if (customizeLevel == 1 && dubbing != null) {
                                                    String temp = dubbing.replace("\\", "");
                                                    temp = temp.replace("\"[{", "[{");
                                                    temp = temp.replace("}]\"", "}]");
                                                    Log.d(TAG3, "json: " + temp);
                                                    DubbingBean bean = (DubbingBean) JsonUtils.fromJson(dubbing, DubbingBean.class);
                                                    if (bean != null) {
                                                        try {
                                                            List<DubbingBean.ClipsBean> clipsBeanList = bean.getClips();
                                                            if (clipsBeanList != null && clipsBeanList.size() > 0) {
                                                                for (int i = 0; i < clipsBeanList.size(); i++) {
                                                                    String source = clipsBeanList.get(i).getSource();
                                                                    dubIndex = source.substring(source.length() - 1);
                                                                    clipSources.add(source);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else {
                                                showVipExpiredDialog();
                                            }
                                        }
                                        // The discount is stored even when the VIP period has
                                        // ended.
                                        if (result.getiBusinessPackageDto() != null) {
                                            AppConfig.selectedIndex = result.getiBusinessPackageDto().getDiscount();
                                        }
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
            }).execute("1");
        }
    }

    /**
     * Downloads the metadata file to the given path and shows the progress on the make button. On
     * success it opens ViedoMakeActivity with the template, dubbing and price extras. It reads and
     * writes the activity's fields directly.
     */
    private class MetaDownloadTask extends AsyncTask<String, Integer, Boolean> {
        private File file;

        private MetaDownloadTask(File file)
        {
            this.file = file;
        }

        /**
         * Runs on the UI thread before doInBackground. Clearing the lists keeps clip sources and
         * indices from an earlier download out of this one.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloading = true;
            clipSources.clear();
            dubbingIndex.clear();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            Log.d(TAG3, "doInBackground: 下载matedate");
            InputStream is = null;
            FileOutputStream os = null;
            boolean value = false;
            String meta = param[0];
            // Only logged; the mapping below parses the metadata field instead.
            String material= templateDetail.getResult().getMetadata();
            Log.d(TAG3, "doInBackground: metadata   =" + material);
                    // With dubbing data, every clip source is collected and the raw dubbing string
                    // is written to its own file. dubbingPath and dubbingFile then point to that
                    // file for the maker screen.
                    if (dubbing != null) {
                        String temp = dubbing.replace("\\", "");
                        temp = temp.replace("\"[{", "[{");
                        temp = temp.replace("}]\"", "}]");
                        Log.d(TAG3, "json: " + temp);
                        DubbingBean bean = (DubbingBean) JsonUtils.fromJson(dubbing, DubbingBean.class);
                        Log.d(TAG3, "doInBackground: dubbing=" + dubbing);
                        if (bean != null) {
                            try {
                                List<DubbingBean.ClipsBean> clipsBeanList = bean.getClips();
                                if (clipsBeanList != null && clipsBeanList.size() > 0) {
                                    for (int j = 0; j < clipsBeanList.size(); j++) {
                                        clipSource = clipsBeanList.get(j).getSource();
                                        clipSources.add(clipSource);
                                    }
                                }

                                String str = dubbing;
                                // A timestamp in the name gives a new file per download. For
                                // example, "tplA" at 12345 ms gives "tplAdubbing12345.txt" in
                                // documentsDir.
                                dubbingFile = new File(AppConfig.documentsDir + "/" + templateName + "dubbing" + (System.currentTimeMillis()) + ".txt");
                                // if file doesnt exists, then create it
                                if (!dubbingFile.exists()) {
                                    dubbingFile.createNewFile();
                                }
                                FileWriter fw = new FileWriter(dubbingFile.getAbsoluteFile());
                                BufferedWriter bw = new BufferedWriter(fw);
                                bw.write(str);
                                bw.close();
                                dubbingPath = dubbingFile.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG3, "doInBackground: dubbdate is null");
                        }

                    } else {
                        Log.d(TAG3, "doInBackground: dubbing is null");
                    }
                    if (metadata != null) {
                        Log.d(TAG3, "doInBackground metadata= " + material);
                        // newMaterials keeps its earlier value when this metadata has none.
                        MetaData data = (MetaData) JsonUtils.fromJson(metadata, MetaData.class);
                        if (data != null) {
                            ArrayList<MetaData.Material> list = data.getMaterials();
                            if (data.getNewmaterials()!=null){
                               newMaterials=data.getNewmaterials();

                            }
                            if (list != null) {
                                // Each material whose source matches a clip source records its
                                // one-based position. For example, materials TEXT_1, IMAGE_1,
                                // TEXT_2 with clip TEXT_2 give dubbingIndex ["3"]. The break stops
                                // after the first matching clip for each material.
                                for (int i = 0; i < list.size(); i++) {
                                    String mateSource = list.get(i).getSource();
                                    if (mateSource != null) {
                                        if (clipSources != null) {
                                            for (int k = 0; k < clipSources.size(); k++) {
                                                String souce = clipSources.get(k);
                                                if (souce.equals(mateSource)) {
                                                    dubIndex = souce.substring(souce.length() - 1);
                                                    // The second assignment is the one that counts, so
                                                    // dubIndex ends up as the position of the last
                                                    // matched material.
                                                    dubIndex=String.valueOf(i+1);
                                                    dubbingIndex.add(dubIndex);
                                                    Log.d(TAG3, "doInBackground:souce= " + souce + ",dubIndex=" + dubIndex);
                                                    break;
                                                }
                                            }
                                        } else {
                                            Log.d(TAG3, "doInBackground: source==null");
                                        }
                                    } else {
                                        Log.d(TAG3, "doInBackground: mateSource == null");
                                    }
                                }

                            } else {
                                Log.d(TAG3, "doInBackground: materials == null");
                            }
                        } else {
                            Log.d(TAG3, "doInBackground:date == null ");
                        }
                    } else {
                        Log.d(TAG3, "doInBackground:metadata == null ");
                    }

            // An existing file at the path is removed before the new download is written.
            if(file.exists()) {
                file.delete();
            }
            try {
                URL url = new URL(meta);
                URLConnection connect = url.openConnection();
                // The content length is only logged. Progress below is not based on it.
                int fileLength = connect.getContentLength();

                // input stream to read file
                is = connect.getInputStream();

                // Output stream to write file
                os = new FileOutputStream(file);

                if(AppConfig.DEBUG) {
                    Log.d(TAG3, "meta txt szie:" +fileLength);
                }

                byte data[] = new byte[256];
                int count = -1;
                int progress = 0;
                while ((count = is.read(data)) != -1) {
                    // writing data to file
                    os.write(data, 0, count);

                    if(AppConfig.DEBUG) {
                        String s = new String(data);
                        Log.d(TAG3, s.trim());
                    }

                    // update the progressbar //
                    progress = progress + 10;
                    if(progress >= 100) {
                        progress = 90;
                    }
                    publishProgress(progress);
                }

                // value becomes true only after the whole stream has been copied and flushed. Any
                // exception leaves it false.
                os.flush();
                value = true;

            }
            catch (Exception e) {
                e.printStackTrace();

                Log.d(TAG3, "error:" + e.getMessage());

                // -1 is the failure signal for onProgressUpdate. It keeps the button enabled and
                // shows the retry text, and onResume later restores the start label.
                publishProgress(-1);
                value = false;
            }
            finally {
                // closing streams
                if(is != null)
                {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return value;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // -1 marks failure. Any other value is shown as the percentage on the make button.
            int value = values[0];

            Log.d(TAG3, "onProgressUpdate:" + value);

            if(value == -1)
            {
                downloadButton.setEnabled(true);
                downloadButton.setText("下载失败，点击重试");
            }else {
                int progressValue = value;
                downloadButton.setText("模板下载到" + progressValue + "%");
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cleared whatever the result, so the button can start a new download. A failure does
            // nothing else here and keeps the retry text.
            downloading = false;
            if(result == true) {
                // On success the button shows 100%, and the maker screen gets the metadata path
                // plus the template id, name, cover, price, VIP and free flags, resolution,
                // newMaterials and customize level.
                downloadButton.setText("模板下载到100%");
                Intent intent2 = new Intent(TemplateDetailActivity.this, ViedoMakeActivity.class);
                intent2.putExtra("filepath", metaFile.getAbsolutePath());
               Log.d(TAG3, "onPostExecute: mflie.path="+metaFile.getAbsolutePath());
                intent2.putExtra("cover", templateDetail.getResult().getCover());
                intent2.putExtra("id", templateDetail.getResult().getId()+"");
                intent2.putExtra("from", 0);
                intent2.putExtra("title", title);
                intent2.putExtra("name", templateDetail.getResult().getName());
                intent2.putExtra("isVipTemplate", isVipTemplate);
                intent2.putExtra("istemplatefree", freeTemplate);
                intent2.putExtra("reoslutionIndex", resolutionIndex);
                Log.d(TAG3, "onPostExecute:reoslutionInde= " + resolutionIndex);
                intent2.putExtra("newmaterials",newMaterials);
                Log.d(TAG3, "onPostExecute: dubbing=" + dubbing);
                // The dubbing file path, the dubbing index list and the raw dubbing string are
                // sent only when the template has dubbing data.
                if (!TextUtils.isEmpty(dubbing)) {
                    intent2.putExtra("dubbingpath", dubbingFile.getAbsolutePath());
                    intent2.putExtra("dubIndex", dubIndex);
                    intent2.putStringArrayListExtra("dubIndex", dubbingIndex);
                    intent2.putExtra("dubbing", dubbing);
                } else {
                    Log.d(TAG3, "onPostExecute: dubbing is null");
                }
                intent2.putExtra("mCustomizeLlevel", customizeLevel);
                DecimalFormat df2 = new DecimalFormat("0.00");
                long curTime = System.currentTimeMillis();
                int rate = AppConfig.pageSize / 100;
               intent2.putExtra("price", templateDetail.getResult().getPrice());
               intent2.putExtra("is_vip_template", isVipTemplate);
               intent2.putExtra("preview",templateDetail.getResult().getPreview());
                startActivity(intent2);
                // After the maker screen is launched, the shared template copy has its metadata
                // JSON replaced by the downloaded file's path.
                AppConfig.templateDetail.getResult().setMetadata(metaFile.getAbsolutePath());
            }
        }
    }

}

/*
 * Drives the VIP membership screen: it fetches the current user's account detail and the VIP plan
 * list over HTTP, then fills the header, price rows and validity text from the replies. Much state
 * is shared through static AppConfig fields that these replies write and later code reads, such as
 * AppConfig.lastPath for the user id and AppConfig.lastTitle for the VIP id. Buying runs
 * showPayDialog, onPaySelected, requestPayment, which places an order and hands its payment data
 * to WeChat or Alipay. WeChat results return as a broadcast checked with the server in
 * reportPayStatus; Alipay returns its status directly; both success paths call loadVipDetail and
 * showCommentDialog.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.VBGApplication;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.bean.VipBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.AutoPayTipsDialog;
import com.iflytek.mea.vbgvideo.dialog.LoginOutDialog;
import com.iflytek.mea.vbgvideo.dialog.MonthVipDialog;
import com.iflytek.mea.vbgvideo.dialog.PayVipDialog;
import com.iflytek.mea.vbgvideo.event.RefreshVipEvent;
import com.iflytek.mea.vbgvideo.listener.StateListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StateListener so that PayVipDialog, given this activity through setPayListener, can
 * call back onPaySelected, onCancel and onStateChanged, none of which Activity itself declares.
 */
public class VipActivity extends Activity implements StateListener {

    // VIP页面
    private static final String TAG = VipActivity.class.getSimpleName();
    //vip
    private TextView openVipButton;
    /**
     * Read once in initViews from UserManager; it must be non-null there because its nick name and
     * avatar URL are read without a check.
     */
    private User currentUser = null;

    /**
     * Plan id sent as vipId when ordering. Both plan-list handlers overwrite it inside their loop
     * and then set it to the first entry's id, so once a list has loaded every order uses entry 0;
     * before that it is null.
     */
    private String selectedVipId;
    private TextView userNameText;
    private TextView vipNameText;
    private String nickName;
    private TextView vipPriceText;
    private TextView payTemplateDiscountText;
    private TextView manualTemplateDiscountText;
    private TitleHeaderView titleHeader;
    private MonthVipDialog monthDialog;
    private TextView timeText, yearPriceText, monthPriceText;
    private TextView categoryText;
    private RelativeLayout openVipLayout;
    private TextView openVipText;
    private TextView vipOutText;
    private ImageView openImage;
    private PayVipDialog payDialog;
    private IWXAPI wxApi;
    private LoginOutDialog commentDialog;

    /**
     * Payment id from the WeChat order reply. reportPayStatus sends it to the server and sets it
     * to "0" after a status of "4" has been reported; Alipay orders do not set it.
     */
    private String paymentId = null;
    private PayResultReceiver payResultReceiver;

    //进入vip页面，判断是否是计费点用户 是管理员 或者是订阅用户
    private LinearLayout billPointVipLayout, normalLayout, monthPackageTimeLayout;
    /**
     * vipHeadLayout's height is switched between 120dp and 170dp depending on whether the
     * bill-point section is shown.
     */
    private RelativeLayout vipHeadLayout, monthMoneyLayout, yearMoneyLayout;
    private LinearLayout continueMonthTipLayout;
    //选好的计费点vip订购类型的id
    private String billPointVipId;
    /**
     * Scratch value written by the plan loop; after a list loads it holds the isBillPointVip flag
     * of the last entry scanned.
     */
    private String isBillPointVip;
    private ImageView vipHeaderImage, vipHeadLogo, monthTipImage;
    /**
     * Membership window in epoch milliseconds, copied from the account reply in loadVipInfo and
     * loadVipDetail and rendered through formatFullDate.
     */
    private long vipStartMillis;
    private long vipEndMillis;
    /**
     * Captured once in initListeners and not refreshed afterwards, so the window checks in
     * loadVipInfo compare against the moment the screen was built.
     */
    private long nowMillis;
    /**
     * Mirror of AppConfig.deviceId, which the account replies fill with the VIP type; the badge
     * logic branches on "0", "1" and "2".
     */
    private String videoType;
    /**
     * Yuan price of the last plan flagged isBillPointVip "1"; it is null until such a plan has
     * been parsed and is printed in the monthly dialog.
     */
    private Double billPointPrice;
    private boolean isJiangsuBill = false;
    private AutoPayTipsDialog serviceDialog;
    /**
     * Yuan price of the first plan in the list, 0.0 until a plan reply arrives; showPayDialog
     * prints it as the amount to pay.
     */
    private double price;


    /**
     * Reports a WeChat payment outcome for the current paymentId to AppConfig.payCheckPath and
     * acts on the server's verdict, not on the status passed in. The argument comes from
     * PayResultReceiver, which has already turned "-1" and "0" into an empty string.
     */
    private void reportPayStatus(final String payStatus) {

        Map<String, String> params = new HashMap<>();
        // AppConfig.lastPath carries the account user id, which loadVipInfo or loadVipDetail copy
        // from the account reply; requestPayment refuses to order while it is empty.
        params.put("userId", AppConfig.lastPath);
        params.put("payFirst", "1");
        params.put("payType", "1");
        params.put("paymentId", paymentId);
        params.put("payStatus", payStatus);

        // The fixed payFirst and payType values travel with every check; only paymentId and
        // payStatus differ between calls.
        HttpManager.getInstance(this).post(AppConfig.payCheckPath, params, new StringCallback() {
            @Override
            public void onAfter() {

                // onAfter runs after onResponse or onError, so this reset happens whatever the
                // server answers. It tests the method argument, not the pay_status read from the
                // reply, which a local of the same name shadows inside onResponse.
                if ("4".equals(payStatus)) {
                    // 重置当前paymentId
                    paymentId = "0";
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success needs desc equal to 成功 and result.pay_status equal to "1". A missing
                    // key throws JSONException, which is only printed, so that case shows no toast
                    // at all.
                    if ("成功".equals(json.getString("desc"))) {
                        JSONObject result = new JSONObject(json.getString("result"));

                        String payStatus = result.getString("pay_status");

                        if ("1".equals(payStatus)) {

                            Log.d(TAG, "onPostExecute: 微信支付成功");
                            // payDialog is the instance from the most recent showPayDialog call.
                            // Closing it, reloading membership and then asking for a rating
                            // mirrors the Alipay success path.
                            payDialog.dismiss();
                            loadVipDetail(VipActivity.this);
                            showCommentDialog(VipActivity.this);
                        } else {

                            Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the rating prompt, creating it on first use and reusing it afterwards. The confirm
     * slot is labelled 取消 and only dismisses; the cancel slot is labelled 前往 and opens the store
     * page for the app's package before dismissing.
     */
    public void showCommentDialog(final Context context) {

        if (commentDialog == null) {
            commentDialog = new LoginOutDialog(context);
            commentDialog.setTitleText("小微微拿出吃奶的力气，做出这么好玩的视频，求小主去给我评个分吧O(∩_∩)O~~");
            commentDialog.setConfirmText("取消");
            commentDialog.setCancelText("前往");
        }
        // Listeners are set again on every call, replacing the previous pair; they capture only
        // the commentDialog field, so each set behaves the same.
        commentDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();


            }
        });
        commentDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VBGApplication.openMarket("com.iflytek.friendVideo", "");
                commentDialog.dismiss();
            }
        });

        // The isShowing check keeps a second success callback from calling show on a dialog that
        // is already visible.
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
        }
    }


    /**
     * Order matters: initViews must run first because every later step touches the views it looks
     * up, and it also registers the payment broadcast receiver that onDestroy later removes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // 初始化 View
        initViews();
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters to match.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // This first layout pass uses AppConfig.loggedIn as left by earlier screens; loadVipInfo's
        // reply may set it true and redo the layout once the account's province and operator are
        // known.
        if (AppConfig.loggedIn) {

            billPointVipLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = vipHeadLayout.getLayoutParams();
            // 120dp leaves room for the bill-point section shown just above; the else branch uses
            // 170dp when that section is hidden.
            params.height = dpToPx(VipActivity.this, 120);
            vipHeadLayout.setLayoutParams(params);
            if (AppConfig.lastTitle == null) {
                normalLayout.setVisibility(View.VISIBLE);
                monthPackageTimeLayout.setVisibility(View.GONE);
                continueMonthTipLayout.setVisibility(View.VISIBLE);
            } else {
                continueMonthTipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ViewGroup.LayoutParams params = vipHeadLayout.getLayoutParams();
            params.height = dpToPx(VipActivity.this, 170);
            vipHeadLayout.setLayoutParams(params);
            billPointVipLayout.setVisibility(View.GONE);
        }
        // loadVipInfo and loadVipData both finish asynchronously, so their replies can land in
        // either order and whichever writes a view last decides what it shows.
        loadVipInfo(VipActivity.this);
        // 定义监听
        initListeners();
        // 定义加载数据
        loadVipData();

        // The WeChat handle is only used by requestPayment, which runs from the payment sheet
        // after onCreate has returned.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false); // 初始化微信API

        // The app id is registered with WeChat so that sendReq in requestPayment can open the
        // WeChat payment screen.
        wxApi.registerApp("YOUR_WECHAT_APP_ID"); // 向微信注册应用

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    /**
     * Looks up every view, fills the user's nick name and avatar, and registers PayResultReceiver
     * for the WeChat pay-check action. Because onDestroy unregisters that receiver, this must run
     * exactly once per activity instance.
     */
    private void initViews() {


        // 初始化顶部
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        // The header shows no menu text and no bottom divider, with white title text on an orange
        // bar.
        titleHeader.setMenuText("");
        titleHeader.setTitle("VIP会员");
        titleHeader.setBackgroundColor(Color.parseColor("#ff9144"));
        titleHeader.setBottomVisisilty(false);
        titleHeader.setTitleColor(Color.parseColor("#ffffff"));
        vipHeaderImage = (ImageView) findViewById(R.id.vipheader_img);
        vipHeadLogo = (ImageView) findViewById(R.id.vip_headlogo);
        // 用户名
        userNameText = (TextView) findViewById(R.id.user_name);

        // vip名,价格
        vipNameText = (TextView) findViewById(R.id.vip_name);
        vipPriceText = (TextView) findViewById(R.id.vip_price);

        payTemplateDiscountText = (TextView) findViewById(R.id.pay_template_discount);
        manualTemplateDiscountText = (TextView) findViewById(R.id.manual_template_discount);

        // 打开VIP
        openVipLayout = (RelativeLayout) findViewById(R.id.openvip_layout);
        openVipText = (TextView) findViewById(R.id.openvip_txt);
        vipOutText = (TextView) findViewById(R.id.vip_out_txt);
        openImage = (ImageView) findViewById(R.id.image_open);
        vipHeadLayout = (RelativeLayout) findViewById(R.id.viphead_layout);
        // 订阅用户布局
        billPointVipLayout = (LinearLayout) findViewById(R.id.billpoitvip_layout);

        monthTipImage = (ImageView) findViewById(R.id.monthtip);
        monthMoneyLayout = (RelativeLayout) findViewById(R.id.monthmoney);
        yearMoneyLayout = (RelativeLayout) findViewById(R.id.yearmoney);
        yearPriceText = (TextView) findViewById(R.id.yeartv);
        monthPriceText = (TextView) findViewById(R.id.monthtv);

        categoryText = (TextView) findViewById(R.id.vip_category);
        timeText = (TextView) findViewById(R.id.vip_time);

        normalLayout = (LinearLayout) findViewById(R.id.linlayout);
        monthPackageTimeLayout = (LinearLayout) findViewById(R.id.monthpackagetime);
        continueMonthTipLayout = (LinearLayout) findViewById(R.id.continuemonth_tiplayout);

        // getCurrentUser must return a user here: getNickName is called on it without a null
        // check.
        currentUser = UserManager.getInstance(this).getCurrentUser();
        nickName = currentUser.getNickName();
        userNameText.setText(nickName);
        // The avatar loads through the application context, so the Glide request follows the
        // application's lifecycle rather than this activity's.
        if (currentUser.getUserheadImgUrl() != null) {
            Glide.with(AppUtils.getApplication()).load(currentUser.getUserheadImgUrl()).into(vipHeaderImage);
        }
        // openVipButton is shown, hidden or relabelled 续费 by loadVipInfo depending on the
        // membership window.
        openVipButton = (TextView) findViewById(R.id.open_vip);

        // 注册广播接收者
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is matched again in PayResultReceiver.onReceive before any extra
        // is read.
        intentFilter.addAction("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_VIP");
        registerReceiver(payResultReceiver, intentFilter);

    }

    // 监听
    private void initListeners() {

        //openVipButton打开vip页面的弹窗
        openVipButton.setOnClickListener(new View.OnClickListener() {
            // AppUtils.isFrequentClick filters repeat taps; when it reports a repeat the tap is
            // dropped without feedback.
            @Override
            public void onClick(View v) {
                if (AppUtils.isFrequentClick() == false) {
                    // 判断网络
                    boolean isConnected = AppUtils.isNetworkConnected(VipActivity.this);
                    // Without a connection only a toast appears and the payment sheet stays
                    // closed.
                    if (isConnected == false) {

                        Toast.makeText(VipActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 展示付款页面
                    showPayDialog();

                }

            }
        });
        // AppConfig.lastTitle holds the VIP id once an account reply or the bill-point loop has
        // written it.
        Log.d(TAG, "initView:vipid= " + AppConfig.lastTitle);

        // nowMillis is taken once here and reused by loadVipInfo's validity checks; it is not
        // updated while the screen stays open.
        nowMillis = System.currentTimeMillis();
        // A null AppConfig.lastTitle means no VIP id is known yet, so the normal layout is shown
        // instead of the monthly package time.
        if (AppConfig.lastTitle == null) {
            normalLayout.setVisibility(View.VISIBLE);
            monthPackageTimeLayout.setVisibility(View.GONE);
        }
        // The tip icon beside the monthly row opens the auto-renew statement, which only informs
        // and changes no state.
        monthTipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAutoRenewDialog();
            }
        });
        //包月
        monthMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same repeat-tap and network guard as the open-VIP button, then the monthly
                // bill-point dialog instead of the payment sheet.
                if (AppUtils.isFrequentClick() == false) {
                    // 判断网络
                    boolean isConnected = AppUtils.isNetworkConnected(VipActivity.this);
                    if (isConnected == false) {

                        Toast.makeText(VipActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showMonthDialog();
                }
            }
        });
        //包年
        yearMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The yearly row leads to the same payment sheet as the open-VIP button, so it
                // orders selectedVipId, the first plan in the list.
                if (AppUtils.isFrequentClick() == false) {
                    // 判断网络
                    boolean isConnected = AppUtils.isNetworkConnected(VipActivity.this);
                    if (isConnected == false) {

                        Toast.makeText(VipActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showPayDialog();
                }
            }
        });


    }

    /**
     * Shows the monthly bill-point dialog, created on first use and reused later; its texts and
     * cancel listener are reapplied on every call.
     */
    private void showMonthDialog() {

        if (monthDialog == null) {
            monthDialog = new MonthVipDialog(this);

        }
        // Writes billPointVipId into AppConfig.lastTitle before the dialog opens; this id is null
        // until a plan flagged isBillPointVip "1" has been parsed.
        AppConfig.lastTitle = billPointVipId;

        monthDialog.setImageRes(R.drawable.monthdialog);

        // billPointPrice is in yuan: an active_price of "1500" gives 15.0 and the text 微商小视频VIP
        // 15.0元/月.
        monthDialog.setPrice("微商小视频VIP " + billPointPrice + "元/月");

        monthDialog.setTitleText("填入验证码");

        monthDialog.setSaveText("确定 ");
        monthDialog.setCancelText("取消");

        // Only the cancel button is wired here; cancelling simply dismisses the dialog.
        monthDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                monthDialog.dismiss();

            }
        });

        // The isShowing check stops a second tap from showing the reused dialog twice.
        if (!monthDialog.isShowing()) {
            monthDialog.show();
        }


    }

    @Subscribe
    public void onEventMainThread(RefreshVipEvent event) {
        Log.d(TAG, "onMoonEvent:订购成功 刷新界面");
        loadVipDetail(VipActivity.this);
    }

    /**
     * Builds the auto-renew statement dialog once; both of its buttons only dismiss it and its
     * dismiss listener does nothing, so showing it has no side effects.
     */
    private void showAutoRenewDialog() {
        if (serviceDialog == null) {

            serviceDialog = new AutoPayTipsDialog(this);

            serviceDialog.setTitleText("自动续费服务声明");

            serviceDialog.setSaveText("朕知道了");

            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            serviceDialog.setNoSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serviceDialog.dismiss();
                }
            });

            serviceDialog.setSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serviceDialog.dismiss();

                }
            });
        }


        // Called on every tap, reusing the dialog and listeners built on the first call.
        serviceDialog.show();


    }

    /**
     * Undoes the two registrations made during onCreate: the pay-check receiver from initViews and
     * the EventBus subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }

        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches plans twice: once chained after the user-detail request, choosing queryAll from the
     * fresh account type, and once straight away using AppConfig.channelId as already stored. Both
     * replies run the same rendering, so whichever arrives last sets the visible prices.
     */
    public void loadVipData() {

        // Precondition: a current user exists, because getUserId is called on it directly.
        User user = UserManager.getInstance(this)
                .getCurrentUser();
        // The query appends user id, account name and type to AppConfig.userDetailPath, which
        // therefore has to end with the parameter that takes the user id.
        String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName() + "&accountType=" + user.getType();

        Log.d(TAG, "initVipData: url=" + url);
        HttpManager.getInstance(this).get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d("getUserDetail", "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                LoginResponse dto = (LoginResponse) JsonUtils.fromJson(response,
                        LoginResponse.class);
                // Only a reply whose desc is 成功 and that carries a result is used; any other
                // reply, or a network error, leaves the page untouched apart from a log line.
                if (dto != null && dto.getDesc().equals("成功")
                        && dto.getResult() != null) {
                    LoginResponse.Result result = dto.getResult();
                    if (result != null && result.getIUserThirdDto() != null) {

                        province = result.getIUserThirdDto().getProvince();
                        operator = result.getIUserThirdDto().getOperator();
                        userType = result.getIUserThirdDto().getType();
                        // The third-party account's type, province and operator are parked in
                        // AppConfig.channelId, versionName and appId; loadVipInfo later tests
                        // versionName and appId for the Jiangsu bill-point case.
                        AppConfig.channelId = userType;
                        AppConfig.versionName = province;
                        AppConfig.appId = operator;

                        String vipUrl = null;
                        // Account type "4" asks for every plan with queryAll=1; any other type,
                        // including null, gets queryAll=0.
                        if ("4".equals(userType)) {

                            vipUrl = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=1";
                        } else {

                            vipUrl = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=0";
                        }

                        HttpManager.getInstance(VipActivity.this).get(vipUrl, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "onError: ");

                            }

                            @Override
                            public void onResponse(Call call, String response) {

                                VipBean vipBeanDto = (VipBean) JsonUtils.fromJson(response, VipBean.class);
                                // A code of "0000" with a non-null result list is the only
                                // accepted reply; anything else is ignored.
                                if (vipBeanDto != null && "0000".equals(vipBeanDto.getCode())
                                        && vipBeanDto.getResult() != null) {
                                    List<VipBean.ResultBean> vipResult = vipBeanDto.getResult();
                                    if (vipResult != null) {
                                        if (AppConfig.loggedIn) {

                                            // Only users with AppConfig.loggedIn set are scanned
                                            // for bill-point plans. Each entry overwrites
                                            // selectedVipId and isBillPointVip, and each entry
                                            // flagged "1" overwrites billPointVipId,
                                            // AppConfig.lastTitle and the monthly price, so the
                                            // last flagged entry wins.
                                            for (int i = 0; i < vipResult.size(); i++) {
                                                selectedVipId = vipResult.get(i).getId();
                                                isBillPointVip = vipResult.get(i).getIsBillPointVip();
                                                //是计费点用户，就走计费点逻辑
                                                if (isBillPointVip != null && "1".equals(isBillPointVip)) {

                                                    billPointVipId = vipResult.get(i).getId();
                                                    AppConfig.lastTitle = billPointVipId;
                                                    String priceStr1 = vipResult.get(i).getActive_price();
                                                    // active_price is in hundredths of a yuan, so
                                                    // dividing by 100 gives the shown amount: "1500"
                                                    // becomes 15.0.
                                                    billPointPrice = Double.parseDouble(priceStr1) / 100;
                                                    String monthTemplate = "￥" + String.valueOf(billPointPrice);
                                                    String nextMonthPrice = "￥" + String.valueOf(billPointPrice);
                                                    String monthMessage = "连续包月" + monthTemplate;
                                                    SpannableStringBuilder monthSp = new SpannableStringBuilder(monthMessage);
                                                    // The colour span starts at index 4, right after the
                                                    // four characters 连续包月, so in 连续包月￥15.0 only ￥15.0
                                                    // turns red.
                                                    monthSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), 4, monthMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                                    monthPriceText.setText(monthSp);
                                                }

                                            }

                                        }
                                        // After the loop, the first entry again supplies
                                        // selectedVipId, the name, the duration and the price; the
                                        // list must hold at least one entry for these get(0)
                                        // calls.
                                        selectedVipId = vipResult.get(0).getId();
                                        String vipName = vipResult.get(0).getName();
                                        vipNameText.setText(vipName);
                                        int duration = vipResult.get(0).getDuration();
                                        String priceStr = vipResult.get(0).getActive_price();
                                        // price keeps the yuan value for showPayDialog.
                                        // Concatenating a double prints its decimal, so an
                                        // active_price of "1800" yields the text 18.0, not 18.
                                        price = Double.parseDouble(priceStr) / 100;
                                        String priceStr2 = "" + price;
                                        String payStr = "" + price;
                                        String yearMessage = "包年￥" + priceStr2;
                                        SpannableStringBuilder yearSp = new SpannableStringBuilder(yearMessage);
                                        // The span starts at index 2, skipping 包年, so in 包年￥18.0
                                        // only ￥18.0 is coloured.
                                        yearSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), 2, yearMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        yearPriceText.setText(yearSp);
                                        Log.d(TAG, "onResponse: " + videoType);
                                        // AppConfig.deviceId holds the VIP type copied from the
                                        // account reply; "2" shows the monthly badge, otherwise
                                        // videoType "1" shows the yearly one. Both carry the same
                                        // value once an account reply has been read.
                                        if ("2".equals(AppConfig.deviceId)) {

                                            categoryText.setText("包月会员");
                                            // Bounds are set from the drawable's minimum size
                                            // because setCompoundDrawables, unlike its
                                            // WithIntrinsicBounds variant, draws nothing for a
                                            // drawable without bounds.
                                            Drawable day = getResources().getDrawable(R.drawable.daylogo);

                                            day.setBounds(0, 0, day.getMinimumWidth(), day.getMinimumHeight());

                                            categoryText.setCompoundDrawables(day, null, null, null);

                                            categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                                            continueMonthTipLayout.setVisibility(View.VISIBLE);
                                        } else if ("1".equals(videoType)) {

                                            categoryText.setText("包年会员");
                                            Drawable year = getResources().getDrawable(R.drawable.yearlogo);
                                            year.setBounds(0, 0, year.getMinimumWidth(), year.getMinimumHeight());

                                            categoryText.setCompoundDrawables(year, null, null, null);

                                            categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                                            // Yearly members do not auto-renew monthly, so the
                                            // continue-monthly tip is hidden only in this branch.
                                            continueMonthTipLayout.setVisibility(View.GONE);

                                        } else {

                                            continueMonthTipLayout.setVisibility(View.VISIBLE);

                                        }

                                        // For bill-point users the validity line uses the VIP
                                        // start and end that the account reply stored in
                                        // AppConfig.lastUpdateTime and AppConfig.elapsedTime.
                                        if (AppConfig.loggedIn) {


                                            String date = formatFullDate(AppConfig.lastUpdateTime) + "-" + formatFullDate(AppConfig.elapsedTime);
                                            String timeStr = "您的会员权益有效期为" + date;

                                            SpannableStringBuilder timeSp = new SpannableStringBuilder(timeStr);
                                            // The span starts after the fixed prefix 您的会员权益有效期为,
                                            // so only the date range is red.
                                            timeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), "您的会员权益有效期为".length(), timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            openVipText.setText(timeSp);
                                        }
                                        // Duration picks the unit: exactly 366 shows 元/年, while
                                        // any other value, for example 30 or 400, shows 元/天.
                                        if (duration < 366) {
                                            vipPriceText.setText(priceStr2 + "元/天");
                                        } else if (duration == 366) {

                                            vipPriceText.setText(priceStr2 + "元/年");
                                        } else {

                                            vipPriceText.setText(priceStr2 + "元/天");
                                        }
                                        int vipTemplateDiscount = vipResult.get(0).getVip_template_discount() / 100;
                                        double manualTemplateDiscount = (double) vipResult.get(0).getManual_template_discount() / 100;
                                        // Discounts arrive in hundredths: a
                                        // common_template_discount of 850 becomes 8.5.
                                        double payTemplateDiscount = (double) vipResult.get(0).getCommon_template_discount() / 100;

                                        // formatPrice trims the value, so 8.5 shows as 付费模板低至8.5折
                                        // and 9.0 as 付费模板低至9折.
                                        payTemplateDiscountText.setText("付费模板低至" + formatPrice(payTemplateDiscount) + "折");

                                    }
                                }

                            }
                        });

                    }
                }

            }


        });

        //获取vip用户详情

        String url2 = null;
        // Issued without waiting for the chained request above, so it uses AppConfig.channelId as
        // an earlier reply left it, from loadVipInfo or an earlier visit to this screen.
        if ("4".equals(AppConfig.channelId)) {

            url2 = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=1";
        } else {

            url2 = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=0";
        }
        Log.d(TAG, "initVipData: " + url);
        HttpManager.getInstance(VipActivity.this).get(url2, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");

            }

            @Override
            public void onResponse(Call call, String response) {

                VipBean vipBeanDto = (VipBean) JsonUtils.fromJson(response, VipBean.class);
                // Same acceptance rule and rendering as the chained handler above; the index and
                // price examples given there hold here too.
                if (vipBeanDto != null && "0000".equals(vipBeanDto.getCode())
                        && vipBeanDto.getResult() != null) {
                    List<VipBean.ResultBean> vipResult = vipBeanDto.getResult();
                    if (vipResult != null) {
                        if (AppConfig.loggedIn) {

                            // Same last-flagged-entry-wins scan: billPointVipId,
                            // AppConfig.lastTitle and the monthly text come from the final plan
                            // whose isBillPointVip is "1".
                            for (int i = 0; i < vipResult.size(); i++) {
                                selectedVipId = vipResult.get(i).getId();
                                isBillPointVip = vipResult.get(i).getIsBillPointVip();
                                //是计费点用户，就走计费点逻辑
                                if (isBillPointVip != null && "1".equals(isBillPointVip)) {

                                    billPointVipId = vipResult.get(i).getId();
                                    AppConfig.lastTitle = billPointVipId;
                                    String priceStr1 = vipResult.get(i).getActive_price();
                                    billPointPrice = Double.parseDouble(priceStr1) / 100;
                                    String monthTemplate = "￥" + String.valueOf(billPointPrice);
                                    String nextMonthPrice = "￥" + String.valueOf(billPointPrice);
                                    String monthMessage = "连续包月" + monthTemplate;
                                    SpannableStringBuilder monthSp = new SpannableStringBuilder(monthMessage);
                                    monthSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), 4, monthMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    monthPriceText.setText(monthSp);
                                }

                            }

                        }
                        // selectedVipId ends as the first entry's id regardless of the loop, which
                        // is what requestPayment sends as vipId.
                        selectedVipId = vipResult.get(0).getId();
                        String vipName = vipResult.get(0).getName();
                        vipNameText.setText(vipName);
                        int duration = vipResult.get(0).getDuration();
                        String priceStr = vipResult.get(0).getActive_price();
                        price = Double.parseDouble(priceStr) / 100;
                        String priceStr2 = "" + price;
                        String payStr = "" + price;
                        String yearMessage = "包年￥" + priceStr2;
                        SpannableStringBuilder yearSp = new SpannableStringBuilder(yearMessage);
                        yearSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), 2, yearMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        yearPriceText.setText(yearSp);
                        Log.d(TAG, "onResponse: " + videoType);
                        if ("2".equals(AppConfig.deviceId)) {

                            categoryText.setText("包月会员");
                            Drawable day = getResources().getDrawable(R.drawable.daylogo);

                            day.setBounds(0, 0, day.getMinimumWidth(), day.getMinimumHeight());

                            categoryText.setCompoundDrawables(day, null, null, null);

                            categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                            continueMonthTipLayout.setVisibility(View.VISIBLE);
                        } else if ("1".equals(videoType)) {

                            categoryText.setText("包年会员");
                            Drawable year = getResources().getDrawable(R.drawable.yearlogo);
                            year.setBounds(0, 0, year.getMinimumWidth(), year.getMinimumHeight());

                            categoryText.setCompoundDrawables(year, null, null, null);

                            categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                            continueMonthTipLayout.setVisibility(View.GONE);

                        } else {

                            continueMonthTipLayout.setVisibility(View.VISIBLE);

                        }

                        if (AppConfig.loggedIn) {


                            String date = formatFullDate(AppConfig.lastUpdateTime) + "-" + formatFullDate(AppConfig.elapsedTime);
                            String timeStr = "您的会员权益有效期为" + date;

                            SpannableStringBuilder timeSp = new SpannableStringBuilder(timeStr);
                            timeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), "您的会员权益有效期为".length(), timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            openVipText.setText(timeSp);
                        }
                        // As above, only a duration of exactly 366 is labelled per year; every
                        // other value is labelled per day.
                        if (duration < 366) {
                            vipPriceText.setText(priceStr2 + "元/天");
                        } else if (duration == 366) {

                            vipPriceText.setText(priceStr2 + "元/年");
                        } else {

                            vipPriceText.setText(priceStr2 + "元/天");
                        }
                        int vipTemplateDiscount = vipResult.get(0).getVip_template_discount() / 100;
                        double manualTemplateDiscount = (double) vipResult.get(0).getManual_template_discount() / 100;
                        double payTemplateDiscount = (double) vipResult.get(0).getCommon_template_discount() / 100;

                        payTemplateDiscountText.setText("付费模板低至" + formatPrice(payTemplateDiscount) + "折");

                    }
                }

            }
        });


    }

    /**
     * Creates a fresh PayVipDialog on each call and stores it in payDialog, which the success
     * paths later dismiss. The activity is passed as its pay listener, so the user's choice
     * arrives at onPaySelected.
     */
    private void showPayDialog() {
        payDialog = new PayVipDialog(VipActivity.this);
        // Outside taps are ignored while the Back key can still cancel the sheet.
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.setCancelable(true);

        payDialog.setPayListener(this);
        // price is 0.0 until a plan list has loaded, so a tap before that shows 0.0元.
        payDialog.setPayWayText(price + "元");

        Window window = payDialog.getWindow();
        // Anchors the sheet to the bottom edge, spanning the full screen width with height fitted
        // to its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        payDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(lp);

        payDialog.show();

    }

    @Override
    public void onPaySelected(int payType) {
        // Maps the dialog's choice to the order's platform code, 1 for WeChat and 2 for Alipay;
        // any other value does nothing.
        if (payType == 1) {

            // 微信支付
            requestPayment("1");
        } else if (payType == 2) {
            // 支付宝支付
            requestPayment("2");
        }
    }


    /**
     * Places an order at AppConfig.vipOrderPayPath for selectedVipId and hands the returned
     * payment data to the chosen SDK. payWay is the platform code passed by onPaySelected and is
     * sent to the server unchanged.
     */
    private void requestPayment(String payWay) {
        // 判断网络
        boolean isConnected = AppUtils.isNetworkConnected(VipActivity.this);
        if (isConnected == false) {
            Toast.makeText(VipActivity.this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();

            return;
        }

        // With no user id no order can be placed, and the method returns without any message;
        // AppConfig.lastPath is filled by the account reply.
        if (TextUtils.isEmpty(AppConfig.lastPath)) {
            return;
        }
        String payUrl = AppConfig.vipOrderPayPath;
        Map<String, String> params = new HashMap<>();
        params.put("buyerId", AppConfig.lastPath);
        // selectedVipId is null until a plan list has loaded, and is the first plan's id
        // afterwards.
        params.put("vipId", selectedVipId);
        params.put("platform", payWay);
        params.put("tradeTypeName", "APP");
        params.put("openId", "");
        params.put("payType", "1");

        if ("1".equals(payWay)) {
            // Checked before the order is posted, so no order is created while WeChat is not
            // installed.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(VipActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            // 下单后拉起微信支付
            HttpManager.getInstance(VipActivity.this).post(payUrl, params, new StringCallback() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call call, String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String desc = json.getString("desc");
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "desc:" + desc);
                        }
                        // The order reply must say 成功 and carry a non-empty result whose
                        // realPayInfo is non-empty; each failed step shows 支付失败.
                        if ("成功".equals(desc)) {
                            String resultStr = json.getString("result");
                            if (!TextUtils.isEmpty(resultStr)) {
                                JSONObject result = new JSONObject(resultStr);
                                // Kept so reportPayStatus can ask the server about this order once
                                // the WeChat result broadcast arrives.
                                paymentId = result.getString("payment_id");
                                String realPayInfo = result.getString("realPayInfo");
                                if (!TextUtils.isEmpty(realPayInfo)) {
                                    // realPayInfo is a JSON string whose fields map one-to-one
                                    // onto PayReq; any missing key throws and ends in the
                                    // catch-all failure toast below.
                                    JSONObject payInfo = new JSONObject(realPayInfo);
                                    String packageValue = payInfo.getString("package");
                                    String appId = payInfo.getString("appid");
                                    String sign = payInfo.getString("sign");
                                    String partnerId = payInfo.getString("partnerid");
                                    String prepayId = payInfo.getString("prepayid");
                                    String nonceStr = payInfo.getString("noncestr");
                                    String timeStamp = payInfo.getString("timestamp");
                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG, "signstr:" + sign);
                                    }
                                    PayReq req = new PayReq();
                                    req.appId = appId;
                                    req.partnerId = partnerId;
                                    req.prepayId = prepayId;
                                    req.nonceStr = nonceStr;
                                    req.timeStamp = timeStamp;
                                    req.packageValue = packageValue;
                                    req.sign = sign;
                                    // extData carries the package_name string resource along with
                                    // the request.
                                    req.extData = getString(R.string.package_name);
                                    // sendReq only launches WeChat; the outcome comes back later
                                    // through the ACTION_WEIXINPAY_CHECK_VIP broadcast handled by
                                    // PayResultReceiver.
                                    wxApi.sendReq(req);
                                } else {
                                    Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            if (AppConfig.DEBUG) {
                                Log.d(TAG, "result:" + resultStr);
                            }
                        } else {
                            Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing key, lands here with the same
                        // failure toast.
                        Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        } else if ("2".equals(payWay)) {
            // 下单后在后台线程调用支付宝支付
            HttpManager.getInstance(VipActivity.this).post(payUrl, params, new StringCallback() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call call, final String response) {
                    // The reply is parsed and paid off the calling path because PayTask.payV2
                    // blocks until the Alipay flow returns.
                    new AsyncLoader.CallbackTask(new ValueConvertListener() {
                        // Written in doInBackground and read in onPostExecute; it stays null when
                        // the reply is rejected or an exception occurs, which onPostExecute treats
                        // as failure.
                        private String resultStatus;

                        @Override
                        public String doInBackground(String source) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String desc = json.getString("desc");
                                if (AppConfig.DEBUG) {
                                    Log.d(TAG, "desc:" + desc);
                                }
                                if ("成功".equals(desc)) {
                                    String resultStr = json.getString("result");
                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG, "result:" + resultStr);
                                    }
                                    if (!TextUtils.isEmpty(resultStr)) {
                                        String realPayInfo = new JSONObject(resultStr).getString("realPayInfo");
                                        if (AppConfig.DEBUG) {
                                            Log.d(TAG, "realPayInfo:" + realPayInfo);
                                        }
                                        if (!TextUtils.isEmpty(realPayInfo)) {
                                            // The second argument asks the SDK to show its loading
                                            // indicator; resultStatus is the only entry of the
                                            // returned map that is read.
                                            Map<String, String> payResult = new PayTask(VipActivity.this)
                                                    .payV2(realPayInfo, true);
                                            Log.i("msp", payResult.toString());
                                            resultStatus = payResult.get("resultStatus");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The return value is unused; the outcome travels to onPostExecute
                            // through resultStatus.
                            return null;
                        }

                        @Override
                        public void onPostExecute() {
                            // Only "9000" counts as success here; any other code, or null, shows
                            // 支付失败. Unlike the WeChat path, no server check runs before membership
                            // is refreshed.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Log.d(TAG, "onPostExecute: 支付宝支付成功");
                                payDialog.dismiss();
                                loadVipDetail(VipActivity.this);
                                showCommentDialog(VipActivity.this);
                                Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
            });
        }

    }


    /**
     * Required by StateListener; cancelling the payment sheet needs no action on this screen.
     */
    @Override
    public void onCancel() {

    }

    /**
     * Required by StateListener; loading-state changes are not reflected on this screen.
     */
    @Override
    public void onStateChanged(boolean isLoading) {

    }

    /**
     * DecimalFormat "#.##" drops trailing zeros and keeps at most two decimals, rounding
     * half-even: 8.0 gives "8", 8.5 gives "8.5", 8.456 gives "8.46".
     */
    public String formatPrice(double price) {

        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(price);
    }

    /**
     * Formats epoch milliseconds as year.month.day in the device's default time zone; the long is
     * boxed and DateFormat.format(Object) reads a Number as milliseconds. A new formatter is built
     * on every call, so no instance is shared.
     */
    public String formatFullDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String shortDate = sdf.format(time);
        return shortDate;
    }

    /**
     * Month and day only, as MM.dd; splitting the result on the dot, as loadVipInfo does, puts the
     * month first.
     */
    public String formatShortDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        String shortDate = sdf.format(time);

        return shortDate;
    }

    /**
     * Region, operator and account type from the third-party part of the user detail; loadVipData
     * and loadVipInfo set all three, loadVipDetail only the first two.
     */
    private String province, operator, userType;


    /**
     * Reads the current user in the background, then fetches the user detail and lays the page out
     * from it: first the Jiangsu bill-point section, then membership state from the account's VIP
     * window. Unlike loadVipDetail it tests that window against nowMillis and handles the
     * not-yet-member and expired cases.
     */
    public void loadVipInfo(final Context context) {
        Log.d(TAG, "getUserDetail:获取vip会员信息 ");
        new AsyncLoader.CallbackTask(new ValueConvertListener() {
            private User user = null;

            @Override
            public String doInBackground(String source) {
                // The User read here reaches onPostExecute only through the user field of this
                // listener.
                user = UserManager.getInstance(context)
                        .getCurrentUser();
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
                //更新会员权限
                if (user != null) {
                    // Reached only when a current user was found; the query has the same shape as
                    // in loadVipData.
                    String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName() + "&accountType=" + user.getType();
                    Log.d(TAG, "onPostExecute:url= " + url);
                    HttpManager.getInstance(context).get(url, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d("getUserDetail", "onError:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            LoginResponse dto = (LoginResponse) JsonUtils.fromJson(response,
                                    LoginResponse.class);
                            if (dto != null && dto.getDesc().equals("成功")
                                    && dto.getResult() != null) {
                                LoginResponse.Result result = dto.getResult();
                                if (result != null) {
                                    // Runs before the reply's VIP id is copied into
                                    // AppConfig.lastTitle further down, so it reflects the value
                                    // left by earlier replies or screens.
                                    if (AppConfig.lastTitle == null) {

                                        normalLayout.setVisibility(View.VISIBLE);
                                        monthPackageTimeLayout.setVisibility(View.GONE);

                                        continueMonthTipLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (result.getIUserThirdDto() != null) {
                                        province = result.getIUserThirdDto().getProvince();
                                        operator = result.getIUserThirdDto().getOperator();
                                        userType = result.getIUserThirdDto().getType();
                                        AppConfig.channelId = userType;
                                        AppConfig.versionName = province;
                                        AppConfig.appId = operator;


                                    }

                                    // Province 江苏 with operator "3" marks a bill-point user:
                                    // loggedIn is set true, the bill-point section appears and the
                                    // header shrinks to 120dp. Every other user gets the 170dp
                                    // header without that section.
                                    if ("江苏".equals(AppConfig.versionName) && "3".equals(AppConfig.appId)) {

                                        // 江苏计费点用户
                                        AppConfig.loggedIn = true;
                                        isJiangsuBill = true;
                                        billPointVipLayout.setVisibility(View.VISIBLE);
                                        ViewGroup.LayoutParams params = vipHeadLayout.getLayoutParams();
                                        params.height = dpToPx(VipActivity.this, 120);
                                        vipHeadLayout.setLayoutParams(params);
                                        // Within the bill-point case, a known VIP id swaps the
                                        // normal layout for the monthly package time layout.
                                        if (AppConfig.lastTitle == null) {

                                            normalLayout.setVisibility(View.VISIBLE);
                                            monthPackageTimeLayout.setVisibility(View.GONE);

                                            continueMonthTipLayout.setVisibility(View.VISIBLE);
                                        } else {

                                            continueMonthTipLayout.setVisibility(View.VISIBLE);
                                            //显示月包时间布局
                                            normalLayout.setVisibility(View.GONE);
                                            monthPackageTimeLayout.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        // 非计费点用户，隐藏包月布局
                                        ViewGroup.LayoutParams params = vipHeadLayout.getLayoutParams();
                                        params.height = dpToPx(VipActivity.this, 170);
                                        vipHeadLayout.setLayoutParams(params);
                                        billPointVipLayout.setVisibility(View.GONE);
                                    }

                                    if (result.getiUserAccountDto() != null) {

                                        // Copies the account's user id, package window, VIP id,
                                        // VIP window and VIP type into AppConfig; requestPayment
                                        // and reportPayStatus later read the user id from
                                        // AppConfig.lastPath.
                                        AppConfig.lastPath = result.getiUserAccountDto().getUserId();
                                        AppConfig.endTime = result.getiUserAccountDto()
                                                .getPackageEndTime();
                                        AppConfig.startTime = result.getiUserAccountDto()
                                                .getPackageStartTime();
                                        AppConfig.lastTitle = result.getiUserAccountDto().getVipId();
                                        AppConfig.lastUpdateTime = result.getiUserAccountDto().getVipStartTime();
                                        AppConfig.elapsedTime = result.getiUserAccountDto().getVipEndTime();
                                        vipStartMillis = AppConfig.lastUpdateTime;
                                        vipEndMillis = AppConfig.elapsedTime;
                                        // AppConfig.deviceId receives the VIP type here, and
                                        // videoType mirrors it for the badge choice below.
                                        AppConfig.deviceId = result.getiUserAccountDto().getVipType();
                                        videoType = AppConfig.deviceId;

                                        long currentMillis = System.currentTimeMillis();

                                        String currentDate = formatShortDate(nowMillis).split("\\.")[0];
                                        String overDate = formatShortDate(vipEndMillis).split("\\.")[0];

                                        // vipEndMillis 到期时间，vipStartMillis 开始时间，nowMillis 当前时间
                                        if (AppConfig.lastTitle == null) {

                                            // No VIP id on the account: the open-VIP area and
                                            // button are shown with the normal layout.
                                            openVipLayout.setVisibility(View.VISIBLE);
                                            openVipButton.setVisibility(View.VISIBLE);
                                            continueMonthTipLayout.setVisibility(View.VISIBLE);

                                            normalLayout.setVisibility(View.VISIBLE);
                                            monthPackageTimeLayout.setVisibility(View.GONE);
                                        } else if (AppConfig.lastTitle != null && nowMillis > vipStartMillis && nowMillis < vipEndMillis) {


                                            // Active when nowMillis lies strictly between start
                                            // and end: start 1000, end 5000, now 3000 is active.
                                            // If now equals start or end exactly, neither this nor
                                            // the expired branch runs and the layout stays as it
                                            // was. Gravity 17 is CENTER, CENTER_VERTICAL 16 plus
                                            // CENTER_HORIZONTAL 1.
                                            openVipText.setGravity(17);
                                            openVipLayout.setVisibility(View.GONE);
                                            vipOutText.setVisibility(View.GONE);
                                            openVipText.setVisibility(View.VISIBLE);
                                            openVipButton.setVisibility(View.GONE);
                                            String date = "您的会员权益有效期为" + formatFullDate(vipStartMillis) + "-" + formatFullDate(vipEndMillis);
                                            openVipText.setText(date);

                                            Drawable vip = getResources().getDrawable(R.drawable.vipmember);
                                            vip.setBounds(0, 0, vip.getMinimumWidth(), vip.getMinimumHeight());

                                            openVipText.setCompoundDrawables(vip, null, null, null);

                                            openVipText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 3));
                                            // The selected head logo marks an active member; the
                                            // expired branch leaves the logo unchanged.
                                            vipHeadLogo.setImageResource(R.drawable.vip_headlogoselected);

                                            // Type "2" shows the monthly badge with the renew tip,
                                            // "1" the yearly badge without it, and "0" falls back
                                            // to the normal layout; other values leave the badge
                                            // as it was.
                                            if ("2".equals(videoType)) {

                                                categoryText.setText("包月会员");
                                                Drawable day = getResources().getDrawable(R.drawable.daylogo);

                                                day.setBounds(0, 0, day.getMinimumWidth(), day.getMinimumHeight());

                                                categoryText.setCompoundDrawables(day, null, null, null);

                                                categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                                                continueMonthTipLayout.setVisibility(View.VISIBLE);
                                            } else if ("1".equals(videoType)) {

                                                categoryText.setText("包年会员");
                                                Drawable year = getResources().getDrawable(R.drawable.yearlogo);
                                                year.setBounds(0, 0, year.getMinimumWidth(), year.getMinimumHeight());

                                                categoryText.setCompoundDrawables(year, null, null, null);

                                                categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                                                continueMonthTipLayout.setVisibility(View.GONE);


                                            } else if ("0".equals(videoType)) {

                                                normalLayout.setVisibility(View.VISIBLE);
                                                monthPackageTimeLayout.setVisibility(View.GONE);
                                                continueMonthTipLayout.setVisibility(View.VISIBLE);
                                            }

                                            // The coloured validity range goes into timeText,
                                            // inside the monthly package time layout, only for
                                            // bill-point users.
                                            if (AppConfig.loggedIn) {


                                                String date1 = formatFullDate(vipStartMillis) + "-" + formatFullDate(vipEndMillis);
                                                Log.d(TAG, "onResponse:uu= " + date1);
                                                String timeStr1 = "您的会员权益有效期为" + date1;

                                                SpannableStringBuilder timeSp = new SpannableStringBuilder(timeStr1);
                                                timeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), "您的会员权益有效期为".length(), timeStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                timeText.setText(timeSp);
                                            }

                                        } else if (nowMillis > vipEndMillis || vipStartMillis > nowMillis) {

                                            // Expired or not yet started: plan name, price and
                                            // validity text are hidden, an expiry notice replaces
                                            // them, and the open button becomes a 续费 button with
                                            // its own background.
                                            openVipLayout.setVisibility(View.VISIBLE);

                                            openImage.setVisibility(View.GONE);
                                            vipNameText.setVisibility(View.GONE);
                                            vipPriceText.setVisibility(View.GONE);
                                            openVipText.setVisibility(View.GONE);
                                            vipOutText.setVisibility(View.VISIBLE);
                                            vipOutText.setText("客官，您的会员权益已过期");
                                            Drawable vip = getResources().getDrawable(R.drawable.vipmember);
                                            vip.setBounds(0, 0, vip.getMinimumWidth(), vip.getMinimumHeight());

                                            vipOutText.setCompoundDrawables(vip, null, null, null);

                                            vipOutText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 3));

                                            openVipButton.setVisibility(View.VISIBLE);
                                            openVipButton.setText("续费");
                                            openVipButton.setBackgroundResource(R.drawable.vipoutback);

                                            normalLayout.setVisibility(View.VISIBLE);
                                            monthPackageTimeLayout.setVisibility(View.GONE);

                                            continueMonthTipLayout.setVisibility(View.VISIBLE);
                                        }
                                    }


                                    if (result.getiBusinessPackageDto() != null) {
                                        // The business package discount is stored in
                                        // AppConfig.selectedIndex.
                                        AppConfig.selectedIndex = result.getiBusinessPackageDto().getDiscount();

                                    }
                                }
                            }


                        }
                    });

                }

            }
        }

        ).execute("1");

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Multiplying by display density and adding 0.5 before truncating rounds to the nearest
        // pixel: 120dp at density 3.0 gives 360.5, which becomes 360; 4dp at density 1.5 gives
        // 6.5, which becomes 6.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Refreshes membership after a purchase or a RefreshVipEvent. Whenever account data is present
     * it shows the validity text and the selected head logo without checking nowMillis, and it
     * leaves AppConfig.channelId and billPointVipLayout untouched.
     */
    public void loadVipDetail(final Context context) {

        Log.d(TAG, "getVipUserDetail: ");
        new AsyncLoader.CallbackTask(new ValueConvertListener() {
            private User user = null;

            @Override
            public String doInBackground(String source) {
                user = UserManager.getInstance(context)
                        .getCurrentUser();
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
                //更新会员权限
                if (user != null) {
                    String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName() + "&accountType=" + user.getType();
                    Log.d(TAG, "onPostExecute: vipurl=" + url);

                    HttpManager.getInstance(context).get(url, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Network errors are logged only in debug builds and leave the page as
                            // it is.
                            if (AppConfig.DEBUG) {
                                Log.d("getUserDetail", "onError:" + e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            LoginResponse dto = (LoginResponse) JsonUtils.fromJson(response,
                                    LoginResponse.class);
                            if (dto != null && dto.getDesc().equals("成功")
                                    && dto.getResult() != null) {
                                LoginResponse.Result result = dto.getResult();
                                if (result != null) {

                                    if (result.getiUserAccountDto() != null) {
                                        Log.d(TAG, "onResponse: dto.getiUserAccountDto() != null");

                                        // Same AppConfig copy as in loadVipInfo, so later orders
                                        // and pay checks see the refreshed user id and VIP id.
                                        AppConfig.lastPath = result.getiUserAccountDto().getUserId();
                                        AppConfig.endTime = result.getiUserAccountDto()
                                                .getPackageEndTime();
                                        AppConfig.startTime = result.getiUserAccountDto()
                                                .getPackageStartTime();
                                        AppConfig.lastTitle = result.getiUserAccountDto().getVipId();
                                        AppConfig.lastUpdateTime = result.getiUserAccountDto().getVipStartTime();
                                        AppConfig.elapsedTime = result.getiUserAccountDto().getVipEndTime();
                                        AppConfig.deviceId = result.getiUserAccountDto().getVipType();
                                        videoType = AppConfig.deviceId;
                                        vipStartMillis = AppConfig.lastUpdateTime;
                                        vipEndMillis = AppConfig.elapsedTime;

                                        // Hides the open-VIP area and shows the period straight
                                        // away, unlike loadVipInfo's window branches.
                                        openVipLayout.setVisibility(View.GONE);
                                        vipOutText.setVisibility(View.GONE);
                                        openVipText.setVisibility(View.VISIBLE);
                                        String date = "您的会员权益有效期为" + formatFullDate(vipStartMillis) + "-" + formatFullDate(vipEndMillis);
                                        openVipText.setText(date);
                                        Log.d(TAG, "onResponse:普通账号 的会员权益有效期为");
                                        Drawable vip = getResources().getDrawable(R.drawable.vipmember);
                                        vip.setBounds(0, 0, vip.getMinimumWidth(), vip.getMinimumHeight());

                                        openVipText.setCompoundDrawables(vip, null, null, null);

                                        openVipText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 3));
                                        vipHeadLogo.setImageResource(R.drawable.vip_headlogoselected);



                                    }

                                    if (result.getIUserThirdDto() != null) {
                                        Log.d(TAG, "onResponse:dto.getIUserThirdDto() != null ");
                                        province = result.getIUserThirdDto().getProvince();
                                        operator = result.getIUserThirdDto().getOperator();
                                        AppConfig.versionName = province;
                                        AppConfig.appId = operator;
                                        Log.d(TAG, "onResponse:province " + province);
                                        Log.d(TAG, "onResponse:operator " + operator);

                                        // Same 江苏 and operator "3" test as loadVipInfo; here it
                                        // also switches to the monthly package time layout and
                                        // fills timeText.
                                        if ("江苏".equals(AppConfig.versionName) && "3".equals(AppConfig.appId)) {
                                            AppConfig.loggedIn = true;
                                            Log.d(TAG, "onResponse:constent.isbill= " + AppConfig.loggedIn);
                                            isJiangsuBill = true;

                                            //显示月包时间布局
                                            monthPackageTimeLayout.setVisibility(View.VISIBLE);
                                            normalLayout.setVisibility(View.GONE);

                                            Log.d(TAG, "onResponse: videoType=" + videoType);
                                            // Badge choice matches loadVipInfo: "2" monthly with
                                            // the renew tip, "1" yearly without it, "0" back to
                                            // the normal layout.
                                            if ("2".equals(videoType)) {
                                                Log.d(TAG, "onResponse: 包月会员");
                                                categoryText.setText("包月会员");
                                                Drawable day = getResources().getDrawable(R.drawable.daylogo);

                                                day.setBounds(0, 0, day.getMinimumWidth(), day.getMinimumHeight());

                                                categoryText.setCompoundDrawables(day, null, null, null);

                                                categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                                                continueMonthTipLayout.setVisibility(View.VISIBLE);
                                            } else if ("1".equals(videoType)) {
                                                Log.d(TAG, "onResponse: 包年会员");
                                                categoryText.setText("包年会员");
                                                Drawable year = getResources().getDrawable(R.drawable.yearlogo);
                                                year.setBounds(0, 0, year.getMinimumWidth(), year.getMinimumHeight());

                                                categoryText.setCompoundDrawables(year, null, null, null);

                                                categoryText.setCompoundDrawablePadding(dpToPx(VipActivity.this, 4));

                                                continueMonthTipLayout.setVisibility(View.GONE);


                                            } else if ("0".equals(videoType)) {

                                                monthPackageTimeLayout.setVisibility(View.GONE);
                                                normalLayout.setVisibility(View.VISIBLE);
                                                continueMonthTipLayout.setVisibility(View.VISIBLE);
                                            }
                                            //提示句
                                            Log.d(TAG, "onResponse: 江苏电信的会员有效期");
                                            String date1 = formatFullDate(vipStartMillis) + "-" + formatFullDate(vipEndMillis);
                                            Log.d(TAG, "onResponse:uu= " + date1);
                                            String timeStr1 = "您的会员权益有效期为" + date1;

                                            SpannableStringBuilder timeSp = new SpannableStringBuilder(timeStr1);
                                            timeSp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5666")), "您的会员权益有效期为".length(), timeStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            timeText.setText(timeSp);

                                        }
                                    }

                                    // As in loadVipInfo, the business package discount goes into
                                    // AppConfig.selectedIndex.
                                    if (result.getiBusinessPackageDto() != null) {
                                        AppConfig.selectedIndex = result.getiBusinessPackageDto().getDiscount();

                                    }
                                }
                            }
                        }
                    });
                }

            }
        }).execute("1");

    }


    /**
     * Receives the WeChat pay-check broadcast registered in initViews and forwards its payStatus
     * extra to reportPayStatus. A missing or empty extra is ignored; other values pass through
     * unchanged, such as "4", which also resets paymentId after the report.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_VIP".equals(intent.getAction())) {
                String payStatus = intent.getStringExtra("payStatus");
                if (!TextUtils.isEmpty(payStatus)) {
                    // The two checks run in sequence on the same variable: "-1" becomes an empty
                    // string, which no longer matches "0", so each input is mapped at most once.
                    if (payStatus.equals("-1")) {

                        payStatus = "";
                    }

                    if (payStatus.equals("0")) {
                        payStatus = "";
                    }
                    // An empty status still triggers the server check, whose own pay_status
                    // decides success or failure.
                    reportPayStatus(payStatus);
                }
            }
        }
    }

}

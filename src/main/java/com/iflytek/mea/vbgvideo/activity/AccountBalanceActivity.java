/*
 * Shows the user's account balance and a grid of recharge packages, and runs a recharge through
 * WeChat Pay or Alipay. On creation it registers two broadcast receivers, loads the package list
 * over HTTP and fetches the current user's account detail; that detail call also stores the user
 * id in AppConfig.lastPath, which the payment requests need. The recharge button opens
 * PayAccountDialog, whose choice comes back through onPaySelected into startPay, which creates an
 * order on the server. A WeChat payment is confirmed when the check-recharge broadcast arrives and
 * a server check follows, while an Alipay payment is confirmed from the SDK's own result. Both
 * success paths set broadcastBalancePending and call refreshBalance, which then broadcasts the new
 * balance once.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.adapter.RechargePackageAdapter;
import com.iflytek.mea.vbgvideo.bean.EffectBean;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.ReChargeBean;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.PayAccountDialog;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.listener.ResetListener;
import com.iflytek.mea.vbgvideo.listener.StateListener;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.BitmapUtil;
import com.iflytek.mea.vbgvideo.view.NoGridView;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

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
 * Acts as the ResetListener for the title header, which opens the recharge records, and as the
 * StateListener callback target for PayAccountDialog.
 */
public class AccountBalanceActivity extends VBGBaseActivity implements ResetListener, StateListener {

    private TitleHeaderView titleHeader;

    private TextView rechargeTv;

    private TextView accountTv;

    private TextView rechargeProtocolTv;

    /**
     * Broadcast intent sent with a "balance" extra after a confirmed payment; it is built at the
     * end of onCreate, before any payment can set broadcastBalancePending.
     */
    Intent moneyIntent;

    /**
     * Order id taken from the create-order response of a WeChat payment and sent back in
     * checkWeixinPay; reset to "0" after a check with status "4".
     */
    private String paymentId = null;

    private NoGridView rechargeGrid;
    private RechargePackageAdapter rechargeAdapter;

    private static final String TAG2 = AccountBalanceActivity.class.getSimpleName();
    /**
     * Raw money amount string from the last account-detail response, in hundredths of a yuan.
     */
    String balance;

    /**
     * Guards startPay against a second order while a create-order request is running; cleared in
     * each request's onAfter and on every early exit taken after it is set.
     */
    private boolean isPaying = false;

    /**
     * Set only after a payment is confirmed, so the next successful balance refresh broadcasts
     * moneyIntent once and clears the flag; the refresh started from initViews never broadcasts.
     */
    private boolean broadcastBalancePending = false;

    /**
     * Backs the grid adapter; it holds only packages that passed the filter in
     * loadRechargePackages, and selectedIndex indexes into it.
     */
    private List<ReChargeBean.ResultBean> rechargeList = new ArrayList<>();

    private PayAccountDialog payDialog;

    private String type;

    private WeixinPayCheckReceiver payCheckReceiver;

    private IWXAPI wxApi;

    private WaitDialog progressDialog;

    /**
     * Server id of the selected package, copied in the recharge click handler and sent as itemId
     * by startPay.
     */
    private int rechargeId;

    private LinearLayout loadingLayout;

    private ImageView loadingImage;

    /**
     * Credited amount and paid price of the selected package, both in hundredths; their difference
     * is the bonus shown in the pay dialog.
     */
    private double rechargeValue;
    private double activePrice;
    private PayPackageReceiver payPackageReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);


        Log.d(TAG2, "onCreate: ");

        // showLoadingImage reads this back through AppUtils.getApplication() when it loads the
        // GIF.
        AppUtils.setApplication(this);

        AppUtils.requestPermission(this, 0);

        //微信支付
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        // The API instance is used later to check that WeChat is installed and to send the PayReq.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A missing network only shows a toast here; the screen is still built, and the later
        // calls each check the network again.
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络异常~", Toast.LENGTH_SHORT).show();
        }

        type = getIntent().getStringExtra("type");
        initViews();

        // Built after initViews, so it exists before any refresh can send it.
        moneyIntent = new Intent("com.iflytek.mea.video.ACTION_MONEYCOUNT_SUCESS");
    }

    private void initViews() {

        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setMenuText("充值记录");
        titleHeader.setTitle("账户余额");
        titleHeader.setBackgroundColor(Color.parseColor("#ff9144"));
        titleHeader.setViewClickListener(this);
        titleHeader.setBottomVisisilty(false);
        titleHeader.setTitleColor(Color.parseColor("#ffffff"));
        titleHeader.setMenuTextColor(getResources().getColor(R.color.white));

        accountTv = (TextView) findViewById(R.id.account_tv);
        rechargeTv = (TextView) findViewById(R.id.recharge_tv);
        // Clears any listener from the layout; the real handler is attached by setupRechargeClick
        // at the end of initViews.
        rechargeTv.setOnClickListener(null);

        rechargeProtocolTv = (TextView) findViewById(R.id.rechargeptotovo_tv);
        //为textview添加下划线
        rechargeProtocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rechargeGrid = (NoGridView) findViewById(R.id.recharge_gv);
        // The adapter receives the same list object, so appending to rechargeList and calling
        // notifyDataSetChanged is enough to update the grid.
        rechargeAdapter = new RechargePackageAdapter(rechargeList, this, rechargeGrid);
        rechargeGrid.setAdapter(rechargeAdapter);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_work_layout);
        loadingImage = (ImageView) findViewById(R.id.propt_img);

        // Both receivers registered here are unregistered in onDestroy, so each registration must
        // stay paired with that cleanup.
        payCheckReceiver = new WeixinPayCheckReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_RECHARGE");
        registerReceiver(payCheckReceiver, filter);

        if(payPackageReceiver==null)
            payPackageReceiver = new PayPackageReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.iflytek.mea.video.ACTION_PAYVIP_SUCESS");
        registerReceiver(payPackageReceiver,filter1);//广播接受器注册区

            // Runs once per activity instance; the response appends to rechargeList rather than
            // replacing it.
            loadRechargePackages();//展示所有充值页的充值包


        // The first refresh also fills AppConfig.lastPath, which startPay needs before it will
        // create an order.
        refreshBalance(this);

        rechargeProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AccountBalanceActivity.this, RechargeProtocoActivity.class);
                startActivity(intent);
            }
        });

        setupPackageClick();
        setupRechargeClick();

    }

    /**
     * Glide is bound to the object returned by AppUtils.getApplication rather than to this
     * activity, and plays the drawable as an animated GIF.
     */
    private void showLoadingImage() {
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(AppUtils.getApplication()).load(R.drawable.home_loading).asGif().into(loadingImage);
    }


    private void hideLoadingImage() {
        // INVISIBLE rather than GONE keeps the layout's space, so the screen does not shift when
        // loading ends.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Defaults to 0, so the first package counts as chosen before any tap, matching the label set
     * after loading.
     */
    private int selectedIndex = 0;
    public void setupPackageClick() {
        rechargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // The adapter uses the position to draw the selected state; the clicked cell's
                // text is also turned white directly.
                rechargeAdapter.setSelectedPosition(selectedIndex);

                Log.d(TAG2, "onItemClick: ");

                TextView textView2 = (TextView) view.findViewById(R.id.packagetv);
                textView2.setTextColor(getResources().getColor(R.color.white));

                // The effect field holds JSON with escaped quotes and a quoted "[{...}]" array;
                // removing backslashes and the surrounding quotes lets it parse as EffectBean.
                EffectBean effectBean = JsonUtils.fromJson(rechargeList.get(selectedIndex).getEffect().replace("\\","").replace("\"[{", "[{").replace("}]\"", "}]"), EffectBean.class);
                String type = effectBean.getType();
                double data = Double.valueOf(effectBean.getData());
                // Data is in hundredths: a package with data 1500 shows "实际到账15元", one with 1250
                // shows "12.5元".
                rechargeTv.setText("立即充值 (实际到账" + formatYuan(data / 100.0) + "元)");
            }

        });
    }

    public void setupRechargeClick(){
        rechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are dropped so several dialogs are not stacked.
                if (AppUtils.isFrequentClick()) {
                    return;
                }
                //判断网络状态
                if (!AppUtils.isNetworkConnected(AccountBalanceActivity.this)) {
                    Toast.makeText(AccountBalanceActivity.this, "网络异常~", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Needs rechargeList to hold selectedIndex; the button stays disabled while the
                // list is empty.
                EffectBean effectBean2 = JsonUtils.fromJson(rechargeList.get(selectedIndex).getEffect().replace("\\","").replace("\"[{", "[{").replace("}]\"", "}]"), EffectBean.class);
                String type = effectBean2.getType();
                String data = effectBean2.getData();
                rechargeValue = Double.valueOf(data);
                int active_price  = rechargeList.get(selectedIndex).getActive_price();
                activePrice = (double) active_price;
                // Bonus amount: with data 1200 and active_price 1000, sendValue is 200, shown as 2
                // yuan.
                double sendValue = rechargeValue-activePrice;
                rechargeId =  rechargeList.get(selectedIndex).getId(); //充值包的id

                Log.d(TAG2, "onItemClick: rechargeId="+rechargeId);
                Log.d(TAG2, "onItemClick: activity_price="+rechargeList.get(selectedIndex).getActive_price());

                payDialog = new PayAccountDialog(AccountBalanceActivity.this);
                payDialog.setCanceledOnTouchOutside(false);
                payDialog.setCancelable(true);
                // The dialog reports the chosen method back through onPaySelected.
                payDialog.setPayCallback(AccountBalanceActivity.this);

                // Only a positive price sets the label; loadRechargePackages already keeps only
                // packages with price above zero.
                if(activePrice>0){
                    // With data 1200 and price 1000 the label reads "充10元送2元"; with data and price
                    // both 1000 it reads "充值10元".
                    if(rechargeValue-activePrice>0){
                        payDialog.setPayWayText("充"+formatYuan(activePrice / 100.0)+"元送"+formatYuan((sendValue)/100.0)+"元");
                    }else {
                        payDialog.setPayWayText("充值"+formatYuan(activePrice / 100.0)+"元");
                    }
                }

                // Anchors the dialog to the bottom of the screen at full width and content height.
                Window window = payDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                payDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setAttributes(params);

                payDialog.show();

            }
        });
    }

    @Override
    public void onReset() {//打开充值记录页面
        Log.d(TAG2, "onClick: OnViewClickListener");
        Intent intent = new Intent(this, RechargeRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the package catalogue, keeps only packages that can be sold here, appends them to
     * rechargeList and sets the button's label and state; an error empties the list and leaves the
     * button unusable.
     */
    private void loadRechargePackages() {//展示充值页内容
        String path = AppConfig.itemsPath;
        Log.d(TAG2, "load: " + path);
        HttpManager.getInstance(this).get(path, new StringCallback() {
            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG2, "onResponse: ");

                // The button is made unclickable while the response is processed and becomes
                // clickable again once the list is filled.
                rechargeTv.setClickable(false);

                ReChargeBean bean = JsonUtils.fromJson(response, ReChargeBean.class);
                // Only code "0000" counts as a valid catalogue; any other code or a parse failure
                // leaves the list and button untouched.
                if (bean != null && "0000".equals(bean.getCode())) {
                    List<ReChargeBean.ResultBean> datas = bean.getResult();
                    if (datas != null) {
                        List<ReChargeBean.ResultBean> result = bean.getResult();
                        List<ReChargeBean.ResultBean> packageList = new ArrayList<>();

                        if (bean != null) {
                            for (int i = 0; i < result.size(); i++) {
                                // Every package's effect string needs the same cleanup as in the
                                // click handlers before it parses.
                                EffectBean effectBean = JsonUtils.fromJson(result.get(i).getEffect().replace("\\","").replace("\"[{", "[{").replace("}]\"", "}]"), EffectBean.class);
                                String type = effectBean.getType();
                                Double data = Double.valueOf(effectBean.getData());
                                double ActivePrice = result.get(i).getActive_price();
                                double sendprice = data - ActivePrice;
                                // Keeps type "1" packages with data and price above zero and data
                                // not below price, which is the case where the two clauses both
                                // hold; data 1200 with price 1000 stays, data 800 with price 1000
                                // is dropped.
                                if ((type.equals("1") && data > 0 && ActivePrice > 0&&data-ActivePrice>0)||(type.equals("1") && data > 0 && ActivePrice > 0&&data-ActivePrice==0)) {
                                    packageList.add(result.get(i));
                                }
                            }
                        }


                        if (packageList.size() == 0) {
                            Toast.makeText(AccountBalanceActivity.this, "暂时没有充值包哦~", Toast.LENGTH_SHORT).show();
                            rechargeTv.setBackgroundResource(R.drawable.greyroudrect);
                            rechargeTv.setEnabled(false);
                            rechargeTv.setText("立即充值");
                        } else {
                            if (packageList != null && packageList.size() > 0) {
                                // Labels the button with the first kept package, which is the one
                                // selectedIndex 0 points at.
                                EffectBean effectBean = JsonUtils.fromJson(packageList.get(0).getEffect().replace("\\", "").replace("\"[{", "[{").replace("}]\"", "}]"), EffectBean.class);
                                String type = effectBean.getType();
                                double data = Double.valueOf(effectBean.getData());
                                rechargeTv.setText("立即充值 (实际到账" + formatYuan(data / 100.0) + "元)");
                            }
                        }

                        rechargeList.addAll(packageList);
                        rechargeAdapter.notifyDataSetChanged();

                        // The button is first enabled with the normal background, then the check
                        // below turns it grey and disabled again when the list ended up empty.
                        rechargeTv.setEnabled(true);
                        rechargeTv.setClickable(true);

                        rechargeTv.setBackgroundResource(R.drawable.roundrect);

                        // This check reads rechargeList after the append, so it decides the final
                        // button state.
                        if(rechargeList.size()==0){
                            Toast.makeText(AccountBalanceActivity.this, "暂时没有充值包哦~~", Toast.LENGTH_SHORT).show();
                            rechargeTv.setBackgroundResource(R.drawable.greyroudrect);
                            rechargeTv.setEnabled(false);
                            rechargeTv.setText("立即充值");
                        }
                    }
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Disables the button before the request so it cannot be used while the list is
                // still empty.
                rechargeTv.setEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG2, "onError: ");
                rechargeTv.setClickable(false);
                // Clearing the list keeps the adapter in step with the unusable button.
                rechargeList.clear();
                rechargeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payCheckReceiver != null) {
            unregisterReceiver(payCheckReceiver);//onDestroy被执行时解除广播注册
        }
        if(payPackageReceiver!=null){
            unregisterReceiver(payPackageReceiver);
        }
    }

    @Override
    public void onPaySelected(int payType) {
        if (payType == 1) {
            startPay("1");
        } else if (payType == 2) {
            startPay("2");
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onStateChanged(boolean checked) {

    }

    /**
     * Creates an order on the server for rechargeId and hands the returned payment data to the
     * chosen SDK. Refuses without a network, without a user id from refreshBalance, while another
     * order request runs, or without a resource IP.
     */
    private void startPay(String platform) { //支付流程
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
            isPaying = false;
            return;
        }

        // AppConfig.lastPath holds the user id stored by refreshBalance; with none yet, no order
        // is made, and isPaying is not yet set here.
        if (TextUtils.isEmpty(AppConfig.lastPath))
            return;

        if (isPaying)
            return;

        // Set before the IP check so a failing check below clears it again.
        isPaying = true;

        // Only checked for presence; the value itself is not sent in the parameters.
        String ip = BitmapUtil.getResIp();
        if (TextUtils.isEmpty(ip)) {
            isPaying = false;
            return;
        }

        //拼接请求链接
        String path = AppConfig.payPath;

        // The same parameters serve both platforms; only "platform" differs, and quantity is
        // always one package.
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.lastPath);
        params.put("phoneNo", "");
        params.put("itemId", rechargeId + "");
        params.put("itemNum", "1");
        params.put("platform", platform);//1为微信，2为支付宝
        params.put("tradeTypeName", "APP");
        params.put("openId", "");

        if ("1".equals(platform)) {
            // Without WeChat installed no order is created on the server.
            if (!wxApi.isWXAppInstalled()) {//检测本机是否安装微信软件
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                isPaying = false;
                return;
            }

            HttpManager.getInstance(this).post(path, params, new StringCallback() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    showProgressDialog();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    // Clears the guard after success or failure of the create-order request,
                    // whatever the response held.
                    isPaying = false;
                    dismissProgressDialog();
                }

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call call, String response) {
                    if (AppConfig.DEBUG) {
                        Log.d(TAG2, "payRender onSuccess:" + response);
                    }

                    try {
                        JSONObject o = new JSONObject(response);
                        String desc = o.getString("desc");
                        if (AppConfig.DEBUG) {
                            Log.d(TAG2, "desc:" + desc);
                        }
                        // A desc of "成功" marks success; any other desc, missing field or malformed
                        // JSON ends in the catch or else branches with the same failure toast.
                        if ("成功".equals(desc)) {
                            String result = o.getString("result");
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject o1 = new JSONObject(result);
                                // Saved for checkWeixinPay, which sends it back to confirm the
                                // payment later.
                                paymentId = o1.getString("payment_id");
                                String realPayInfo = o1.getString("realPayInfo");
                                if (!TextUtils.isEmpty(realPayInfo)) {
                                    JSONObject o2 = new JSONObject(realPayInfo);

                                    // Each signing field must be present in realPayInfo; a missing
                                    // key throws JSONException and ends in the failure toast.
                                    String packageStr = o2.getString("package");
                                    String appidStr = o2.getString("appid");
                                    String sign = o2.getString("sign");
                                    String partnerId = o2.getString("partnerid");
                                    String prepayId = o2.getString("prepayid");
                                    String nonceStr = o2.getString("noncestr");
                                    String timeStamp = o2.getString("timestamp");

                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG2, "signstr:" + sign);
                                    }

                                    PayReq request = new PayReq();
                                    request.appId = appidStr;
                                    request.partnerId = partnerId;
                                    request.prepayId = prepayId;
                                    request.nonceStr = nonceStr;
                                    request.timeStamp = timeStamp;
                                    request.packageValue = packageStr;
                                    request.sign = sign;
                                    // extData carries the app's package name string through WeChat
                                    // and back with the response.
                                    request.extData = getString(R.string.package_name);
                                    // Only launches WeChat; the outcome is handled when
                                    // WeixinPayCheckReceiver gets the check-recharge broadcast.
                                    wxApi.sendReq(request);
                                } else {
                                    Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }

                            if (AppConfig.DEBUG) {
                                Log.d(TAG2, "result:" + result);
                            }
                        } else {
                            Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        } else if ("2".equals(platform)) {
            HttpManager.getInstance(this).post(path, params, new StringCallback() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    showProgressDialog();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    isPaying = false;
                    dismissProgressDialog();
                }

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call call, final String response) {
                    // The Alipay SDK call blocks, so the response is parsed and paid in the task's
                    // background step and the UI is updated in onPostExecute.
                    new AsyncLoader.CallbackTask(new ValueConvertListener() {

                        // Written in the background step and read in onPostExecute; it stays null
                        // when parsing fails or no pay info was returned, which then shows the
                        // failure toast.
                        private String resultStatus;

                        @Override
                        public void onProgress(int id) {

                        }

                        @Override
                        public String doInBackground(String url) {
                            try {
                                JSONObject o = new JSONObject(response);
                                String desc = o.getString("desc");
                                if (AppConfig.DEBUG) {
                                    Log.d(TAG2, "desc:" + desc);
                                }
                                if ("成功".equals(desc)) {
                                    String result = o.getString("result");
                                    if (AppConfig.DEBUG) {
                                        Log.d(TAG2, "result:" + result);
                                    }
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject o1 = new JSONObject(result);
                                        String realPayInfo = o1.getString("realPayInfo");
                                        if (AppConfig.DEBUG) {
                                            Log.d(TAG2, "realPayInfo:" + realPayInfo);
                                        }
                                        if (!TextUtils.isEmpty(realPayInfo)) {
                                            PayTask alipay = new PayTask(AccountBalanceActivity.this);
                                            // payV2 is given the server-built order string; the
                                            // second argument asks the SDK to show its loading
                                            // view.
                                            Map<String, String> reslut = alipay.payV2(realPayInfo, true);
                                            Log.i("msp", reslut.toString());

                                            resultStatus = reslut.get("resultStatus");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute() {
                            // Only resultStatus "9000" is treated as success here; every other
                            // status, including null, shows "支付失败".
                            if (TextUtils.equals(resultStatus, "9000")) {
                                payDialog.dismiss();
                                // Flags the next refresh to broadcast the new balance once it
                                // arrives.
                                broadcastBalancePending = true;
                                refreshBalance(AccountBalanceActivity.this);

                                Toast.makeText(AccountBalanceActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).execute("1");
                }
            });
        }
    }

    @Override
    protected void onStart() {
        Log.i(TAG2, "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG2, "onRestart");
        super.onRestart();
        // Refreshes when the user returns to this screen, such as from the payment app or the
        // record page.
        refreshBalance(this);//UI切换时更新充值页余额
    }

    @Override
    protected void onResume() {
        Log.i(TAG2, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG2, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG2, "onStop");
        super.onStop();
    }

    private void showProgressDialog() {
        // Created on first use and reused for later requests.
        if (progressDialog == null) {
            progressDialog = new WaitDialog(this);
        }

        progressDialog.show();
        progressDialog.startAnimation();

    }

    private void dismissProgressDialog() {
        // Safe to call when the dialog was never created or already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.stopAnimation();
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the current user off the main thread, then fetches that user's account detail to show
     * the balance, store the user id in AppConfig.lastPath and, after a payment, broadcast the new
     * balance. Does nothing without a network.
     */
    public void refreshBalance(final Context context) {

        if (!AppUtils.isNetworkConnected(context))
            return;

        new AsyncLoader.CallbackTask(new ValueConvertListener() {

            private User user = null;

            @Override
            public void onProgress(int id) {

            }

            @Override
            public String doInBackground(String url) {
                // The database lookup runs in the background step; onPostExecute uses the result.
                user = UserManager.getInstance(context).getCurrentUser();
                return null;
            }

            @Override
            public void onPreExecute() {

            }


            @Override
            public void onPostExecute() {
                if (user != null) {
                    // The user id, account name and account type are appended to userDetailPath as
                    // query values.
                    String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName() + "&accountType=" + user.getType();
                    Log.d("getUserDetail", "getUserDetail:" + url);
                    HttpManager.getInstance(context).get(url, new StringCallback() {

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            showLoadingImage();
                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            if (AppConfig.DEBUG) {
                                Log.d("getUserDetail", "onResponse:" + response);
                            }
                            LoginResponse repsonse = JsonUtils.fromJson(response, LoginResponse.class);
                            hideLoadingImage();

                            // Requires desc "成功" and a non-null result and account; otherwise the
                            // balance view keeps its previous text.
                            if (repsonse != null && "成功".equals(repsonse.getDesc()) && repsonse.getResult() != null) {
                                LoginResponse.Result result = repsonse.getResult();
                                if (result != null && result.getiUserAccountDto() != null) {
                                    // Startpay and checkWeixinPay send this value as userId.
                                    AppConfig.lastPath = result.getiUserAccountDto().getUserId();

                                    balance = result.getiUserAccountDto().getMoneyAmount();
                                    AppConfig.userName = result.getiUserAccountDto().getMoneyAmount();
                                    // The flag is cleared before sending so a later routine
                                    // refresh does not repeat the broadcast.
                                    if (broadcastBalancePending) {
                                        broadcastBalancePending = false;
                                        moneyIntent.putExtra("balance", balance);
                                        sendBroadcast(moneyIntent);
                                    }

                                    Log.d(TAG2, "initBalance: " + balance);
                                    // The amount is expected as a numeric string in hundredths:
                                    // "5000" becomes 50.0, and "123456" becomes 1234.56.
                                    double b = Double.parseDouble(balance) / 100.0;

                                    String vaule = formatBalance(b);
                                    Log.d(TAG2, "initBalance: " + b);

                                    // Zero shows "0"; below 1000 two decimals, so 50.0 shows
                                    // "50.00"; from 1000 up thousands grouping, so 1234.56 shows
                                    // "1,234.56".
                                    if (b == 0) {
                                        accountTv.setText("0");
                                    } else if (b < 1000) {
                                        accountTv.setText(vaule);
                                    } else {
                                        String vaule2 = formatThousands(b);
                                        accountTv.setText(vaule2);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            if (AppConfig.DEBUG) {
                                Log.d("getUserDetail", "onError:" + e.getMessage());
                            }
                            // On a failed request the balance is blanked rather than left at an
                            // old value.
                            accountTv.setText("");
                        }
                    });
                } else {
                    // No stored user means no account, so the balance reads "0".
                    accountTv.setText("0");
                }
            }

        }).execute("1");
    }


    /**
     * Groups thousands and always prints two decimals: 12345.6 becomes "12,345.60".
     */
    public static String formatThousands(double d) {//格式化金额
        return new DecimalFormat("#,###.00").format(d);
    }

    /**
     * Always prints at least one integer digit and two decimals: 12.5 becomes "12.50".
     */
    public static String formatBalance(double d) {//格式化金额
        return new DecimalFormat("#0.00").format(d);
    }

    /**
     * Drops trailing zeros and prints at most two decimals: 15.0 becomes "15", 12.5 becomes
     * "12.5".
     */
    private String formatYuan(double d) {//格式化金额
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Turns the check-recharge broadcast into a server check of the WeChat order saved in
     * paymentId.
     */
    private class WeixinPayCheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG2, "WeiXinPayCheck:action=" + action);


            if ("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_RECHARGE".equals(intent.getAction())) {

                String paystatus;

                // A null or empty status is ignored and no check is sent.
                paystatus = intent.getStringExtra("payStatus");
                Log.d(TAG2, "WeiXinPayCheck paystatus:" + paystatus);
                if (!TextUtils.isEmpty(paystatus)) {
                    Log.d(TAG2, "WeiXinPayCheck textutils: ");
                    // Statuses "-1" and "0" are both sent as an empty string; any other value,
                    // such as "-2", is passed on unchanged.
                    if(paystatus.equals("-1")){
                        paystatus="";
                    }
                    if(paystatus.equals("0")){
                        paystatus="";
                    }
                    Log.d(TAG2, "WeiXinPayCheck onReceive: paystatus=" + paystatus);
                    checkWeixinPay(paystatus);
                }
            }
        }
    }

    /**
     * Asks the server for the state of the order in paymentId, sending the status from the
     * broadcast; a pay_status of "1" confirms payment, closes the dialog and refreshes the balance
     * with a broadcast.
     */
    private void checkWeixinPay(final String payStatus) {

        //拼接请求链接

        Map<String, String> params = new HashMap<>();
        // userId comes from AppConfig.lastPath and paymentId from the last WeChat create-order
        // response, so this relies on startPay having run first.
        params.put("userId", AppConfig.lastPath);
        params.put("payFirst", "1");
        params.put("payType", "1");
        params.put("paymentId", paymentId);
        params.put("payStatus", payStatus);

        HttpManager.getInstance(AccountBalanceActivity.this).post(AppConfig.payCheckPath, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                Log.d(TAG2, "onError:V13PAYCHECK ");
            }

            @Override
            public void onResponse(Call call, String response) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG2, "WeiXinPayCheck onSuccess:" + response);
                }

                try {
                    JSONObject o = new JSONObject(response);
                    String dosc = o.getString("desc");
                    // Both a desc other than "成功" and a pay_status other than "1" end in the
                    // failure toast.
                    if ("成功".equals(dosc)) {
                        String result = o.getString("result");

                        JSONObject o2 = new JSONObject(result);
                        String paystatus = o2.getString("pay_status");
                        Log.d(TAG2, "WeiXinPayCheck onResponse: paystatus =" + paystatus);
                        if ("1".equals(paystatus)) {
                            payDialog.dismiss();
                            // Same follow-up as a successful Alipay payment: the next refresh
                            // broadcasts the new balance.
                            broadcastBalancePending = true;
                            refreshBalance(AccountBalanceActivity.this);

                        } else {
                            Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(AccountBalanceActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                // A status of "4" retires the current order id after the check, whatever the
                // server answered.
                if ("4".equals(payStatus))
                    paymentId = "0";
            }
        });
    }

    /**
     * Listens for the pay-success action registered in initViews; on receipt it only logs.
     */
    public class PayPackageReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG2, "PayVipReceiver:" + intent.getAction());

            if ("com.iflytek.mea.video.ACTION_PAYVIP_SUCESS".equals(intent.getAction())) {

                Log.d(TAG2, "onReceive: 充值成功啦");

            }


        }
    }
}

/*
 * Shows one of the user's own videos and lets them play, share, save or delete it, with payment
 * required before the first share or save of a priced video. The lifecycle drives the data:
 * onCreate reads the intent extras and registers the WeChat pay receiver, onStart fetches the full
 * detail and decides on playback, and onResume resets paymentId and re-fetches only the payment
 * state. Share and save taps consult hasPaid, which reads the shared paymentId string. The detail
 * fetches, the WeChat pay receiver and the Alipay result all overwrite that string. Dialog
 * callbacks come back through the listener interfaces into startPay, the share methods and
 * deleteVideo.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.account.AccountManager;
import com.iflytek.friendVideo.bean.UpLoadSuccess;
import com.iflytek.friendVideo.bean.UserVideo;
import com.iflytek.friendVideo.bean.UserVideoDetail;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.dialog.ConfirmDialog;
import com.iflytek.friendVideo.dialog.LoadingDialog;
import com.iflytek.friendVideo.dialog.LoadingDialog2;
import com.iflytek.friendVideo.dialog.ShareDialog;
import com.iflytek.friendVideo.http.FileDownloadCallback;
import com.iflytek.friendVideo.http.HttpClient;
import com.iflytek.friendVideo.http.RequestParams;
import com.iflytek.friendVideo.http.ResponseCallback;
import com.iflytek.friendVideo.listener.DeleteListener;
import com.iflytek.friendVideo.listener.DialogDismissListener;
import com.iflytek.friendVideo.listener.ShareListener;
import com.iflytek.friendVideo.util.BitmapUtils;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.view.MediaVideoView;
import com.iflytek.friendVideo.view.TitleHeaderView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人作品详情页面
 */
public class UserVideoDetailActivity extends Activity implements
        DialogDismissListener, DeleteListener, ShareListener, IUiListener {

    private static final String TAG = UserVideoDetailActivity.class
            .getSimpleName();

    /**
     * Replaced in initView by the "id" extra, which may be null; loadDetail and loadVideoData send
     * no request while it or userId is empty.
     */
    private String videoId = "-1";
    private String userId;

    private int clickType = -1;
    /**
     * Price in yuan, derived in loadVideoData by dividing the server's integer price string by
     * 100, e.g. "250" gives 2.5; loadDetail's labels and the pay dialog both show this value.
     */
    private float price;
    private HttpClient httpClient_;
    /**
     * Latest video record from the detail endpoint, null until the first successful response; the
     * click handlers, startPay and the share methods check it before doing anything.
     */
    private UserVideo.Result.UserVideoDTO videoDTO;

    private TextView priceText;
    private TextView authorText;

    private String duration;
    private TitleHeaderView titleHeader;
    private ShareDialog shareDialog;
    private ConfirmDialog deleteDialog;
    private LoadingDialog payDialog;
    /**
     * Registered with the app id in onCreate; it sends both share messages and payment requests to
     * the WeChat app, and isWXAppInstalled gates both.
     */
    private IWXAPI wxApi;
    /**
     * Created and registered in initView, unregistered in onDestroy, so it lives exactly as long
     * as this activity.
     */
    private PayResultReceiver payResultReceiver;
    private TextView tagsText;
    private TextView saveText;
    private TextView shareText;
    private TextView titleText;
    private MediaVideoView videoView;
    // 是否继续使用移动网络标志
    private boolean continueOnMobile = true;
    /**
     * Ensures the non-WiFi confirmation appears at most once per activity instance; later
     * loadVideoData runs reuse the answer stored in continueOnMobile.
     */
    private boolean mobileWarningShown = false;
    boolean autoPlay = true;
    private TextView hintText;
    /**
     * Payment state as a numeric string from the server: "-1" is shown as free, "0" as not yet
     * paid, and any other value as already paid. onResume resets it to "0", and the pay flows
     * change it too.
     */
    private String paymentId;
    private String videoTitle;
    private String msgId;
    private String author;
    /**
     * Created with the activity on the main thread, so runnables posted to it from initView's
     * worker thread update views on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Guards onShare against overlapping share requests; the QQ paths clear it at once, the WeChat
     * path clears it when its worker thread ends.
     */
    private boolean shareBusy = false;
    /**
     * Local file the cover is downloaded into by loadVideoData; the QQ share methods use it only
     * if the file exists on disk.
     */
    private String coverPath;

    /**
     * Created lazily by showLoading and shown while a pay request is in flight.
     */
    private LoadingDialog2 loadingDialog;
    private Tencent tencent;
    private String cover;
    private Handler handler2 = new Handler();

    /**
     * Blocks a second startPay while a pay request is running; each request's onFinish clears it.
     */
    private boolean payBusy = false;
    private String tags;
    private float priceValue;
    /**
     * Set only by a successful loadVideoData response; downloadVideo does nothing while it is
     * empty.
     */
    private String videoUrl;
    private String priceText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_uservideodetail);
        if (AppConstants.DEBUG) {
            Log.d(TAG, "Oncreate:");
        }
        // Tencent instance used by shareToQQ and shareToQzone; onActivityResult passes results
        // back through the same SDK.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                this.getApplicationContext());

        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(),
                AppConstants.WX_APP_ID, false);
        // The app id must be registered before wxApi can send share or pay requests.
        wxApi.registerApp(AppConstants.WX_APP_ID);
        httpClient_ = HttpClient.getInstance(this);
        NetworkUtils.initWindow(this);
        NetworkUtils.setStatusBarStyle(this, 0);
        // initView must run before bindListeners, which sets listeners on the views it looks up,
        // and before markVideoRead, which needs the userId and videoId it copies from the intent.
        initView();
        bindListeners();

        markVideoRead();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is always non-null after initView; the check only guards against initView
        // not having run.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * IUiListener callback for a cancelled QQ share; like onComplete and onError it does nothing,
     * so share results are not acted on.
     */
    @Override
    public void onCancel() {

    }

    /**
     * Handles the WeChat payment result broadcast. A payStatus of "-1" is reported as an empty
     * string, and an empty or missing status is not reported at all. In every case the open
     * dialogs close and loadDetail reloads the payment state.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.iflytek.friendVideo.ACTION_WEIXINPAY_CHECK".equals(intent.getAction())) {

                String payStatus = intent.getStringExtra("payStatus");
                if (!TextUtils.isEmpty(payStatus)) {
                    if (payStatus.equals("-1")) {
                        payStatus = "";
                    }
                    reportPayStatus(payStatus);
                }

                dismissDialogs();
                // 刷新数据
                loadDetail();
            }
        }
    }

    @Override
    public void onComplete(Object obj) {

    }

    @Override
    public void onError(UiError error) {
    }

    /**
     * 告诉服务器支付结果
     *
     * @param payStatus 支付状态
     */
    private void reportPayStatus(final String payStatus) {

        // Reports the WeChat outcome for the current paymentId; the user id is read from videoDTO,
        // so a detail response must already have arrived.
        RequestParams params = new RequestParams();

        params.put("userId", videoDTO.getUser_id());
        params.put("payType", "1");
        params.put("paymentId", paymentId);
        params.put("payStatus", payStatus);

        httpClient_
                .post(AppConstants.WEIXIN_PAY_CHECK_URL, params, new ResponseCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int arg0, String resp) {

                        if (AppConstants.DEBUG) {
                            Log.d(TAG, "WeiXinPayCheck onSuccess:" + resp);
                        }
                        try {
                            JSONObject jsonObj = null;
                            jsonObj = new JSONObject(resp);

                            // The reply nests a second JSON string under "result"; paymentId is
                            // reset to "0" only when desc is "成功" and the nested pay_status is
                            // "0". A parse failure leaves paymentId unchanged.
                            String desc = jsonObj.getString("desc");

                            String result = jsonObj.getString("result");

                            jsonObj = new JSONObject(result);
                            String payStatus = jsonObj.getString("pay_status");

                            if ("成功".equals(desc) && "0".equals(payStatus)) {
                                paymentId = "0";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String resp, Throwable arg2) {
                        if (AppConstants.DEBUG) {
                            Log.d(TAG, "WeiXinPayCheck onFailure:" + resp);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Tests the status that was reported, not the server reply: a reported "4"
                        // resets paymentId to "0" whether the request succeeded or failed.
                        if ("4".equals(payStatus)) {
                            paymentId = "0";
                        }
                    }

                });
    }

    /**
     * 生命周期方法onResume
     */
    @Override
    protected void onResume() {

        super.onResume();
        // With "0", hasPaid returns false until loadDetail's response restores the server value,
        // so a share or save tap in that gap opens the pay dialog.
        paymentId = "0";
        dismissDialogs();
        loadDetail();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppConstants.DEBUG) {
            Log.d(TAG, "onStart");
        }
        // Runs on every start, so returning from the background fetches the video again and
        // repeats the playback decision in loadVideoData.
        loadVideoData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppConstants.DEBUG) {
            Log.d(TAG, "onStop");
        }
        // Stopping the activity pauses playback; nothing restarts it here, and the next onStart
        // reloads the video.
        videoView.pauseIfPlaying();
    }

    /**
     * 通过微信分享
     *
     * @param toFriend true 分享给朋友，false 分享到朋友圈
     */
    private void shareToWeixin(final boolean toFriend) {
        // shareBusy was set by onShare, so each early return clears it to let the next share
        // through.
        if (videoDTO == null) {
            shareBusy = false;
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(UserVideoDetailActivity.this,
                    "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            shareBusy = false;
            return;
        }

        // The cover is read over the network with URL.openStream, which Android forbids on the
        // main thread, so the whole request is built on a worker thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int sceneType = SendMessageToWX.Req.WXSceneTimeline;
                // Each value goes through encodeParam. An author that was never set, as when the
                // page was opened with a msgId, becomes the text "null". Example: a title "my
                // clip" is sent as videoName=my%20clip.
                String targetUrl = AppConstants.SHARE_URL
                        + "videoUrl="
                        + encodeParam(videoDTO.getUrl())
                        + "&"
                        + "videoName="
                        + encodeParam(videoDTO.getTitle())
                        + "&"
                        + "videoTag="
                        + encodeParam(videoDTO.getTags())
                        + "&"
                        + "videoDesc="
                        + encodeParam(videoDTO.getDescription())
                        + "&"
                        + "playTime="
                        + encodeParam(videoDTO.getUpdate_time())
                        + "&"
                        + "cost="
                        + encodeParam(videoDTO.getPrice())
                        + "&"
                        +"pageType=work&"
                        + "videoAuthor=" + encodeParam(author);

                if (AppConstants.DEBUG) {
                    Log.d(TAG, "target:" + targetUrl);
                }

                try {

                    AppConstants.IS_WX_PAY = false;
                    final WXWebpageObject webpageObj = new WXWebpageObject();
                    webpageObj.webpageUrl = targetUrl;

                    WXMediaMessage msg = new WXMediaMessage(webpageObj);
                    String title = videoDTO.getTitle();
                    String desc = videoDTO.getDescription();

                    msg.title = title;
                    msg.description = desc;

                    Bitmap pic = null;
                    InputStream coverStream = null;
                    // Any failure to fetch or decode the remote cover is swallowed and leaves pic
                    // null, so the launcher icon is used as the thumbnail instead.
                    try {
                        coverStream = new URL(videoDTO.getCover()).openStream();
                        pic = BitmapFactory.decodeStream(coverStream);
                    } catch (Exception e) {
                    } finally {
                        if (coverStream != null) {
                            try {
                                coverStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    if (pic == null) {
                        pic = BitmapFactory.decodeResource(UserVideoDetailActivity.this
                                .getResources(), R.mipmap.ic_launcher);
                    }
                    // The thumbnail is always 100x100. The source is recycled only when a new
                    // bitmap came back, because createScaledBitmap may return the same instance
                    // when no scaling is needed.
                    Bitmap resizeBitmap = Bitmap.createScaledBitmap(pic, 100, 100,
                            true);
                    if (resizeBitmap != pic) {
                        pic.recycle();
                    }

                    byte[] thumbBmpData = BitmapUtils.bmpToByteArray(resizeBitmap,
                            true);

                    msg.thumbData = thumbBmpData;
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System
                            .currentTimeMillis());// 需要唯一标示多媒体请求
                    req.message = msg;
                    // toFriend picks the chat session scene; otherwise the timeline scene held in
                    // sceneType is used.
                    req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession
                            : sceneType;
                    wxApi.sendReq(req);

                } catch (Exception e) {

                    e.printStackTrace();

                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "weixin error :" + e.getMessage());
                    }
                }

                // Cleared after the request is sent or the exception is logged, which ends the
                // WeChat share started by onShare.
                shareBusy = false;
            }
        });
        thread.start();

    }

    /***
     * 根据支付类型发起支付
     *
     * @param payType  支付类型 微信支付 ：1 支付宝:2
     */
    private void startPay(String payType) {

        // 视频信息为空时不允许支付
        if (videoDTO == null || TextUtils.isEmpty(AppConstants.VERSION_INFO)) {
            return;
        }

        // 控制点击触发状态
        if (payBusy) {
            return;
        }
        // Set before the IP lookup; each request's onFinish clears it, and so does the
        // missing-WeChat path.
        payBusy = true;
        // The device IP is sent to the server as resIp; with no IP the method sends nothing.
        String resIp = BitmapUtils.getIpAddress();

        if (TextUtils.isEmpty(resIp)) {
            return;
        }


        String payUrl = AppConstants.PAY_RENDER_URL;
        // Both channels post the same parameters to PAY_RENDER_URL. They differ only in payType,
        // "1" for WeChat and "2" for Alipay, and in how the returned realPayInfo is used.
        RequestParams params = new RequestParams();
        params.put("resIp", resIp);
        params.put("userId", videoDTO.getUser_id());
        params.put("videoId", videoId);
        params.put("templateId", videoDTO.getTemplate_id());
        params.put("openId", "");
        params.put("payType", payType);
        params.put("tradeTypeName", "APP");

        // 微信支付
        if ("1".equals(payType)) {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(UserVideoDetailActivity.this,
                        "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                payBusy = false;
                return;
            }

            // On success the nested result provides payment_id, stored before payment begins, and
            // realPayInfo, whose fields fill a PayReq handed to the WeChat app. The final outcome
            // arrives later through PayResultReceiver, not in this callback.
            httpClient_.post(payUrl, params, new ResponseCallback() {
                @Override
                public void onStart() {
                    // 显示加载提示框
                    showLoading();

                }

                @Override
                public void onSuccess(int statusCode, String resp) {
                    Log.d(TAG, "payRender onSuccess:" + resp);
                    try {

                        JSONObject jsonObject = null;

                        jsonObject = new JSONObject(resp);

                        String desc = jsonObject.getString("desc");

                        if (AppConstants.DEBUG) {
                            Log.d(TAG, "desc:" + desc);
                        }

                        if ("成功".equals(desc)) {

                            String result = jsonObject.getString("result");

                            if (!TextUtils.isEmpty(result)) {

                                jsonObject = new JSONObject(result);

                                paymentId = jsonObject.getString("payment_id");

                                String realPayInfo = jsonObject
                                        .getString("realPayInfo");
                                if (AppConstants.DEBUG) {
                                    Log.d(TAG, "realPayInfo:" + realPayInfo);
                                }
                                if (!TextUtils.isEmpty(realPayInfo)) {

                                    jsonObject = new JSONObject(
                                            realPayInfo);

                                    String packageValue = jsonObject
                                            .getString("package");
                                    String appId = jsonObject
                                            .getString("appid");

                                    String signStr = jsonObject
                                            .getString("sign");
                                    String appPartnerId = jsonObject
                                            .getString("partnerid");
                                    String prePayId = jsonObject
                                            .getString("prepayid");
                                    String nonceStr = jsonObject
                                            .getString("noncestr");
                                    String timeStamp = jsonObject
                                            .getString("timestamp");

                                    if (AppConstants.DEBUG) {
                                        Log.d(TAG, "signstr:" + signStr);
                                    }

                                    PayReq req = new PayReq();
                                    req.appId = appId;
                                    req.partnerId = appPartnerId;
                                    req.prepayId = prePayId;
                                    req.nonceStr = nonceStr;
                                    req.timeStamp = timeStamp;
                                    req.packageValue = packageValue;
                                    req.sign = signStr;
                                    // extData carries the app's package name from resources along
                                    // with the payment request.
                                    req.extData = getString(R.string.package_name);
                                    wxApi.sendReq(req);
                                }
                            }

                            Log.d(TAG, "result:" + result);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, String resp, Throwable throwable) {
                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "payRender onFailure:" + resp);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the busy flag and loading dialog are
                    // always released once the render request completes.
                    payBusy = false;
                    hideLoading();

                }
            });

            return;
        }

        // 支付宝支付
        if ("2".equals(payType)) {

            // PayTask.payV2 blocks until the user finishes in the Alipay UI, so onSuccess moves
            // parsing and payment onto a new thread and returns at once.
            httpClient_.post(payUrl, params, new ResponseCallback() {
                @Override
                public void onStart() {

                    // 显示加载提示框
                    showLoading();

                }

                @Override
                public void onSuccess(int arg0, final String resp) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = null;

                                jsonObject = new JSONObject(resp);

                                String desc = jsonObject.getString("desc");

                                if (AppConstants.DEBUG) {
                                    Log.d(TAG, "desc:" + desc);
                                }

                                if ("成功".equals(desc)) {

                                    String result = jsonObject
                                            .getString("result");

                                    if (AppConstants.DEBUG) {
                                        Log.d(TAG, "result:" + result);
                                    }

                                    if (!TextUtils.isEmpty(result)) {

                                        jsonObject = new JSONObject(
                                                result);

                                        paymentId = jsonObject
                                                .getString("payment_id");


                                        String realPayInfo = jsonObject
                                                .getString("realPayInfo");
                                        if (AppConstants.DEBUG) {
                                            Log.d(TAG, "realPayInfo:"
                                                    + realPayInfo);
                                        }

                                        if (!TextUtils.isEmpty(realPayInfo)) {

                                            PayTask alipay = new PayTask(
                                                    UserVideoDetailActivity.this);
                                            // 调用支付接口，获取支付结果
                                            Map<String, String> aliResult = alipay
                                                    .payV2(realPayInfo,
                                                            true);

                                            if (AppConstants.DEBUG) {
                                                Log.i("msp",
                                                        aliResult.toString());
                                            }

                                            // The code treats only "9000" as success; any other
                                            // status resets paymentId to "0", so hasPaid stays
                                            // false until loadDetail reports otherwise.
                                            String resultStatus = aliResult
                                                    .get("resultStatus");

                                            // Declared final so the UI-thread runnable below can
                                            // read the chosen message.
                                            final String toastText;
                                            // 支付成功
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                toastText = "支付成功";
                                            } else {
                                                // 支付未成功
                                                paymentId = "0";
                                                toastText = "支付失败";
                                            }

                                            // 提示与界面刷新需在主线程进行
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            UserVideoDetailActivity.this,
                                                            toastText, Toast.LENGTH_SHORT)
                                                            .show();

                                                    dismissDialogs();
                                                    // 刷新数据
                                                    loadDetail();
                                                }
                                            });

                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Catches parse and SDK exceptions alike. A failure after
                                // payment_id was parsed leaves that new value in paymentId, with
                                // no toast and no reload.
                                e.printStackTrace();
                            }

                        }
                    }).start();

                }

                @Override
                public void onFailure(int arg0, String arg1, Throwable arg2) {

                }

                @Override
                public void onFinish() {
                    payBusy = false;
                    hideLoading();
                }
            });
        }

    }

    /**
     * 显示支付弹出框
     *
     * @param dialogType 1 分享，2 保存
     */
    private void showPayDialog(int dialogType) {

        // Built once with the dialogType of the first call; later calls only change the hint and
        // pass the new type to setPrice.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, R.style.TransparentDialog, dialogType);
            shareDialog.setListener(this);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.setCancelable(true);
            Window window = shareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

            // FILL_PARENT width and WRAP_CONTENT height make the bottom-anchored dialog span the
            // screen; the attributes object is read before setLayout and written back after it.
            WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
            shareDialog.getWindow().setLayout(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(lp);
        }

        switch (dialogType) {
            case 1:
                shareDialog.setHint(getString(R.string.sharehint));// 提示针对哪一个操作
                break;
            case 2:
                shareDialog.setHint("");
                break;

            default:

                break;
        }

        // Uses the price last parsed by loadVideoData, so the amount shown matches the hint text.
        shareDialog.setPrice(price, dialogType);// 设置价格信息

        shareDialog.show();
    }

    /**
     * 将视频设置为已读
     */
    private void markVideoRead() {
        // Marks this video as read using the ids copied in initView; the reply is parsed but never
        // acted on, and failures are only logged.
        String url = AppConstants.SET_VIDEO_READ_URL;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("videoId", videoId);

        httpClient_.post(url, params, new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String resp) {

                if (AppConstants.DEBUG) {
                    Log.d(TAG, "setVideoRead onSuccess:" + resp);
                }

                UpLoadSuccess up = (UpLoadSuccess) JsonUtils.fromJson(
                        resp, UpLoadSuccess.class);

                if (up != null && up.getDesc() != null
                        && "0000".equals(up.getCode())) {

                    // 设置成功不做处理，静默处理
                }

            }

            @Override
            public void onFailure(int statusCode, String resp,
                                  Throwable arg2) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "setVideoRead onFailure:" + resp);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up views, registers the pay receiver and copies the intent extras into fields.
        // With no intent, videoId stays "-1" and userId stays null, so both detail fetches are
        // skipped.
        videoView = (MediaVideoView) findViewById(R.id.mediaView_layout);
        shareText = (TextView) this.findViewById(R.id.toshare_tv);
        saveText = (TextView) this.findViewById(R.id.save_tv);
        authorText = (TextView) this.findViewById(R.id.author_tv);
        priceText = (TextView) this.findViewById(R.id.price_tv);
        titleText = (TextView) this.findViewById(R.id.title_tv);
        tagsText = (TextView) this.findViewById(R.id.tags_tv);
        titleHeader = (TitleHeaderView) this.findViewById(R.id.title_layout);
        titleHeader.setTitle("作品详情");
        titleHeader.setBackgroundColor(Color.parseColor("#FFDA44"));
        // This activity receives the header's clicks; loadVideoData later enables or disables its
        // delete menu depending on the response code.
        titleHeader.setViewClickListener(this);
        titleHeader.setMenuText("删除");
        hintText = (TextView) findViewById(R.id.hint_txt);

        payResultReceiver = new PayResultReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.friendVideo.ACTION_WEIXINPAY_CHECK");
        // Registered before any payment can start, so a WeChat result broadcast can always reach
        // this page while it exists.
        registerReceiver(payResultReceiver, intentFilter);

        Intent startIntent = getIntent();
        if (startIntent != null) {

            videoId = startIntent.getStringExtra("id");
            msgId = startIntent.getStringExtra("msgId");
            userId = startIntent.getStringExtra("userId");

            videoTitle = startIntent.getStringExtra("title");
            tags = startIntent.getStringExtra("tags");
            duration = startIntent.getStringExtra("duration");
            priceText2 = startIntent.getStringExtra("price");
            cover = startIntent.getStringExtra("cover");

            // Tags from the extras are shown at once; loadVideoData replaces them with the
            // server's tags when its response arrives.
            tagsText.setText(tags);

            // When opened from a message (msgId present), the author line is hidden. Otherwise the
            // account name is read on a worker thread and posted back through handler, which also
            // sets the author used in share links.
            if (TextUtils.isEmpty(msgId)) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final String name = AccountManager.getInstance(
                                UserVideoDetailActivity.this).getUserName();
                        Log.d(TAG, "name=" + name);
                        if (name != null) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    author = name;
                                    authorText.setText("作者：" + name);

                                }
                            });
                        }
                    }
                }).start();
            } else {

                authorText.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(msgId)) {
                // 从消息进入时将消息标记为已读
                markMsgRead();

            }
        }


        Log.d(TAG, "initView:" + tags);

    }

    /**
     * 将消息标记为已读
     */
    private void markMsgRead() {
        // Called only from initView when msgId is non-empty; the reply is only logged.
        String url = AppConstants.SET_MSG_READ_URL;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("msgId", msgId);

        httpClient_.post(url, params, new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String resp) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "setMsgRead onSuccess:" + resp);
                }

            }

            @Override
            public void onFailure(int statusCode, String resp,
                                  Throwable arg2) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "setMsgRead onFailure:" + resp);
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        // Pauses playback first. Unpaid videos then get the pay dialog with type 1; paid or free
        // ones show payDialog, created on first use as a full-width bottom dialog.
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickType = 1;
                if (videoDTO != null) {
                    // 每次分享前先判断状态，根据状态决定是否在分享前处理支付

                    if (AppConstants.DEBUG) {
                        Log.d(TAG, "payRender");
                    }

                    if (videoView.isPlaying()) {
                        // 如果当前视屏正在播放中，则暂停
                        videoView.pauseIfPlaying();
                    }

                    // 未支付无权分享
                    if (!hasPaid()) {
                        showPayDialog(1);// 弹出框类型传递1 为分享
                    } else {

                        if (payDialog == null) {
                            payDialog = new LoadingDialog(
                                    UserVideoDetailActivity.this,
                                    R.style.TransparentDialog);

                            payDialog.setListener(UserVideoDetailActivity.this);

                            payDialog.setCanceledOnTouchOutside(false);
                            payDialog.setCancelable(true);
                            Window window = payDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

                            WindowManager.LayoutParams lp = window
                                    .getAttributes(); // 获取对话框当前的参数值

                            payDialog.getWindow().setLayout(
                                    WindowManager.LayoutParams.FILL_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                            window.setAttributes(lp);
                        }

                        payDialog.show();
                    }
                }
            }
        });

        // Unpaid: pause and show the pay dialog with type 2. Paid or free: open the download
        // screen directly, without pausing.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickType = 2;

                if (videoDTO != null) {
                    if (!hasPaid()) {

                        if (videoView.isPlaying()) {
                            // 如果当前视屏正在播放中，则暂停
                            videoView.pauseIfPlaying();
                        }

                        showPayDialog(2);// 弹出框类型传递2 为保存
                    } else {
                        downloadVideo();
                    }
                }
            }
        });
    }

    /**
     * 打开下载页面下载视频
     */
    private void downloadVideo() {

        // Stops auto-playing before leaving this page.
        autoPlay = false;

        if (!TextUtils.isEmpty(videoUrl)) {
            // The url and title go under the keys "path" and "tilte"; the download screen must
            // read them with exactly these spellings.
            Intent intent = new Intent(this, DownLoadingFileActivtiy.class);
            intent.putExtra("path", videoUrl);
            intent.putExtra("tilte", videoTitle);
            startActivity(intent);

        }
    }

    /**
     * 是否已经支付
     *
     * @return true 代表已付款或者免费可以使用。false 代表未付款
     */
    private boolean hasPaid() {
        // Parses paymentId as a long. "-1" gives true (free) and any positive value gives true
        // (paid), while "0" and every other negative give false. A null videoDTO or an empty id
        // also gives false, and a non-numeric id makes parseLong throw NumberFormatException.
        if (videoDTO != null) {

            if (!TextUtils.isEmpty(paymentId)) {

                if (AppConstants.DEBUG) {
                    Log.d(TAG, "paymentID:" + paymentId);
                }

                long awardMoney = Long.parseLong(paymentId);

                if (awardMoney == 0 || (awardMoney <= 0 && awardMoney != -1)) {
                    // 未支付
                    return false;
                } else {
                    // 支付了,免费了
                    return true;
                }
            }
        }

        return false;
    }

    /***
     * 加载作品的支付信息
     */
    private void loadDetail() {

        // Uses the same endpoint as loadVideoData but refreshes only videoDTO, paymentId and the
        // price and hint labels; it runs from onResume and after a payment result.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(userId)) {
            return;
        }

        // The user id is appended straight to the base URL, then "&videoId=" and the id; e.g.
        // userId "12" and videoId "34" give base + "12&videoId=34".
        String url = AppConstants.GET_USER_VIDEO_DETAIL_URL + userId + "&"
                + "videoId=" + videoId;

        if (AppConstants.DEBUG) {
            Log.d(TAG, "GETUSERVIDEODETAILURL :" + url);
        }

        httpClient_.get(url, new ResponseCallback() {
            @Override
            public void onStart() {
                // 开始加载
            }

            @Override
            public void onSuccess(int statusCode, String resp) {
                Log.d(TAG, "loadData onSuccess:" + resp);

                UserVideoDetail detail = (UserVideoDetail) JsonUtils
                        .fromJson(resp, UserVideoDetail.class);

                if (detail != null && "0000".equals(detail.getCode())
                        && detail.getResult() != null) {


                    UserVideo.Result.UserVideoDTO videoDate = detail.getResult()
                            .getUserVideoDTO();

                    if (videoDate != null) {

                        videoDTO = videoDate;
                        // Labels follow paymentId. "-1" shows free, "0" shows the price from the
                        // last loadVideoData parse with the pay hint, and any other value shows
                        // the already-paid hint.
                        paymentId = videoDate.getPayment_id();


                        //判断是否收费 收费的显示价格 不收费的显示分享
                        if (paymentId.equals("-1")) {

                            priceText.setText("免费");

                        } else if (paymentId.equals("0")) {
                            priceText.setText("￥" + price + "元");
                            hintText.setText("首次分享或保存需支付￥" + price + "元，支付后享有终生免费分享保存权");

                        } else {

                            hintText.setText("已享有终生免费分享保存权，快将作品分享给你的好友吧~");
                        }


                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String resp, Throwable arg2) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /***
     * 加载作品详情并准备播放
     */
    private void loadVideoData() {

        // Full load run from onStart. It enables or disables the actions, parses price and payment
        // state, fills the labels, downloads the cover for sharing and decides whether playback
        // starts.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(userId)) {
            return;
        }

        String url = AppConstants.GET_USER_VIDEO_DETAIL_URL + userId + "&"
                + "videoId=" + videoId;

        if (AppConstants.DEBUG) {
            Log.d(TAG, "GETUSERVIDEODETAILURL :" + url);
        }

        httpClient_.get(url, new ResponseCallback() {
            @Override
            public void onStart() {
                // 开始加载
            }

            @Override
            public void onSuccess(int statusCode, String resp) {
                Log.d(TAG, "loadData onSuccess:" + resp);

                UserVideoDetail detail = (UserVideoDetail) JsonUtils
                        .fromJson(resp, UserVideoDetail.class);

                // On code "0018", share, save and delete are disabled, the player is told there is
                // no video, and the server's desc is shown as a toast.
                if (detail != null && "0018".equals(detail.getCode())) {

                    Toast.makeText(UserVideoDetailActivity.this, detail.getDesc(), Toast.LENGTH_SHORT).show();

                    saveText.setEnabled(false);
                    shareText.setEnabled(false);
                    videoView.hideLoading();
                    videoView.hideRetry();
                    videoView.setHaveVideo(false);

                    //删除不可点击
                    titleHeader.setMuenuEnable(false);

                } else {
                    //可以点击
                    if (detail != null && "0000".equals(detail.getCode())) {
                        // Only code "0000" re-enables the actions, so any other code leaves them
                        // as they were.
                        videoView.setHaveVideo(true);
                        shareText.setEnabled(true);
                        saveText.setEnabled(true);
                        //删除可以点击
                        titleHeader.setMuenuEnable(true);

                    }

                    if (detail != null && "0000".equals(detail.getCode())
                            && detail.getResult() != null) {


                        UserVideo.Result.UserVideoDTO videoDate = detail.getResult()
                                .getUserVideoDTO();

                        if (videoDate != null) {

                            videoDTO = videoDate;
                            // The price string must be an integer and is divided by 100, e.g.
                            // "199" becomes 1.99; a non-integer string throws
                            // NumberFormatException inside this callback.
                            price = Integer.parseInt(videoDate.getPrice()) / 100f;
                            Log.d(TAG, "price:" + price);
                            priceValue = price;
                            paymentId = videoDate.getPayment_id();
                            tagsText.setText(videoDate.getTags());
                            titleText.setText(videoDate.getTitle());
                            videoTitle = videoDate.getTitle();

                            //判断是否收费 收费的显示价格 不收费的显示分享

                            if (paymentId.equals("-1")) {

                                priceText.setText("免费");

                            } else if (paymentId.equals("0")) {
                                priceText.setText("￥" + price + "元");
                                hintText.setText("首次分享或保存需支付￥" + price + "元，支付后享有终生免费分享保存权");


                            } else {
                                hintText.setText("已享有终生免费分享保存权，快将作品分享给你的好友吧~");
                            }
                            duration = videoDate.getDuration();

                            // 视频预览地址
                            videoUrl = videoDate.getUrl();

                            if (AppConstants.DEBUG) {
                                Log.d(TAG, "mp4 url :" + videoUrl
                                        + "paymentId:" + paymentId);
                            }

                            // 下载封面
                            coverPath = AppConstants.IMAGE_DIR + videoDTO.getId() + ".png";

                            // The cover is saved as IMAGE_DIR + video id + ".png", e.g. id 42
                            // gives "42.png". A failed download is ignored, and the share methods
                            // fall back to default.png or the remote URL.
                            httpClient_.get(videoDTO.getCover(),
                                    new FileDownloadCallback(new File(coverPath)) {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onFailure(int arg0, String arg1, Throwable arg2) {
                                            // 下载错误不做处理，封面文件不存在时分享使用默认图片或封面URL
                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    });


                            // Playback starts at once only when WiFi is connected and mobile data
                            // is not; every other case, including no connection at all, goes
                            // through the confirmation.
                            if (!NetworkUtils
                                    .isMobileConnected(UserVideoDetailActivity.this)
                                    && NetworkUtils.isWifiConnected(UserVideoDetailActivity.this)) {

                                videoView.hideLoading();
                                videoView.showRetry();

                                videoView.setVideoUrl(videoUrl);
                                videoView.startPlayback();
                            } else {
                                // 非WiFi状态下播放需要首先询问
                                if (!mobileWarningShown) {
                                    // Set before the dialog shows, so a later onStart reuses
                                    // continueOnMobile instead of asking again.
                                    mobileWarningShown = true;

                                    // The dialog cannot be cancelled, so the user must pick one:
                                    // "是" starts playback, "否" only sets the path without playing.
                                    final ConfirmDialog dialog = new ConfirmDialog(
                                            UserVideoDetailActivity.this);

                                    dialog.setMessage("当前是非WiFi网络，是否继续播放");
                                    dialog.setConfirmText("是");
                                    dialog.setCancelText("否");
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            continueOnMobile = true;

                                            videoView.hideLoading();
                                            videoView.showRetry();

                                            videoView.setVideoUrl(videoUrl);
                                            videoView.startPlayback();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setCancelListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            continueOnMobile = false;
                                            dialog.dismiss();


                                            videoView.setVideoPath(videoUrl);
                                            videoView.hideLoading();
                                            videoView.hideRetry();

                                        }
                                    });

                                    dialog.show();
                                } else {
                                    if (continueOnMobile) {

                                        videoView.hideLoading();
                                        videoView.showRetry();

                                        videoView.setVideoUrl(videoUrl);
                                        videoView.startPlayback();
                                    } else {
                                        videoView.setVideoPath(videoUrl);
                                        videoView.hideLoading();
                                        videoView.hideRetry();
                                    }
                                }
                            }
                        }
                    }

                }
            }


            @Override
            public void onFailure(int statusCode, String resp, Throwable arg2) {
                // On a failed fetch both the loading and retry indicators are hidden.
                videoView.hideLoading();
                videoView.hideRetry();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 删除视屏
     */
    private void deleteVideo() {
        // Sends the single videoId under the "videoIds" key. On code "0000" a change action is
        // broadcast and the page closes; failures are only logged and the page stays open.
        RequestParams params = new RequestParams();
        String url = AppConstants.DELETE_VIDEO_URL;
        params.put("userId", userId);
        params.put("videoIds", videoId);

        httpClient_.post(url, params, new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String resp) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "delete  onSuccess:" + resp);
                }

                UpLoadSuccess up = (UpLoadSuccess) JsonUtils.fromJson(resp,
                        UpLoadSuccess.class);

                if (up != null && up.getDesc() != null
                        && "0000".equals(up.getCode())) {
                    // 通知所在界面刷新列表

                    Intent intent = new Intent(
                            "com.iflytek.friendVideo.ACTION_WORKOSIZE_CAHNGE");
                    sendBroadcast(intent);

                    finish();

                }
            }

            @Override
            public void onFailure(int statusCode, String resp, Throwable arg2) {
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "delete  onFailure:" + resp);
                }

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        if (videoDTO == null) {
            return;
        }

        // A null coverPath becomes an empty path whose File does not exist, which sends the method
        // to the fallbacks below.
        File coverFile = new File(coverPath == null ? "" : coverPath);
        // Same parameters as the WeChat link, but built on the calling thread because no network
        // access is needed here.
        String shareUrl = AppConstants.SHARE_URL
                + "videoUrl="
                + encodeParam(videoDTO.getUrl())
                + "&"
                + "videoName="
                + encodeParam(videoDTO.getTitle())
                + "&"
                + "videoTag="
                + encodeParam(videoDTO.getTags())
                + "&"
                + "videoDesc="
                + encodeParam(videoDTO.getDescription())
                + "&"
                + "playTime="
                + encodeParam(videoDTO.getUpdate_time())
                + "&"
                + "cost="
                + encodeParam(videoDTO.getPrice())
                + "&"
                +"pageType=work&"
                + "videoAuthor=" + encodeParam(author);

        if (AppConstants.DEBUG) {
            Log.d(TAG, "shareToQQFriend sharetartUrl:" + shareUrl);
        }

        Bundle bundle = new Bundle();
        // These bundle keys are the ones the Tencent SDK reads for a share with a title, summary,
        // link and image.
        bundle.putInt("req_type", 1);
        bundle.putString("title", videoDTO.getTitle());
        bundle.putString("summary", videoDTO.getDescription());

        bundle.putString("targetUrl", shareUrl);

        // Image preference: the downloaded cover, then IMAGE_DIR/default.png, then the remote
        // cover URL.
        if (coverFile.exists()) {
            bundle.putString("imageUrl", coverPath);
        } else {

            if (AppConstants.DEBUG) {
                Log.d(TAG, "file not exis");
            }
            String defaultCoverPath = AppConstants.IMAGE_DIR
                    + "default.png";
            File defaultFile = new File(defaultCoverPath);

            if (defaultFile.exists()) {
                bundle.putString("imageUrl", defaultCoverPath);
            } else {

                bundle.putString("imageUrl",
                        videoDTO.getCover());

            }

        }

        // The share result returns through onActivityResult into this activity's IUiListener
        // methods.
        tencent.shareToQQ(this, bundle, this);
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        if (videoDTO == null) {
            return;
        }

        // Uses the same image fallback as shareToQQ, but the Qzone call takes a list of image
        // URLs, here always exactly one entry.
        File coverFile = new File(coverPath == null ? "" : coverPath);

        if (AppConstants.DEBUG) {
            Log.d(TAG, "mCoverPath :" + coverPath);
        }

        String title = videoDTO.getTitle();
        String tags = videoDTO.getTags();
        String desc = videoDTO.getDescription();

        String sharetartUrl = AppConstants.SHARE_URL
                + "videoUrl="
                + encodeParam(videoDTO.getUrl())
                + "&"
                + "videoName="
                + encodeParam(title)
                + "&"
                + "videoTag="
                + encodeParam(tags)
                + "&"
                + "videoDesc="
                + encodeParam(desc)
                + "&"
                + "playTime="
                + encodeParam(videoDTO.getUpdate_time())
                + "&"
                + "cost="
                + encodeParam(videoDTO.getPrice())
                + "&"
                +"pageType=work&"
                + "videoAuthor=" + encodeParam(author);

        if (AppConstants.DEBUG) {
            Log.d(TAG, "shareToQQZone sharetartUrl:" + sharetartUrl);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", videoDTO.getTitle());
        bundle.putString("summary", videoDTO.getDescription());
        bundle.putString("targetUrl", sharetartUrl);

        ArrayList<String> imgUrls = new ArrayList<String>();

        if (coverFile.exists()) {
            imgUrls.add(coverPath);
        } else {

            String defaultCoverPath = AppConstants.IMAGE_DIR
                    + "default.png";

            File defaultFile = new File(defaultCoverPath);

            if (defaultFile.exists()) {

                imgUrls.add(defaultCoverPath);
            } else {
                imgUrls.add(videoDTO.getCover());

            }

        }

        // The list must be stored with putStringArrayList under "imageUrl", because the Qzone call
        // expects an array rather than a single string.
        bundle.putStringArrayList("imageUrl", imgUrls);
        tencent.shareToQzone(this, bundle, this);
    }

    /**
     * 对分享链接中的参数值进行编码
     */
    private static String encodeParam(Object value) {
        // String.valueOf turns null into "null". URLEncoder writes spaces as "+" and encodes a
        // literal plus as %2B, so the replace affects only spaces; e.g. "a b&c" becomes
        // "a%20b%26c". UTF-8 support is required on every Java platform, so the fallback return is
        // not expected to run.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * 隐藏与当前页面有关的弹出框
     */
    private void dismissDialogs() {


        // Closes only the pay and share dialogs; the loading dialog and the confirm dialogs are
        // closed by their own handlers.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Created once and made non-cancelable, so it stays on screen until hideLoading runs from
        // a pay request's onFinish.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(UserVideoDetailActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        // show comes before startAnimation, so the animation starts only once the dialog is
        // showing.
        loadingDialog.show();

        loadingDialog.startAnimation();

    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        // The isShowing check makes a call with no visible dialog, or a second call, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {

            loadingDialog.stopAnimation();

            loadingDialog.dismiss();
        }
    }

    /**
     * 弹出框消失监听 目前仅仅针对payDialog 和 shareDialog
     */
    @Override
    public void onDismiss() {
        // A dismiss from either dialog closes both, so the pay and share dialogs never stay open
        // one on top of the other.
        dismissDialogs();

    }

    /**
     * 分享弹出框中的分享按钮响应点击事件
     *
     * @param type 1 ：qq 2:qqzone 3 :微信朋友 4：微信朋友圈
     */
    @Override
    public void onShare(int type) {
        if (videoView.isPlaying()) {
            // 如果当前视屏正在播放中，则暂停
            videoView.pauseIfPlaying();
        }

        // The QQ paths finish on this thread and clear shareBusy at once; the WeChat paths leave
        // it set until their worker thread ends.
        if (!shareBusy) {
            shareBusy = true;
            // 生成分享链接用于分享，将视屏的一些信息暴露出来，用来展示出分享信息
            switch (type) {
                case 1:
                    shareToQQ();
                    shareBusy = false;
                    break;
                case 2:
                    shareToQzone();
                    shareBusy = false;
                    break;
                case 3:
                    shareToWeixin(true);// 分享给朋友
                    break;
                case 4:
                    shareToWeixin(false);// 分享到朋友圈
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 处理删除按钮的点击事件
     */
    @Override
    public void onDelete() {
        // 弹出确认框
        if (null == deleteDialog) {
            // The confirm dialog is built once and reused; confirming starts deleteVideo and
            // closes the dialog at once, before the server replies.
            deleteDialog = new ConfirmDialog(this);
            deleteDialog.setMessage("确认删除么？");
            deleteDialog.setConfirmText("确认");
            deleteDialog.setCancelText("取消");
            deleteDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteVideo();
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Maps the dialog's channel choice to startPay's payType string, 1 to "1" and 2 to "2"; any
     * other value is ignored.
     */
    @Override
    public void onPay(int type) {
        // 选择支付渠道
        if (type == 1) {

            startPay("1");
        } else if (type == 2) {

            startPay("2");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the QQ activity result to the Tencent SDK so it can call this activity's
        // onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

}

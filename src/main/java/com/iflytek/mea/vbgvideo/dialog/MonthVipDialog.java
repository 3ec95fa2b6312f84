/*
 * Shows a monthly VIP order dialog that works by SMS verification code, in three network stages.
 * The get-code button posts to AppConfig.getValidateCodePath and stores the returned id in
 * orderId. The save button posts that orderId, the typed code and the current user's nick name (as
 * phoneNo) to AppConfig.checkValidateCodePath. On a "0000"/"成功" answer it stores confirmedOrderId
 * and userId and starts OrderPollThread, which posts both to AppConfig.billPointVipOrderPath and
 * acts on the returned status. CodeCountdownTimer locks the get-code button for 60 seconds after
 * each code request starts.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.BillPointOrderBean;
import com.iflytek.mea.vbgvideo.bean.CheckvalidatecodeBean;
import com.iflytek.mea.vbgvideo.bean.GetvalidatecodeBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.event.RefreshVipEvent;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 月度会员订购的dialog，通过短信验证码下单
 */
public class MonthVipDialog extends Dialog {
    private String logTag = MonthVipDialog.class.getName();
    private TextView titleTv;
    private TextView saveTv;
    private TextView priceTv;
    private TextView cancelTv;
    private ImageView imageView;
    private EditText codeEt;
    private CodeCountdownTimer countDownTimer;
    private TextView getCodeTv;

    /**
     * Read by OrderPollThread as its userId parameter on every poll; stays null until a check-code
     * response with a result arrives.
     */
    private String userId; // 输入验证码正确后，服务端返回的
    private String orderId; // 请求获取验证码之后，服务端返回的
    private String confirmedOrderId; // 输入验证码正确后，服务端返回的
    private int step = 1;

    /**
     * Created on the first showLoading call and reused after that; dismissLoading tolerates it
     * still being null.
     */
    private WaitDialog loadingDialog;

    /**
     * 显示计费点的loading
     */
    private void showLoading() {
        // Building the WaitDialog only once means the "正在订购" message is set a single time, and
        // later calls reuse the same instance.
        if (null == loadingDialog) {

            loadingDialog = new WaitDialog(getContext());
            loadingDialog.setMessage("正在订购");

        }
        loadingDialog.show();
        loadingDialog.startAnimation();
    }

    /**
     * 隐藏计费点loading
     */
    private void dismissLoading() {
        // Both checks make this a no-op before the first showLoading and when the loading dialog
        // is already hidden.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.stopAnimation();
            loadingDialog.dismiss();
        }
    }


    /**
     * Views and listeners are built here, so the setters below can be called right after
     * construction.
     */
    public MonthVipDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initViews();
    }


    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_month_vip, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        titleTv = (TextView) view.findViewById(R.id.title);
        saveTv = (TextView) view.findViewById(R.id.save_tv);
        cancelTv = (TextView) view.findViewById(R.id.nosave_tv);
        codeEt = (EditText) view.findViewById(R.id.verfilycodeEt);
        // Caps the code at four characters; together with the length check in the save listener,
        // only codes of exactly four characters are submitted.
        codeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        getCodeTv = (TextView) view.findViewById(R.id.getverfilycodeTv);
        priceTv = (TextView) view.findViewById(R.id.month_vip_price);
        // 去掉头部标签
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 初始化60秒的循环，表示获取验证码过多久可以再次获取
        countDownTimer = new CodeCountdownTimer(60000, 1000);
        // The listeners capture the views found above, so this call must come after every
        // findViewById.
        setListeners();
        // Calls the superclass because this class overrides every setContentView with an empty
        // body; it also comes after requestWindowFeature, which Android requires before content is
        // set.
        super.setContentView(view);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        // Read once, when the listeners are attached in the constructor; both requests send this
        // value as phoneNo, so a later change of user is not picked up.
        final String nickName = UserManager.getInstance(getContext()).getCurrentUser().getNickName();
        // 验证码的点击获取
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 请求获取验证码的接口: userId=用户id, vipId=vipId标识, phoneNo=用户手机号码
                Map<String, String> params = new HashMap<String, String>();
                // The userId and vipId parameters take AppConfig.lastPath and AppConfig.lastTitle
                // as they stand.
                params.put("userId", AppConfig.lastPath);
                params.put("vipId", AppConfig.lastTitle);
                params.put("phoneNo", nickName);


                Log.d(logTag, "onClick: Constant.USER_ID =" + AppConfig.lastPath);
                Log.d(logTag, "onClick:Constant.VIP_ID= " + AppConfig.lastTitle);
                Log.d(logTag, "onClick: nickName= " + nickName);
                // onBefore starts the countdown when the request begins, and onError rolls it
                // back. A successful response leaves the timer running until onFinish re-enables
                // the button.
                HttpManager.getInstance(getContext()).post(AppConfig.getValidateCodePath, params, new StringCallback() {
                    @Override
                    public void onResponse(Call call, Object o) {
                        String body = (String) o;
                        Log.d(logTag, "onResponse: 获取验证码=" + body);


                        GetvalidatecodeBean getvalidatecodeBean = JsonUtils.fromJson(body, GetvalidatecodeBean.class);
                        if (null != getvalidatecodeBean) {


                            String code = getvalidatecodeBean.getCode();
                            String desc = getvalidatecodeBean.getDesc();
                            // resulrt里包含id
                            if ("0000".equals(code) && "成功".equals(desc)) {
                                GetvalidatecodeBean.ResultBean result = getvalidatecodeBean.getResult();
                                if (null != result) {
                                    orderId = result.getId(); // 这个id就是mOrdereId,提交验证码的时候 是orderId
                                }

                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // 重新更换标识
                        getCodeTv.setText(getContext().getResources().getString(R.string.getverify));
                        // CountDownTimer.cancel does not call onFinish, so the label and
                        // clickability are restored by hand here, as onFinish would do.
                        getCodeTv.setClickable(true);
                        countDownTimer.cancel();
                        Toast.makeText(getContext(), "获取验证码失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Starting here, not after the response, keeps the button locked while the
                        // request is in flight.
                        countDownTimer.start();
                    }
                });
            }
        });

        // 保存/确定按钮监听
        final String finalNickName = nickName;
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, no request is sent and only a toast is shown.
                if (!AppUtils.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
                } else {

                    String s = codeEt.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {

                        // 校验验证码的时候用
        /*
         * 1.  请求参数  userId=用户id
						orderId=订单id
						validateCode=验证码
						phoneNo=用户手机号码

         * */
                        Map<String, String> params3 = new HashMap<String, String>();
                        params3.put("userId", AppConfig.lastPath);


                        // Sends "0" when no get-code response has stored an id, for example when
                        // the user types a code without tapping get-code first.
                        if (orderId != null) {
                            params3.put("orderId", orderId);
                        } else {
                            params3.put("orderId", "0");
                        }
                        params3.put("phoneNo", finalNickName);

                        // With the four-character input filter, this passes only for exactly four
                        // characters; shorter input gets a toast and no request.
                        if (codeEt.getText().toString() == null || codeEt.getText().toString().length() < 4) {
                            Toast.makeText(getContext(), "请重新输入验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            params3.put("validateCode", codeEt.getText().toString());

                            Log.d(logTag, "onClick:  Constant.USER_ID =" + AppConfig.lastPath);
                            Log.d(logTag, "onClick: nickName= " + finalNickName);
                            Log.d(logTag, "onClick: mOrdereId =" + orderId);
                            Log.d(logTag, "onClick: mVerfilyCodeEt= ****");
                            HttpManager.getInstance(getContext()).post(AppConfig.checkValidateCodePath, params3, new StringCallback() {
                                @Override
                                public void onResponse(Call call, Object o) {
                                    String body = (String) o;

                                    Log.d(logTag, "onResponse:校验验证码返回= " + body);
                                    CheckvalidatecodeBean checkvalidatecodeBean = JsonUtils.fromJson(body, CheckvalidatecodeBean.class);
                                    if (null != checkvalidatecodeBean) {
                                        String code = checkvalidatecodeBean.getCode();
                                        String desc = checkvalidatecodeBean.getDesc();

                                        // On success this dialog is dismissed and the ordering
                                        // loading dialog is shown before the ids are read. If
                                        // result is null, no polling starts.
                                        if ("0000".equals(code) && "成功".equals(desc)) {
                                            Toast.makeText(getContext(), "验证码验证成功，现在开始下单请稍等~", Toast.LENGTH_SHORT).show();
                                            dismiss(); // 关闭验证码的弹框
                                            showLoading(); // 计费点的loading
                                            if (null != checkvalidatecodeBean.getResult()) {
                                                CheckvalidatecodeBean.ResultBean result = checkvalidatecodeBean.getResult();

                                                confirmedOrderId = result.getId();
                                                userId = result.getUserId();

                                                Log.d(logTag, "chekconResponse: userid=" + userId);
                                                Log.d(logTag, "checkonResponse: orderId=" + confirmedOrderId);

                                                // 轮询计费点订单接口
                                                final OrderPollThread orderPollThread = new OrderPollThread();
                                                // 开启轮询
                                                orderPollThread.start();

                                                try {
                                                    Thread.sleep(2000);
                                                    Log.d(logTag, "onResponse: thread.interrupt(); ");
                                                    orderPollThread.interrupt();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                dismiss();
                                                Log.d(logTag, "onResponse: 轮训5次dialog消除");


                                            }
                                        } else if (null != checkvalidatecodeBean && "090011".equals(code)) {
                                            Toast.makeText(getContext(), "验证码校验失败,请重新输入", Toast.LENGTH_SHORT).show();
                                        } else if (null != checkvalidatecodeBean && "090007".equals(code)) {
                                            Toast.makeText(getContext(), "校验异常,请重新获取验证码", Toast.LENGTH_SHORT).show();
                                        } else if (null != checkvalidatecodeBean && "090005".equals(code)) {
                                            Toast.makeText(getContext(), "校验异常,请重新获取验证码", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    // A network failure only dismisses the dialog, with no toast.
                                    Log.d(logTag, "onError: 校验验证码失败");
                                    dismiss();
                                }

                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                }
                            });

                        }
                    }
                }
            }
        });

    }

    /**
     * 订单轮询线程，每2秒请求一次计费点订单接口，共30次
     */
    class OrderPollThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each iteration reads the current userId and confirmedOrderId and posts without
            // waiting for earlier responses. Thirty iterations with a 2000 ms sleep give a window
            // of about 60 seconds.
            for (int i = 0; i < 30; i++) {


                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("orderId", confirmedOrderId);

                Log.d(logTag, "run: userid=" + userId);
                Log.d(logTag, "run: orderId=" + confirmedOrderId);
                Log.d(logTag, "run:轮询的地址= " + AppConfig.billPointVipOrderPath);
                // Responses arrive through callbacks, so the handling below can run while later
                // polls are already sent, and one status can be handled several times.
                HttpManager.getInstance(getContext()).post(AppConfig.billPointVipOrderPath, params, new StringCallback() {
                    @Override
                    public void onResponse(Call call, Object o) {
                        String body = (String) o;
                        Log.d(logTag, "onResponse 计费点订单返回=: " + body);
                        BillPointOrderBean billPointOrderBean = JsonUtils.fromJson(body, BillPointOrderBean.class);
                        if (null != billPointOrderBean) {
                            String code = billPointOrderBean.getCode();
                            String desc = billPointOrderBean.getDesc();
                            // The status is inspected only when code is "0000", desc is "成功" and
                            // result is present; any other response is ignored and polling goes
                            // on.
                            if ("0000".equals(code) && "成功".equals(desc) && null != billPointOrderBean.getResult()) {
                                BillPointOrderBean.ResultBean result = billPointOrderBean.getResult();
                                String status = result.getStatus();
                                Log.d(logTag, "onResponse:status= " + status);
                                // Status "6" toasts, dismisses and cancels; "9" toasts and
                                // dismisses; "3" only dismisses; "99" dismisses, hides the loading
                                // dialog and posts RefreshVipEvent(true). Any other status does
                                // nothing. Only "99" calls dismissLoading.
                                if ("6".equals(status)) {
                                    Toast.makeText(getContext(), "订购失败啦", Toast.LENGTH_LONG).show();
                                    dismiss();
                                    MonthVipDialog.this.cancel();
                                } else if ("9".equals(status)) {
                                    Toast.makeText(getContext(), "订购异常啦", Toast.LENGTH_LONG).show();
                                    dismiss();
                                } else {
                                    if ("3".equals(status)) {
                                        dismiss();
                                    }
                                    if ("99".equals(status)) {
                                        Log.d(logTag, "onResponse: 计费点订单成功");
                                        dismiss();
                                        // Thread.interrupted both returns and clears the calling
                                        // thread's interrupt flag, so the log after the clearing
                                        // call shows false.
                                        Log.d(logTag, "onResponse: interrupted1=" + Thread.interrupted());
                                        Thread.interrupted();
                                        Log.d(logTag, "onResponse:interrupted2= " + Thread.interrupted());
                                        Log.d(logTag, "onResponse: 99订购成功 刷新vip");
                                        dismissLoading();
                                        // Subscribers registered with EventBus receive this event
                                        // to refresh VIP state; this dialog sends it and keeps no
                                        // reference to them.
                                        EventBus.getDefault().post(new RefreshVipEvent(true));
                                    }
                                }

                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Runs once for each failed poll, so several failures show several toasts
                        // while the loop continues.
                        Log.d(logTag, "onError: 请求失败" + e.getMessage());
                        dismiss();
                        Toast.makeText(getContext(), "订购失败！", Toast.LENGTH_LONG).show();
                    }
                });

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Safe right after construction, because the constructor has already inflated titleTv and the
     * other views used by these setters.
     */
    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setImageRes(int image) {
        imageView.setImageResource(image);
    }

    /**
     * The three empty overrides make outside setContentView calls do nothing, so the layout
     * inflated in initViews cannot be replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setContentView(View view) {
    }

    public void setPrice(String price) {
        priceTv.setText(price);
    }

    public void setSaveText(String saveText) {
        saveTv.setText(saveText);
    }

    public void setCancelText(String cancelText) {
        cancelTv.setText(cancelText);
    }

    /**
     * The cancel button gets no listener of its own in this class; it reacts only to the one
     * passed here.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelTv.setOnClickListener(listener);
    }

    /**
     * 自定义60秒的定时器，随着时间改变按钮的文字，结束时恢复可以点击的效果
     */
    class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 重新更换标识
            getCodeTv.setText(getContext().getResources().getString(R.string.getverify));
            // Mirrors the manual reset in the get-code onError, which is needed there because
            // cancel skips this method.
            getCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setClickable(false);
            // Integer division drops the fraction; for example, 42500 ms left shows "42s".
            getCodeTv.setText(millisUntilFinished / 1000 + "s");
        }
    }
}

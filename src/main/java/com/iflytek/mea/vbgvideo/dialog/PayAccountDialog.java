/*
 * Shows a payment-method picker with a weixin option and an alipay option and reports the choice.
 * Click listeners on each radio button and its surrounding row keep exactly one option checked.
 * Checked-change listeners keep payType at 1 for weixin and 2 for alipay. The confirm button
 * passes payType to the StateListener set through setPayCallback but does not close the dialog;
 * only the close image dismisses it.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.StateListener;

public class PayAccountDialog extends Dialog {

    private TextView confirmPayTv;
    private TextView payWayTv; // 支付方式的文字
    private ImageView closeImg; // 关闭按钮
    private RadioButton weixinRb; // 点击微信的选项
    private RadioButton alipayRb; // 点击支付宝的选项
    private RelativeLayout alipayLayout; // 支付宝选项
    private RelativeLayout weixinLayout; // 微信选项
    /**
     * Starts at 1 to match weixinRb being checked in initViews; only the checked-change listeners
     * change it afterwards.
     */
    private int payType = 1; // 支付类型 1 是微信 2是支付宝
    private StateListener payCallback; // 确认支付时回调所选的支付类型

    public PayAccountDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        // initViews runs before setListeners, so the initial setChecked(true) fires no listener;
        // that is why payType is also set by hand there.
        initViews();
        setListeners();
    }


    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_account, null);
        confirmPayTv = (TextView) view.findViewById(R.id.sure_pay_tv);
        payWayTv = (TextView) view.findViewById(R.id.pay_way);
        closeImg = (ImageView) view.findViewById(R.id.cancel_img);
        weixinRb = (RadioButton) view.findViewById(R.id.weixin_rtn);
        alipayRb = (RadioButton) view.findViewById(R.id.paybao_rtn);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.paybao_layout);
        weixinLayout = (RelativeLayout) view.findViewById(R.id.weixinpay_view);
        weixinRb.setChecked(true); // 默认微信一开始就是选中的
        // Needed because no checked-change listener is attached yet, so the setChecked call above
        // cannot update payType.
        payType = 1;

        // 去掉头部标签
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.setContentView(view);
    }


    private void setListeners() {

        // A row click swaps the selection only when the other option is checked; clicking the row
        // that is already selected changes nothing.
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果原本选中的是支付宝，点击微信后切换为微信选中
                if (alipayRb.isChecked()) {
                    weixinRb.setChecked(true);
                    alipayRb.setChecked(false);
                }
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinRb.isChecked()) {
                    alipayRb.setChecked(true);
                    weixinRb.setChecked(false);
                }
            }
        });


        // Both states are set explicitly so that exactly one button stays checked, whether the
        // user taps the button or its row.
        weixinRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果原本选中的是支付宝，点击微信后切换为微信选中
                if (alipayRb.isChecked()) {
                    weixinRb.setChecked(true);
                    alipayRb.setChecked(false);
                }
            }
        });

        alipayRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinRb.isChecked()) {
                    alipayRb.setChecked(true);
                    weixinRb.setChecked(false);
                }
            }
        });

        // The setChecked calls in the click listeners trigger this. For example, tapping the
        // alipay row checks alipayRb, so payType becomes 2. Uncheck events are ignored, so payType
        // follows whichever button was checked last.
        weixinRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 1;
                }

            }

        });

        alipayRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 2;
                }

            }

        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With no callback set, the tap only logs; the selection is not stored anywhere else.
        confirmPayTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("PayCheck", "payType:" + payType);
                if (null != payCallback) {
                    payCallback.onPaySelected(payType);
                }
            }
        });

    }

    /**
     * Replaces any earlier callback; only the last one set is called on confirm.
     */
    public void setPayCallback(StateListener callback) {
        this.payCallback = callback;
    }

    public void setPayWayText(String way) {
        payWayTv.setText(way);
    }

}

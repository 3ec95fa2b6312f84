/*
 * Lets the user choose between two pay types, 1 (wx) and 2 (ali), and reports the choice to a
 * StateListener when the confirm text is tapped. initView checks the wx radio and sets payType to
 * 1 directly, because the checked-change listeners that otherwise keep payType in sync are only
 * attached afterwards in initListener. Each row and radio switches the selection only when the
 * other option is checked, which keeps the two radios mutually exclusive.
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

public class PayVipDialog extends Dialog {
    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;
    private TextView payWayText;
    private TextView surePayText;
    private ImageView cancelImage;
    private RadioButton wxPayRadio, aliPayRadio;
    private StateListener payListener;
    // 1: 微信, 2: 支付宝
    private int payType = 1;

    /**
     * initView must run before initListener, which dereferences the views that initView finds.
     */
    public PayVipDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initView();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_vip, null);


        surePayText = view.findViewById(R.id.sure_pay_tv);

        payWayText = view.findViewById(R.id.pay_way);


        cancelImage = view.findViewById(R.id.cancel_img);

        wxPayRadio = view.findViewById(R.id.weixin_rtn);
        aliPayRadio = view.findViewById(R.id.paybao_rtn);
        aliPayLayout = view.findViewById(R.id.paybao_layout);
        wxPayLayout = view.findViewById(R.id.weixinpay_view);
        wxPayRadio.setChecked(true);
        payType = 1;


        // Must stay above setContentView, because Android does not accept window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);

    }

    private void initListener() {

        // Row taps and radio taps share one rule: switch only if the other radio is checked, so
        // tapping the current choice does nothing.
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliPayRadio.isChecked()) {
                    wxPayRadio.setChecked(true);
                    aliPayRadio.setChecked(false);
                }
            }
        });
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxPayRadio.isChecked()) {
                    aliPayRadio.setChecked(true);
                    wxPayRadio.setChecked(false);
                }
            }
        });
        wxPayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliPayRadio.isChecked()) {
                    wxPayRadio.setChecked(true);
                    aliPayRadio.setChecked(false);
                }

            }
        });
        aliPayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxPayRadio.isChecked()) {
                    aliPayRadio.setChecked(true);
                    wxPayRadio.setChecked(false);
                }

            }
        });
        // payType follows whichever radio becomes checked; unchecking a radio leaves it unchanged.
        wxPayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 1;
                }
            }
        });
        aliPayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 2;
                }
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Unlike PayCheckDialog, there is no name check and no repeat-tap guard, so every tap
        // reports payType. The dialog stays open, and dismissing is left to the listener.
        surePayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PayCheck", "payType:" + payType);
                if (payListener != null) {
                    payListener.onPaySelected(payType);
                }
            }
        });

    }

    public void setPayListener(StateListener listener) {
        payListener = listener;
    }

    /**
     * Shows the string exactly as given, with no cents conversion.
     */
    public void setPayWayText(String price) {
        payWayText.setText(price);
    }


}

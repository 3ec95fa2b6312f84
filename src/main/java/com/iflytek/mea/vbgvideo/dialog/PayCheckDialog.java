/*
 * Shows a payment confirmation dialog where the user names a work, picks one of three pay types
 * and may opt into VIP, then reports the chosen type to a StateListener. The constructor inflates
 * the views, selects balance payment and starts an async VIP price request, then wires the
 * listeners. payType is shared state written by the radio checked-change listeners, by the VIP
 * checkbox listener and by updatePayState. While VIP is checked the balance option is hidden; when
 * VIP is cleared, the balance option is shown again and, if balanceSelected is set, reselected.
 * The money setters take cent strings and show yuan with two decimals.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.activity.VipActivity;
import com.iflytek.mea.vbgvideo.bean.VipBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.listener.StateListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

public class PayCheckDialog extends Dialog {
    private EditText workNameEdit;
    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;
    private RelativeLayout balanceLayout;
    private RelativeLayout vipLayout;
    private View greyView;
    private View balanceDivider;
    private TextView templateMoneyText;
    private TextView vipDiscountText;
    private TextView vipPriceText;
    private TextView payVipDiscountText;
    private TextView vipDetailText;
    private TextView balanceText;
    private TextView totalMoneyText;
    private TextView priceText;
    private TextView orderText;
    private TextView titleText;
    private TextView surePayText;
    private ImageView cancelImage;
    private ImageView coverImage;
    private ImageView defaultImage;
    private ImageView clearNameButton;
    private RadioButton wxPayRadio;
    private RadioButton aliPayRadio;
    private RadioButton balanceRadio;
    private StateListener payListener;
    // 1: 微信, 2: 支付宝, 3: 余额
    private int payType = 3;
    private CheckBox vipCheckBox;
    /**
     * Counts taps on any of the three option rows or their radios; it is never reset and is only
     * read through getClickCount.
     */
    private int clickCount = 0;
    /**
     * True after the user last tapped a balance row or radio, false after a wx or ali tap. The VIP
     * checkbox listener reads it to restore balance payment when VIP is unchecked. It starts false
     * even though balance is the default choice.
     */
    public boolean balanceSelected = false;


    /**
     * initView must run first because every listener below dereferences the views it looks up.
     * setVipCheckListener is called here so the checkbox reacts before any pay option is tapped.
     */
    public PayCheckDialog(Context context) {
        super(context, R.style.PayWaitDialogStyle);
        initView();
        initListener();
        setVipCheckListener();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_layout, null);

        workNameEdit = view.findViewById(R.id.rename);
        clearNameButton = view.findViewById(R.id.cancelname);
        templateMoneyText = view.findViewById(R.id.template_activity_money);
        vipDiscountText = view.findViewById(R.id.vip_discount_money);
        vipPriceText = view.findViewById(R.id.pay_vip_price);
        payVipDiscountText = view.findViewById(R.id.pay_vip_discount);
        vipDetailText = view.findViewById(R.id.check_vip_detail);
        balanceText = view.findViewById(R.id.balance_money);
        totalMoneyText = view.findViewById(R.id.total_money);
        vipCheckBox = view.findViewById(R.id.vip_checkbox);
        vipLayout = view.findViewById(R.id.vip_view);
        greyView = view.findViewById(R.id.grey_view);

        priceText = view.findViewById(R.id.price_tv);
        orderText = view.findViewById(R.id.order_tv);
        titleText = view.findViewById(R.id.tilte_tv);
        surePayText = view.findViewById(R.id.sure_pay_tv);
        cancelImage = view.findViewById(R.id.cancel_img);
        coverImage = view.findViewById(R.id.cover_img);
        defaultImage = view.findViewById(R.id.default_img);
        wxPayRadio = view.findViewById(R.id.weixin_rtn);
        balanceRadio = view.findViewById(R.id.balance_rtn);
        aliPayRadio = view.findViewById(R.id.paybao_rtn);
        aliPayLayout = view.findViewById(R.id.paybao_layout);
        wxPayLayout = view.findViewById(R.id.weixinpay_view);
        balanceLayout = view.findViewById(R.id.balance_view);
        balanceDivider = view.findViewById(R.id.view_blewblance);

        // These setChecked calls run before initListener, so no checked-change listener fires yet;
        // payType is therefore assigned directly.
        balanceRadio.setChecked(true);
        payType = 3;
        // Async: the response fills vipPriceText later, possibly after the dialog is already
        // showing.
        requestVipPrice();
        // Makes the selection match whatever checkbox state the layout starts with: balance stays
        // selected only when VIP is unchecked.
        updatePayState();

        // Android requires window features to be requested before content is set, so this call
        // must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        // Lets the window resize when the soft keyboard opens for the work name field, instead of
        // being overlapped by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private void initListener() {
        // Every option row and its radio follow one rule: count the tap, record whether balance
        // was picked, re-register the VIP listener, then leave only the tapped radio checked. The
        // swap runs only if another radio is checked, so tapping the current choice changes
        // nothing but the counter and flag.
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                balanceSelected = true;
                setVipCheckListener();
                if (aliPayRadio.isChecked() || wxPayRadio.isChecked()) {
                    balanceRadio.setChecked(true);
                    aliPayRadio.setChecked(false);
                    wxPayRadio.setChecked(false);
                }
            }
        });
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                balanceSelected = false;
                setVipCheckListener();
                if (aliPayRadio.isChecked() || balanceRadio.isChecked()) {
                    wxPayRadio.setChecked(true);
                    aliPayRadio.setChecked(false);
                    balanceRadio.setChecked(false);
                }
            }
        });
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                balanceSelected = false;
                setVipCheckListener();
                if (wxPayRadio.isChecked() || balanceRadio.isChecked()) {
                    aliPayRadio.setChecked(true);
                    wxPayRadio.setChecked(false);
                    balanceRadio.setChecked(false);
                }

            }
        });
        // A RadioButton checks itself before onClick runs, so here the tapped radio is already
        // checked and setChecked(true) only confirms it while the others are cleared.
        balanceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                balanceSelected = true;
                setVipCheckListener();
                if (aliPayRadio.isChecked() || wxPayRadio.isChecked()) {
                    balanceRadio.setChecked(true);
                    wxPayRadio.setChecked(false);
                    aliPayRadio.setChecked(false);
                }
            }
        });
        wxPayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                balanceSelected = false;
                setVipCheckListener();
                if (aliPayRadio.isChecked() || balanceRadio.isChecked()) {
                    wxPayRadio.setChecked(true);
                    aliPayRadio.setChecked(false);
                    balanceRadio.setChecked(false);
                }
            }
        });
        aliPayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                balanceSelected = false;
                setVipCheckListener();
                if (wxPayRadio.isChecked() || balanceRadio.isChecked()) {
                    aliPayRadio.setChecked(true);
                    wxPayRadio.setChecked(false);
                    balanceRadio.setChecked(false);
                }
            }
        });
        // payType tracks whichever radio becomes checked: 3 for balance, 1 for wx, 2 for ali.
        // Unchecking a radio leaves payType unchanged.
        balanceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = 3;
                }
            }
        });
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
        // Rapid repeat taps are dropped when AppUtils.isFrequentClick returns true. An empty work
        // name shows a toast instead of reporting the pay type. Nothing here dismisses the dialog;
        // that is left to the listener.
        surePayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PayCheck", "payType:" + payType);
                if (!AppUtils.isFrequentClick()) {
                    if (TextUtils.isEmpty(workNameEdit.getText().toString())) {
                        Toast.makeText(getContext(), "作品名不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (payListener != null) {
                            payListener.onPaySelected(payType);
                        }
                    }

                }
            }
        });
        clearNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the name makes the confirm tap show the empty-name toast until a new
                // name is entered.
                workNameEdit.setText("");
            }
        });
        vipDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started from the dialog's context; the dialog itself is not dismissed.
                Intent intent = new Intent(getContext(), VipActivity.class);
                getContext().startActivity(intent);

            }
        });
    }

    /**
     * A CompoundButton holds a single checked-change listener, so each call replaces the previous
     * one. The listener reads balanceSelected and the radios at the moment it fires, not when it
     * is registered.
     */
    public void setVipCheckListener() {
        vipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // While VIP is checked the balance row is hidden, so a checked balance radio
                    // is moved over to wx (payType 1); a wx or ali choice is kept.
                    balanceLayout.setVisibility(View.GONE);
                    balanceDivider.setVisibility(View.GONE);
                    if (wxPayRadio.isChecked()) {
                        payType = 1;
                        wxPayRadio.setChecked(true);
                        aliPayRadio.setChecked(false);
                        balanceRadio.setChecked(false);
                    } else if (aliPayRadio.isChecked()) {
                        payType = 2;
                        wxPayRadio.setChecked(false);
                        aliPayRadio.setChecked(true);
                        balanceRadio.setChecked(false);
                    } else if (balanceRadio.isChecked()) {
                        payType = 1;
                        wxPayRadio.setChecked(true);
                        aliPayRadio.setChecked(false);
                        balanceRadio.setChecked(false);
                    }
                    Log.d("", "onCheckedChanged:选中 ");
                } else {
                    // balanceSelected takes precedence over the current radio. For example, tap
                    // balance, check VIP (wx gets selected), then uncheck VIP, and balance is
                    // selected again. If balance was never tapped, wx stays selected even though
                    // balance was the default.
                    if (balanceSelected) {
                        Log.d("", "onCheckedChanged: isclickbalance");
                        payType = 3;
                        balanceRadio.setChecked(true);
                        wxPayRadio.setChecked(false);
                        aliPayRadio.setChecked(false);
                    } else if (wxPayRadio.isChecked()) {
                        Log.d("", "onCheckedChanged:wxpayRtn ");
                        payType = 1;
                        wxPayRadio.setChecked(true);
                        aliPayRadio.setChecked(false);
                        balanceRadio.setChecked(false);
                    } else if (aliPayRadio.isChecked()) {
                        payType = 2;
                        wxPayRadio.setChecked(false);
                        aliPayRadio.setChecked(true);
                        balanceRadio.setChecked(false);
                    } else if (balanceRadio.isChecked()) {
                        Log.d("", "onCheckedChanged:balancePayRtn ");
                        payType = 3;
                        balanceRadio.setChecked(true);
                        wxPayRadio.setChecked(false);
                        aliPayRadio.setChecked(false);
                    }
                    balanceDivider.setVisibility(View.VISIBLE);
                    balanceLayout.setVisibility(View.VISIBLE);

                }
                // This call has no null check, so setPayListener must be called before the
                // checkbox can change state, or a NullPointerException is thrown.
                payListener.onStateChanged(isChecked);
            }
        });
    }

    public int getClickCount() {
        return clickCount;
    }


    public void setPayListener(StateListener listener) {
        payListener = listener;
    }

    /**
     * The load uses the application context, so the request follows the app lifecycle rather than
     * this dialog's. defaultImage shows while loading and on failure; coverImage becomes visible
     * only once the bitmap arrives. DiskCacheStrategy.SOURCE caches the downloaded source data.
     */
    public void loadCover(String url) {
        com.bumptech.glide.Glide.with(AppUtils.getApplication()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable drawable) {
                super.onLoadStarted(drawable);
                defaultImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                coverImage.setImageBitmap(resource);
                coverImage.setVisibility(View.VISIBLE);
                defaultImage.setVisibility(View.GONE);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // INVISIBLE rather than GONE keeps the cover's space in the layout.
                coverImage.setVisibility(View.INVISIBLE);
                defaultImage.setVisibility(View.VISIBLE);
            }
        });


    }

    // 金额以分为单位，显示时换算为元
    public void setTemplateMoney(String price) {
        if ("0".equals(price)) {
            templateMoneyText.setText("0.00");
        }
        // parseFloat throws on null, empty or non-numeric input. For example, "1990" becomes 19.9
        // after dividing by 100 and is shown as "19.90".
        float money = Float.parseFloat(price);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        templateMoneyText.setText("" + decimalFormat.format(money / 100));


    }

    /**
     * Uses the same cents-to-yuan conversion as setTemplateMoney, so "300" is shown as "3.00".
     */
    public void setVipDiscountMoney(String price) {
        if ("0".equals(price)) {
            vipDiscountText.setText("0.00");
        }
        float money = Float.parseFloat(price);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        vipDiscountText.setText("" + decimalFormat.format(money / 100));

    }

    /**
     * Uses the same conversion, for the price text: "4500" is shown as "45.00".
     */
    public void setPriceText(String price) {
        if ("0".equals(price)) {
            priceText.setText("0.00");
        }
        float money = Float.parseFloat(price);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        priceText.setText("" + decimalFormat.format(money / 100));
    }

    /**
     * Wraps the converted amount in parentheses, so "1234" is shown as "(12.34)". There is no
     * empty check, so an empty string throws.
     */
    public void setBalanceText(String balance) {
        Log.d("PayCheckDialog", "setBalanceText: " + balance);
        float money = Float.parseFloat(balance);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        balanceText.setText("(" + decimalFormat.format(money / 100) + ")");
    }

    /**
     * This only refetches the VIP price; the text changes when the request returns, not here.
     */
    public void setVipText() {
        Log.d("PayCheckDialog", "setVipText: ");
        requestVipPrice();

    }


    /**
     * Prefixes the converted amount, so "500" is shown as "本单立减5.00".
     */
    public void setPayVipDiscount(String price) {
        float money = Float.parseFloat(price);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        payVipDiscountText.setText("本单立减" + decimalFormat.format(money / 100));
    }

    /**
     * Forces the pay selection to match the VIP checkbox and returns whether it is checked. When
     * checked, balance is hidden and wx is selected (payType 1). When unchecked, balance is shown
     * and selected (payType 3), which replaces any wx or ali choice.
     */
    public boolean updatePayState() {
        boolean isClicked = true;
        if (vipCheckBox.isChecked()) {
            balanceLayout.setVisibility(View.GONE);
            balanceDivider.setVisibility(View.GONE);

            payType = 1;
            wxPayRadio.setChecked(true);
            aliPayRadio.setChecked(false);
            balanceRadio.setChecked(false);
        } else {
            payType = 3;
            wxPayRadio.setChecked(false);
            aliPayRadio.setChecked(false);
            balanceRadio.setChecked(true);
            balanceDivider.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.VISIBLE);
            isClicked = false;

        }
        return isClicked;
    }


    /**
     * Passing true hides the VIP row and the grey view together; false shows both.
     */
    public void setVipViewHidden(boolean vipSelected) {
        if (vipSelected) {
            vipLayout.setVisibility(View.GONE);
            greyView.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            greyView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Unlike the other money setters, null or empty input is skipped here and the old text is
     * kept.
     */
    public void setTotalMoney(String price) {
        if (!TextUtils.isEmpty(price)) {
            float money = Float.parseFloat(price);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            totalMoneyText.setText("" + decimalFormat.format(money / 100));
        }
    }

    public void setTitleText(String string) {
        titleText.setText(string);
    }

    public void setWorkName(String s) {
        workNameEdit.setText(s);
    }

    /**
     * Returns null rather than an empty string when the field is empty.
     */
    public String getWorkName() {
        String name;
        if (TextUtils.isEmpty(workNameEdit.getText().toString())) {
            name = null;
        } else {
            name = workNameEdit.getText().toString();
        }
        return name;
    }

    public void requestVipPrice() {
        String url;
        // Channel "4" queries with queryAll=1; every other channel, including a null channelId,
        // queries with queryAll=0.
        if ("4".equals(AppConfig.channelId)) {
            url = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=1";
        } else {
            url = AppConfig.vipsPath + AppConfig.lastPath + "&queryAll=0";
        }
        HttpManager httpManager = HttpManager.getInstance(getContext());
        httpManager.get(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d("PayCheckDialog", "onResponse:content= " + response);
                VipBean vipBean;
                vipBean = (VipBean) JsonUtils.fromJson(response, VipBean.class);
                // Only a non-null bean with code "0000" and a non-empty result list updates the
                // text, and only the first entry is used.
                if (vipBean != null && "0000".equals(vipBean.getCode())) {
                    if (vipBean.getResult() != null) {
                        Log.d("PayCheckDialog", "vipBean: ");
                        List<VipBean.ResultBean> result = vipBean.getResult();
                        if (result != null && !result.isEmpty()) {
                            Log.d("PayCheckDialog", "resultBeen: ");
                            int duration = result.get(0).getDuration();
                            // active_price is in cents and printed with Double.toString, so "1800"
                            // gives "18.0", not "18.00". A non-numeric value throws inside this
                            // callback.
                            double price = Double.parseDouble(result.get(0).getActive_price());
                            String name = "" + price / 100;
                            Log.d("PayCheckDialog", "name: " + name);
                            // Only a duration of exactly 366 gets the per-year label; both shorter
                            // and longer durations get the per-day label.
                            if (duration < 366) {
                                vipPriceText.setText("VIP会员" + name + "元/天");
                            } else if (duration == 366) {
                                vipPriceText.setText("VIP会员" + name + "元/年");
                            } else {
                                vipPriceText.setText("VIP会员" + name + "元/天");
                            }

                        }
                    }
                }
            }
        });

    }
}

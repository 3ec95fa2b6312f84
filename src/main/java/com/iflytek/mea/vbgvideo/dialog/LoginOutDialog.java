/*
 * Fixed-layout confirm and cancel dialog from dialog_loginout with a title, content text and two
 * clickable text options. The constructor inflates and installs the layout once. Callers then set
 * the texts and click listeners, and dismissal is up to those listeners.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

public class LoginOutDialog extends Dialog {


    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    public LoginOutDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loginout, null);

        titleView = (TextView) contentView.findViewById(com.yalantis.ucrop.R.id.title);
        confirmView = (TextView) contentView.findViewById(R.id.save_tv);
        cancelView = (TextView) contentView.findViewById(R.id.nosave_tv);
        this.contentView = (TextView) contentView.findViewById(R.id.content_tv);

        // Must come before super.setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
    }


    public void setTitleText(String text) {
        // The content view is hidden if it is empty when the title is set; this class has no
        // content setter, so it stays visible only when the layout supplies text.
        if (TextUtils.isEmpty(contentView.getText().toString())){
            contentView.setVisibility(View.GONE);
        }
        titleView.setText(text);
    }

    /**
     * These no-op overrides keep outside callers from replacing the inflated layout; initView
     * reaches the real method through super.
     */
    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {

    }
    @Override
    public void setContentView(View view) {

    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

}

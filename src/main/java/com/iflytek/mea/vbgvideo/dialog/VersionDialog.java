/*
 * Fixed-layout dialog from dialog_version with a title, content text and two clickable text
 * options. The constructor inflates and installs the layout once. Callers then set the title,
 * content and option labels and attach click listeners, and dismissal is left to those listeners.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

public class VersionDialog extends Dialog {


    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    public VersionDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_version, null);

        titleView = (TextView) contentView.findViewById(com.yalantis.ucrop.R.id.title);
        confirmView = (TextView) contentView.findViewById(R.id.save_tv);
        cancelView = (TextView) contentView.findViewById(R.id.nosave_tv);
        this.contentView = (TextView) contentView.findViewById(R.id.content_tv);

        // Placed before super.setContentView, since window features must be requested before any
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
    }

    //内容
    public void setContentText(String text) {
        contentView.setText(text);
    }

    //标题
    public void setTitleText(String text) {
        // Fake bold is set on the view's paint, so the title is drawn bold whatever the layout's
        // typeface, and it stays on for any later title text.
        titleView.setText(text);
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * No-op overrides keep the inflated layout in place; initView installs it through super.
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

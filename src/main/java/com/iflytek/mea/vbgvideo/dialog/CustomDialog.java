/*
 * Fixed-layout dialog from dialog_custom showing an image, a title, content text and two clickable
 * text options. The constructor inflates and installs the layout once, and callers then set the
 * texts, the image resource and the click listeners. Neither option dismisses the dialog by
 * itself.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

public class CustomDialog extends Dialog {

    private ImageView imageView;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView contentView;

    public CustomDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);

        imageView = (ImageView) contentView.findViewById(com.yalantis.ucrop.R.id.image);
        titleView = (TextView) contentView.findViewById(com.yalantis.ucrop.R.id.title);
        confirmView = (TextView) contentView.findViewById(R.id.save_tv);
        cancelView = (TextView) contentView.findViewById(R.id.nosave_tv);
        this.contentView = (TextView) contentView.findViewById(R.id.content_tv);

        // Requested before the content is installed, since a window feature must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
    }


    public void setTitleText(String text) {
        // Hides the content text if it is empty at the moment the title is set; this class has no
        // setter for it, so it stays visible only when the layout supplies text.
        if (TextUtils.isEmpty(contentView.getText().toString())){
            contentView.setVisibility(View.GONE);
        }
        titleView.setText(text);
    }

    public void setImageResource(int id){
        imageView.setImageResource(id);
    }

    /**
     * The setContentView overrides do nothing, which keeps the layout installed in initView;
     * initView reaches the real method through super.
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

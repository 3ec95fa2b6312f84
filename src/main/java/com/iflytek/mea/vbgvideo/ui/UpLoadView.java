/*
 * Thin wrapper around an inflated upload panel. It exposes setters for the circular progress, the
 * hint visibility, and the cancel text and its click handler.
 */
package com.iflytek.mea.vbgvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.view.CircleProgressView;

public class UpLoadView extends RelativeLayout{
    private CircleProgressView progressView;
    private TextView cancelText;
    private TextView hintText;

    public UpLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three child lookups happen only here, so every public setter must be called after
        // inflation or it dereferences a null field.
        cancelText = (TextView) findViewById(R.id.cancelup_tv);
        progressView = (CircleProgressView) findViewById(R.id.progress_view);
        hintText = (TextView)findViewById(R.id.hint_tv);
    }
    
    public void setProgress(int precent){
        // The value is passed straight to CircleProgressView, which is left to handle any range
        // limits.
        progressView.setProgress(precent);
    }

    public void setHintTextVisbility(int visibility){
        hintText.setVisibility(visibility);
    }
    
    public void setOnCancelListener(OnClickListener listener){
        cancelText.setOnClickListener(listener);
    }
    
    public void setCancelText(String text){
        cancelText.setText(text);
    }
}

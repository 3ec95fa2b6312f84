/*
 * Three-option bottom panel that forwards taps on its capture, photo and cancel text views to a
 * LifecycleListener as top-button, bottom-button and cancel events. The child views are looked up
 * in onFinishInflate, so the inflated layout must contain cancel_tv, capture_tv and photo_tv, and
 * setTopText or setBottomText must be called only after inflation has finished.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.LifecycleListener;

public class BottomSelectView extends LinearLayout {

    private TextView cancelTv;
    private TextView captureTv;
    private TextView photoTv;
    /**
     * Optional; a tap is dropped while it is null, and it may be set before or after inflation
     * because each click handler reads the field at the moment of the tap.
     */
    private LifecycleListener selectListener;

    public BottomSelectView(Context context) {
        super(context);
    }

    public BottomSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        captureTv = (TextView) findViewById(R.id.capture_tv);
        photoTv = (TextView) findViewById(R.id.photo_tv);
        bindClickListeners();
    }

    private void bindClickListeners() {
        // The capture view maps to onTopButtonClick and the photo view to onBottomButtonClick,
        // matching setTopText and setBottomText below.
        captureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onTopButtonClick();
                }
            }
        });

        photoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onBottomButtonClick();
                }
            }
        });

        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onCancelClick();
                }
            }
        });
    }

    public void setSelectListener(LifecycleListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setTopText(String topText) {
        captureTv.setText(topText);
    }

    public void setBottomText(String bottomText) {
        photoTv.setText(bottomText);
    }
}

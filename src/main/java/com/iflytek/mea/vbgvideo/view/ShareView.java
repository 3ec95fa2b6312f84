/*
 * Turns an inflated share panel into callbacks on one IndexListener. Once inflation ends, four
 * share icons and a cancel label each get a click handler. The icons report their target to
 * onShare as an integer from 1 to 4, and the cancel label calls onShareDismiss. Clicks made while
 * no listener is set are dropped.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.IndexListener;

public class ShareView extends LinearLayout {
    private ImageView    qqFriendImage;
    private ImageView    qqZoneImage;
    private ImageView    weixinImage;
    private ImageView    friendCircleImage;
    private TextView     cancelText;
    private IndexListener shareListener;

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Children can only be found after inflation has added them. The layout must contain all
        // five ids, or binding a click handler to the missing one throws a NullPointerException.
        super.onFinishInflate();
        qqFriendImage = (ImageView) findViewById(R.id.qqfriend_img);
        qqZoneImage = (ImageView) findViewById(R.id.qqspace_img);
        weixinImage = (ImageView) findViewById(R.id.weixin_img);
        friendCircleImage = (ImageView) findViewById(R.id.friendcircle_img);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        bindClickListeners();
    }

    /**
     * The share codes are fixed here: qqFriendImage sends 1, qqZoneImage 2, weixinImage 3 and
     * friendCircleImage 4. Receivers depend on this mapping.
     */
    private void bindClickListeners() {
        qqFriendImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so setShareListener may be
                // called before or after inflation.
                if (shareListener != null) {
                    shareListener.onShare(1);
                }
            }
        });
        qqZoneImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(2);
                }
            }
        });
        weixinImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(3);
                }
            }
        });
        friendCircleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(4);
                }
            }
        });
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareDismiss();
                }
            }
        });
    }

    /**
     * This replaces any earlier listener. Passing null makes all five controls do nothing.
     */
    public void setShareListener(IndexListener listener) {
        this.shareListener = listener;
    }
}

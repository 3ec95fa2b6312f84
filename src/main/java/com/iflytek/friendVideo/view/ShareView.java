/*
 * Share panel inflated from XML. onFinishInflate finds four share icons and a cancel label and
 * wires their clicks, and each click forwards to the ShareListener set through setShareListener.
 * Clicks made while no listener is set are ignored.
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.listener.ShareListener;

public class ShareView extends LinearLayout {
    private ImageView weixinImage;
    private ImageView qqSpaceImage;
    private ImageView qqFriendImage;
    private ImageView friendCircleImage;
    private TextView cancelText;
    private ShareListener shareListener;

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each target sends a fixed code to onShare: qqFriendImage 1, qqSpaceImage 2, weixinImage 3,
     * friendCircleImage 4; the listener must use the same numbering.
     */
    private void initClickListeners() {
        // 分享到QQ好友
        qqFriendImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(1);
                }
            }
        });
        // 分享到QQ空间
        qqSpaceImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(2);
                }
            }
        });

        // 分享到微信好友
        weixinImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(3);
                }
            }
        });

        // 分享到微信朋友圈
        friendCircleImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(4);
                }
            }
        });

        // Cancel goes to onCancel rather than onShare, so it carries no code.
        cancelText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onCancel();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        qqFriendImage = (ImageView) findViewById(R.id.qqfriend_img);
        qqSpaceImage = (ImageView) findViewById(R.id.qqspace_img);
        weixinImage = (ImageView) findViewById(R.id.weixin_img);
        friendCircleImage = (ImageView) findViewById(R.id.friendcircle_img);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        // Listeners are attached only after all five views are found, because initClickListeners
        // dereferences each of them.
        initClickListeners();

    }

    /**
     * May be called before or after inflation and replaced at any time, since handlers read the
     * field when clicked; passing null silences every click.
     */
    public void setShareListener(ShareListener l) {
        this.shareListener = l;
    }
}

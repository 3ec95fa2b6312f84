/*
 * Dialog offering two choices, each a clickable image, plus a cancel text; the constructor
 * inflates the layout and then binds the click handlers. A tap on the first image reports 1 and a
 * tap on the second reports 2 to the PositionListener set through setOnSelectListener, without
 * dismissing. Only the cancel text dismisses.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.PositionListener;

public class CustomServiceDialog extends Dialog {

    private int selectedType = 1;
    private LinearLayout qqLayout, wxLayout;
    private ImageView qqImage, wxImage;
    private PositionListener selectListener;
    private TextView cancelView;

    public CustomServiceDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initView();
        bindListeners();
    }

    private void initView() {
        // Requested before super.setContentView below, as window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_service, null);

        qqLayout = (LinearLayout) contentView.findViewById(R.id.qq_layout);
        wxLayout = (LinearLayout) contentView.findViewById(R.id.wx_layout);
        qqImage = (ImageView) contentView.findViewById(R.id.qqfriend_img);
        wxImage = (ImageView) contentView.findViewById(R.id.weixin_img);
        cancelView = (TextView) contentView.findViewById(R.id.cancel_tv);
        selectedType = 1;

        super.setContentView(contentView);
    }

    private void bindListeners() {
        // Handlers sit on the images, not on the surrounding layouts, so taps elsewhere in a
        // layout do nothing.
        qqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after
                // construction; with none set, taps are ignored.
                if (selectListener != null) {
                    selectListener.onServiceSelected(1);
                }
            }
        });

        wxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onServiceSelected(2);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnSelectListener(PositionListener selectListener) {
        this.selectListener = selectListener;
    }
}

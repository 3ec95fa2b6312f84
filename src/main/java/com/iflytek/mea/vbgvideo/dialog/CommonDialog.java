/*
 * Title, message, confirm and cancel dialog built on BaseDialog, where initViews finds the views
 * of common_dialog_layout and gives both buttons and their surrounding layouts click handlers.
 * Setters fill in text and listeners before showing. onCreate runs on first show and hides the
 * parts left empty, so later setter calls do not change which parts are visible. A click on a
 * button or its layout notifies at most one listener and then dismisses.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.ItemClickListener;

public class CommonDialog extends BaseDialog {

    protected TextView titleView;//对话框的标题
    protected TextView tipsView;//对话框的提示语
    protected Button confirmButton;//对话框的确认按钮
    protected Button cancelButton;//对话框的取消按钮
    protected FrameLayout container;//容器用于放自定义View
    protected RelativeLayout confirmLayout, cancelLayout;
    /**
     * Called with position 0 on a confirm click; cancelListener below is called with 1.
     */
    protected ItemClickListener confirmListener;
    protected ItemClickListener cancelListener;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setWindowAnimations(R.style.popdialogWindowAnim);
    }

    /**
     * Uses the TransparentDialog style; the flag is stored in the base field and applied now, and
     * BaseDialog.onCreate applies it again on first show.
     */
    public CommonDialog(Context context, boolean cancelable) {
        this(context, R.style.TransparentDialog);
        this.cancelable = cancelable;
        this.setCanceledOnTouchOutside(this.cancelable);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom view added through addContent takes the place of the tips text: the tips view
        // is hidden whenever the container has a child.
        if (container.getChildCount() > 0) {
            tipsView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        // An empty cancel label, for example from setCancelButton with an empty string, hides both
        // the cancel button and its layout and pads the confirm layout by 30 pixels on each side.
        if (TextUtils.isEmpty(cancelButton.getText().toString())) {
            cancelButton.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            confirmLayout.setPadding(30, 0, 30, 0);
        }
        if (TextUtils.isEmpty(titleView.getText().toString())) {
            titleView.setVisibility(View.GONE);
        }

    }

    /**
     * A new listener instance is made for each view; clicks on the surrounding layouts match
     * neither button, so they only dismiss and notify no listener.
     */
    protected View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == confirmButton) {
                    if (confirmListener != null) {
                        confirmListener.onItemClick(v, 0);
                    }
                } else if (v == cancelButton) {
                    if (cancelListener != null) {
                        cancelListener.onItemClick(v, 1);
                    }
                }
                // Dismiss follows the callback, so the listener runs while the dialog is still
                // showing.
                dismiss();// 无论如何都解散对话框
            }
        };
    }

    // 设置标题
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    // 设置标题
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    // 设置确认按钮
    public void setConfirmButton(String confirm, ItemClickListener listener) {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(confirm);
        this.confirmListener = listener;
    }

    // 设置取消按钮
    public void setCancelButton(String cancel, ItemClickListener listener) {
        // Unlike the confirm setter this does not change visibility; an empty cancel label is
        // hidden only in onCreate.
        cancelButton.setText(cancel);
        this.cancelListener = listener;
    }

    // 设置提示语
    public void setTipsText(String tips) {
        tipsView.setText(tips);
    }

    // 添加自定义View
    public void addContent(View contentView) {
        // Views added after the first show are not considered, since onCreate decides then whether
        // the container or the tips text is visible.
        container.addView(contentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_layout;
    }

    public void alignTipsLeft() {
        tipsView.setGravity(Gravity.LEFT);
    }

    @Override
    protected void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        tipsView = (TextView) contentView.findViewById(R.id.dialog_tips);
        container = (FrameLayout) contentView.findViewById(R.id.container);
        confirmButton = (Button) contentView.findViewById(R.id.dialog_confirm);
        cancelButton = (Button) contentView.findViewById(R.id.dialog_cancel);
        confirmLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_confirmlayout);
        cancelLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_cancellayout);

        confirmButton.setOnClickListener(createClickListener());
        cancelButton.setOnClickListener(createClickListener());
        confirmLayout.setOnClickListener(createClickListener());
        cancelLayout.setOnClickListener(createClickListener());
    }


    public void hideConfirmButton(int position) {
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // Skips showing when the context is an Activity that is finishing; any other context goes
        // straight to super.show().
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
            super.show();
        }
    }
}

/*
 * Builds a fixed-layout dialog from dialog_autopay_tips with a title, content text, a checkbox and
 * two clickable text options. The constructor inflates the layout once and installs it through the
 * superclass. Callers then set the title and the save option's text and attach click listeners to
 * the two options. The dialog itself does not dismiss when either option is tapped, so that is
 * left to those listeners.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

public class AutoPayTipsDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView saveView;
    private TextView noSaveView;
    private CheckBox checkBox;

    public AutoPayTipsDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_autopay_tips,null);

        titleView = (TextView) contentView.findViewById(com.yalantis.ucrop.R.id.title);
        saveView = (TextView) contentView.findViewById(R.id.save_tv);
        noSaveView = (TextView) contentView.findViewById(R.id.nosave_tv);
        this.contentView = (TextView) contentView.findViewById(R.id.content_tv);
        checkBox = (CheckBox) contentView.findViewById(com.yalantis.ucrop.R.id.checkbox);

        // Goes through super because this class's own setContentView overrides do nothing; calling
        // the plain method here would leave the dialog without its layout.
        super.setContentView(contentView);
    }


    public void setTitleText(String text) {
        if (TextUtils.isEmpty(contentView.getText().toString())){

        }
        titleView.setText(text);
    }

    /**
     * The three setContentView overrides are no-ops, so outside callers cannot replace the layout
     * inflated in initView.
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

    public void setSaveText(String text) {
        saveView.setText(text);
    }


    public void setNoSaveClickListener(View.OnClickListener listener) {
        noSaveView.setOnClickListener(listener);
    }

    public void setSaveClickListener(View.OnClickListener listener) {
        saveView.setOnClickListener(listener);
    }

}

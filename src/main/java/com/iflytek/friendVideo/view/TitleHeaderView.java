/*
 * Title bar whose menu label and title text are found after inflation. Setters change their text,
 * visibility and enabled look, and clicks on the menu label are forwarded to a
 * DialogDismissListener's onDismiss.
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.listener.DialogDismissListener;

public class TitleHeaderView extends RelativeLayout {
    private TextView menuText;
    private TextView titleText;
    private DialogDismissListener viewClickListener;

    public TitleHeaderView(Context context) {
        super(context);
    }

    public TitleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        menuText = (TextView) findViewById(R.id.share_tv);
        titleText = (TextView) findViewById(R.id.headTilte_tv);
        menuText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onDismiss();
                }
            }
        });
    }

    /**
     * Unlike setTitle, this has no null check, so it and the other menu setters may be called only
     * after onFinishInflate.
     */
    public void setMenuText(String text) {
        menuText.setText(text);
    }

    public void setMenuVisibility(int visibility) {
        menuText.setVisibility(visibility);
    }

    /**
     * A disabled menu is drawn in the dimgrey color resource and an enabled one in black.
     */
    public void setMuenuEnable(boolean enable) {
        menuText.setEnabled(enable);
        if (!enable) {
            menuText.setTextColor(getResources().getColor(R.color.dimgrey));
        } else {
            menuText.setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * The click handler reads this field when clicked, so it may be set before or after inflation;
     * null turns menu clicks into no-ops.
     */
    public void setViewClickListener(DialogDismissListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

}

/*
 * Drives an inflated title bar made of a title, a menu label, a collect icon inside a clickable
 * layout, and a bottom view. onFinishInflate looks up the children and routes menu taps to a
 * ResetListener's onReset and collect taps to a RefreshListener's onRefresh. The setters then
 * change text, colors, icons and visibility. Most setters use the child fields directly, so they
 * must be called only after inflation has finished.
 */
package com.iflytek.mea.vbgvideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.RefreshListener;
import com.iflytek.mea.vbgvideo.listener.ResetListener;

public class TitleHeaderView extends RelativeLayout {
    private TextView         menuText;
    private TextView         titleText;
    private TextView         bottomText;
    private ImageView        collectImage;
    private LinearLayout collectLayout;
    private ResetListener    viewClickListener;
    private RefreshListener imageClickListener;

    public TitleHeaderView(Context context) {
        super(context);
    }

    public TitleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Throws if called before onFinishInflate, because menuText is only assigned there.
     */
    public void setMenuTextColor(int color) {
        menuText.setTextColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuText = (TextView) findViewById(R.id.share_tv);
        titleText = (TextView) findViewById(R.id.headTilte_tv);
        bottomText = (TextView) findViewById(R.id.bottomview);
        collectImage = (ImageView) findViewById(R.id.image_collect);
        collectLayout = (LinearLayout) findViewById(R.id.collect_view);
        // Each listener field is read when the tap happens, so the setters may run before or after
        // inflation. A null listener makes the tap do nothing.
        menuText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onReset();
                }
            }
        });
        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onRefresh();
                }
            }
        });
    }

    /**
     * type is a drawable resource id. Calling this also makes the icon visible, and nothing in
     * this view hides it again.
     */
    public void setCollection(int type) {
        collectImage.setVisibility(View.VISIBLE);
        collectImage.setImageResource(type);
    }

    /**
     * Clears the label text and puts the share drawable in the right-hand compound slot, so the
     * menu label shows only the icon.
     */
    @SuppressLint("NewApi")
    public void setShareImage() {
        menuText.setText("");
        menuText.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ContextCompat.getDrawable(getContext().getApplicationContext(),
                        R.drawable.shareicon),
                null);
    }

    public void setTitle(String text) {
        // This is the only setter that checks for null, so calling it before inflation does
        // nothing instead of throwing.
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * GONE also removes the bottom view's space from the layout, unlike INVISIBLE.
     */
    public void setBottomVisisilty(boolean visible) {
        if (visible) {
            bottomText.setVisibility(View.VISIBLE);
        } else {
            bottomText.setVisibility(View.GONE);
        }
    }

    public void setMenuText(String text) {
        menuText.setText(text);
    }

    public void setImageClickListener(RefreshListener listener) {
        this.imageClickListener = listener;
    }

    public void setViewClickListener(ResetListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setMenuVisibility(int visibility) {
        menuText.setVisibility(visibility);
    }

    /**
     * A disabled label does not fire its click handler, so onReset is not called while the menu is
     * disabled.
     */
    public void setMuenuEnable(boolean enable) {
        menuText.setEnabled(enable);
        if (!enable) {
            menuText.setTextColor(getResources().getColor(R.color.white));
            return;
        }
        menuText.setTextColor(getResources().getColor(android.R.color.white));
    }
}

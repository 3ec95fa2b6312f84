/*
 * A LinearLayout that, after inflation from XML, finds its cancel and rename text views and passes
 * each click to an optional RenameListener, which can be set before or after inflation.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.RenameListener;

public class RenametView extends LinearLayout {

    private TextView cancelTv;
    private TextView renameTv;

    /**
     * Read only when a click happens, so setting it late still takes effect; while it is null,
     * both clicks do nothing.
     */
    private RenameListener listener;

    public RenametView(Context context) {
        super(context);
    }

    public RenametView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenametView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects cancelTv and renameTv to be already found, which is why it is called only at the end
     * of onFinishInflate.
     */
    private void bindClickListeners() {
        renameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRename();
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so the lookups happen here rather
        // than in any constructor.
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        renameTv = (TextView) findViewById(R.id.rename_tv);
        bindClickListeners();
    }

    public void setRenameListener(RenameListener listener) {
        this.listener = listener;
    }

}

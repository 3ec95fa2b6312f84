/*
 * Panel with a delete button and a delete-all button that report taps to a SubmitListener. The
 * buttons are found in onFinishInflate, so the inflated layout must provide delete_all and
 * delete_view, and taps are ignored until setDeleteistener supplies a listener.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.SubmitListener;

public class DeleteView extends LinearLayout {

    private LinearLayout deleteAllView;
    private LinearLayout deleteView;
    private SubmitListener deleteListener;
    /**
     * deleteTag and deleteIndex are passed unchanged to onDelete on each tap of the single-delete
     * button.
     */
    private String deleteTag;
    private int deleteIndex;

    public DeleteView(Context context) {
        super(context);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deleteAllView = (LinearLayout) findViewById(R.id.delete_all);
        deleteView = (LinearLayout) findViewById(R.id.delete_view);
        // Inflation resets the index to 0 before the click handlers are bound.
        deleteIndex = 0;
        bindClickListeners();
    }

    private void bindClickListeners() {
        deleteAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteAll();
                }
            }
        });

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(deleteTag, deleteIndex);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing when tapped.
     */
    public void setDeleteistener(SubmitListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}

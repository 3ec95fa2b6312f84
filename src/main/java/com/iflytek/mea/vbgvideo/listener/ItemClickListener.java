/*
 * Reports a clicked View together with its int position to the implementer.
 */
package com.iflytek.mea.vbgvideo.listener;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View v, int position);
}

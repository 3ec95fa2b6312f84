/*
 * One callback, onPopHint, that is handed the View named anchor.
 */
package com.iflytek.mea.vbgvideo.listener;

import android.view.View;

public interface PopHintListener {

    void onPopHint(View anchor);
}

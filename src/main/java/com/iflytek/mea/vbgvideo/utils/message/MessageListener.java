/*
 * One-method callback for an Android Message; MessageRegistry keeps these keyed by message id.
 */
package com.iflytek.mea.vbgvideo.utils.message;

import android.os.Message;

public interface MessageListener {
        void onMessage(Message msg);
 }

package com.iflytek.mea.vbgvideo.utils.message;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted work on the main thread.
 */
public class MainThreadExecutor extends Handler {

    private static MainThreadExecutor instance;

    private MainThreadExecutor() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainThreadExecutor getInstance() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }
}

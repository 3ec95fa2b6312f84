package com.iflytek.mea.vbgvideo;

import android.app.Application;

/**
 * Holds the running Application, handed over by VBGApplication.onCreate.
 */
public class AppManager {

    private static AppManager instance;

    private Application application;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}

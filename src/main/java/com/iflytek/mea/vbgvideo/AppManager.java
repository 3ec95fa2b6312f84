package com.iflytek.mea.vbgvideo;

import android.app.Application;

/**
 * Takes the running Application from VBGApplication.onCreate; nothing asks for it back.
 */
public class AppManager {

    private static AppManager instance;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void init(Application application) {
    }
}

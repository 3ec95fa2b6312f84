package com.iflytek.mea.vbgvideo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive at present, in the order they were created.
 */
public class ActivityCollector {

    private static ActivityCollector instance;

    private List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

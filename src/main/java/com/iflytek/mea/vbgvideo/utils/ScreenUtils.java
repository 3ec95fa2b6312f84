package com.iflytek.mea.vbgvideo.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ScreenUtils {

    /**
     * The display size in pixels.
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The view's height, measured first if it has not been laid out yet.
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredHeight();
        }
        return view.getHeight();
    }
}

/*
 * Builds a PopupWindow from the layout id, size and dim level collected by the nested Builder, and
 * dims the owning Activity's window while the popup is up. showAt places the popup below an anchor
 * and lowers the window alpha. The helper is registered as the popup's dismiss listener, so any
 * dismissal, whether through dismissPopup or otherwise, restores alpha to 1.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * popup 封装类
 */

public class PopupHelper implements PopupWindow.OnDismissListener {
    /**
     * Taken from the Builder, so each helper inflates into and dims the Activity it was built with.
     */
    private Activity activity;

    private PopupWindow popupWindow;

    private View contentView;

    /**
     * Activity window alpha while the popup shows; replaced by the Builder's value, which also
     * defaults to 0.5.
     */
    private float alpha = 0.5f;

    public PopupHelper(Builder builder) {
        this.alpha = builder.alpha;
        this.activity = builder.activity;
        this.contentView = LayoutInflater.from(activity).inflate(builder.layoutId, null);
        this.popupWindow = new PopupWindow(contentView, builder.width, builder.height);
        // With INPUT_METHOD_NEEDED and ADJUST_RESIZE the popup works with the soft keyboard and
        // resizes when it appears.
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A value of 0 leaves the PopupWindow's default animation in place.
        if (builder.animStyle != 0) {
            this.popupWindow.setAnimationStyle(builder.animStyle);
        }
        this.popupWindow.setOnDismissListener(this);
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public PopupHelper showAt(View anchor, int xoff, int yoff) {
        if (popupWindow != null) {
            // On API 24 and above the popup is placed at screen x 0 just below the anchor and xoff
            // is not used; for example an anchor at screen y 300 with height 100 and yoff 10 puts
            // it at y 410. Older versions use showAsDropDown with both offsets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight() + yoff);
            } else {
                popupWindow.showAsDropDown(anchor, xoff, yoff);
            }
            setWindowAlpha(alpha);
        }
        return this;
    }

    public View findView(int id) {
        if (popupWindow != null) {
            return contentView.findViewById(id);
        } else {
            return null;
        }
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Each alpha change also sets a 15 dp horizontal margin on the Activity window, including
        // the restore to 1 on dismiss.
        lp.horizontalMargin = dpToPx(activity, 15);
        activity.getWindow().setAttributes(lp);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest; for example 15 dp at density 1.5 gives
        // (int)(22.5 + 0.5) = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(1f);
    }

    public static class Builder {
        private Activity activity;
        private int layoutId;
        private int width;
        private int height;
        private int animStyle;
        private float alpha = 0.5f;

        public Builder(Activity mactivity) {
            this.activity = mactivity;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public PopupHelper build() {
            return new PopupHelper(this);
        }
    }

}

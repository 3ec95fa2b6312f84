/*
 * Static helpers that tint the status bar or switch its icons to a dark style. The dark-style
 * helpers reach vendor-specific window flags through reflection and return false instead of
 * throwing when those flags are absent. applyStatusBarStyle tries one of them on API 19 and above
 * and turns the outcome into 1 or 0.
 */
package com.iflytek.mea.vbgvideo.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * statusColor is a color resource id that is resolved here; the window setter exists only from
     * API 21, hence the runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor2(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(activity.getResources().getColor(statusColor));
        }
    }

    /**
     * Returns 1 only when the reflective dark-mode call succeeds, otherwise 0, including on
     * anything below API 19.
     */
    public static int applyStatusBarStyle(Activity act) {

        int result = 0;

        if (Build.VERSION.SDK_INT >= 19) {
            if (StatusBarUtil.setMiuiStatusBarDark(act, true)) {
                result = 1;
            }
        }

        return result;
    }


    /**
     * Sets or clears a dark-icon bit in a hidden LayoutParams field; returns false for a null
     * window or when either field is missing.
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        boolean result = true;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Class<WindowManager.LayoutParams> layoutParamClass = WindowManager.LayoutParams.class;

                Field darkFlag = layoutParamClass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = layoutParamClass.getDeclaredField("meizuFlags");

                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);

                int dWord = darkFlag.getInt(null);
                int val = meizuFlags.getInt(lp);

                // Dark ORs the bit in and light masks it out, so the other bits in the flags word
                // keep their values.
                if (dark) {
                    val |= dWord;
                } else {
                    val &= ~dWord;
                }
                meizuFlags.setInt(lp, val);
                // Writing the params back is what applies the changed flags to the window.
                window.setAttributes(lp);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Sets an extra window flag by reflection, then on API 23 and above also applies the standard
     * light-status-bar flag; returns false if the window is null or the reflective step fails.
     */
    @SuppressLint("PrivateApi")
    public static boolean setMiuiStatusBarDark(Activity act, boolean dark) {

        boolean result = true;

        Window window = act.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);

                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

                if (dark) {
                    // The flag is passed as both value and mask to turn dark mode on, and as the
                    // mask with value 0 to turn it off.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                // Returning here skips the API 23 step, so nothing changes at all when the vendor
                // class or method is absent.
                return false;
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status-bar icons, while
                        // setting 0 also clears any other system UI flags; errors in this step are
                        // ignored and the result stays true.
                        act.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        act.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {
            }

        } else {
            result = false;
        }

        return result;
    }

}

/*
 * Gates logcat output per level with a bit mask: each method tests one FLAG bit in enabledMask and
 * forwards to android.util.Log only when that bit is set, otherwise returning 0 instead of the Log
 * result.
 */
package com.iflytek.mea.vbgvideo.utils.system;

import android.util.Log;

public class DebugLog {
    public static int FLAG_1 = 1;
    public static int FLAG_2 = FLAG_1 << 1;
    public static int FLAG_4 = FLAG_2 << 1;
    public static int FLAG_8 = FLAG_4 << 1;
    public static int FLAG_16 = FLAG_8 << 1;
    public static int FLAG_32 = FLAG_16 << 1;
    public static int FLAG_64 = FLAG_32 << 1;

    /**
     * (64 - 1) << 1 = 126, which sets bits 2 through 64 and clears bit 1, so the debug (32), info
     * (16) and error (4) checks all pass as initialized.
     */
    private static int enabledMask = (FLAG_64 - 1) << 1;

    protected static boolean enabled = true;




    /**
     * 打印debug的log日志
     */
    public static int debug(String tag, String msg) {
        if ((enabledMask & FLAG_32) != 0) {
            return Log.d(tag, msg);
        }
        return 0;
    }


    /**
     * 打印info的log日志
     */
    public static int info(String tag, String msg) {
        if ((enabledMask & FLAG_16) != 0) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    /**
     * 打印error的log日志
     */
    public static int error(String tag, String msg) {
        if ((enabledMask & FLAG_4) != 0) {
            return Log.e(tag, msg);
        }
        return 0;
    }
}

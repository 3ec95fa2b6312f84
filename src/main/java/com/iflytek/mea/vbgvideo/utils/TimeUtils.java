package com.iflytek.mea.vbgvideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The current time in the given pattern, e.g. "yyyy-MM-dd".
     */
    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Seconds as minutes and seconds, each at least two digits: 65 gives "01:05", 3600 gives "60:00".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

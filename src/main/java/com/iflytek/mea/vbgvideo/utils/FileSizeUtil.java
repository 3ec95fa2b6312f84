package com.iflytek.mea.vbgvideo.utils;

import java.text.DecimalFormat;

public class FileSizeUtil {

    /**
     * Bytes with two decimals and the largest fitting unit: 1536 gives "1.50KB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * QQ number: 5 to 11 digits, not starting with 0.
     */
    public static boolean isQQNumber(String text) {
        return text != null && text.matches("[1-9]\\d{4,10}");
    }
}

package com.iflytek.mea.vbgvideo.utils;

/**
 * Text length in 字: every character beyond ASCII (Chinese, full-width punctuation) counts one,
 * ASCII letters, digits and symbols count half, rounded up. "ab" and "中" are both 1, "abc" is 2.
 */
public class TextLengthUtils {

    public static int getCharCount(String text) {
        return (getHalfCount(text, text.length()) + 1) / 2;
    }

    /**
     * The length of the longest start of text whose count is at most max.
     */
    public static int getCutIndex(String text, int max) {
        int index = 0;
        while (index < text.length() && (getHalfCount(text, index + 1) + 1) / 2 <= max) {
            index++;
        }
        return index;
    }

    private static int getHalfCount(String text, int end) {
        int count = 0;
        for (int i = 0; i < end; i++) {
            count += text.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }
}

package com.iflytek.mea.vbgvideo.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextLengthUtilsTest {

    @Test
    public void chineseCountsOneAsciiHalfAndTheCutKeepsTheLongestStartWithinMax() {
        assertEquals(2, TextLengthUtils.getCharCount("中文"));
        assertEquals(1, TextLengthUtils.getCharCount("ab"));
        assertEquals(2, TextLengthUtils.getCharCount("abc"));
        assertEquals(2, TextLengthUtils.getCharCount("中，"));
        assertEquals(0, TextLengthUtils.getCharCount(""));

        assertEquals(4, TextLengthUtils.getCutIndex("中文ab中", 3));
        assertEquals(3, TextLengthUtils.getCutIndex("中文a中", 3));
        assertEquals(2, TextLengthUtils.getCutIndex("中文", 5));
    }
}

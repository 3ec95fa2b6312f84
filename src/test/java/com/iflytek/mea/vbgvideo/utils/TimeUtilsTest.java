package com.iflytek.mea.vbgvideo.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    @Test
    public void durationsShowAsMinutesAndSecondsAndDatesInThePatternGiven() {
        assertEquals("00:05", TimeUtils.formatDuration(5));
        assertEquals("01:05", TimeUtils.formatDuration(65));
        assertEquals("60:00", TimeUtils.formatDuration(3600));

        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), TimeUtils.formatDate("yyyy-MM-dd"));
    }
}

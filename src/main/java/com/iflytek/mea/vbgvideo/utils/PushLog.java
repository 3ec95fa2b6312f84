package com.iflytek.mea.vbgvideo.utils;

/**
 * The push receiver's log, kept in memory.
 */
public class PushLog {

    public static String logText = "";
}

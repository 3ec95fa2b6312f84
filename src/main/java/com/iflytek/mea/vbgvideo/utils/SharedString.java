/*
 * Holds one process-wide string in a public static field that any code may read or replace.
 */
package com.iflytek.mea.vbgvideo.utils;

public class SharedString {
    public static String value = "";
}

package com.iflytek.mea.vbgvideo.listener;

/**
 * Converts a string value; also takes int updates, reset and confirm.
 */
public interface ValueConvertListener {

    String convert(String value);

    void setValue(int value);

    void reset();

    void confirm();
}

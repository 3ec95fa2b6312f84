package com.iflytek.mea.vbgvideo.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    private static final Gson gson = new Gson();

    /**
     * The reply as the given bean, or null when it is empty or does not parse into it.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            Log.d(TAG, "fromJson e:" + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}

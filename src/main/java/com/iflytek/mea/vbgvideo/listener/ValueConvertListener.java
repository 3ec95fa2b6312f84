package com.iflytek.mea.vbgvideo.listener;

/**
 * The steps of a background task (AsyncLoader.CallbackTask): doInBackground gets the task's first
 * argument off the main thread; the other three run on the main thread.
 */
public interface ValueConvertListener<T> {

    T doInBackground(String param);

    void onPreExecute();

    void onProgress(int progress);

    void onPostExecute();
}

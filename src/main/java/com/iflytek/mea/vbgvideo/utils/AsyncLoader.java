package com.iflytek.mea.vbgvideo.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.net.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Background tasks shared by the screens.
 */
public class AsyncLoader {

    private static final String TAG = AsyncLoader.class.getSimpleName();

    /**
     * Runs the listener's steps as an AsyncTask; the first execute argument goes to doInBackground.
     */
    public static class CallbackTask extends AsyncTask<String, Integer, Object> {

        private ValueConvertListener listener;

        public CallbackTask(ValueConvertListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            return listener.doInBackground(params.length > 0 ? params[0] : null);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            listener.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            listener.onPostExecute();
        }
    }

    /**
     * Downloads the execute argument to the path given here, with no callbacks.
     */
    public static class ImageDownloadTask extends HttpHelper.FileDownloadTask {

        public ImageDownloadTask(String path) {
            super(path, null);
        }
    }

    /**
     * Writes the bitmap as a PNG to the execute argument.
     */
    public static class SaveDefaultImageTask extends AsyncTask<String, Integer, Boolean> {

        private Bitmap bitmap;

        public SaveDefaultImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            File file = new File(params[0]);
            file.getParentFile().mkdirs();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.d(TAG, "SaveDefaultImageTask e:" + e.getMessage());
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

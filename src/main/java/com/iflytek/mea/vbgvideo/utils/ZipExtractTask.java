package com.iflytek.mea.vbgvideo.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.iflytek.http.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the zip at url into destDir and unpacks it into destDir plus the zip's name without
 * its extension, e.g. http://host/a/res1.zip → destDir/res1.zip → destDir/res1/.
 */
public class ZipExtractTask extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = ZipExtractTask.class.getSimpleName();

    private String url;
    private String destDir;

    public ZipExtractTask(String url, String destDir, Context context) {
        this.url = url;
        this.destDir = destDir;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File zipFile = new File(destDir, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            zipFile.getParentFile().mkdirs();
            in = new URL(url).openStream();
            out = new FileOutputStream(zipFile);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            out = null;
            ZipUtils.unzip(zipFile.getAbsolutePath(), new File(destDir, fileName.substring(0, fileName.lastIndexOf("."))).getAbsolutePath());
            return true;
        } catch (Exception e) {
            Log.d(TAG, "extract " + url + " e:" + e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

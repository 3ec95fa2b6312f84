package com.iflytek.mea.vbgvideo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The market channel, the push channel id and the saved version, plus the file helpers the
 * screens share.
 */
public class ChannelUtils {

    private static final String TAG = ChannelUtils.class.getSimpleName();

    private static final String PREFS = "share";

    /**
     * The market channel from the manifest's UMENG_CHANNEL meta-data, or "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getChannel e:" + e.getMessage());
        }
        return "";
    }

    /**
     * The push channel id saved by saveChannelId, or "" before the first push bind.
     */
    public static String getChannelId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("channelId", "");
    }

    public static void saveChannelId(Context context, String channelId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("channelId", channelId).commit();
    }

    public static void saveVersion(Context context, String version) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("version", version).commit();
    }

    public static String readAssetFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "readAssetFile e:" + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readAll(in);
        } catch (IOException e) {
            Log.d(TAG, "readBytes e:" + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes data to path, replacing the file when overwrite is set and appending otherwise.
     */
    public static boolean writeFile(String path, byte[] data, boolean overwrite) {
        OutputStream out = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file, !overwrite);
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.d(TAG, "writeFile e:" + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies src to dest, creating dest's folder.
     */
    public static boolean copyFile(String src, String dest) {
        byte[] data = readBytes(src);
        return data != null && writeFile(dest, data, true);
    }

    /**
     * Puts the files into one zip, each under its own name.
     */
    public static void zipFiles(ArrayList<File> files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    out.write(readAll(in));
                } finally {
                    close(in);
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

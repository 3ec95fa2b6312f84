package com.iflytek.mea.vbgvideo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.mea.vbgvideo.BackendTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Works made at the backend stand-in the way the make screen sends them: template 1 (free) with an image and a text,
 * posted as the zip "byteStr". renderMillis 0 makes the next request find the work done.
 */
public abstract class WorksTest extends BackendTest {

    protected void submitWork(String userId, String text, boolean done) throws Exception {
        backend.setRenderMillis(done ? 0 : 3600000);
        post("v15/production/submit", "userId=" + userId + "&templateId=1&payFirst=1&customizeLevel=0&videoName=" + text, text);
        call("v14/uhome/getordertotalforvideo?userId=" + userId);
    }

    /** A modify sent by the make screen; it uses up a non-VIP's free change. */
    protected void redoWork(String userId, String orderId, String text) throws Exception {
        backend.setRenderMillis(0);
        post("v14/production/redo", "userId=" + userId + "&orderId=" + orderId + "&customizeLevel=0&videoName=" + text, text);
        call("v14/uhome/getordertotalforvideo?userId=" + userId);
    }

    private static void post(String path, String fields, String text) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("upload.txt"));
            out.write(("{\"items\":[{\"source\":\"IMAGE_1\",\"type\":\"image\",\"resource\":\"1.jpg\"},"
                    + "{\"source\":\"TEXT_2\",\"type\":\"text\",\"resource\":\"" + text + "\"}]}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("1.jpg"));
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        String b = "----b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String kv : fields.split("&")) {
            String[] p = kv.split("=", 2);
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"byteStr\"; filename=\"tmp.zip\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(zip.toByteArray());
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:2000/meav/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }

    /** The shown text view under root whose text is exactly this, or null. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

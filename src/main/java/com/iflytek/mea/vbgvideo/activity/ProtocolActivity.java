/*
 * Shows a protocol screen from the raw text resource xy. Every occurrence of a fixed product name,
 * in both the tv_pro header and the text, is replaced with the app_name string before display.
 * readStream reads the whole stream as UTF-8 into one string.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ProtocolActivity extends VBGBaseActivity {

    private TextView protocolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        // The header text from the layout gets the same name substitution as the body.
        TextView f = (TextView) findViewById(R.id.tv_pro);
        String title = f.getText().toString();
        title = title.replace("微商小视频", getString(R.string.app_name));
        f.setText(title);
        InputStream is = getResources().openRawResource(R.raw.xy);
        String content;
        // The finally block closes the raw stream even if reading throws; a failing close is only
        // logged.
        try {
            content = readStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        content = content.replace("微商小视频", getString(R.string.app_name));
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        protocolView.setText(content);
    }

    /**
     * Reads line by line and appends "\n" after each, so "\r\n" endings become "\n" and any
     * non-empty result ends with a newline; an empty stream gives "". An IOException mid-read
     * returns the lines read so far. The stream is left open for the caller to close.
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufr = new BufferedReader(isr);
        String line;
        StringBuffer buffer = new StringBuffer("");
        try {
            while (true) {
                if ((line = bufr.readLine()) == null) {
                    break;
                }
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }
}

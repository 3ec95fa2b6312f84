/*
 * Shows one of two agreement texts chosen by the "flag" extra. Flag 1 selects the user service
 * agreement title and the raw resource userserver; any other value, including the default -1 when
 * the extra is missing, selects the recharge agreement title and the resource recharge. The chosen
 * text is read as UTF-8 by readStream and placed in tv_protocol.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class RechargeProtocoActivity extends VBGBaseActivity {
    private TextView contentView;
    private TitleHeaderView titleHeader;
    /**
     * Defaults to -1 when the intent lacks "flag", which falls into the recharge branch.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_protocol);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        flag = getIntent().getIntExtra("flag", -1);
        initViews();
    }

    private void initViews() {
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        // The header's menu text is emptied, so no menu label shows on this screen.
        titleHeader.setMenuText("");
        if (flag == 1) {
            titleHeader.setTitle("用户服务协议");
        } else {
            titleHeader.setTitle("充值协议");
        }
        titleHeader.setBackgroundColor(getResources().getColor(R.color.white));
        contentView = (TextView) findViewById(R.id.tv_protocol);
        InputStream inputStream;
        // Uses the same flag test as the title above, so the displayed text always matches the
        // title.
        if (flag == 1) {
            inputStream = getResources().openRawResource(R.raw.userserver);
        } else {
            inputStream = getResources().openRawResource(R.raw.recharge);
        }
        String content = readStream(inputStream);
        contentView.setText(content);
    }

    /**
     * Works like ProtocolActivity.readStream: lines are joined with "\n" after each, and an
     * IOException returns the text read so far. It also closes the BufferedReader in finally,
     * which closes the wrapped reader and stream, so callers need not close the stream themselves.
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
        } finally {
            try {
                bufr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }
}

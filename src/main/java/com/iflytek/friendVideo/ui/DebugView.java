/*
 * Lets a debug screen choose which backend the app talks to. After inflation, each environment
 * button is wired to overwrite the global server address. It then echoes a label and that address
 * into two text views. The choice is held only in the static field, and nothing here stores it
 * anywhere else.
 */
package com.iflytek.friendVideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;

/**
 * Debug panel whose buttons switch AppConfig.serverUrl at runtime and show the chosen environment
 * and address.
 */
public class DebugView  extends LinearLayout {
    private Button netButton;
    private TextView environmentText;
    private TextView urlText;
    private Button testButton;
    private Button developButton;
    
    public DebugView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DebugView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // These lookups run after inflation because the child views come from the layout. Before
        // onFinishInflate all five fields are null, so the listeners can only be attached
        // afterwards.
        developButton = (Button) findViewById(R.id.develop_btn);
        testButton = (Button) findViewById(R.id.test_btn);
        netButton = (Button) findViewById(R.id.net_btn);
        environmentText = (TextView) findViewById(R.id.circle_tv);
        urlText = (TextView) findViewById(R.id.url_tv);
        
        setupListeners();
        
    }
    private void setupListeners(){
        developButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This writes a shared static field, so any code that reads serverUrl after the
                // click gets the new address.
                AppConfig.serverUrl = "http://203.0.113.10:8099/meav-api-webapp/";
                environmentText.setText("当前环境：开发环境");
                // The label reads serverUrl back rather than repeating the literal, so the text
                // shows exactly what was stored.
                urlText.setText(AppConfig.serverUrl);
                
            }
        });
        testButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // This follows the same order as the develop button. The field is written first,
                // then both labels are refreshed from it.
                AppConfig.serverUrl = "http://203.0.113.20:2000/meav/";
                environmentText.setText("当前环境：测试环境");
                urlText.setText(AppConfig.serverUrl);
            }
        });
        netButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
    }
}

/*
 * Shows a customer-service screen whose single tappable text opens the installed WeChat client, or
 * shows a short toast when the WeChat SDK reports that the client is missing. onCreate sets the
 * layout and tints the status bar, then creates and registers the SDK handle, then calls initView.
 * That order matters because the click listener reads wxApi.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ContectServiceActivity extends VBGBaseActivity {
private String tag=ContectServiceActivity.class.getSimpleName();
private TitleHeaderView titleHeaderView;
private TextView contactView;
private IWXAPI wxApi;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_contect_service);
    if (Build.VERSION.SDK_INT >= 19) {
        //浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setStatusBarColor2(this,R.color.yellow);
    }

    // wxApi is assigned before initView runs, so the listener attached there finds it set when the
    // user taps.
    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
    initView();
}

private void initView(){
    titleHeaderView= (TitleHeaderView) findViewById(R.id.title_layout);
    titleHeaderView.setTitle("联系客服");
    titleHeaderView.setMenuText("");
    titleHeaderView.setBottomVisisilty(false);
    titleHeaderView.setBackgroundColor(Color.parseColor("#ff9144"));
    titleHeaderView.setTitleColor(Color.parseColor("#ffffff"));

    contactView= (TextView) findViewById(R.id.contactview);
    contactView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isWXAppInstalled guards the launch below, so a missing client gives a toast instead
            // of a launch attempt.
            if(!wxApi.isWXAppInstalled()){
                Toast.makeText(ContectServiceActivity.this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
            }else{
                // getLaunchIntentForPackage looks up the launcher entry of the client by its
                // package name, which opens the app's main screen.
                Intent intent=getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                startActivity(intent);
            }
        }
    });

}

}

/*
 * Shows one of several screens picked by the "index" extra: 4 is settings with a version check, 0
 * is user info with logout, 1 is about and 5 is a debug layout; any other value, including the
 * missing-extra -1, sets no layout. The settings screen requests config for the install channel,
 * and the response stores a share URL and an update flag in AppConfig and then labels the version
 * entry. When an update is flagged, that label opens a reusable dialog. Logout arrives through
 * onClose, which clears the shared path and tab index, broadcasts a logout action and finishes.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.VersionBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.VersionDialog;
import com.iflytek.mea.vbgvideo.listener.CloseListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.ui.UserInfoView;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Implements CloseListener because the user-info screen registers this activity as its logout
 * listener.
 */
public class PersonCenterActivity extends VBGBaseActivity implements CloseListener {

    private static final String TAG = PersonCenterActivity.class.getSimpleName();
    /**
     * Looked up only on the settings screen (index 4); both checkUpdate callbacks write their
     * result into it.
     */
    private TextView versionCheckView;
    /**
     * Built on the first showUpdateDialog call and then reused.
     */
    private VersionDialog updateDialog;
    /**
     * Screen selector from the "index" extra; -1 means absent, and then onCreate sets no layout.
     */
    private int tabIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
        }
        Intent intent = getIntent();
        if (intent != null) {
            tabIndex = intent.getIntExtra("index", -1);
        }
        if (tabIndex != -1) {
            switch (tabIndex) {
                case 4:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        StatusBarUtil.setStatusBarColor2(this, R.color.white);
                        StatusBarUtil.applyStatusBarStyle(this);
                    }
                    // The layout must be set before any findViewById, or the lookups that follow
                    // return nothing.
                    setContentView(R.layout.setting_layout);
                    TextView textView = (TextView) findViewById(R.id.verion_tv);
                    checkUpdate(this);

                    String version = AppUtils.getVersionName(this);
                    versionCheckView = (TextView) findViewById(R.id.verioncheck_tv);
                    if (AppConfig.DEBUG) {
                        Log.d(TAG, "update:" + AppConfig.lastVideoId);
                    }

                    // For example a version name of 1.2.0 shows as "版本号：V1.2.0".
                    textView.setText("版本号：V" + version);
                    break;
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        StatusBarUtil.setStatusBarColor2(this, R.color.white);
                        StatusBarUtil.applyStatusBarStyle(this);
                    }
                    setContentView(R.layout.userinfo_layout);
                    UserInfoView userInfoView = (UserInfoView) findViewById(R.id.userinof_layout);
                    // Logout in this view reaches onClose.
                    userInfoView.setOnLogOutListener(this);
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        StatusBarUtil.setStatusBarColor2(this, R.color.white);
                        StatusBarUtil.applyStatusBarStyle(this);
                    }
                    setContentView(R.layout.about_us_layout);
                    // version and textView were declared in case 4, and their scope is the whole
                    // switch block, so they are reused here but must be assigned first.
                    version = AppUtils.getVersionName(this);
                    ImageView imageView = (ImageView) findViewById(R.id.about_image);
                    // Picks the about image from the product string resource. The last comparison
                    // is a separate if rather than part of the chain, but the string can equal at
                    // most one value, so at most one background is set; with no match none is.
                    if("prod_wsag".equals(getString(R.string.productvalue))){
                        imageView.setBackgroundResource(R.mipmap.ic_launcher);
                    }else if("prod_vbg".equals(getString(R.string.productvalue))) {
                        imageView.setBackgroundResource(R.mipmap.ic_launcher);
                    }else if("prod_wsxsp".equals(getString(R.string.productvalue))) {
                        imageView.setBackgroundResource(R.drawable.friendvideo);
                    }
                    if("prod_zbsq".equals(getString(R.string.productvalue))) {
                        imageView.setBackgroundResource(R.drawable.egsq);
                    }
                    textView = (TextView) findViewById(R.id.verion_tv);
                    textView.setText("版本号：V" + version);
                    break;
                case 5:
                    setContentView(R.layout.debug_layout);
                    break;
            }
        }
    }

    @Override
    public void onClose() {
        AppConfig.lastPath = null;
        AppConfig.selectedIndex = 0;
        sendBroadcast(new Intent("com.iflytek.mea.video.ACTION_LOGOUT_SUCESS"));
        finish();
    }
    /**
     * Builds the config URL as AppConfig.configPath plus the channel, and hands the version name
     * to HttpManager under the key "version" before making the GET.
     */
    public void checkUpdate(Context context) {
        String channel = ChannelUtils.getChannel(context);
        String version = AppUtils.getVersionName(context);
        String path = AppConfig.configPath + channel;
        HttpManager.getInstance(context).setVersion("version", version);
        Log.d("updateVersion", "confvel, version:" + channel + "," + version);
        HttpManager.getInstance(context).get(path, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // On failure it falls back to the update flag already held in
                // AppConfig.lastVideoId: "0" reads as up to date, and any other value, null
                // included, shows the update link.
                Log.d("updateVersion", "updateVersion onFailure:" + e.getMessage());
                if("0".equals(AppConfig.lastVideoId)) {
                    versionCheckView.setText("已经是最新版本");
                }else{
                    versionCheckView.setText("立即更新");
                    versionCheckView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUpdateDialog();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Object response) {
                parseVersion(call, (String) response);

            }

            public void parseVersion(Call call, String response) {
                Log.d("updateVersion", "updateVersion onSuccess:" + response);
                // AppConfig is overwritten only when the response parses and has a body, so on a
                // bad response the label reflects the previous flag.
                VersionBean verBean = JsonUtils.fromJson(response, VersionBean.class);
                if(verBean!=null&&verBean.getBody()!=null){
                    if(verBean.getBody().getConfig()!=null){
                        // A "?" is appended so that callers can add query parameters straight
                        // after the share URL.
                        AppConfig.shareUrl = verBean.getBody().getConfig().getShareUrl() + "?";
                    }
                    Log.d("updateVersion", "shareurl:"+AppConfig.shareUrl);
                    Log.d("updateVersion", "confvel:"+verBean.getBody().getConfVer());
                    // The body's update value becomes the flag, and only the exact string "0"
                    // means no update.
                    AppConfig.lastVideoId = verBean.getBody().getUpdate();
                }

                // Same decision as onError, made after any new flag has been stored.
                if("0".equals(AppConfig.lastVideoId)) {
                    versionCheckView.setText("已经是最新版本");
                }else{
                    versionCheckView.setText("立即更新");
                    versionCheckView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUpdateDialog();
                        }
                    });
                }


            }
        });
    }
    /**
     * The dialog cannot be dismissed by Back or by an outside touch, so one of its buttons must
     * close it. The button registered as cancel carries the text "确定"; it dismisses and then calls
     * AppUtils.checkVersionUpdate. The one registered as confirm carries "取消" and only dismisses.
     */
    public void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new VersionDialog(this);
            updateDialog.setTitleText("提示");
            updateDialog.setContentText("检测到有新版本，是否更新");
            updateDialog.setCancelText("确定");
            updateDialog.setConfirmText("取消");
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);

            updateDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
            updateDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    AppUtils.checkVersionUpdate(PersonCenterActivity.this);
                }
            });
        }
        // The built dialog is shown again on every call, keeping its texts and listeners.
        updateDialog.show();
    }
}

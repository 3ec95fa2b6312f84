/*
 * Hosts one of several personal-center screens, chosen in onCreate by the integer "index" extra:
 * user info (0), about (1), settings (4) or debug (5). The about screen shows the installed
 * version name and calls checkVersion. checkVersion sends a GET for the config version, updates
 * the shared AppConstants share URL and update flag from the reply, and then labels
 * versionCheckText as current or as an upgrade link. On the user info screen this activity is
 * registered as the log-out listener, so onLogOut clears the shared user info, broadcasts the
 * logout action and closes the screen.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.bean.VersionBean;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.http.HttpClient;
import com.iflytek.friendVideo.http.ResponseCallback;
import com.iflytek.friendVideo.listener.LogOutListener;
import com.iflytek.friendVideo.util.AssetReader;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.ui.UserInfoView;

public class PersonCenterActivity extends Activity implements LogOutListener {

  private static final String TAG = PersonCenterActivity.class.getSimpleName();
  /**
   * Assigned only in the about branch (index 1) of onCreate; both checkVersion callbacks write to
   * it.
   */
  private TextView versionCheckText;

  /**
   * Stays -1 when there is no intent or no "index" extra, and then no layout is set at all.
   */
  private int pageIndex = -1;

  @Override
  public void onLogOut() {
	  // The shared user info is cleared before the broadcast is sent.
	  AppConstants.userInfo = null;
      sendBroadcast(new Intent("com.iflytek.friendVideo.ACTION_LOGOUT_SUCESS"));
      finish();
  }

  public void checkVersion(Context context) {
      // get version
      HttpClient client = HttpClient.getInstance(context);
      String confver = AssetReader.getConfVersion(context);
      String version = NetworkUtils.getVersionName(context);
      // The asset config version is appended straight onto the base URL, with no separator added
      // here.
      String url = AppConstants.confVersionUrl + confver;
      client.addHeader("version", version);
      if (AppConstants.debugMode) {
          Log.d("updateVersion", "confvel, version:" + confver + "," + version);
      }

      client.get(url, new ResponseCallback() {

          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(int statusCode, String content) {
              if (AppConstants.debugMode) {
                  Log.d("updateVersion", "updateVersion onSuccess:" + content);
              }
              // Each level of the parsed reply is null-checked. If the body is missing, the share
              // URL and update flag keep whatever values they held before.
              VersionBean json = (VersionBean) JsonUtils
                      .parseObject(content, VersionBean.class);
              if (json != null) {
                  if (json.getBody() != null) {
                      if (json.getBody().getConfig() != null) {
                          // A "?" is always appended to the share URL from the reply.
                          AppConstants.shareUrl = json.getBody().getConfig().getShareUrl() + "?";
                      }
                      if (AppConstants.debugMode) {
                          Log.d("updateVersion", "shareurl:" + AppConstants.shareUrl);
                          Log.d("updateVersion", "confvel:" + json.getBody().getConfVer());
                      }
                      AppConstants.updateFlag = json.getBody().getUpdate();
                  }
              }

              // Only the exact string "0" counts as up to date. A null flag or any other value
              // shows the upgrade label and makes it start the update when tapped.
              if ("0".equals(AppConstants.updateFlag)) {
                  versionCheckText.setText("已是最新版");
              } else {
                  versionCheckText.setText("版本升级");
                  versionCheckText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NetworkUtils.startUpdate(PersonCenterActivity.this);
					}
				});
              }

          }

          @Override
          public void onFailure(int statusCode, String content, Throwable error) {
              if (AppConstants.debugMode) {
                  Log.d("updateVersion", "updateVersion onFailure:" + content);
              }
              // A failed request does not touch the flag, so any value left by an earlier
              // successful check still decides the label.
              if ("0".equals(AppConstants.updateFlag)) {
                  versionCheckText.setText("已是最新版");
              } else {
                  versionCheckText.setText("版本升级");
                  versionCheckText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NetworkUtils.startUpdate(PersonCenterActivity.this);
					}
				});
              }
          }

          @Override
          public void onFinish() {
          }
      });

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Intent intent = getIntent();
    if (intent != null) {
      pageIndex = (int) intent.getIntExtra("index", -1);
    }
    if (pageIndex != -1) {
      switch (pageIndex) {
      case 0:
        setContentView(R.layout.userinfo_layout);
        UserInfoView userinfo = (UserInfoView) findViewById(R.id.userinof_layout);
        userinfo.setOnLogOutListener(this);
        break;
      case 4:
        setContentView(R.layout.setting_layout);
        break;
      case 1:
        setContentView(R.layout.about_us_layout);
        ImageView about_image = (ImageView) findViewById(R.id.about_image);
        // The product value string picks the about icon. prod_zbsq is tested on its own, and any
        // other value keeps the layout's default image.
        if ("prod_vbg".equals(getString(R.string.productvalue))) {
          about_image.setBackgroundResource(R.mipmap.ic_launcher);
        } else if ("prod_wsxsp".equals(getString(R.string.productvalue))) {
          about_image.setBackgroundResource(R.mipmap.friendvideo);
        }
        if ("prod_zbsq".equals(getString(R.string.productvalue))) {
          about_image.setBackgroundResource(R.mipmap.egsq);
        }
        TextView tvVerion = (TextView) findViewById(R.id.verion_tv);
        checkVersion(PersonCenterActivity.this);
        String versionName = NetworkUtils.getVersionName(this);
        versionCheckText = (TextView) findViewById(R.id.verioncheck_tv);
        Log.d(TAG, "update:" + AppConstants.updateFlag);
        // A version name of "1.2" is shown as "版本号：V1.2".
        tvVerion.setText("版本号：V" + versionName);
        break;
      case 5:
        setContentView(R.layout.debug_layout);
        break;
      default:
        break;
      }
    }

  }
}

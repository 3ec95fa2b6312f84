/*
 * Shows a launch image chosen by product and channel, then after one second opens the guide screen
 * on first run or MainActivity otherwise. The "isFirstRun" flag in the private "share" preferences
 * decides which, and reads as true when absent.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.iflytek.friendVideo.MainActivity;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.constant.AppConstants;

public class WelComeActvitiy extends Activity {
	private SharedPreferences.Editor editor;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		ImageView image = (ImageView) findViewById(R.id.wel_image);
		// For prod_wsxsp the channel picks one of three images; a product matching none of the
		// strings keeps the layout's own image.
		if (getString(R.string.productvalue).equals("prod_vbg")) {
			image.setImageResource(R.mipmap.vbglaunchimage);
		} else if (getString(R.string.productvalue).equals("prod_wsxsp")) {
			if (AppConstants.CHANNEL.equals("360")) {
				image.setImageResource(R.mipmap.sllwsxsplaunchimage);
			} else if (AppConstants.CHANNEL.equals("jinli")) {
				image.setImageResource(R.mipmap.jniliwsxsplaunchimage);
			} else {
				image.setImageResource(R.mipmap.wsxsplaunchimage);
			}
		}
		// A separate if rather than else-if, but productvalue can equal only one of these strings,
		// so two branches never both apply.
		if (getString(R.string.productvalue).equals("prod_zbsq")) {
			image.setImageResource(R.mipmap.zbsqlaunchimage);
		}

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		SharedPreferences sharedPreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		final boolean firstRun = sharedPreferences
				.getBoolean("isFirstRun", true);
		editor = sharedPreferences.edit();
		// 创建启动时执行的动作

		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
				if (firstRun) {
					Log.d("debug", "第一次运行");

					Intent intent = new Intent(WelComeActvitiy.this,
							Welecome2Activity.class);
					startActivity(intent);
					finish();
					// The flag is written only when this delayed task runs, so leaving within the
					// one-second delay keeps it true and the guide shows again next launch.
					editor.putBoolean("isFirstRun", false);
					editor.commit();
				} else {
					Log.d("debug", "不是第一次运行");

					Intent intent = new Intent(WelComeActvitiy.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending one-second task so it cannot start an activity or write the flag after
		// the screen is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}

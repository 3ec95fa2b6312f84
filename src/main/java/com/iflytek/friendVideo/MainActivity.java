/*
 * Hosts three tab fragments in a single container and switches between them by hiding and showing,
 * driven by the FragmentIndicator through onIndicatorChanged. Tab 1 needs a non-empty
 * AppConstants.USER_ID; without one, switchFragment still shows it but also launches the login
 * screen, and onNewIntent later uses currentIndex, selectedIndex and lastIndex to move the
 * indicator back. initFragments registers an ActionReceiver that onDestroy unregisters. The
 * receiver forwards rendering, login and logout broadcasts to the fragments, and on the home tab
 * it shows a dialog that opens a detail screen.
 */
package com.iflytek.friendVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.activity.LoginActivity;
import com.iflytek.friendVideo.activity.TemplateDetailActivity;
import com.iflytek.friendVideo.activity.UserVideoDetailActivity;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.dialog.ConfirmDialog;
import com.iflytek.friendVideo.fragment.HomeFragment;
import com.iflytek.friendVideo.fragment.MineFragment;
import com.iflytek.friendVideo.fragment.MyVideoFragment;
import com.iflytek.friendVideo.listener.IndicatorChangeListener;
import com.iflytek.friendVideo.net.HttpClient;
import com.iflytek.friendVideo.util.AssetReader;
import com.iflytek.friendVideo.util.DebugLog;
import com.iflytek.friendVideo.util.NetworkUtils;
import com.iflytek.friendVideo.view.FragmentIndicator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class MainActivity extends FragmentActivity implements IndicatorChangeListener {

	private final static String TAG = MainActivity.class.getSimpleName();
	private FragmentIndicator indicator;
	/**
	 * Tab the indicator should point at; written by switchFragment, openLoginActivity and
	 * onNewIntent, and pushed to the indicator in onNewIntent.
	 */
	private int currentIndex = 0;
	/**
	 * Tab whose fragment is actually visible; onIndicatorChanged compares against it, and
	 * switchFragment reads its old value to pick animations before overwriting it.
	 */
	private int selectedIndex = 0;
	/**
	 * Tab that was visible when login was requested from tab 1; onNewIntent restores it when login
	 * comes back with index -1.
	 */
	private int lastIndex = 0;

	private HomeFragment homeFragment;
	private MyVideoFragment videoFragment;
	private MineFragment mineFragment;
	private Intent intent;
	private ConfirmDialog messageDialog;
	private HttpClient appManager;
	private boolean initialized = true;
	private ActionReceiver actionReceiver;

	/**
	 * Adds all three fragments once, so later switches only toggle visibility and each fragment
	 * keeps its state; registering the receiver here pairs with the unregister in onDestroy.
	 */
	private void initFragments() {
		homeFragment = new HomeFragment();
		videoFragment = new MyVideoFragment();
		mineFragment = new MineFragment();

		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.framgment_containter, homeFragment);
		transaction.add(R.id.framgment_containter, videoFragment);
		transaction.add(R.id.framgment_containter, mineFragment);
		// Only home starts visible, which matches selectedIndex 0 and the indicator index set in
		// onCreate.
		transaction.hide(videoFragment).hide(mineFragment).show(homeFragment).commit();
		// 注册消息的广播接收
		actionReceiver = new ActionReceiver();
		// These action strings must match ActionReceiver's equals checks exactly, or the broadcast
		// is received but ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.friendVideo.ACTION_RENDERING_COMPELETED");
		filter.addAction("com.iflytek.friendVideo.ACTION_LOGIN_SUCESS");
		filter.addAction("com.iflytek.friendVideo.ACTION_LOGOUT_SUCESS");
		registerReceiver(actionReceiver, filter);
	}

	/**
	 * Shows the fragment for index 0, 1 or 2, chooses a slide direction from the old and new tab,
	 * then records the new tab in selectedIndex and currentIndex.
	 */
	private void switchFragment(int index) {
		Fragment showFragment = null;
		switch (index) {
		case 0:
			showFragment = homeFragment;
			break;
		case 1:
			showFragment = videoFragment;
			// Login is passed the previous tab, not 1: leaving tab 2 for tab 1 sends index 2 and
			// isDraftFrag 0. The video fragment is still shown behind the login screen.
			if(TextUtils.isEmpty(AppConstants.USER_ID)){
				lastIndex = selectedIndex;
				openLoginActivity(selectedIndex);
			}
			break;
		case 2:
			showFragment = mineFragment;
			break;
		default:
			break;
		}

		FragmentManager fm = getSupportFragmentManager();
		// Empties the back stack so no earlier entries survive a tab switch.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = fm.beginTransaction();
		// Entering tab 1 from tab 0 slides in from the right, and from tab 2 from the left, so the
		// motion follows the tab positions.
		if (index == 1) {
			switch (selectedIndex) {
			case 0:
				transaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
				break;
			case 2:
				transaction.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
				break;

			default:
				break;
			}
		}
		if (index == 0) {
			transaction.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
		} else if (index == 2) {
			transaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
		}

		// An index outside 0 to 2 leaves showFragment null and commits nothing, but the index is
		// still stored in selectedIndex and currentIndex below.
		if (showFragment != null) {
			transaction.hide(videoFragment).hide(mineFragment).hide(homeFragment).show(showFragment).commit();

		}

		selectedIndex = index;
		if (index == 1)
		{
			// The video fragment is refreshed on every entry to tab 1, including the case where
			// login was just opened.
			videoFragment.refresh();
		}

		currentIndex = index;
	}

	@Override
	public void onIndicatorChanged(int index) {
		// Skips a re-tap on the visible tab, avoiding a second transaction and refresh.
		if (selectedIndex != index)
			switchFragment(index);
	}

	/**
	 * Starts login with the source tab in "index". isDraftFrag is 1 for tab 1, 0 for tab 2, and
	 * left unset for any other tab.
	 */
	public void openLoginActivity(int fromFrag) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from", 0);
		intent.putExtra("index", fromFrag);
		if (fromFrag == 1) {
			intent.putExtra("isDraftFrag", 1);
		} else if (fromFrag == 2) {
			intent.putExtra("isDraftFrag", 0);
		}
		this.startActivity(intent);
		currentIndex = fromFrag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);
		UMGameAgent.setPlayerLevel(1);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		if (AppConstants.DEBUG)
			Log.d(TAG, "onCreate");

		// Broadcasts a launcher badge update with a fixed count of "2".
		Intent intentBadge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intentBadge.putExtra("badge_count", "2");
		intentBadge.putExtra("badge_count_package_name", getPackageName());
		intentBadge.putExtra("badge_count_class_name", "微逼格");
		sendBroadcast(intentBadge);

		NetworkUtils.init(this);

		// 百度推送
		PushManager.startWork(getApplicationContext(), 0,
				DebugLog.getValue(this, "YOUR_BAIDU_PUSH_APP_ID"));
		PushManager.startWork(getApplicationContext(), 0,
				"YOUR_BAIDU_PUSH_API_KEY");

		appManager = HttpClient.getInstance(this.getApplicationContext());
		intent = getIntent();
		indicator = (FragmentIndicator) findViewById(R.id.fragmentindicator_view);
		// Listener is attached before setCurrentFragmentIndex(0); if the indicator reports 0 back,
		// onIndicatorChanged ignores it because selectedIndex is already 0.
		indicator.setIndicatorChangerListener(this);
		indicator.setCurrentFragmentIndex(0);
		initFragments();
		// 保存默认图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
				AssetReader.saveBitmap(bitmap, AppConstants.IMAGE_DIR + "default.png");
			}
		}).start();
		NetworkUtils.prepare(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actionReceiver != null) {
			// Null check covers a destroy that happens before initFragments has created the
			// receiver.
			unregisterReceiver(actionReceiver);
		}
		Glide.with(this.getApplicationContext()).pauseRequests();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
		if (this.intent != null) {
			Log.d(TAG, "mIntent != null");
			int index = this.intent.getIntExtra("index", 0);
			if (index == -1) {
				if (currentIndex == 1) {
					currentIndex = lastIndex;
				}

			} else if (index == 1)
			{
				currentIndex = index;
			}
			if (AppConstants.DEBUG) {
				Log.d(TAG, "last index:" + selectedIndex + "\n cur Index:" + currentIndex);
			}
			indicator.setLastFragmentIndex(selectedIndex);
			indicator.setCurrentFragmentIndex(currentIndex);
		}
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onNewIntent:");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		UMGameAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		UMGameAgent.onResume(this);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch fragments
	 * and dialogs directly.
	 */
	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// Both list fragments are always notified; the message dialog appears only while the
			// home tab is visible, and otherwise the event is dropped for home.
			if ("com.iflytek.friendVideo.ACTION_RENDERING_COMPELETED".equals(intent.getAction())) {
				if (videoFragment != null) {
					videoFragment.onRenderingCompleted();
				}
				if (mineFragment != null ) {
                  mineFragment.onRenderingCompleted();
				}
				if (homeFragment != null) {
					final String title = intent.getStringExtra("title");
					final String type = intent.getStringExtra("type");
					final String id = intent.getStringExtra("id");
					final String userId = intent.getStringExtra("userId");
					if (selectedIndex == 0) {
						// The dialog and its cancel listener are created once. Content, header and
						// confirm listener are reset on every broadcast, so confirm acts on the
						// latest extras.
						if (messageDialog == null) {
							messageDialog = new ConfirmDialog(MainActivity.this);
							messageDialog.setCancelText("取消");
							messageDialog.setConfirmText("查看");
							messageDialog.setOnCancelListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
								}
							});
						}
						messageDialog.setContentText(title);
						messageDialog.setHeaderText("收到一条消息");
						messageDialog.setOnConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
								Intent intent = null;
								// Type "2" opens the template detail with id, and "1" opens the
								// user video detail with id and userId; any other type only
								// dismisses the dialog.
								if ("2".equals(type)) {
									intent = new Intent(context, TemplateDetailActivity.class);
									intent.putExtra("id", id);
								} else if ("1".equals(type)) {
									intent = new Intent(context, UserVideoDetailActivity.class);
									intent.putExtra("id", id);
									intent.putExtra("userId", userId);
								}
								if (intent != null) {
									context.startActivity(intent);
								}
							}
						});
						messageDialog.show();
					}
				}
			}else if("com.iflytek.friendVideo.ACTION_LOGIN_SUCESS".equals(intent.getAction())){
				// The video list is refreshed only while it is visible; the mine fragment is
				// notified either way.
				if (selectedIndex == 1&&videoFragment!=null) {
					videoFragment.refresh();
				}
				if (mineFragment != null) {
					mineFragment.onLoginSuccess();
				}
			}else if("com.iflytek.friendVideo.ACTION_LOGOUT_SUCESS".equals(intent.getAction())){
				// Only the video fragment reacts to logout.
				if (videoFragment!=null) {
					videoFragment.onLogout();
				}
				
			}

		}
	}
}

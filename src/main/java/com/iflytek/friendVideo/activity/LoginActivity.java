/*
 * Runs the login screen, which starts a QQ or WeChat sign-in when the LoginView reports a chosen
 * type, and leaves back to MainActivity or the caller when done or cancelled. For WeChat, a
 * broadcast carrying a URL arrives at WeixinReceiver, and loginWeiXin chains three requests: it
 * fetches a token from that URL, posts the openid and tokens to the app's login endpoint, then
 * reads the profile from the WeChat userinfo API. The login step writes the user id into the
 * shared static AppConstants.USER_ID, which the later steps and the head-image file name depend
 * on. A background thread then saves a User through AccountManager and, if it was stored,
 * broadcasts success and notifies the registered login listener. onCreate must run first, since it
 * creates the HTTP client, the SDK handles and the receiver that onDestroy unregisters.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.MainActivity;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.bean.LoginResponse;
import com.iflytek.friendVideo.bean.User;
import com.iflytek.friendVideo.bean.WeiXinToken;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.db.AccountManager;
import com.iflytek.friendVideo.listener.LoginListener;
import com.iflytek.friendVideo.net.DownloadManager;
import com.iflytek.friendVideo.net.HttpClient;
import com.iflytek.friendVideo.net.RequestParams;
import com.iflytek.friendVideo.net.ResponseCallback;
import com.iflytek.friendVideo.util.AssetReader;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.view.LoginView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Acts as the LoginListener for the LoginView and as the IUiListener for QQ login; the QQ
 * callbacks below only log, so a QQ result does not sign the user in here.
 */
public class LoginActivity extends Activity implements LoginListener, IUiListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Taken from the launching intent's "from" extra in onCreate, with -1 when absent; only the
	 * value 0 makes the exits below open MainActivity.
	 */
	private int fromType = -1;
	/**
	 * Read from the "index" extra (default 0) only when fromType is 0, and handed back to
	 * MainActivity on login success; it stays -1 otherwise.
	 */
	private int targetIndex = -1;
	/**
	 * Read from the "isDraftFrag" extra only when fromType is 0 and passed back unchanged when the
	 * user cancels.
	 */
	private int draftFrag = -1;


	private Tencent tencent;
	private LoginView loginView;
	private EditText phoneEdit;
	private IWXAPI wxApi;
	private WeixinReceiver receiver;
	private TextView xieyiText;
	/**
	 * Shared HTTP client obtained in onCreate; loginWeiXin uses it for the login POST, so that
	 * chain depends on onCreate having run.
	 */
	private HttpClient requestManager;

	/**
	 * Prefix of the profile request; loginWeiXin appends the access token, then "&openid=" and the
	 * openid, e.g. prefix + "abc" + "&openid=" + "o1".
	 */
	private static String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=";

	/**
	 * Receives the two actions registered in registerLoginReceiver; only the WeChat action starts
	 * a login, passing the "weixinurl" extra on as the token URL.
	 */
	private class WeixinReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String url = intent.getStringExtra("weixinurl");
			if (AppConstants.DEBUG) {
				Log.d(TAG, "weixinurl:" + url);
			}
			if ("com.iflytek.friendVideo.ACTION_WEIXIN".equals(action)) {
				loginWeiXin(url);
			} else if ("com.iflytek.friendVideo.ACTION_LOGIN_CANCEL".equals(action)) {

			}
		}

	}

	/**
	 * Each step runs only from the previous step's onSuccess. An unparsable token, a login reply
	 * whose desc is not the fixed success text, or a missing result or user DTO ends the chain
	 * with no message; only status 600 network failures and a failed login POST show a toast.
	 */
	private void loginWeiXin(final String url) {
		DownloadManager.get(url, new ResponseCallback() {

			@Override
			public void onSuccess(int statusCode, String responseBody) {
				if (AppConstants.DEBUG) {
					// the body carries the access and refresh tokens, so it is not logged
					Log.d(TAG, "loginWeiXin onSuccess:" + statusCode);
				}
				// A null result from fromJson skips the whole login.
				final WeiXinToken token = (WeiXinToken) JsonUtils.fromJson(responseBody,
						WeiXinToken.class);
				if (token != null) {
					Log.d(TAG, "token != null");

					// 请求登录
					RequestParams params = new RequestParams();
					params.put("account",
							token.getOpenid());
					params.put("accountType",
							"1");
					params.put("avatar", "");
					params.put("nickName", "");
					params.put("accessToken",
							token.getAccess_token());
					params.put("refreshToken",
							token.getRefresh_token());
					String channelId = AssetReader.getChannelId(LoginActivity.this);
					Log.d(TAG, "channelId:" + channelId);
					params.put("channelId", channelId);
					params.put("validateCode", "");

					requestManager.post(AppConstants.LOGIN_URL, params,
							new ResponseCallback() {

								@Override
								public void onSuccess(int statusCode, String responseBody) {
									if (AppConstants.DEBUG) {
										Log.d(TAG, "weixin  Login:"
												+ responseBody);
									}
									final LoginResponse response = (LoginResponse) JsonUtils
											.fromJson(responseBody,
													LoginResponse.class);
									// Success is judged by comparing desc with a fixed text, not
									// by statusCode.
									if (response != null
											&& response.getDesc().equals("\u6210\u529f")) {
										if (response.getResult() != null) {
											final LoginResponse.Result.UserInfoDTO userInfoDTO = response
													.getResult()
													.getUserInfoDTO();
											if (userInfoDTO != null) {
												// The id is stored in the static
												// AppConstants.USER_ID before the profile request,
												// so it stays set even if that request fails, and
												// the cache file name and the User below are built
												// from it.
												AppConstants.USER_ID = userInfoDTO
														.getUser_id();
												if (AppConstants.DEBUG) {
													Log.d(TAG, "weixin userID:"
															+ AppConstants.USER_ID);
												}
												
												String url = userInfoUrl + token.getAccess_token()
														+ "&openid="
														+ token.getOpenid();
												if (AppConstants.DEBUG) {
													// the URL carries the access token, so only the openid is logged
													Log.d(TAG, "weixin userinfoUrl openid:"+token.getOpenid());
												}
												// The profile reply is handled on a new thread,
												// which also downloads the head image and writes the
												// database.
												DownloadManager.get(url,
														new ResponseCallback() {

															@Override
															public void onSuccess(
																	int statusCode,
																	final String userinfo) {
																Toast.makeText(
																		LoginActivity.this,
																		"\u767b\u5f55\u6210\u529f",
																		Toast.LENGTH_SHORT)
																		.show();
																if (AppConstants.DEBUG) {
																	Log.d(TAG, "weixin userinfoUrl:"+userinfo);
																}
																// The thread starts and finish() runs right after,
																// so parsing, download and insert continue while the
																// activity is closing; the thread uses the activity
																// for getCacheDir, getApplicationContext and
																// sendBroadcast.
																new Thread(
																		new Runnable() {

																			@Override
																			public void run() {
																				try {
																					JSONObject json = new JSONObject(
																							userinfo);
																					if  (json != null) {
																						// getString throws JSONException when "nickname" or
																						// "headimgurl" is missing, and the catch below
																						// swallows it, so no User is saved in that case.
																						String nickname = json.getString("nickname");
																						String img = json.getString("headimgurl");
																						if (AppConstants.DEBUG) {
																							Log.d(TAG,
																									"headimgeurl:"
																											+ img
																											+ "\n nickname "
																											+ nickname);
																						}
																						// The file name is the user id followed by
																						// "wxhead.png", e.g. USER_ID 42 gives
																						// <cacheDir>/42wxhead.png; a later login with the
																						// same id uses the same path.
																						String path = getCacheDir().getAbsolutePath()+"/"+AppConstants.USER_ID+"wxhead.png";
																						boolean b = AssetReader.downloadFile(img,path);
																						// 本地插入，存储用户信息
																						User user = new User();
																						user.setType(userInfoDTO.getType());
																						user.setUserTypeName(token.getOpenid());
																						user.setUserId(AppConstants.USER_ID);
																						Log.d(TAG, "b:"+b);
																						// The User keeps the local file path when the
																						// download reported success and falls back to the
																						// remote image URL otherwise.
																						if  (b) {
																							user.setUserheadImgUrl(path);
																						} else {
																							user.setUserheadImgUrl(img);
																						}
																						user.setNickName(nickname);
																						
																						if  (AppConstants.DEBUG) {
																							Log.d(TAG, "third_id:"+userInfoDTO.getThird_id());
																						}
																						
																						// 存储用户信息
																						long sucess = AccountManager.getInstance(getApplicationContext()).insertUser(user);
																						if  (AppConstants.DEBUG) {
																							Log.d(TAG, "insert userid sucess:"+sucess);
																						}
																						// Only an insert result other than -1 sends the
																						// success broadcast and, when a listener is
																						// registered, calls onLoginStateChanged on it.
																						if  (sucess != -1L) {
																							sendBroadcast(new Intent("com.iflytek.friendVideo.ACTION_LOGIN_SUCESS"));
														
																							if (AccountManager.getInstance(LoginActivity.this.getApplicationContext())
																									.getUserLoginListener() != null) {
																								if (AppConstants.DEBUG) {
																									Log.d(TAG,
																											"getUserLoginLister called");
																								}
																								AccountManager
																										.getInstance(LoginActivity.this.getApplicationContext())
																										.getUserLoginListener()
																										.onLoginStateChanged(1);
																							}
																						}
																					}
																				} catch (Exception e) {
																					e.printStackTrace();
																				}
																			}
																		})
																		.start();
																finish();
															}

															@Override
															public void onFailure(
																	int statusCode,
																	String error_msg,
																	Throwable error) {
																// Only status 600 shows a toast; other
																// profile-request failures leave the screen open
																// with no message.
																if (statusCode == 600) {
																	Toast.makeText(
																			LoginActivity.this,
																			"\u7f51\u7edc\u8fde\u63a5\u6709\u95ee\u9898\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															}

															@Override
															public void onStart() {

															}

															@Override
															public void onFinish() {

															}
														});

											}
										}

									}
								}

								@Override
								public void onFailure(int statusCode,
										String error_msg, Throwable error) {
									// Any failure of the login POST, whatever the status, shows a
									// toast and keeps the screen open.
									Toast.makeText(LoginActivity.this,
											"\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT)
											.show();
								}

								@Override
								public void onStart() {

								}

								@Override
								public void onFinish() {

								}
							});
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg, Throwable error) {
				Log.d(TAG, "loginWeiXin onFailure:" + error_msg);
				if (statusCode == 600) {
					Toast.makeText(LoginActivity.this, "\u7f51\u7edc\u8fde\u63a5\u6709\u95ee\u9898\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * Called once from onCreate; the reference kept in receiver lets onDestroy unregister the same
	 * object.
	 */
	private void registerLoginReceiver() {
		receiver = new WeixinReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.friendVideo.ACTION_WEIXIN");
		filter.addAction("com.iflytek.friendVideo.ACTION_LOGIN_CANCEL");
		// RECEIVER_NOT_EXPORTED exists from API 33; before it, the app's signature permission
		// stops broadcasts from other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter, "com.iflytek.friendVideo.permission.LOGIN_BROADCAST", null);
		}
	}

	@Override
	public void onLoginSuccess() {
		// Only a launch with from 0 opens MainActivity, with targetIndex as its "index" extra;
		// every path closes this screen.
		if (fromType == 0) {
			Intent intent  =  new Intent(this,MainActivity.class);
			intent.putExtra("index", targetIndex);
			startActivity(intent);
		} 
		finish();
	}

	@Override
	public void onLoginTypeSelected(int type) {

		// Type 1 starts QQ login and type 2 WeChat authorization; any other value does nothing.
		switch (type) {
		case 1:
			if (AppConstants.DEBUG) {
				Log.d(TAG, "Onlogin qq");
			}
			if (tencent != null) {
				// A still-valid QQ session is ended first, so a tap always starts a login.
				if (tencent.isSessionValid()) {
					tencent.logout(this);
				}
				tencent.login(this, "YOUR_QQ_APP_ID", this);
			}
			break;
		case 2:
			if (AppConstants.DEBUG) {
				Log.d(TAG, "Onlogin weixin");
			}
			if (wxApi != null) {
				// Without the WeChat app installed, a toast is shown and neither the pending flag
				// nor a request is sent.
				if (!wxApi.isWXAppInstalled()) {
					Toast.makeText(this, "\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					// The shared pending flag is set before sendReq, and the request's state
					// carries the package_name string resource.
					AppConstants.WEIXIN_LOGIN_PENDING = true;
					SendAuth.Req req = new SendAuth.Req();
					 Bundle bundle = new Bundle();
					req.scope = "snsapi_userinfo"; // 只是用于登录授权
					req.state = getString(R.string.package_name);
					wxApi.sendReq(req);

				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the QQ result back to the Tencent SDK, which reports it through this activity's
		// onComplete, onError or onCancel.
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already starts closing the activity; with from 0, MainActivity is
		// then opened with index -1, and finish() is called in every case.
		super.onBackPressed();
		Intent intent

		= null;
		if (fromType == 0) {
			if (AppConstants.DEBUG) {
				Log.d(TAG, "from = 0");
			}
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("index", -1);
		}

		if (intent

		!= null) {
			startActivity(intent);
		}

		finish();
	}

	@Override
	public void onCancel() {
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onCancel:");
		}
	}

	@Override
	public void onComplete(Object arg0) {
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onComplete:" + arg0.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		xieyiText = (TextView)findViewById(R.id.tv_xieyi);
		
		TextView tv = (TextView)findViewById(R.id.tv_login_xieyi);
		// Replaces a fixed substring in both texts with the app_name string resource.
		String tv_text = tv.getText().toString().replace("\u5fae\u903c\u683c", getString(R.string.app_name));
		tv.setText(tv_text);
		
		
		String xieyi = xieyiText.getText().toString();
		xieyi = xieyi.replace("\u5fae\u903c\u683c", getString(R.string.app_name));
		xieyiText.setText(xieyi);
		xieyiText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ProtocolActivity.class);
				startActivity(intent);
			}
		});
		
		requestManager = HttpClient.getInstance(getApplicationContext());
		Intent intent = getIntent();
		// from decides the exit path; index and isDraftFrag are read only for from 0, so for other
		// values the fields stay -1.
		fromType = intent.getIntExtra("from", -1);
		if (fromType == 0) {
			targetIndex = intent.getIntExtra("index", 0);
			draftFrag = intent.getIntExtra("isDraftFrag", 0);

		}

		if (AppConstants.DEBUG) {
			Log.d(TAG, "from:" + fromType);
		}
		// The SDK handles are built before the LoginView listener is set, so a type selection
		// finds them already created.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, false);
		wxApi.registerApp(AppConstants.WX_APP_ID);
		registerLoginReceiver();

		loginView = (LoginView) findViewById(R.id.login_layout);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		loginView.setLoginListner(this);
		// Cancel returns to MainActivity only for from 0, passing index -1, loginstate -1 and the
		// saved draftFrag; it always closes this screen.
		loginView.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				if (fromType == 0) {
					if (AppConstants.DEBUG) {
						Log.d(TAG, "from = 0");
					}
					intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("index", -1);
					intent.putExtra("loginstate", -1);
					intent.putExtra("isDraftFrag", draftFrag);
				} else if (fromType == 1) {

				}
				if (intent != null) {
					startActivity(intent);
				}
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if registerLoginReceiver ran, matching the registration made in
		// onCreate.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onError(UiError arg0) {
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onError:" + arg0.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (AppConstants.DEBUG) {
			Log.d(TAG, "onStart");
		}
	}

}

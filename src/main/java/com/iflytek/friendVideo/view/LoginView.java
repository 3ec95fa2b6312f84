/*
 * Login panel that signs a user in with a phone number and a six-digit SMS code, and hands QQ and
 * WeChat sign-in to a LoginListener. onFinishInflate binds the child views and then wires their
 * listeners, so both steps need the layout to contain those ids. Requesting a code sends a GET; on
 * success a 60-second countdown keeps the request label unclickable. Submitting posts the phone,
 * code and channel to the login URL. A "0000" reply sets the shared AppConstants.USER_ID, saves a
 * User row on a worker thread and notifies the listener.
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.bean.LoginResponse;
import com.iflytek.friendVideo.bean.User;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.db.UserDbManager;
import com.iflytek.friendVideo.http.HttpCallback;
import com.iflytek.friendVideo.http.HttpManager;
import com.iflytek.friendVideo.http.HttpParams;
import com.iflytek.friendVideo.listener.LoginListener;
import com.iflytek.friendVideo.util.ChannelUtil;
import com.iflytek.friendVideo.util.JsonUtil;
import com.iflytek.friendVideo.util.PhoneUtil;

public class LoginView extends LinearLayout {
	private static final String TAG = LoginView.class.getSimpleName();
	private TextView loginTv;
	private EditText phoneEt;
	private EditText verifyCodeEt;
	private ImageView qqLoginImg;
	private TextView cancelTv;
	private LoginListener loginListener;
	private ImageView weixinLoginImg;
	private TextView verifyCodeTv;
	/**
	 * Shared HTTP client fetched in every constructor; used for both the code request and the
	 * login post.
	 */
	private HttpManager loginService;
	/**
	 * Created in initViews and started only after a code request succeeds.
	 */
	private CodeCountDownTimer codeCountDownTimer;
	private ImageView loadImg;
	
	public LoginView(Context context) {
		super(context);
		loginService = HttpManager.getInstance(context);
	}
	
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loginService = HttpManager.getInstance(context);
	}
	
	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loginService = HttpManager.getInstance(context);
	}
	
	/**
	 * Must run after inflation, because the children are only findable then; setListeners
	 * dereferences every field assigned here.
	 */
	private void initViews() {
		loadImg = (ImageView) findViewById(R.id.wait_loadimage);
		qqLoginImg = (ImageView) findViewById(R.id.qqlogin_img);
		weixinLoginImg = (ImageView) findViewById(R.id.weixinlogin_img);
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		verifyCodeEt = (EditText) findViewById(R.id.verifycode_et);
		verifyCodeTv = (TextView) findViewById(R.id.verifycode_tv);
		// Caps the code at 6 characters, and the phone at 11 below, so the length checks elsewhere
		// never see longer values.
		verifyCodeEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		loginTv = (TextView) findViewById(R.id.login_tv);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		phoneEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// 60 000 ms in total with 1 000 ms ticks, so the label counts down once per second.
		codeCountDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
	}

	private void setListeners() {

		// Only the phone field is watched, so the login button's look is recomputed when the phone
		// text changes, not when the code text changes.
		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 11
						&& verifyCodeEt.getText().toString().trim().length() == 6) {
					loginTv.setBackgroundResource(R.drawable.compose_text_bg2);
				}
				// Example: an 11-digit phone with a 4-character code makes this test true, so the
				// button stays grey with 60%-alpha black text; with 11 and 6 it gets the second
				// background, black text and is clickable.
				if (phoneEt.getText().toString().trim().length() < 11
						|| verifyCodeEt.getText().toString().trim().length() < 6) {
					loginTv.setBackgroundResource(R.drawable.compose_text_bg);
					loginTv.setTextColor(Color.parseColor("#99000000"));
				} else {
					loginTv.setBackgroundResource(R.drawable.compose_text_bg2);
					loginTv.setTextColor(Color.BLACK);
					loginTv.setClickable(true);
				}

				// The length filter stops the phone at 11, so "less than 11" is the only other
				// case: the code label turns dim grey and the login background resets.
				if (s.length() == 11) {
					verifyCodeTv.setTextColor(getResources().getColor(
							android.R.color.holo_blue_bright));
				} else if (s.length() < 11) {
					loginTv.setBackgroundResource(R.drawable.compose_text_bg);
					verifyCodeTv.setTextColor(getResources().getColor(
							R.color.dimgrey));
				}
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		loginTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phoneNo = phoneEt.getText().toString();
				// An empty phone field makes the tap do nothing; a number that PhoneUtil rejects
				// gets a toast and no request.
				if(!TextUtils.isEmpty(phoneEt.getText().toString())){
					if(!PhoneUtil.isPhoneNumber(phoneNo)){
						Toast.makeText(getContext(), "手机号错误", Toast.LENGTH_SHORT).show();
					}else{
						final String verifyCode = verifyCodeEt.getText().toString()
								.trim();
						// An empty code is silently ignored, while a non-empty code shorter than 6
						// is still posted.
						if (!TextUtils.isEmpty(verifyCode)) {
							Log.d(TAG, "verifycode length:" + verifyCode.length());
							if(phoneNo.length() == 11 && verifyCode.length() == 6){
								loginTv.setBackgroundResource(R.drawable.compose_text_bg2);
								loginTv.setTextColor(Color.BLACK);
								loginTv.setClickable(true);
							}
							HttpParams params = new HttpParams();
							params.put("account", phoneNo);
							// Account type "4" and the empty avatar, nickname and tokens are sent
							// as they stand on this phone route; QQ and WeChat go through the
							// listener instead.
							params.put("accountType", "4");
							params.put("avatar", "");
							params.put("nickName","");
							params.put("accessToken", "");
							params.put("refreshToken", "");
							String channelId = ChannelUtil.getChannelId(getContext());
							Log.d(TAG, "channelId:"+channelId);
							params.put("channelId", channelId);
							params.put("validateCode", verifyCode);
							loginService.post(AppConstants.LOGIN_URL, params,
									new HttpCallback() {

										@Override
										public void onStart() {
											Glide.with(getContext())
										    .load(R.mipmap.wait)
										    .i()
										    .into(loadImg);
										}

										@Override
										public void onSuccess(int statusCode, String content) {
											if(AppConstants.DEBUG){
												Log.d(TAG, "LOGINURL content:" + content);
											}
											LoginResponse loginResponse = JsonUtil.fromJson(
													content, LoginResponse.class);
											if (loginResponse != null) {
												// Only code "0000" counts as success. Any other code
												// shows the failure toast, while a null parse result
												// or a missing result or user block shows nothing.
												if (loginResponse.getCode().equals("0000")) {
													if (loginResponse.getResult() != null) {
														final LoginResponse.Result.UserInfoDTO userInfo = loginResponse.getResult().getUserInfoDTO();
														if (userInfo != null) {
															// Set on the callback thread before the worker
															// starts, so the worker reads the new id when it
															// builds the User.
															AppConstants.USER_ID = userInfo.getUser_id();
															// The database insert runs off the callback thread,
															// so the listener and toast below can fire before
															// the row is written.
															new Thread(new Runnable() {

																@Override
																public void run() {
																	if(AppConstants.DEBUG){
																		Log.d(TAG, "third_id:"+userInfo.getThird_id());
																	}
																	User user = new User();
																	user.setUserId(AppConstants.USER_ID);
																	user.setNickName(userInfo.getThird_id());
																	user.setUserTypeName(userInfo.getNick_name());
																	user.setUserheadImgUrl(null);
																	user.setType(userInfo.getType());
																	long result=0;
																	result = UserDbManager.getInstance(getContext()).insertUser(user);// 存放起来
																	if(AppConstants.DEBUG){
																		Log.d(TAG, "insert userid sucess:" +
																				result );
																	}
																	// A result of -1 from insertUser is treated as
																	// failure; then no login broadcast is sent and the
																	// database callback is not given status 1.
																	if (result != -1){
																		getContext().sendBroadcast(new Intent("com.iflytek.friendVideo.ACTION_LOGIN_SUCESS"));
																		if(UserDbManager.getInstance(getContext()).getCallback() != null){
																			UserDbManager.getInstance(getContext()).getCallback().onLoginStatus(1);
																		}
																	}
																}
															}).start();
															if (loginListener != null) {
																loginListener.onLoginSuccess();
															}
															Toast.makeText(
																	getContext(),
																	"登录成功",
																	Toast.LENGTH_SHORT)
																	.show();
														
														}
													}
												} else {
													Toast.makeText(getContext(),
															"登录失败",
															Toast.LENGTH_SHORT).show();
												}
											}


										}

										@Override
										public void onFailure(int statusCode, String content,
												Throwable error) {
											Toast.makeText(getContext(),
													"登录失败", Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onFinish() {
										}
									});
							// Fires as soon as the request is queued, before any reply arrives. 0
							// marks the phone route, as 1 and 2 mark the QQ and WeChat images
							// below.
							if (loginListener != null) {
								loginListener.onLoginAction(0);
							}
							
						}
					}
				}

			}
		});

		
		qqLoginImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (loginListener != null) {
					loginListener.onLoginAction(1);
				}
			}
		});
		
		weixinLoginImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loginListener != null) {
					// The image is enabled again as soon as onLoginAction returns, because the
					// call is synchronous.
					weixinLoginImg.setEnabled(false);
					loginListener.onLoginAction(2);
					weixinLoginImg.setEnabled(true);
				}
			}
		});
		
		
		verifyCodeTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String phoneNo = phoneEt.getText().toString();
				// A short number shows a toast here but does not return. The checks below still
				// run, so a non-empty short number that PhoneUtil rejects gets a second toast.
				if(phoneNo.length() < 11){
					loginTv.setBackgroundResource(R.drawable.compose_text_bg);
					loginTv.setTextColor(Color.parseColor("#99000000"));
					Toast.makeText(getContext(), "手机号错误~", Toast.LENGTH_SHORT).show();
				}
				if(!TextUtils.isEmpty(phoneEt.getText().toString())){
					if(!PhoneUtil.isPhoneNumber(phoneNo)){
						loginTv.setBackgroundResource(R.drawable.compose_text_bg);
						Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}else{
						// The number is appended directly after the base string, so
						// VALIDATE_CODE_URL has to supply the query separator itself.
						String url = AppConstants.VALIDATE_CODE_URL
								 + "phoneNo=" + phoneNo;
						if(AppConstants.DEBUG){
							Log.d(TAG, "GETVALIDATECODEURL="+url);
						}
						loginService.get(url, new HttpCallback() {

										@Override
										public void onStart() {
											
										}

										@Override
										public void onSuccess(int statusCode,
												String content) {
											if(AppConstants.DEBUG){
												Log.d(TAG, "mVerifyCodeTv onSuccess:"+content);
											}
											// The countdown starts only once the server answers;
											// each tick then keeps the label unclickable.
											codeCountDownTimer.start();
										}


										@Override
										public void onFailure(int statusCode,
												String content, Throwable error) {
											// Calling onFinish directly resets the label text and
											// re-enables it without starting or cancelling the
											// timer.
											codeCountDownTimer.onFinish();
											Toast.makeText(getContext(),
													 "获取验证码失败~", Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onFinish() {
										}
									});
					}
				}
			}
		});
	}

	/**
	 * Views are looked up before listeners are attached, because setListeners dereferences every
	 * field that initViews assigns.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		setListeners();
	}
	
	/**
	 * Only usable after inflation, since cancelTv stays null until initViews runs.
	 */
	public void setCancelListener(OnClickListener onClickListener){
		cancelTv.setOnClickListener(onClickListener);
	}
	
	/**
	 * Optional: every call into the listener is null-checked, so phone login and code requests
	 * still work without one.
	 */
	public void setLoginListner(LoginListener loginListner) {
		this.loginListener = loginListner;
	}

	/**
	 * Drives the code-request label: each tick shows the whole seconds left and keeps it
	 * unclickable, and finishing restores the request text and clickability.
	 */
	private class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyCodeTv.setText(getContext().getResources().getString(
					R.string.getverify));
			verifyCodeTv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyCodeTv.setClickable(false);
			// Integer division drops the remainder, so 42 500 ms left shows "42s".
			verifyCodeTv.setText(millisUntilFinished / 1000 + "s");
		}
	}

}

/*
 * Login panel built from an inflated layout with a phone field, an SMS code field and its send
 * button, a login button, two alternative login images and a cancel text. After inflation the
 * children are looked up, capped at 11 and 6 characters, and wired to watchers that restyle the
 * login button. Login posts the phone, code and channel to AppConfig.loginPath. On success the
 * account data goes into static AppConfig fields, a login broadcast goes out, and a background
 * task saves a User row. The ProgressListener hears codes 0 and -1 around the request, 1 or 2 for
 * the images, and onLoginSuccess after the save. The send button runs a 60-second VerifyCodeTimer
 * that is dropped on detach and rebuilt on attach.
 */
package com.iflytek.mea.vbgvideo.view;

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

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.listener.ProgressListener;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.FileSizeUtil;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class LoginView extends LinearLayout {

	// 定义一个TAG
	private  static final String TAG = LoginView.class.getSimpleName();
	// 加载图片
	private ImageView waitLoadImage;
	// QQ登录
	private ImageView qqLoginImg;
	// 微信登录
	private ImageView weixinLoginImg;
	// Cancel
	private TextView cancelTv;
	// 登录监听
	private ProgressListener loginListener;

	/**
	 * The listener may stay null; every use below checks it first, so the view then works but
	 * reports nothing.
	 */
	public void setLoginListner(ProgressListener listener) {
		loginListener = listener;
	}

	// 定义一个定时器
	private VerifyCodeTimer verifyCodeTimer;

	/**
	 * The constructors only pass through; child lookup and wiring wait for onFinishInflate, so
	 * this view must come from an inflated layout that holds the ids used in initViews.
	 */
	public LoginView(Context context) {
		super(context);
	}

	public LoginView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public LoginView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// initViews must run before setListeners, because the listeners are attached to the fields
		// it assigns.
		super.onFinishInflate();
		// 初始化界面
		initViews();

		// 设置监听
		setListeners();
	}

	// 验证码输入框
	private EditText verifyCodeEt;
	// 获取验证码按钮
	private TextView verifyCodeTv;
	// 登录按钮
	private TextView loginTv;
	// 手机号输入框
	private EditText phoneEt;

	/**
	 * Each findViewById cast assumes the layout id maps to that widget type. The filters cap the
	 * phone at TEXTLENGTH (11) and the code at CODELENGTH (6) characters, and the timer counts 60
	 * 000 ms down in 1 000 ms steps.
	 */
	private void initViews() {
		// 查找这个加载图片控件
		waitLoadImage = (ImageView) this.findViewById(R.id.wait_loadimage);
		// qq 图片
		qqLoginImg = (ImageView) this.findViewById(R.id.qqlogin_img);

		// 微信图片
		weixinLoginImg = (ImageView) this.findViewById(R.id.weixinlogin_img);
		// cancel
		cancelTv = (TextView) this.findViewById(R.id.cancel_tv);

		// 验证码输入框
		verifyCodeEt = (EditText) this.findViewById(R.id.verifycode_et);
		// 获取验证码按钮
		verifyCodeTv = (TextView) this.findViewById(R.id.verifycode_tv);
		// 最多输入的验证码的文字
		verifyCodeEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODELENGTH) });

		// 登录按钮
		loginTv = (TextView) this.findViewById(R.id.login_tv);
		// 手机号的输入框
		phoneEt = (EditText) this.findViewById(R.id.phone_et);
		// 设置最大的输入长度
		phoneEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TEXTLENGTH) });

		// 设置默认初始化的时长
		verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000);

	}

	// 设置监听
	private void setListeners() {
		// 输入手机号码的监听
		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() == TEXTLENGTH && verifyCodeEt.getText().toString().trim().length() == CODELENGTH) {

					loginTv.setBackgroundResource(R.drawable.compose_text_bg2);
				}

				// Recomputes the login button from both fields on each phone edit; the branches
				// below then adjust the code button color.
				updateLoginButton();

				// 判断手机号
				if (s.length() == TEXTLENGTH) {

					// 设置字体颜色
					verifyCodeTv.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));

				} else if (s.length() < TEXTLENGTH) {

					// A phone under 11 characters forces the inactive login background and a grey
					// code button; the filter rules out longer input, and exactly 11 turns the
					// code button text blue.
					loginTv.setBackgroundResource(R.drawable.compose_text_bg);

					verifyCodeTv.setTextColor(getResources().getColor(R.color.dimgrey));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 输入验证码的监听
		verifyCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 登录按钮的监听
		loginTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 先获取手机号
				final String phone = phoneEt.getText().toString();

				// The phone is checked untrimmed here, while the code below is trimmed before its
				// checks and before it is sent.
				if (TextUtils.isEmpty(phoneEt.getText().toString())) {
					return;
				}

				// 判断手机号是否合法
				boolean flag = FileSizeUtil.isPhoneNumber(phone);

				if (!flag) {
					Toast.makeText(getContext(), "手机号错误", Toast.LENGTH_SHORT).show();
					return;
				}

				// 判断验证码为空
				String verifyCode = verifyCodeEt.getText().toString().trim();

				if (TextUtils.isEmpty(verifyCode)) {
					return;
				}

				if (AppConfig.DEBUG) {
					Log.d(TAG, "verifycode length:" + verifyCode.length());
				}

				// 手机号和验证码长度都满足时高亮登录按钮
				if (phone.length() == TEXTLENGTH) {

					if (verifyCode.length() == CODELENGTH) {
						loginTv.setBackgroundResource(R.drawable.compose_text_bg2);
						loginTv.setTextColor(Color.parseColor("#ffffff"));
						loginTv.setClickable(true);
					}
				}


				// 请求参数
				Map<String, String> params = new HashMap<>();

				// The phone doubles as account and nickName; accountType is "4", the same type
				// stored in the User below, and avatar and both tokens go as empty strings.
				params.put("account", phone);

				params.put("accountType", "4");

				params.put("avatar", "");

				params.put("nickName", phone);

				params.put("accessToken", "");

				params.put("refreshToken", "");

				String channelId = ChannelUtils.getChannelId(getContext());

				if (AppConfig.DEBUG) {
					Log.d(TAG, "channelId:" + channelId);
				}
				params.put("channelId", channelId);

				// 带上验证码字符串
				params.put("validateCode", verifyCode);

				// 请求网络
				HttpManager.getInstance(getContext()).post(AppConfig.loginPath, params, new StringCallback() {

					// A body that JsonUtils cannot turn into a LoginResponse (null) ends here
					// without a toast, while a parsed reply whose desc is not the success text
					// shows the failure toast.
					@Override
					public void onResponse(Call call, String content) {
						if (AppConfig.DEBUG) {
							Log.d(TAG, "LOGINURL content:" + content);
						}

						// 解析这个content
						LoginResponse response = (LoginResponse) JsonUtils.fromJson(content, LoginResponse.class);

						if (response == null) {
							return;
						}

						String desc = response.getDesc();

						// 获取到desc
						if ("成功".equals(desc)) {

							if (response.getResult() == null) {
								return;
							}

							LoginResponse.Result results = response.getResult();

							if (results == null) {
								return;
							}

							// The user id is kept in AppConfig.lastPath, which doInBackground
							// reads below.
							if (results.getiUserAccountDto() != null) {

								// 保存userID
								AppConfig.lastPath = results.getiUserAccountDto().getUserId();
								// 保存套餐及会员时间
								AppConfig.endTime = results.getiUserAccountDto().getPackageEndTime();
								// The other account values are kept in shared AppConfig fields
								// under these names: package start in startTime, VIP start in
								// lastUpdateTime, VIP end in elapsedTime and VIP id in lastTitle,
								// so other code has to read them from those same fields.
								AppConfig.startTime = results.getiUserAccountDto().getPackageStartTime();
								AppConfig.lastUpdateTime = results.getiUserAccountDto().getVipStartTime();
								AppConfig.elapsedTime = results.getiUserAccountDto().getVipEndTime();
								AppConfig.lastTitle =  results.getiUserAccountDto().getVipId();

							}

							Log.d(TAG, "onResponse: mLoginTv 登陆成功~");

							// This broadcast, with extra login=true, goes out as soon as the
							// server reports success and before the local save, so receivers get
							// it even when the insert later fails.
							Intent intent = new Intent("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE");
							intent.putExtra("login", true);
							getContext().sendBroadcast(intent);



							if (results.getiBusinessPackageDto() != null) {
								// selectedIndex is only overwritten when a package object came
								// back; otherwise it keeps its earlier value, which the log below
								// shows.
								AppConfig.selectedIndex = results.getiBusinessPackageDto().getDiscount();
							}

							Log.d(TAG, "Discount:" + AppConfig.selectedIndex);

							// Saves the user locally. onPostExecute reports success and shows the
							// toast only if the insert worked.
							new AsyncLoader.CallbackTask(new ValueConvertListener() {

								// Written in doInBackground and read in onPostExecute; it stays
								// false unless the insert returned a row id other than -1.
								private boolean saved;

								@Override
								public void onPreExecute() {


								}

								@Override
								public void onProgress(int progress) {

								}

								@Override
								public String doInBackground(String param) {
									// AppConfig.lastPath is set above only when the reply carried
									// an account object, so without one the row gets whatever id
									// was stored earlier.
									User user = new User();
									user.setUserId(AppConfig.lastPath);
									// 名称就是写成手机号
									user.setNickName(phone);

									user.setUserTypeName(phone);

									// 头像的URL等同于空
									user.setUserheadImgUrl(null);

									// 登陆渠道就是4
									user.setType("4");
									// An insert result of -1 means the row was not written, so no
									// success broadcast is sent and the login listener is not told.
									long index = UserManager.getInstance(getContext()).saveUser(user);

									if (AppConfig.DEBUG) {
										Log.d(TAG, "insert userid sucess:" + index);
									}

									// 插入成功
									if (index != -1) {
										saved = true;

										// 发送登录成功的广播
										Intent successIntent = new Intent("com.iflytek.mea.video.ACTION_LOGIN_SUCESS");

										getContext().sendBroadcast(successIntent);


										// 通知登录状态
										if (UserManager.getInstance(getContext()).getLoginListener() != null)
											UserManager.getInstance(getContext()).getLoginListener().onLoginStateChanged(1);


									}

									return null;
								}

								@Override
								public void onPostExecute() {


									// A failed insert shows the failure toast and skips
									// onLoginSuccess, though the server login and the first
									// broadcast have already happened.
									if (!saved) {
										Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
										return;
									}

									if (loginListener != null) {
										loginListener.onLoginSuccess();
									}

									Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();

								}
							}).execute("1");

						} else {
							Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();

					}


					@Override
					public void onAfter() {
						super.onAfter();

						// 通知监听请求结束
						if (loginListener != null) {
							// Reports -1 once the callback library finishes the request, closing
							// the 0 sent below.
							loginListener.onLoginAction(-1);
						}

					}
				});

				// 通知监听请求开始
				if (loginListener != null) {
					// 0 is reported after post() has handed the request to HttpManager, so the two
					// codes bracket the request.
					loginListener.onLoginAction(0);
				}

			}
		});

		// QQ登录图片的监听
		qqLoginImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知监听进行QQ登录
				if (loginListener != null) {
					// Code 1 marks this image and 2 the other; the view does nothing else for
					// either.
					loginListener.onLoginAction(1);
				}

			}
		});

		// 微信登录图片的监听
		weixinLoginImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信登录图片

				if (loginListener != null) {
					// The image is disabled only while onLoginAction(2) runs on this thread and is
					// re-enabled as soon as that call returns.
					weixinLoginImg.setEnabled(false);

					loginListener.onLoginAction(2);
					
					weixinLoginImg.setEnabled(true);
				}

			}
		});

		// 获取验证码
		verifyCodeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取当前的手机号码
				String phone = phoneEt.getText().toString();

				// Length is checked before the number test, so a short number shows this toast and
				// resets the login button to its inactive look.
				if (phone.length() < TEXTLENGTH) {
					// 登陆按钮
					loginTv.setBackgroundResource(R.drawable.compose_text_bg);
					loginTv.setTextColor(Color.parseColor("#ffffff"));
					Toast.makeText(getContext(), "手机号错误~", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(phoneEt.getText().toString())) {

					return;
				}

				// 判断手机号是否合法
				boolean flag = FileSizeUtil.isPhoneNumber(phone);

				if (!flag) {

					// 登陆按钮
					loginTv.setBackgroundResource(R.drawable.compose_text_bg);

					Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();

					return;

				}

				// The number is appended directly after validateCodePath, so that path must
				// already end where the phoneNo parameter can follow.
				String GETVALIDATECODEURL = AppConfig.validateCodePath + "phoneNo=" + phone;

				Log.d(TAG, "GETVALIDATECODEURL=" + GETVALIDATECODEURL);

				// 请求网络开始请求短信验证码
				HttpManager.getInstance(getContext()).get(GETVALIDATECODEURL, new StringCallback() {

					@Override
					public void onResponse(Call call, String response) {

					}

					// CountDownTimer.cancel does not call onFinish, so the label and clickability
					// are restored here by hand.
					@Override
					public void onError(Call call, Exception e) {

						// 重新设置文字
						verifyCodeTv.setText(getContext().getResources().getString(R.string.getverify));

						// 设置可以点击
						verifyCodeTv.setClickable(true);
						// 取消倒计时
						if (verifyCodeTimer != null) {
							verifyCodeTimer.cancel();
						}

						Toast.makeText(getContext(), "获取验证码失败~", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);

						// The countdown starts in onBefore, just before the request is sent, so
						// the button is locked even if the request later fails; onError unlocks
						// it.
						verifyCodeTimer.start();
					}

				});

			}
		});

	}

	public void setCancelListener(OnClickListener listener) {
		// Only valid after onFinishInflate, because cancelTv is assigned there.
		cancelTv.setOnClickListener(listener);
	}

	/**
	 * Phone length 11 and code length 6 drive the input filters, the watchers and the click
	 * checks.
	 */
	private static final int TEXTLENGTH = 11;
	private static final int CODELENGTH = 6;

	/**
	 * Both fields must reach their full length to turn the login button active; either watcher
	 * calls this.
	 */
	private void updateLoginButton() {
		// Trimmed lengths are compared with >=; since the filters cap raw input at 11 and 6, only
		// full fields without surrounding spaces pass.
		if (phoneEt.getText().toString().trim().length() >= TEXTLENGTH
				&& verifyCodeEt.getText().toString().trim().length() >= CODELENGTH) {
			loginTv.setBackgroundResource(R.drawable.compose_text_bg2);
			loginTv.setTextColor(Color.parseColor("#ffffff"));
			loginTv.setClickable(true);
		} else {
			loginTv.setBackgroundResource(R.drawable.compose_text_bg);
			loginTv.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新创建Timer
		if (verifyCodeTimer == null) {
			// The timer is only rebuilt when null, which happens after onDetachedFromWindow; the
			// first attach keeps the timer from initViews.
			verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
			// 取消Timer
		try{
			// After a detach the timer is null until the view is attached again; the catch
			// absorbs a cancel on null.
			verifyCodeTimer.cancel();
			verifyCodeTimer = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	// 定义一个Timer
	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 当时间结束的时候
		@Override
		public void onFinish() {
			// 恢复按钮文字
			verifyCodeTv.setText(getContext().getResources().getString(R.string.getverify));

			verifyCodeTv.setClickable(true);

		}

		// 当时间期间
		@Override
		public void onTick(long millisUntilFinished) {
			verifyCodeTv.setClickable(false);
			// Whole seconds by integer division: 59 400 ms left shows "59s".
			verifyCodeTv.setText(millisUntilFinished / 1000 + "s");
		}

	}

}

/*
 * Profile panel that shows who is logged in and lets the user log out. On every attach it reads
 * the current account from AccountManager. Account types 1 and 2 are shown straight from the
 * stored user, while type 4 triggers a server lookup whose result is kept in userInfo. Logging out
 * goes through a confirm dialog and posts the user id to the logout address. On a success reply it
 * updates the stored account, notifies the login observer with state 1 and then calls the
 * registered LogOutListener through the handler.
 */
package com.iflytek.friendVideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.account.AccountManager;
import com.iflytek.friendVideo.bean.LoginResponse;
import com.iflytek.friendVideo.bean.User;
import com.iflytek.friendVideo.dialog.ConfirmDialog;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.http.HttpClient;
import com.iflytek.friendVideo.http.RequestParams;
import com.iflytek.friendVideo.http.ResponseCallback;
import com.iflytek.friendVideo.listener.LogOutListener;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.view.CircleImageView;
import com.iflytek.friendVideo.view.TitleHeaderView;

public class UserInfoView extends LinearLayout {
    private static final String TAG = UserInfoView.class.getSimpleName();
	private TitleHeaderView titleHeader;
	private TextView logoutButton;
	private HttpClient requestHelper;
	private ConfirmDialog logoutDialog;
	private TextView nicknameText;
	private TextView loginStateText;
	private ImageView headerImage;
	private CircleImageView thirdHeaderImage;
	private LogOutListener logOutListener;
	/**
	 * updateLoginState resets or refills both currentUser and userInfo. Logout checks userInfo
	 * first, so a type 4 account whose lookup succeeded takes that branch even though currentUser
	 * is also set.
	 */
	private User currentUser = null;
    private LoginResponse.Result.UserInfoDTO userInfo;
    /**
     * The handler is created during construction, so it posts to the looper of the thread that
     * built the view, normally the UI thread.
     */
    private Handler handler = new Handler();
	public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRequester(context);
	}

	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRequester(context);
	}

	public UserInfoView(Context context) {
		super(context);
		initRequester(context);
	}

	private void initRequester(Context context){
        requestHelper = HttpClient.getInstance(getContext());
	}

    private void updateLoginState() {
        // userInfo is cleared first, so a profile from an earlier attach cannot steer logout after
        // the account has changed or the new lookup fails.
        userInfo = null;
        currentUser = AccountManager.getInstance(getContext()).getCurrentUser();
        if (currentUser != null) {            
            // The type is stored as a string. Integer.parseInt throws NumberFormatException if it
            // is not numeric, and that exception propagates out of onAttachedToWindow.
            int currentType = Integer.parseInt(currentUser.getType());
            StringBuilder stateTextBuilder = new StringBuilder();
            stateTextBuilder.append("已登录");
            switch (currentType) {
                case 1: // 微信
                    nicknameText.setText(currentUser.getNickName());
                    thirdHeaderImage.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(currentUser.getUserheadImgUrl()).into(thirdHeaderImage);
                    stateTextBuilder.append("微信账号");
                    loginStateText.setText(stateTextBuilder.toString());
                    break;
                case 2: // QQ
                    nicknameText.setText(currentUser.getNickName());
                    thirdHeaderImage.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(currentUser.getUserheadImgUrl()).into(thirdHeaderImage);
                    stateTextBuilder.append("QQ账号");
                    loginStateText.setText(stateTextBuilder.toString());
                    break;
                case 4: // 手机
                    thirdHeaderImage.setVisibility(View.INVISIBLE);
                    // For type 4, the name and state text appear only when loadUserInfo's callback
                    // succeeds; until then the labels keep their previous text. Any type other
                    // than 1, 2 or 4 leaves every view untouched.
                    loadUserInfo();
                    break;
                default:
                    break;
            }
        }
        
    }
    private void loadUserInfo(){
        // The id is appended directly to the base address. For example, with id 42 the request
        // goes to loginUrl followed by 42.
        String url = AppConstants.loginUrl + AppConstants.currentUserId;
        requestHelper.get(url, new ResponseCallback() {
            
            @Override
            public void onSuccess(int statusCode, String content) {
                if (AppConstants.isDebug) {
                    Log.d(TAG, "LOGINURL content:"+content);
                }
                LoginResponse loginResponse = JsonUtils.fromJson(content, LoginResponse.class);
                if (loginResponse!=null && loginResponse.getResult()!=null) {
                    LoginResponse.Result.UserInfoDTO userInfoDTO = loginResponse.getResult().getUserInfoDTO();
                    if (userInfoDTO!=null) {
                        userInfo = userInfoDTO;
                        // If the nickname is null or empty, the name field falls back to third_id.
                        if (TextUtils.isEmpty(userInfoDTO.getNick_name())) {
                            nicknameText.setText(userInfoDTO.getThird_id());
                        }else{
                            nicknameText.setText(userInfoDTO.getNick_name());
                        }
                        loginStateText.setText("已登录手机账号");
                    }
                }
                
            }
            
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onFinish() {
                
            }
            
            // On failure userInfo stays null, so a later logout takes the currentUser branch
            // instead.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                
            }
        });
    }
	private void setupLogoutButton(){
		logoutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});
	}
	
	private void showLogoutDialog(){
	    // The dialog is built once and reused. Its listeners are set again on every call, each
	    // time replacing the previous pair.
	    if (logoutDialog == null) {
	        logoutDialog = new ConfirmDialog(getContext());
	        logoutDialog.setMessage("确认要退出登录吗");
	        logoutDialog.setPositiveButtonText("确认");
	        logoutDialog.setNegativeButtonText("取消");
        }
		logoutDialog.setPositiveListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// logout only starts the request, and the dialog is dismissed at once rather than
				// when the server answers.
				logout();
				logoutDialog.dismiss();
			}
		});
		logoutDialog.setNegativeListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
	    logoutDialog.show();
	}
	
	private void logout(){
	    String logoutUrl = AppConstants.logoutUrl;
	    RequestParams params = new RequestParams();
	    params.put("userId", AppConstants.currentUserId);
	    requestHelper.post(logoutUrl, params, new ResponseCallback() {
            
            @Override
            public void onSuccess(int statusCode, String content) {
                if (AppConstants.isDebug) {
                    Log.d(TAG, "LOGINOUTURL onSuccess:"+content);
                }
                LoginResponse response = JsonUtils.fromJson(content, LoginResponse.class);
                // Success is recognised only by the desc text equalling the success string. Any
                // other reply, or a null parse result, shows the failure toast.
                if (response!=null && response.getDesc()!=null && response.getDesc().equals("成功")) {
                    
                    if(userInfo != null){
                        
                        // The account update runs on a new thread. The listener call is then
                        // posted back to the handler so it does not run on that worker.
                        new Thread(new Runnable() {
                            
                            @Override
                            public void run() {
                                //如果本地有用户信息则更新登录账号为手机
                                User u = new User();
                                // The replacement user takes the id from AppConstants and its
                                // nickname and type from the server profile, with no head image.
                                // updateUser is called with 0, the same as in the other branch.
                                u.setUserId(AppConstants.currentUserId);
                                u.setNickName(userInfo.getNick_name());
                                u.setUserTypeName(userInfo.getNick_name());
                                u.setUserheadImgUrl(null);
                                u.setType(userInfo.getType());
                                int update = AccountManager.getInstance(getContext()).updateUser(u, 0);
                                Log.d(TAG, "updtae user:"+update);
                                if (AccountManager.getInstance(getContext()).getLoginObserver()!=null) {
                                    AccountManager.getInstance(getContext()).getLoginObserver().notifyState(1);
                                }
                                handler.post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        if (logOutListener!=null) {
                                            logOutListener.onLogOut();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }else if(currentUser != null){
                        //退出微信/qq账号
                        int update = AccountManager.getInstance(getContext()).updateUser(currentUser, 0);
                        // This branch calls updateUser directly inside onSuccess rather than on a
                        // new thread. If both userInfo and currentUser are null, a success reply
                        // changes nothing and the listener is not called.
                        if (AppConstants.isDebug) {
                            Log.d(TAG, "updtae user:"+update);
                        }
                        if (AccountManager.getInstance(getContext()).getLoginObserver()!=null) {
                            AccountManager.getInstance(getContext()).getLoginObserver().notifyState(1);
                        }
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                if (logOutListener!=null) {
                                    logOutListener.onLogOut();
                                }
                            }
                        });
                    }
                }else{
                    Toast.makeText(getContext(), "退出失败", Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onStart() {
                // The button stays disabled from onStart until onFinish, so further taps cannot
                // send a second logout while one is in flight.
                logoutButton.setEnabled(false);
            }
            
            @Override
            public void onFinish() {
                logoutButton.setEnabled(true);
            }
            
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (AppConstants.isDebug) {
                    Log.d(TAG, "onFailure content:"+statusCode);
                }
                Toast.makeText(getContext(), "退出失败", Toast.LENGTH_SHORT).show();
            }
        });
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		logoutButton = (TextView) findViewById(R.id.loginout_tv);
		loginStateText = (TextView) findViewById(R.id.login_state_tv);
		nicknameText = (TextView) findViewById(R.id.nickname_tv);
		titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
		headerImage = (ImageView) findViewById(R.id.header_img);
		thirdHeaderImage =(CircleImageView) findViewById(R.id.thirdheader_img);
		titleHeader.setMenuText("");
		titleHeader.setTitle(getResources().getString(R.string.personinfo));
		titleHeader.setBackgroundColor(Color.parseColor("#FFDA44"));
		// The listener is attached only after logoutButton has been found above; calling this
		// earlier would dereference a null field.
		setupLogoutButton();
	}
	
	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing on each attach, rather than once at inflation, picks up an account change
        // made while the view was detached. It relies on onFinishInflate having already found the
        // text and image views.
        updateLoginState();
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and passing null disables
     * the callback.
     */
    public void setOnLogOutListener(LogOutListener listener){
	    this.logOutListener = listener;
	}
}

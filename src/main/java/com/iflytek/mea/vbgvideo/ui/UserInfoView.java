/*
 * Shows the signed-in user's profile, runs the logout flow and marks VIP status on a profile
 * screen built from an inflated layout. onFinishInflate binds the child views, the title and the
 * logout click, and later methods depend on it having run. Each attach to a window redraws the
 * login info from UserManager. When online, it also fetches account details, whose fields are
 * copied into AppConfig statics and drive the VIP badge. Logout sends AppConfig.lastPath as the
 * user id, which that detail response fills in. On a successful reply the local record and login
 * listener are updated in the background, and then the CloseListener is told to close.
 */
package com.iflytek.mea.vbgvideo.ui;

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
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.dialog.LoginOutDialog;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.listener.CloseListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.utils.AppUtils;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.view.CircleImageView;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 用户信息类
 */
public class UserInfoView extends LinearLayout {

    private static final String TAG = UserInfoView.class.getSimpleName();
    /**
     * Set on each showLoginInfo call. Logout later updates this same record, so it is the user
     * read at the last attach.
     */
    private User currentUser = null;
    /**
     * Start and end of the VIP period from the latest detail response, compared against
     * System.currentTimeMillis to choose the badge image.
     */
    private long vipStartTime;
    private long vipEndTime;

    public UserInfoView(Context context) {
        super(context);
        init(context);
    }


    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private TextView logoutButton;
    private TextView loginStateText;
    private TextView nicknameText;
    private TitleHeaderView titleHeader;
    private ImageView headerImage;
    private CircleImageView thirdHeaderImage;

    private ImageView vipTagImage;
    private Handler handler = new Handler();
    private void init(Context context) {
    }
    private CloseListener logoutListener;

    /**
     * Its onClose runs only after a logout reply reports success and the local record has been
     * updated. A failed request or a rejected reply never calls it.
     */
    public void setOnLogOutListener(CloseListener listener) {
        logoutListener = listener;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only here, so the view must be inflated from a layout holding
        // these ids. Built in code, these fields stay null for every later method.
        logoutButton = (TextView)findViewById(R.id.loginout_tv);
        loginStateText = (TextView) findViewById(R.id.login_state_tv);
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        titleHeader = (TitleHeaderView)findViewById(R.id.title_layout);
        headerImage = (ImageView) findViewById(R.id.header_img);
        thirdHeaderImage = (CircleImageView) findViewById(R.id.thirdheader_img);
        vipTagImage = (ImageView)findViewById(R.id.head_vip_tag);

        titleHeader.setMenuText("");
        titleHeader.setTitle( getResources().getString(R.string.personinfo));
        titleHeader.setBackgroundColor(Color.parseColor("#ffffff"));
        bindLogoutClick();

        // Created once and shared by the before and after callbacks of every logout request.
        loadingDialog = new WaitDialog(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so coming back to the screen re-reads the current user and
        // requests the VIP details again.
        showLoginInfo();
        checkVipStatus(getContext());
    }

    /**
     * 显示登录用户信息
     */
    private void showLoginInfo() {
        currentUser = UserManager.getInstance(getContext()).getCurrentUser();
        if( currentUser != null) {
            // AppConfig.nickName is overwritten with the nickname on every attach.
            AppConfig.nickName = currentUser.getNickName();

            // getType is parsed as an int. A non-numeric type throws NumberFormatException here,
            // and a type other than 1, 2 or 4 leaves every view as it was.
            int type = Integer.parseInt(currentUser.getType());
            StringBuilder sb = new StringBuilder();
            sb.append("已登录");
            switch( type ) {

                // WeChat (1) and QQ (2) logins both show nickname and avatar, then their own
                // login-state label.
                case 1:
                case 2: {
                    nicknameText.setText(currentUser.getNickName());
                    thirdHeaderImage.setVisibility(VISIBLE);
                    Glide.with(AppUtils.getApplication()).load(currentUser.getUserheadImgUrl()).into(thirdHeaderImage);
                    // For example, type 2 yields the label 已登录QQ账号, built on the shared 已登录
                    // prefix.
                    if( type == 1 ) {
                        sb.append("微信账号");
                    }else {
                        sb.append("QQ账号");
                    }
                    loginStateText.setText(sb.toString());
                }
                break;
                case 4: {
                    // Type 4 hides the avatar instead of loading one, so only the nickname and the
                    // label 已登录手机账号 are shown.
                    thirdHeaderImage.setVisibility(INVISIBLE);
                    String accountText = "手机账号";
                    sb.append(accountText);
                    nicknameText.setText(currentUser.getNickName());
                    loginStateText.setText(sb.toString());
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 退出登录确认框
     */
    private LoginOutDialog logoutConfirmDialog = null;
    private void bindLogoutClick() {
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutConfirm();
            }
        });
    }

    private void showLogoutConfirm() {
        // The dialog is built once and reused, and its click listeners are reassigned on each
        // show.
        if( logoutConfirmDialog == null ) {
            logoutConfirmDialog = new LoginOutDialog(getContext());
            logoutConfirmDialog.setTitleText("确认要退出登录吗");
            // The labels are crossed. The confirm button reads 取消 and only dismisses, while the
            // cancel button reads 确认 and starts the logout.
            logoutConfirmDialog.setConfirmText("取消");
            logoutConfirmDialog.setCancelText("确认");
        }

        logoutConfirmDialog.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                logoutConfirmDialog.dismiss();

            }
        });
        logoutConfirmDialog.setCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutConfirmDialog.dismiss();
                logout();
                logoutConfirmDialog.dismiss();
            }
        });
        logoutConfirmDialog.show();


    }

    private WaitDialog loadingDialog;

    private void logout() {
        String url = AppConfig.logoutPath;
        Map<String,String> params = new HashMap<String,String>();
        // The id sent is AppConfig.lastPath, which checkVipStatus sets from the detail response,
        // so it holds whatever the last such reply stored.
        params.put("userId",AppConfig.lastPath);
        HttpManager httpManager = HttpManager.getInstance(getContext());
        httpManager.post(url, params, new StringCallback() {


            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Disabling the button while the request is in flight stops repeated taps from
                // sending more requests. onAfter re-enables it whether the call succeeded or
                // failed.
                logoutButton.setEnabled(false);
                loadingDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                logoutButton.setEnabled(true);
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, String response) {
                handleLogoutResponse(call, response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network failure only shows a toast, and the local login state is left
                // untouched.
                Toast.makeText(getContext(), "退出失败", Toast.LENGTH_SHORT).show();
            }

            public void handleLogoutResponse(Call call, String response) {
                loadingDialog.dismiss();
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "LOGINOUTURL onSuccess:" + response);
                }

                LoginResponse loginResponse = JsonUtils.fromJson(response, LoginResponse.class);
                // Success requires a parsed response whose desc is exactly 成功. A null body, a
                // missing desc or any other text counts as failure, and logoutListener is not
                // called.
                if (loginResponse == null || loginResponse.getDesc() == null || !loginResponse.getDesc().equals("成功")) {
                    Toast.makeText(getContext(), "退出失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    return;
                }
                Log.d(TAG, "response:" + loginResponse.getDesc());
                // The task's string argument is never read by doInBackground.
                new AsyncLoader.CallbackTask( new ValueConvertListener() {
                    @Override
                    public void onPostExecute() {
                        // Runs after doInBackground, so the listener sees the already updated
                        // local record and login state.
                        if( logoutListener != null ) {
                            logoutListener.onClose();
                        }
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public String doInBackground(String param) {
                        // The local user record and login state are updated on the background
                        // thread. The listener is told to close only afterwards, in onPostExecute.
                        int count = UserManager.getInstance(getContext()).updateUser(currentUser, 0);
                        if( AppConfig.DEBUG ) {
                            Log.d(TAG, "updtae user:" + count + ",userId:" + currentUser.getUserId());
                        }
                        if( UserManager.getInstance(getContext()).getLoginListener() != null ) {
                            UserManager.getInstance(getContext()).getLoginListener().onLoginStateChanged(1);
                        }
                        return null;
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                }).execute("1");
            }

        });
    }
    public void checkVipStatus(final Context context){
        // When offline, no task or request starts and the badge keeps its current image.
        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }
        new AsyncLoader.CallbackTask(new ValueConvertListener() {
            private User user = null;

            @Override
            public void onPostExecute() {
                if (user != null) {
                    // The id, the type name and the type are concatenated unencoded straight after
                    // userDetailPath.
                    String url = AppConfig.userDetailPath + user.getUserId() + "&account=" + user.getUserTypeName() + "&accountType=" + user.getType();
                    Log.d("getUserDetail", "getUserDetail:" + url);
                    HttpManager.getInstance(context).get(url, new StringCallback() {
                        @Override
                        public void onResponse(Call call, String response) {
                            handleResponse(call, response);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        public void handleResponse(Call call, String response) {
                            if (AppConfig.DEBUG) {
                                Log.d("getUserDetail", "onResponse:" + response);
                            }
                            LoginResponse loginResponse = JsonUtils.fromJson(response, LoginResponse.class);
                            if (loginResponse == null  || loginResponse.getDesc() == null || !loginResponse.getDesc().equals("成功")) {
                                return;
                            }
                            LoginResponse.Result detail = loginResponse.getResult();
                            if (detail == null || detail.getiUserAccountDto()==null) {
                                return;
                            }
                            // These statics are shared beyond this view. lastPath in particular
                            // becomes the userId that logout posts.
                            AppConfig.lastPath = detail.getiUserAccountDto().getUserId();
                            AppConfig.token = detail.getiUserAccountDto().getMoneyAmount();
                            AppConfig.lastTitle = detail.getiUserAccountDto().getVipId();
                            AppConfig.lastUpdateTime = detail.getiUserAccountDto().getVipStartTime();
                            AppConfig.elapsedTime = detail.getiUserAccountDto().getVipEndTime();
                            vipStartTime = AppConfig.lastUpdateTime;
                            vipEndTime = AppConfig.elapsedTime;
                            long currentTime = System.currentTimeMillis();
                            // Both bounds are exclusive. With a start of 1000 and an end of 5000,
                            // a current time of 3000 shows the selected badge and 6000 shows the
                            // plain one. A time of 500, or exactly 5000, changes nothing, and
                            // neither does an empty user id.
                            if (!TextUtils.isEmpty(AppConfig.lastPath) && currentTime > vipStartTime && currentTime < vipEndTime) {
                                vipTagImage.setImageResource(R.drawable.vip_headlogoselected);
                            }else if(!TextUtils.isEmpty(AppConfig.lastPath) && currentTime > vipEndTime ){
                                vipTagImage.setImageResource(R.drawable.vip_headlogo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public String doInBackground(String param) {
                // The current user is read off the UI thread. The request is built in onPostExecute
                // once the user is available and skipped when there is none.
                user = UserManager.getInstance(context).getCurrentUser();
                return null;
            }
        }).execute("1");
    }
}

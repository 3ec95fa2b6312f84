/*
 * Runs the login screen: it starts QQ or WeChat authorization from LoginView actions and, for
 * WeChat, completes the sign-in itself. The WeChat path runs sendReq, then a broadcast carrying a
 * token URL, then LoginReceiver, then loginWeiXin. loginWeiXin fetches the token, then the user
 * profile, then posts both to AppConfig.loginPath and stores the returned User through
 * UserManager. The QQ path records its progress in loginStep, which onComplete reads to decide how
 * to parse each response. The from and index extras of the launching intent decide whether leaving
 * the screen reopens MainActivity, and one lazily created WaitDialog covers the waiting steps.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.bean.LoginResponse;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.bean.WeiXinToken;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;
import com.iflytek.mea.vbgvideo.dialog.WaitDialog;
import com.iflytek.mea.vbgvideo.listener.ProgressListener;
import com.iflytek.mea.vbgvideo.listener.ValueConvertListener;
import com.iflytek.mea.vbgvideo.net.HttpHelper;
import com.iflytek.mea.vbgvideo.net.HttpManager;
import com.iflytek.mea.vbgvideo.net.ServerErrorCallback;
import com.iflytek.mea.vbgvideo.utils.AsyncLoader;
import com.iflytek.mea.vbgvideo.utils.ChannelUtils;
import com.iflytek.mea.vbgvideo.utils.JsonUtils;
import com.iflytek.mea.vbgvideo.view.LoginView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as LoginView's ProgressListener and as the QQ SDK's IUiListener at once, so both the button
 * callbacks and the QQ results arrive on this one instance.
 */
public class LoginActivity extends VBGBaseActivity implements ProgressListener, IUiListener {

    private static final String TAG = LoginActivity.class.getSimpleName();


    private LoginReceiver loginReceiver;
    private LoginView loginView;
    /**
     * Caller code from the launching intent; -1 when absent. Only the value 0 makes leaving the
     * screen reopen MainActivity.
     */
    private int from = -1;
    /**
     * Tab index handed back to MainActivity; read from the intent only when from is 0, with 0 as
     * the default.
     */
    private int index = -1;
    private int draftFrag = -1;
    private Tencent tencent;
    /**
     * QQ flow state: 1 means the next onComplete carries the token, 2 means it carries profile
     * data, and -1 means idle or failed.
     */
    private int loginStep = -1;
    private String openId = null;
    private IWXAPI wxApi;
    private TextView xieyiTextView;
    private EditText phoneEditText;

    private WaitDialog loadingDialog;

    /**
     * Base of the WeChat userinfo request, also used by isWeiXinApiUrl as the reference scheme and
     * host for incoming URLs.
     */
    private static String WEIXIN_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=";
    /**
     * Set true only after the WeChat user row is saved, and set false when profile parsing throws.
     */
    private boolean loginSuccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        xieyiTextView = (TextView)findViewById(R.id.tv_xieyi);
        TextView tv = (TextView)findViewById(R.id.tv_login_xieyi);
        // Swaps a fixed phrase in the layout text for the app_name string, so the agreement
        // wording follows whatever the app is called.
        tv.setText(tv.getText().toString().replace("微商小视频", getString(R.string.app_name)));
        xieyiTextView.setText(xieyiTextView.getText().toString().replace("微商小视频", getString(R.string.app_name)));
        xieyiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class) ;
                startActivity(intent);
            }
        });
        Intent i = getIntent();
        // The intent is read before any click can happen, so returnToMain and onBackPressed always
        // see the final from and index values.
        from = i.getIntExtra("from", -1);
        if(from == 0) {
            index = i.getIntExtra("index", 0);
            draftFrag = i.getIntExtra("isDraftFrag", 0);

        }
        if(AppConfig.DEBUG)Log.d(TAG, "from:" + from);
        // Creates the QQ client and the WeChat API handle; registerApp must run before sendReq can
        // reach the WeChat client.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi  = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        loginView = (LoginView) findViewById(R.id.login_layout);
        phoneEditText = (EditText) findViewById(R.id.phone_et);

        loginView.setLoginListner(this);
        // The receiver is registered here and unregistered in onDestroy, so WeChat results only
        // arrive while this screen exists.
        registerReceivers();
        loginView.setCancelListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                returnToMain();

            }
        });

    }



    /**
     * Used by the cancel button; when from is 0 it reopens MainActivity with the saved index, and
     * for any other value it only finishes this screen.
     */
    private void returnToMain() {
        Intent intent = null;
        if (from == 0) {
            if(AppConfig.DEBUG)Log.d(TAG, "from = 0");
            intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("index", index);

        } else if (from == 1) {

        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if(AppConfig.DEBUG)Log.d(TAG, "onStart");
    }


    /**
     * The dialog is built once and reused; it can be dismissed with back but not by touching
     * outside, so a stray tap cannot hide it mid-request.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        loadingDialog.startAnimation();
    }


    /**
     * Guarding on isShowing lets every error path call this freely, even when the dialog was never
     * created or is already gone.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stopAnimation();
            loadingDialog.dismiss();
        }
    }

    /**
     * 注册广播接收微信登录相关广播. Only senders holding the app's signature permission reach it.
     */
    private void registerReceivers() {
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.mea.video.ACTION_WEIXIN");
        intentFilter.addAction("com.iflytek.mea.video.ACTION_LOGIN_CANCEL");
        // The permission argument restricts which senders can deliver these two actions; the null
        // scheduler makes onReceive run on the main thread.
        registerReceiver(loginReceiver, intentFilter, "com.iflytek.friendVideo.permission.LOGIN_BROADCAST", null);
    }


    @Override
    public void onLoginAction(int type) {
        switch (type) {
            case -1:
                hideLoading();
                break;
            case 0:
                showLoading();
                break;
            case 1: //QQ登录
                if (AppConfig.DEBUG) Log.d(TAG, "Onlogin qq");
                if(tencent != null) {
                    // A still-valid QQ session is logged out first, so every tap runs a fresh
                    // authorization and onComplete always receives a new token.
                    if(!tencent.isSessionValid()) {
                        // loginStep must be 1 before login is called, because onComplete picks its
                        // parsing branch from this value.
                        loginStep = 1;
                        tencent.login(this,"all", this);
                    } else {
                        tencent.logout(this);
                        loginStep = 1;
                        tencent.login(this,"all", this);
                    }
                }
                break;
            case 2://微信登录
                if (AppConfig.DEBUG) Log.d(TAG, "Onlogin weixin");
                if(wxApi != null) {
                    // Without the WeChat client, sendReq has nothing to hand the request to, so
                    // only a toast is shown and no dialog is left open.
                    if(!wxApi.isWXAppInstalled()) {
                        Toast.makeText(LoginActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        showLoading();
                        // A global flag is set before the request leaves, so other code can tell
                        // that the coming WeChat callback belongs to a login.
                        AppConfig.isWeixinLogin = true;
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // The WeChat SDK returns state unchanged in its auth response, so the
                        // package name lets the response be matched to this request.
                        req.state = getString(R.string.package_name);
                        wxApi.sendReq(req);
                    }
                }
                break;


        }
    }



    @Override
    public void onLoginSuccess() {
        if(from == 0) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
        }
        finish();

    }

    private void saveQqToken(String openid, String accessToken, String expires) {
    }



    @Override
    public void onComplete(Object o) {
        if (o == null) {
            if (AppConfig.DEBUG) Log.d(TAG, "onComplete o==null");
        } else {
            if (AppConfig.DEBUG) Log.d(TAG, "onComplete");
            switch (loginStep) {
                case 1:
                    try {
                        // A non-JSONObject result or a missing key throws here; the catch resets
                        // loginStep to -1, so a partial response never advances the flow.
                        JSONObject js = (JSONObject) o;
                        // Only ret equal to 0 moves the step to 2; any other ret leaves loginStep
                        // at 1 and stores nothing.
                        if (js.getInt("ret") == 0) {
                            //保存token
                            openId = js.getString("openid");
                            String accessToken = js.getString("access_token");
                            String expires = js.getString("expires_in");

                            saveQqToken(openId, accessToken, expires);
                            //去请求用户信息，拉到用户名和头像
                            loginStep = 2;
                        }
                    } catch (Exception e) {
                        loginStep = -1;
                    }

                    break;
                case 2: //拉去用户名和头像
                    try {
                        JSONObject js = (JSONObject) o;
                        // Reads nickname and figureurl only when ret is 0; a missing field throws
                        // and resets loginStep to -1.
                        if (js.getInt("ret") == 0) {
                            String nickname = js.getString("nickname");
                            String figureurl = js.getString("figureurl");
                            if (AppConfig.DEBUG) Log.d(TAG, "figure url :" + figureurl);

                        }
                    } catch (Exception e) {
                        loginStep = -1;
                    }
                    break;
                default:
            }
        }

    }

    @Override
    public void onError(UiError uiError) {
        if(AppConfig.DEBUG)Log.d(TAG, "onError:" + uiError.toString());

    }

    @Override
    public void onCancel() {
        if(AppConfig.DEBUG)Log.d(TAG, "onCancel:");


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK returns its login result through this activity result, and this call routes
        // it to onComplete, onError or onCancel on this listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, but MainActivity is still started
        // afterwards with index -1 when from is 0, unlike the cancel button, which passes the
        // saved index.
        super.onBackPressed();
        hideLoading();
       if(from == 0) {
           if(AppConfig.DEBUG)Log.d(TAG, "from = 0");
           Intent intent = new Intent(LoginActivity.this, MainActivity.class);
           intent.putExtra("index", -1);
           startActivity(intent);
       }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because registerReceivers runs late in onCreate; unregistering a receiver
        // that was never registered would throw.
        if(loginReceiver != null)unregisterReceiver(loginReceiver);
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if(AppConfig.DEBUG)Log.d(TAG, "action:"+action);
            // The dialog is hidden for every broadcast, including ones whose URL is rejected
            // below, so the screen never stays locked behind it.
            LoginActivity.this.hideLoading();
            if("com.iflytek.mea.video.ACTION_WEIXIN".equals(action)) {
                String weixinUrl = intent.getStringExtra("weixinurl");
                if (AppConfig.DEBUG) Log.d(TAG, "weixinurl:" + weixinUrl);

                // A finishing activity skips the request, and the URL must share the scheme and
                // host of the WeChat API before it is fetched.
                if (!LoginActivity.this.isFinishing() && isWeiXinApiUrl(weixinUrl)) {
                    loginWeiXin(weixinUrl);
                }
            } else if("com.iflytek.mea.video.ACTION_LOGIN_CANCEL".equals(action)) {

            }
        }
    }

    /**
     * Compares scheme and host only, ignoring case and path: an https URL on the same host passes,
     * while an http one fails. A URL without a scheme gives null, and equalsIgnoreCase(null)
     * returns false.
     */
    private static boolean isWeiXinApiUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(WEIXIN_USER_INFO_URL);
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * First of three chained requests: this GET returns a WeChat token, the nested GET returns the
     * profile, and the final POST registers the user with AppConfig.loginPath.
     */
    private void loginWeiXin(String url) {
        //发送给第三方服务器，获取用户信息
        HttpHelper.getInBackground(url, new ServerErrorCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(final int code, final String response) {
                if(AppConfig.DEBUG)Log.d(TAG, "loginWeiXin onSuccess");
                // A null token means the response could not be parsed; the else branch only hides
                // the dialog, with no toast.
                final WeiXinToken token = (WeiXinToken) JsonUtils.fromJson(response, WeiXinToken.class);
                if(token != null) {
                    // The userinfo request needs both access_token and openid from the same token,
                    // so these are appended to the fixed base as query parameters.
                    String userinfoUrl = WEIXIN_USER_INFO_URL + token.getAccess_token()
                            + "&openid=" + token.getOpenid();

                    HttpHelper.getInBackground(userinfoUrl, new ServerErrorCallback() {
                        // Hold the profile values across the task: doInBackground writes them and
                        // onPostExecute reads them from this callback object.
                        String headImgUrl;
                        String nickName;
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(final int code, final String response) {
                            if(AppConfig.DEBUG)Log.d(TAG, "weixin userinfoUrl:" + response);
                            // Profile parsing runs through an AsyncLoader task with the raw
                            // response as its input string.
                            AsyncLoader.CallbackTask task = new AsyncLoader.CallbackTask(new
                                    ValueConvertListener() {
                                        @Override
                                        public void onProgress(int progress) {

                                        }

                                        @Override
                                        public void onPreExecute() {

                                        }

                                        @Override
                                        public String doInBackground(String response) {
                                            try {
                                                // getString throws when nickname or headimgurl is
                                                // missing; the fields then stay null and
                                                // onPostExecute shows the failure toast.
                                                JSONObject jsonObject = new JSONObject(response);
                                                if(jsonObject != null) {
                                                    nickName = jsonObject.getString("nickname");
                                                    headImgUrl = jsonObject.getString("headimgurl");
                                                    if(AppConfig.DEBUG)Log.d(TAG, "headimgeurl:" + headImgUrl + "\n nickname " + nickName);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                loginSuccess = false;
                                            }
                                            return null;
                                        }

                                        @Override
                                        public void onPostExecute() {
                                                // Both values are required for the server request;
                                                // if either is null the flow stops with a toast and
                                                // the dialog is hidden.
                                                if (nickName == null || headImgUrl == null) {
                                                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                                    LoginActivity.this.hideLoading();
                                                    return;
                                                }
                                                Map<String, String> requestParams = new HashMap<>();
                                                requestParams.put("account", token.getOpenid());
                                                // accountType 1 marks a WeChat account, the same
                                                // value later stored through User.setType;
                                                // validateCode is sent empty for this kind of login.
                                                requestParams.put("accountType", "1");
                                                requestParams.put("avatar", headImgUrl);
                                                requestParams.put("nickName", nickName);
                                                requestParams.put("accessToken", token.getAccess_token());
                                                // The refresh token is passed on as well, so the
                                                // server holds both WeChat tokens.
                                                requestParams.put("refreshToken", token.getRefresh_token());
                                                String channelId = ChannelUtils.getChannelId(LoginActivity.this);
                                                if(AppConfig.DEBUG)Log.d(TAG, "channelId:"+channelId);
                                                requestParams.put("channelId", channelId);
                                                requestParams.put("validateCode", "");
                                                if(AppConfig.DEBUG)Log.d(TAG, "login url:" +
                                                        AppConfig.loginPath);
                                                HttpManager.getInstance(LoginActivity.this).post(AppConfig.loginPath, requestParams, new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e) {
                                                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                                        LoginActivity.this.hideLoading();

                                                    }

                                                    @Override
                                                    public void onResponse(Call call, String json) {
                                                        if(AppConfig.DEBUG)Log.d(TAG, "weixin  Login:" + json);
                                                        final LoginResponse jbean = (LoginResponse) JsonUtils.fromJson(json , LoginResponse.class);
                                                        // Success needs three things: a parsed body, a desc
                                                        // equal to the expected fixed text, and a non-null
                                                        // result; anything else falls to the failure toast.
                                                        if(jbean != null && "成功".equals(jbean.getDesc()) && jbean.getResult() != null) {
                                                            LoginResponse.Result result = jbean.getResult();
                                                            if(result != null) {
                                                                if (result.getiUserAccountDto() != null) {
                                                                    // Copies account and package data into global
                                                                    // AppConfig fields; if iUserAccountDto is null,
                                                                    // lastPath keeps its earlier value and that value
                                                                    // becomes the saved userId.
                                                                    AppConfig.lastPath = result.getiUserAccountDto().getUserId();
                                                                    AppConfig.endTime =  result.getiUserAccountDto().getPackageEndTime();
                                                                    AppConfig.startTime = result.getiUserAccountDto().getPackageStartTime();
                                                                }

                                                                if(result.getiBusinessPackageDto() != null) {
                                                                    AppConfig.selectedIndex = result.getiBusinessPackageDto().getDiscount();
                                                                }

                                                                User user = new User();
                                                                user.setType("1");
                                                                user.setUserTypeName(token.getOpenid());
                                                                user.setUserId(AppConfig.lastPath);
                                                                user.setUserheadImgUrl(headImgUrl);
                                                                user.setNickName(nickName);
                                                                // This broadcast goes out before the user is saved,
                                                                // so receivers hear of the login even if saveUser
                                                                // later fails.
                                                                Intent loginIntent = new Intent("com.iflytek.mea.video.ACTION_LOGIN_MESSAGE");
                                                                loginIntent.putExtra("login", true);
                                                                LoginActivity.this.sendBroadcast(loginIntent);
                                                                Log.d("RecommendFragment", "登陆成功: ");
                                                                // saveUser returning -1 is treated as failure: the
                                                                // success broadcast, the loginSuccess flag and the
                                                                // listener call then all stay unsent.
                                                                long ret = UserManager.getInstance(getApplicationContext()).saveUser(user);
                                                                if(AppConfig.DEBUG)Log.d(TAG, "insert userid sucess:" + ret);
                                                                if(ret != -1) {
                                                                    Intent i = new Intent("com.iflytek.mea.video.ACTION_LOGIN_SUCESS");
                                                                    LoginActivity.this.sendBroadcast(i);
                                                                    loginSuccess = true;

                                                                    if(UserManager.getInstance(getApplicationContext()).getLoginListener()!= null) {
                                                                        if(AppConfig.DEBUG)Log.d(TAG, "getUserLoginLister called");
                                                                        // Notifies a listener that UserManager holds, with
                                                                        // state 1, so screens outside this activity can
                                                                        // refresh after login.
                                                                        UserManager.getInstance(getApplicationContext()).getLoginListener().onLoginStateChanged(1);
                                                                    }
                                                                }
                                                                LoginActivity.this.hideLoading();
                                                                // The activity closes once a result arrives, whether
                                                                // or not the user row was saved.
                                                                LoginActivity.this.finish();
                                                            }
                                                        } else {
                                                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                                            LoginActivity.this.hideLoading();
                                                        }
                                                    }
                                                });


                                        }
                                    });
                            task.execute(response);


                        }

                        @Override
                        public void onError(int code, String response, Throwable t) {
                            // A failed profile request ends the flow here, with a toast and the
                            // dialog hidden.
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            LoginActivity.this.hideLoading();

                        }
                    });



                } else {
                    LoginActivity.this.hideLoading();
                }


            }

            @Override
            public void onError(final int code, final String responseString, Throwable tr) {
                if(AppConfig.DEBUG)Log.d(TAG, "loginWeiXin onFailure:" + responseString);
                // The dialog is hidden for every failure, but the network toast appears only when
                // code equals 600; other codes fail silently.
                LoginActivity.this.hideLoading();
                if(code == 600) {

                    Toast.makeText(LoginActivity.this, "网络连接有问题，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

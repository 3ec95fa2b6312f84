/*
 * Receives the callbacks that the WeChat SDK delivers for this app and turns a successful login
 * authorization into a broadcast inside the app. onCreate and onNewIntent pass the launching
 * intent to the SDK, which calls back onReq or onResp on this activity, and both callbacks end by
 * finishing it. When AppConfig.isWeixinLogin is set, onResp reads the authorization code from a
 * successful response, builds the token-exchange URL and broadcasts it. On denial or cancel it
 * broadcasts a cancel action and shows a toast.
 */
package com.iflytek.mea.vbgvideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler { 
	
	private static final String TAG = WXEntryActivity.class.getSimpleName();
	
	/**
	 * 通过这个App id跟微信API交互
	 */
    private IWXAPI api;
    
    /**
     * Prefix of the token-exchange request; onResp appends the app id, secret, code and grant type
     * to it.
     */
    private static String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";
    /**
     * 
     *拿到  access_tocken  openid 后,用于获取用户个人信息
     */
    private static String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	/**
    	 * 1.应用注册微信，2.获得code
    	 * 3.用这个code去换token
    	 */
    	api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WEIXIN_APP_ID",true);

    	api.registerApp("YOUR_WEIXIN_APP_ID");
    	// Dispatches the request or response carried by the intent to onReq or onResp on this
    	// handler.
    	api.handleIntent(getIntent(), this);  
		super.onCreate(savedInstanceState);
	}
    
    
    /**
     * Activity复用时再次处理Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// A reused instance gets its new intent dispatched the same way, so later callbacks are
    	// still handled.
    	api.handleIntent(intent, this);
    }
  
    /**
     * 微信
     * 获取响应请求
     */
	@Override
	public void onReq(BaseReq req) {
		if(AppConfig.DEBUG) Log.d(TAG, "onReq :"+req.toString());
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			if(AppConfig.DEBUG) Log.d(TAG, "COMMAND_GETMESSAGE_FROM_WX");
			break;

		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			if(AppConfig.DEBUG) Log.d(TAG, "COMMAND_SHOWMESSAGE_FROM_WX");
			break;

		default:
			break;
		}
		// Requests are only logged, and the activity closes whatever the request type.
		finish();
	}


	/**
	 * resp封装了一个base response，存储一个响应的基本信息。成功的时候，
	 * errorCode会返回0。如果失败，它返回的是负数的错误码。getType()也
	 * 是和请求相对应的，如果是SendAppMessage Response，它返回的就是
	 * COMMAND_SENDAPPMESSAGE.所以，resp 的类型判断和request是相同的
	 * 这是对方返回的是某个请求的相应值	
	 */
	@Override
	public void onResp(BaseResp resp) {
		if(AppConfig.DEBUG) Log.d(TAG, "onResp :"+resp.errCode+"\n"+resp.openId+"\n");
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(AppConfig.isWeixinLogin){
				Bundle bundle = new Bundle();
				// Flattens the response into a Bundle so the authorization code can be read by
				// key.
				resp.toBundle(bundle);
				if(AppConfig.DEBUG) Log.d(TAG, "bundle keys:"+bundle.keySet());
				String codeStr = bundle.getString("_wxapi_sendauth_resp_token");
				if(AppConfig.DEBUG) Log.d(TAG, "codeStr empty:"+TextUtils.isEmpty(codeStr));
				// Fallback when the key lookup gives nothing: search the bundle's text form
				// instead. For example, for text containing "_wxapi_sendauth_resp_token=abc,
				// _wxapi_baseresp_transaction", the substring between the two markers is "abc".
				if(TextUtils.isEmpty(codeStr)){
					// 从Bundle的字符串形式中截取code
					String bundleStr = bundle.toString();
					int start = bundleStr.indexOf("_wxapi_sendauth_resp_token=");
					int end = bundleStr.indexOf(", _wxapi_baseresp_transaction");
					// Both markers must be present, and the end marker must not come before the
					// value starts; otherwise codeStr stays empty and no broadcast is sent.
					if (start >= 0 && end >= start + "_wxapi_sendauth_resp_token=".length()) {
						codeStr = bundleStr.substring(start + "_wxapi_sendauth_resp_token=".length(), end);
					}
					if(AppConfig.DEBUG) Log.d(TAG, "code parsed: "+!TextUtils.isEmpty(codeStr));
				}
				if (!TextUtils.isEmpty(codeStr)){
					String url2 = accessTokenUrl + "YOUR_WEIXIN_APP_ID" + "&secret="+"YOUR_WEIXIN_APP_SECRET"+"&code="+codeStr+"&grant_type=authorization_code";
					Intent intentRegister = new Intent("com.iflytek.mea.video.ACTION_WEIXIN");
					// Limits delivery to receivers inside this app's package.
					intentRegister.setPackage(getPackageName());
					// The receiver gets the complete URL under "weixinurl"; this class makes no
					// HTTP call itself.
					intentRegister.putExtra("weixinurl", url2);
					sendBroadcast(intentRegister);
				}
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		// Denied and cancelled authorizations share the same handling.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(AppConfig.DEBUG) Log.d(TAG, "ERR_AUTH_DENIED");
			if(AppConfig.isWeixinLogin){
				Intent intent = new Intent("com.iflytek.mea.video.ACTION_LOGIN_CANCEL");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Reached for every error code, so the activity never stays open after a response.
		finish();
	}
}

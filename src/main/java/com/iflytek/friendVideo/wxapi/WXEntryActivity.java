/*
 * Receives WeChat SDK callbacks when WeChat returns to the app, and turns a login result into
 * broadcasts inside this package. onCreate and onNewIntent both hand the incoming intent to the
 * IWXAPI, which calls onReq or onResp, and each of those finishes the activity when done. On
 * success, while AppConfig.isWeixinLogin is set, onResp pulls the authorization code from the
 * response and broadcasts a full access-token request URL for a receiver to fetch. On denial or
 * cancel it broadcasts a login-cancel action instead.
 */
package com.iflytek.friendVideo.wxapi;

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
	/**
	 * Base of the OAuth access-token request; onResp appends the app id, secret, code and grant
	 * type to it.
	 */
	private static String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";
	
	private static String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=";
	
	private IWXAPI api;

	private static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The api has to be created and registered before handleIntent, because handleIntent is
        // what dispatches to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to an already running instance arrives here instead of onCreate, so
        // it is dispatched the same way.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
		if (AppConfig.DEBUG) {
			Log.d(TAG, "onReq :" + req.toString());
		}
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			if (AppConfig.DEBUG) {
				Log.d(TAG, "COMMAND_GETMESSAGE_FROM_WX");
			}
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			if (AppConfig.DEBUG) {
				Log.d(TAG, "COMMAND_SHOWMESSAGE_FROM_WX");
			}
			break;
		default:
			break;
		}
		// Requests are only logged; the activity closes whatever their type.
		finish();

	}

    @Override
	public void onResp(BaseResp resp) {
		if (AppConfig.DEBUG) {
			Log.d(TAG, "onResp :" + resp.errCode + "\n" + resp.openId + "\n");
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		// Denied and user-cancelled results share one path, and the cancel broadcast and toast
		// only happen during a login flow.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (AppConfig.DEBUG) {
				Log.d(TAG, "ERR_AUTH_DENIED");
			}
			if (AppConfig.isWeixinLogin) {
				Intent nIntent = new Intent(
						"com.iflytek.mea.video.ACTION_LOGIN_CANCEL");
				// Restricting the broadcast to this package means only this app's receivers get
				// it.
				nIntent.setPackage(getPackageName());
				sendBroadcast(nIntent);
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (AppConfig.isWeixinLogin) {
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				if (AppConfig.DEBUG) {
					Log.d(TAG, "bundle keys:" + bundle.keySet());
				}
				String codeStr = bundle.getString("_wxapi_sendauth_resp_token");
				if (AppConfig.DEBUG) {
					Log.d(TAG, "codeStr empty:" + TextUtils.isEmpty(codeStr));
				}
				if (TextUtils.isEmpty(codeStr)) {
					// Fall back to cutting the code out of the bundle's string form
					String token = bundle.toString();
					int start = token.indexOf("_wxapi_sendauth_resp_token=");
					int end = token.indexOf(", _wxapi_baseresp_transaction");
					// The code sits between the key's '=' and the next key. For example, the key
					// is 27 characters long, so if it starts at index 10 and the transaction key
					// at 50, the code is substring(37, 50). A missing marker, or an end before the
					// value start, leaves codeStr unchanged.
					if (start >= 0 && end >= start
							+ "_wxapi_sendauth_resp_token=".length()) {
						codeStr = token.substring(start
								+ "_wxapi_sendauth_resp_token=".length(), end);
					}
					if (AppConfig.DEBUG) {
						Log.d(TAG, "code parsed: " + !TextUtils.isEmpty(codeStr));
					}
				}
				// Without a code no broadcast is sent and the activity simply closes.
				if (!TextUtils.isEmpty(codeStr)) {
					String url = accessTokenUrl + "YOUR_WEIXIN_APP_ID"
							+ "&secret=" + "YOUR_WEIXIN_APP_SECRET" + "&code="
							+ codeStr + "&grant_type=authorization_code";
					Intent nIntent = new Intent(
							"com.iflytek.mea.video.ACTION_WEIXIN");
					nIntent.putExtra("weixinurl", url);
					nIntent.setPackage(getPackageName());
					sendBroadcast(nIntent);
				}
			}
			break;
		}
		// Other error codes skip both branches without any broadcast; finish still runs for every
		// response.
		finish();
	}
}

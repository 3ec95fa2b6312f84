/*
 * Receives WeChat payment results and relays them as broadcasts within the app. onCreate hands the
 * launching intent to the IWXAPI, which calls onReq or onResp. onReq only logs and closes. onResp
 * maps the SDK error code to a payStatus string and sends that same status on three separate
 * actions before finishing.
 */
package com.iflytek.friendVideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
    
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WEIXIN_APP_ID", true);	    	
		api.registerApp("YOUR_WEIXIN_APP_ID");
        // Only the intent that created this activity is dispatched, since this class handles no
        // later intents.
        api.handleIntent(getIntent(), this);
        
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onReq(BaseReq req) {
		if (AppConfig.DEBUG) {
			Log.d(TAG, "req:" + req.toString());
		}
		// Every request type takes the default branch, so any request just closes the activity.
		switch (req.getType()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {

		if (AppConfig.DEBUG) {
			Log.d(TAG, "onResp:" + resp.errCode);
		}
		// The switch has only a default branch, so one block handles every result code.
		switch (resp.errCode) {
		default:
		{
			// payStatus: "0" paid, "4" cancelled by the user, "-1" failed
			Log.d(TAG, "WeiXinPayCheck onResp:" + "code= " + resp.errCode);
			Intent nIntent = new Intent("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK");
			nIntent.setPackage(getPackageName());
			// Example: errCode 0 gives "0", -2 gives "4", and any other value, such as -1 or -4,
			// gives "-1".
			if (resp.errCode == 0) {
				  nIntent.putExtra("payStatus", "0");
			} else if (resp.errCode == -2) {
				nIntent.putExtra("payStatus", "4");
			} else {
				nIntent.putExtra("payStatus", "-1");
			}
			sendBroadcast(nIntent);
			finish();			
			
			// This repeats the same mapping, so a receiver for any of the three actions sees an
			// identical payStatus.
			Intent nIntent2 = new Intent("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_RECHARGE");
			nIntent2.setPackage(getPackageName());
			if (resp.errCode == 0) {
				  nIntent2.putExtra("payStatus", "0");
			} else if (resp.errCode == -2) {
				nIntent2.putExtra("payStatus", "4");
			} else {
				nIntent2.putExtra("payStatus", "-1");
			}
			sendBroadcast(nIntent2);
			finish();
			
			Intent nIntent3 = new Intent("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_VIP");
			nIntent3.setPackage(getPackageName());
			if (resp.errCode == 0) {
				  nIntent3.putExtra("payStatus", "0");
			} else if (resp.errCode == -2) {
				nIntent3.putExtra("payStatus", "4");
			} else {
				nIntent3.putExtra("payStatus", "-1");
			}
			sendBroadcast(nIntent3);
			finish();			
		}	
			break;
		}
	}
}

/*
 * Receives the WeChat SDK's payment result and relays it as three package-local broadcasts, aimed
 * at the payment, recharge and VIP listeners. onCreate passes the intent to the SDK, which calls
 * onReq, where the request is logged and the activity closes, or onResp. onResp maps errCode to
 * the same payStatus string for all three broadcasts.
 */
package com.iflytek.mea.vbgvideo.wxapi;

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
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	
    private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WEIXIN_APP_ID",true);
    	api.registerApp("YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		if(AppConfig.DEBUG) Log.d(TAG, "req:"+req.toString());
		finish();
	}

	/**
	 * 支付结果：0 成功，-2 用户取消，其他为失败；
	 * 分别通知支付、充值和VIP页面
	 */
	@Override
	public void onResp(BaseResp resp) {
		if(AppConfig.DEBUG) Log.d(TAG, "onResp:"+resp.errCode);
		// The switch has only a default branch, so every errCode takes the same path.
		switch(resp.errCode){
		default:
			Log.d(TAG, "WeiXinPayCheck onResp:code= "+resp.errCode);
			Intent intent = new Intent("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK");
			intent.setPackage(getPackageName());
			// Mapping: errCode 0 gives "0", -2 (user cancelled) gives "4", and any other code, for
			// example -1, gives "-1".
			if(resp.errCode == 0){
				intent.putExtra("payStatus", "0");
			}else if(resp.errCode == -2){
				intent.putExtra("payStatus", "4");
			}else{
				intent.putExtra("payStatus", "-1");
			}
			sendBroadcast(intent);
			// finish only marks the activity to close; the method keeps running, so the recharge
			// and VIP broadcasts below are still sent.
			finish();
			Intent intentRecharge = new Intent("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_RECHARGE");
			intentRecharge.setPackage(getPackageName());
			if(resp.errCode == 0){
				intentRecharge.putExtra("payStatus", "0");
			}else if(resp.errCode == -2){
				intentRecharge.putExtra("payStatus", "4");
			}else{
				intentRecharge.putExtra("payStatus", "-1");
			}
			sendBroadcast(intentRecharge);
			finish();
			// Third copy of the same status, sent for the VIP listener.
			Intent intentVip = new Intent("com.iflytek.mea.video.ACTION_WEIXINPAY_CHECK_VIP");
			intentVip.setPackage(getPackageName());
			if(resp.errCode == 0){
				intentVip.putExtra("payStatus", "0");
			}else if(resp.errCode == -2){
				intentVip.putExtra("payStatus", "4");
			}else{
				intentVip.putExtra("payStatus", "-1");
			}
			sendBroadcast(intentVip);
			finish();
			break;
		}
	}

}

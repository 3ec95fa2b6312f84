// Stand-in for the WeChat SDK: no WeChat app here, so isWXAppInstalled() is false and sendReq() sends
// nothing, unless a test's own call to setNextPayResult() has "WeChat" answer the next payment. handleIntent()
// reads WeChat's answer from the intent that starts the app's wxapi activities (a sign-in answer carries its code).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";

	private static Integer nextPayResult;

	/**
	 * For tests only: WeChat counts as installed until the next PayReq, which is answered with errCode
	 * (0 paid, -2 cancelled) by starting the app's wxapi.WXPayEntryActivity, as WeChat does.
	 */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized Integer takePayResult() {
		Integer result = nextPayResult;
		nextPayResult = null;
		return result;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return nextPayResult != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Integer result = req instanceof PayReq ? takePayResult() : null;
				if (result == null) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = result;
				Bundle extras = new Bundle();
				resp.toBundle(extras);
				context.startActivity(new Intent()
						.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				if (intent.hasExtra(AUTH_CODE)) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(AUTH_CODE);
					resp = auth;
				}
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

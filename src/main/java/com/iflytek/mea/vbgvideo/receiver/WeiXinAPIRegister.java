/*
 * On any broadcast it receives, creates a WeChat API instance through the SDK factory and
 * registers the app id with it; the intent itself is never read.
 */
package com.iflytek.mea.vbgvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Description:微信API的注册广播
 * 1）初始化微信API
 * 2）同时将应用的AppID注册到微信
 */
public class WeiXinAPIRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("WeiXinAPIRegister","onReceive");
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}

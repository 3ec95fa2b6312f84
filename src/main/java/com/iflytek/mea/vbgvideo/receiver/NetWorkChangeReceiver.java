/*
 * Logs every broadcast it receives. When the action is a connectivity change and AppUtils reports
 * the network connected, it asks AppUtils to fetch the user detail, so each such broadcast while
 * online triggers another fetch.
 */
package com.iflytek.mea.vbgvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.iflytek.mea.vbgvideo.utils.AppUtils;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetWorkChangeReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"onReceive:"+intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && AppUtils.isNetworkConnected(context)) {
        AppUtils.fetchUserDetail(context);
        }
    }
}

// Stand-in for the Baidu push SDK: no push service here; startWork binds at once, sending the app's
// PushMessageReceiver an ACTION_BIND broadcast with a channel id made on this device and kept.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		String channelId = prefs.getString("channelId", null);
		if (channelId == null) {
			channelId = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
			prefs.edit().putString("channelId", channelId).apply();
		}
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_BIND).setPackage(context.getPackageName())
				.putExtra("errorCode", 0).putExtra("appid", apiKey).putExtra("channelId", channelId));
	}

	static CustomPushNotificationBuilder notificationBuilder;

	/** Kept for the notifications PushMessageReceiver shows. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}
}

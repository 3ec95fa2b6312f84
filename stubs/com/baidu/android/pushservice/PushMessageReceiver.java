// Stand-in for the Baidu push SDK's receiver base: no push service here; a push reaches the app as a
// broadcast to its receiver, which this base hands to the callback of the same name. An arrived notification is
// also shown, as the push service would (the app's CustomPushNotificationBuilder layout); tapping it sends
// ACTION_NOTIFICATION_CLICKED with the same extras.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.List;

/**
 * Actions and their extras:
 * ACTION_BIND: int errorCode, String appid, userId, channelId, requestId;
 * ACTION_UNBIND: int errorCode, String requestId;
 * ACTION_MESSAGE: String message, customContentString;
 * ACTION_NOTIFICATION_ARRIVED and ACTION_NOTIFICATION_CLICKED: String title, description, customContent;
 * ACTION_SET_TAGS and ACTION_DEL_TAGS: int errorCode, String lists sucessTags, failTags, String requestId;
 * ACTION_LIST_TAGS: int errorCode, String list tags, String requestId.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	public static final String ACTION_UNBIND = "com.baidu.android.pushservice.action.UNBIND";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.NOTIFICATION_ARRIVED";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.action.NOTIFICATION_CLICKED";
	public static final String ACTION_SET_TAGS = "com.baidu.android.pushservice.action.SET_TAGS";
	public static final String ACTION_DEL_TAGS = "com.baidu.android.pushservice.action.DEL_TAGS";
	public static final String ACTION_LIST_TAGS = "com.baidu.android.pushservice.action.LIST_TAGS";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = String.valueOf(intent.getAction());
		int errorCode = intent.getIntExtra("errorCode", 0);
		String requestId = intent.getStringExtra("requestId");
		switch (action) {
		case ACTION_BIND:
			onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), requestId);
			break;
		case ACTION_UNBIND:
			onUnbind(context, errorCode, requestId);
			break;
		case ACTION_MESSAGE:
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContentString"));
			break;
		case ACTION_NOTIFICATION_ARRIVED:
			showNotification(context, intent);
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContent"));
			break;
		case ACTION_NOTIFICATION_CLICKED:
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContent"));
			break;
		case ACTION_SET_TAGS:
			onSetTags(context, errorCode, intent.getStringArrayListExtra("sucessTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
			break;
		case ACTION_DEL_TAGS:
			onDelTags(context, errorCode, intent.getStringArrayListExtra("sucessTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
			break;
		case ACTION_LIST_TAGS:
			onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
			break;
		default:
			break;
		}
	}

	private static int notificationId;

	private static void showNotification(Context context, Intent intent) {
		int id = ++notificationId;
		Intent click = new Intent(intent).setAction(ACTION_NOTIFICATION_CLICKED).setPackage(context.getPackageName());
		CustomPushNotificationBuilder look = PushManager.notificationBuilder;
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(look != null && look.statusbarIcon != 0 ? look.statusbarIcon : context.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("description"))
				.setContentIntent(PendingIntent.getBroadcast(context, id, click,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		if (look != null) {
			builder.setContent(new RemoteViews(context.getPackageName(), look.layoutId));
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContent);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}

// Stand-in for the Baidu push SDK: the look of push notifications (its layout and status bar icon), which
// PushMessageReceiver uses when a push arrives.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	final int layoutId;

	int statusbarIcon;

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		this.layoutId = layoutId;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
	}
}

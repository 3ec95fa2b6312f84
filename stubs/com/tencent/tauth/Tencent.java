// Stand-in for the QQ SDK: no QQ app here, so sign-in and shares end in onError on the caller's
// listener, posted to the main thread as the SDK answers after its own screen.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	/** No session is ever held here, so there is nothing to end. */
	public void logout(Context context) {
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		notInstalled(listener);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	/** No QQ screen is ever started here, so no result is QQ's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private void notInstalled(final IUiListener listener) {
		handler.post(() -> listener.onError(new UiError(-1, "QQ is not installed", null)));
	}
}

// Stand-in for okhttp-utils: what a request's caller is told, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class Callback {

	public void onBefore(Request request) {
	}

	public void onAfter() {
	}

	public abstract void onError(Call call, Exception e);

	/** The response body, a String. */
	public abstract void onResponse(Call call, Object response);
}

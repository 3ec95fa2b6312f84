// Stand-in for okhttp-utils: a callback taking the response body as text, through either onResponse.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback extends Callback {

	@Override
	public void onResponse(Call call, Object response) {
		onResponse(call, (String) response);
	}

	public void onResponse(Call call, String response) {
	}
}

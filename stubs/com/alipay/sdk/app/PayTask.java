// Stand-in for the Alipay SDK: no Alipay here, so every payment answers "6001" (cancelled by the user)
// unless a test's own call to setNextResultStatus() sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String nextResultStatus;

	/** For tests only: the resultStatus of the next payment ("9000" paid). */
	public static synchronized void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		String status;
		synchronized (PayTask.class) {
			status = nextResultStatus != null ? nextResultStatus : "6001";
			nextResultStatus = null;
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		return result;
	}
}

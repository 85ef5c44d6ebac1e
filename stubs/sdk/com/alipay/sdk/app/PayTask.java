// Stand-in for the payment SDK's PayTask (not served by any registry). Billing is not rebuilt: every
// payment answers unpaid, unless a test's own call to setAnswer says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static final String UNPAID = "6001";
	private static String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	// For tests only.
	public static void setAnswer(String resultStatus) {
		answer = resultStatus;
	}

	/**
	 * No payment runs here, unlike the Alipay SDK.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", answer);
		result.put("result", UNPAID.equals(answer) ? "" : orderInfo);
		result.put("memo", UNPAID.equals(answer) ? "unpaid" : "");
		return result;
	}
}

// Stand-in for the push SDK's PushManager (not served by any registry). No push service runs here:
// starting work answers the app's receiver with a successful bind result, stopping it with an
// unbind result, and the quiet period is kept as set.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	private static int[] noDisturbMode = new int[4];

	/**
	 * Always succeeds, ignoring the key; the Baidu SDK's bind can fail.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		answer(context, PushConstants.METHOD_BIND);
	}

	public static void stopWork(Context context) {
		answer(context, PushConstants.METHOD_UNBIND);
	}

	public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		noDisturbMode = new int[] { startHour, startMinute, endHour, endMinute };
	}

	public static int[] getNoDisturbMode() {
		return noDisturbMode;
	}

	private static void answer(Context context, String method) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		context.sendBroadcast(intent);
	}
}

package com.altevan.chuan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

/**
 * 按消息通知设置开启或关闭推送
 */
public class PushUtils {
	// 推送服务的应用注册值
	public static final String API_KEY = "";

	/**
	 * 读取NotifyActivity保存的设置：推送开启时以该静默时段开启推送，否则关闭推送
	 */
	public static void initPush(Context context) {
		SharedPreferences setConfig = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
		// Push counts as on until NotifyActivity saves otherwise.
		if (!setConfig.getBoolean("isNotifyPushOpen", true)) {
			unbindPush(context);
			return;
		}
		// The silence window defaults to 23:00 until 08:00 when its times were never saved.
		if (setConfig.getBoolean("isSilenceOpen", false)) {
			PushManager.setNoDisturbMode(context, setConfig.getInt("startTimeHour", 23),
					setConfig.getInt("startTimeMinutes", 0), setConfig.getInt("endTimeHour", 8),
					setConfig.getInt("endTimeMinutes", 0));
		} else {
			// 全为0表示没有静默时段
			PushManager.setNoDisturbMode(context, 0, 0, 0, 0);
		}
		PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, API_KEY);
	}

	public static void unbindPush(Context context) {
		PushManager.stopWork(context);
	}
}

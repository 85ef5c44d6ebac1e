/*
 * Reads and writes the private share_pref preferences: the share code, only read here, and the
 * share city. The city defaults to an empty string when it was never saved. commit writes before
 * returning.
 */
package com.altevan.chuan.util;

import android.content.Context;

/**
 * 保存在SharedPreferences中的分享码与所在城市
 */
public class SharepfUtils {
	private static final String SHARE_PREF = "share_pref";

	// 登入后保存的分享码，为null或空表示未登入
	public static String getShareCode(Context context) {
		return context.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE).getString("shareCode", null);
	}

	public static void saveShareCity(Context context, String city) {
		context.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE).edit().putString("shareCity", city).commit();
	}

	public static String getShareCity(Context context) {
		return context.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE).getString("shareCity", "");
	}
}

/*
 * Holds the app keys for WeChat, Sina Weibo and QQ Zone. platformConfigInit registers each pair
 * with the share library's PlatformConfig so those platforms can appear in the share panel. Call
 * it before sharing.
 */
package com.altevan.chuan.util;

import com.umeng.socialize.PlatformConfig;

/**
 * 分享平台的注册
 */
public class UMengShare {
	// 各平台的应用注册值
	public static final String WEIXIN_APP_ID = "";
	public static final String WEIXIN_APP_SECRET = "";
	public static final String SINA_APP_KEY = "";
	public static final String SINA_APP_SECRET = "";
	public static final String QQ_APP_ID = "";
	public static final String QQ_APP_KEY = "";

	// 注册分享面板显示的平台
	public static void platformConfigInit() {
		PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
		PlatformConfig.setSinaWeibo(SINA_APP_KEY, SINA_APP_SECRET);
		PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
	}
}

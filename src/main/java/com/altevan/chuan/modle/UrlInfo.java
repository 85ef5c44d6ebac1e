package com.altevan.chuan.modle;

/**
 * 网页地址的集合
 */
public class UrlInfo {
	// 不进行下拉刷新的页面
	public static final String[] UNFRESH_URL = { "file:///android_asset/home.html" };
}

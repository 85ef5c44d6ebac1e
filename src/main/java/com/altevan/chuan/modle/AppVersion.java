/*
 * Holds one version reply as set once in the constructor: integer code, display name, update text
 * and apk URL. The parseJson fallback builds one with code 0 and empty strings.
 */
package com.altevan.chuan.modle;

/**
 * 服务器上最新app的版本信息
 */
public class AppVersion {
	private int verCode;
	private String verName;
	private String updateMessage;
	private String apkUrl;

	public AppVersion(int verCode, String verName, String updateMessage, String apkUrl) {
		this.verCode = verCode;
		this.verName = verName;
		this.updateMessage = updateMessage;
		this.apkUrl = apkUrl;
	}

	public int getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}

/*
 * Runs the network and file steps of an update. sendPost fetches the version reply, and parseJson
 * turns it into an AppVersion. downApk streams the apk to download/<last URL segment> on external
 * storage, posting progress to a Handler. installApk opens that same file in the package
 * installer. getApkFile links download and install, so both steps must get the same apk URL. Only
 * downApk uses instance state, the cancel flag, which it checks before each buffer read.
 */
package com.altevan.chuan.dao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.altevan.chuan.modle.AppVersion;
import com.altevan.chuan.server.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 更新服务：查询版本、下载与安装apk
 */
public class ServiceManager {
	// Set from the UI thread while the download thread reads it.
	private volatile boolean cancelDownload;

	/**
	 * Passing true makes downApk read no data and send no finish message. It still connects and
	 * creates an empty file.
	 */
	public ServiceManager(boolean cancelDownload) {
		this.cancelDownload = cancelDownload;
	}

	public void setCancelDownload(boolean cancelDownload) {
		this.cancelDownload = cancelDownload;
	}

	/**
	 * @return 服务器的回复，失败时为null
	 */
	public static String sendPost(String url) {
		try {
			// An empty list sends an empty POST body with no session cookie.
			String result = HttpUtils.doPost(url, null, new ArrayList<NameValuePair>());
			// An error status comes back as DO_POST_ERR text rather than as an exception. It maps
			// to null here, as a thrown failure does.
			if (!result.startsWith(HttpUtils.DO_POST_ERR)) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 回复格式：{"verCode":2,"verName":"1.1","updateMessage":"...","apkUrl":"http://..."}
	 */
	public static AppVersion parseJson(String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			// verCode, verName and apkUrl throw when missing. updateMessage falls back to an empty
			// string through optString.
			return new AppVersion(json.getInt("verCode"), json.getString("verName"),
					json.optString("updateMessage"), json.getString("apkUrl"));
		} catch (Exception e) {
			e.printStackTrace();
			// 无法解析时视为没有新版本
			return new AppVersion(0, "", "", "");
		}
	}

	private static File getApkFile(AppVersion appVersion) {
		// Example: a URL ending in /files/chuan.apk gives chuan.apk. A URL with no slash keeps the
		// whole string, because lastIndexOf returns -1 and adding 1 gives 0.
		String name = appVersion.getApkUrl().substring(appVersion.getApkUrl().lastIndexOf('/') + 1);
		return new File(Environment.getExternalStorageDirectory(), "download/" + name);
	}

	/**
	 * 下载apk，下载中发送DOWNLOAD_GOING(arg1为百分比)，完成后发送DOWNLOAD_FINISH；取消时停止
	 */
	public void downApk(Context context, AppVersion appVersion, Handler handler) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(appVersion.getApkUrl()).openConnection();
			// This is -1 when the server sends no length, and progress then stays 0.
			int length = conn.getContentLength();
			File apkFile = getApkFile(appVersion);
			apkFile.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			int len;
			// The flag is checked before each read, so cancelling stops after the current buffer
			// and leaves a partial file.
			while (!cancelDownload && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				Message msg = handler.obtainMessage(UpdateManager.DOWNLOAD_GOING);
				// The multiply is done in long so large files do not overflow int. Example: 512000
				// of 1024000 bytes gives 50.
				msg.arg1 = length > 0 ? (int) (count * 100L / length) : 0;
				handler.sendMessage(msg);
			}
			out.close();
			in.close();
			conn.disconnect();
			// A cancelled download sends no finish message.
			if (!cancelDownload) {
				handler.sendEmptyMessage(UpdateManager.DOWNLOAD_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打开安装界面
	public static void installApk(Context context, AppVersion appVersion) {
		File apkFile = getApkFile(appVersion);
		// Nothing happens when the file was never downloaded.
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an Activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}

/*
 * Shows page JavaScript alerts through MyDialogTool and routes file inputs through
 * openFileChooser. The base openFileChooser answers null at once, which tells the page nothing was
 * chosen. An override must answer exactly once, or the page waits.
 */
package com.altevan.chuan.util;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的JavaScript对话框与文件选择
 */
public class MyWebChromeClient extends WebChromeClient {
	private Activity myActivity;

	public MyWebChromeClient(Activity myActivity) {
		this.myActivity = myActivity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new MyDialogTool(myActivity).showJsAlertDialog(message, result);
		// Returning true means the WebView shows no alert of its own and waits for result to be
		// confirmed or cancelled.
		return true;
	}

	// 网页的文件选择，由子类打开选择界面
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		uploadMsg.onReceiveValue(null);
	}

	// SDK 21及以上由此进入，转给openFileChooser并把选中的Uri交回网页
	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// A single Uri becomes a one-element array, and null stays null, which the page
				// reads as cancelled.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		}, "", "");
		return true;
	}
}

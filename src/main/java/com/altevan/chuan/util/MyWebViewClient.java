/*
 * Keeps every link inside the same WebView and turns page loads into broadcasts under
 * SET_NET_STATE_ACTION. A finished page sends CURRENT_NET_FLAG false, and a load error sends true.
 * HomeActivity receives these to show the refresh result.
 */
package com.altevan.chuan.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altevan.chuan.HomeActivity;

/**
 * 在当前WebView中打开链接，并把页面的加载结果通知HomeActivity
 */
public class MyWebViewClient extends WebViewClient {
	private Activity activity;

	public MyWebViewClient(WebView webView, Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading here and returning true keeps navigation in this WebView rather than in another
		// app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		sendNetState(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		sendNetState(true);
	}

	// 刷新结果：isErr为true表示加载失败
	private void sendNetState(boolean isErr) {
		Intent intent = new Intent(HomeActivity.SET_NET_STATE_ACTION);
		intent.putExtra(HomeActivity.CURRENT_NET_FLAG, isErr);
		activity.sendBroadcast(intent);
	}

	// 刷新网页
	public static void refreshView(WebView webView) {
		webView.reload();
	}
}

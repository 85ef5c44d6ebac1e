/*
 * Passes each scroll change to a listener and adds two edge events. onPageTop fires when the
 * vertical offset is 0. Otherwise onPageEnd fires once the scaled content height minus the visible
 * bottom reaches 0 or less.
 */
package com.altevan.chuan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动、到达顶端与底端的WebView
 */
public class ScrollWebView extends WebView {
	private OnScrollChangeListener onScrollChangeListener;

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener only the base WebView behavior runs.
		if (onScrollChangeListener == null) {
			return;
		}
		onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		if (t == 0) {
			onScrollChangeListener.onPageTop(l, t, oldl, oldt);
		} else if (getContentHeight() * getScale() - (getHeight() + t) <= 0) {
			onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangeListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);

		public void onPageTop(int l, int t, int oldl, int oldt);

		public void onPageEnd(int l, int t, int oldl, int oldt);
	}
}

// Stand-in for the share SDK's ShareAction (not served by any registry). open() shows a real share
// board, a dialog listing the registered display-list platforms and then the added buttons; share()
// hands the title, text, link and image on to Android's own ACTION_SEND chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
	private Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
	private ShareBoardlistener boardListener;
	private UMImage media;
	private String title;
	private String text;
	private String targetUrl;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	/**
	 * The keyword and both icons are dropped, so the listener gets an SnsPlatform holding only the
	 * show word, while the SDK's entry also carries the keyword.
	 */
	public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
		buttons.add(new SnsPlatform(showWord));
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public void open() {
		final List<SnsPlatform> entries = new ArrayList<SnsPlatform>();
		final List<SHARE_MEDIA> medias = new ArrayList<SHARE_MEDIA>();
		List<String> labels = new ArrayList<String>();
		for (SHARE_MEDIA m : displayList) {
			if (PlatformConfig.configs.containsKey(m)) {
				entries.add(new SnsPlatform(m.name()));
				medias.add(m);
				labels.add(m.name());
			}
		}
		for (SnsPlatform button : buttons) {
			entries.add(button);
			medias.add(null);
			// A button's show word names a string resource of the app.
			int id = activity.getResources().getIdentifier(button.mShowWord, "string", activity.getPackageName());
			labels.add(id == 0 ? button.mShowWord : activity.getString(id));
		}
		new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (boardListener != null) {
					boardListener.onclick(entries.get(which), medias.get(which));
				}
			}
		}).show();
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(media == null ? "text/plain" : "image/*");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + "\n" + targetUrl);
		if (media != null) {
			send.putExtra(Intent.EXTRA_STREAM, media.toUri());
		}
		try {
			activity.startActivity(Intent.createChooser(send, title));
		} catch (RuntimeException e) {
			if (callback != null) {
				callback.onError(platform, e);
			}
			return;
		}
		// onResult fires as soon as the chooser starts, whatever the user then picks; the SDK
		// reports a result only after the platform answers.
		if (callback != null) {
			callback.onResult(platform);
		}
	}
}

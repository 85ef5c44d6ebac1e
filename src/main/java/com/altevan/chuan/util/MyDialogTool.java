/*
 * Collects the app's dialog helpers, all built on the Context passed to the constructor. They
 * cover an exit confirmation, saving a home-screen shortcut under a typed name, a download
 * progress dialog, yes/no prompts and a WebView JavaScript alert. showUpagteProDialog keeps its
 * inflated ProgressBar in a field, so download code can reach it through getUpagteProgress while
 * the dialog is open. The yes/no prompts share yesNoDialog, which takes the positive action from
 * the caller and makes the negative button only dismiss.
 */
package com.altevan.chuan.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.altevan.chuan.R;
import com.altevan.chuan.SplashActivity;

/**
 * 对话框集术
 * 
 */
public class MyDialogTool {
	/**
	 * Every dialog here is built on this context, and AlertDialog.Builder needs one that can host
	 * a window, normally an Activity.
	 */
	private Context appContext;
	// 显示下载进度
	private ProgressBar downloadProgress;

	public MyDialogTool(Context context) {
		appContext = context;
	}

	/**
	 * 设置对话框透明度
	 * 
	 * @param dialog
	 */
	private void setDialogAlpha(AlertDialog dialog) {
		// An alpha of 0.9f makes the whole dialog window 90% opaque.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.9f;
		window.setAttributes(lp);
	}

	/**
	 * 退出对话框
	 */
	public void exitDialog() {
		// One listener serves both buttons and branches on which; the confirm button ends the app
		// through SysApplication.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
					SysApplication.getInstance().exit();
				case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
					break;
				default:
					break;
				}
			}
		};

		AlertDialog isExit = new AlertDialog.Builder(appContext).create();

		isExit.setTitle(appContext.getResources().getString(
				R.string.dialog_exit_text));
		isExit.setMessage("确定要退出吗");
		// setButton and setButton2 are the older AlertDialog calls for the positive and negative
		// buttons, which is why the listener receives BUTTON_POSITIVE and BUTTON_NEGATIVE.
		isExit.setButton("确定", listener);
		isExit.setButton2("取消", listener);
		isExit.show();

	}

	/**
	 * Sends the launcher's install-shortcut broadcast: a shortcut named title, drawn with
	 * actoin_love, that opens SplashActivity with the startUrl extra set to url. Opening the
	 * shortcut therefore starts the app at that address. The toast appears as soon as the
	 * broadcast is sent; no reply from the launcher is awaited.
	 */
	private void addShortCut(String title, String url) {
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(appContext,
				R.drawable.actoin_love);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		Intent myIntent = new Intent(appContext, SplashActivity.class);
		myIntent.putExtra("startUrl", url);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		appContext.sendBroadcast(addIntent);

		Toast.makeText(appContext, "成功收藏到手机桌面！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 收藏对话框，用于输入栏目名称
	 */
	public void collectDialog(String shortName, final String startUrl) {
		// The field is pre-filled with shortName, and its text is read only when the confirm
		// button is pressed.
		final EditText et = new EditText(appContext);
		et.setText(shortName);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:// "确认"按钮添加桌面快捷方式
					String input = et.getText().toString();
					// Only an exactly empty name is refused. Text is not trimmed, so a name of
					// three spaces still creates a shortcut.
					if (input.equals("")) {
						Toast.makeText(appContext, "标题不能为空，保存失败！",
								Toast.LENGTH_LONG).show();
					} else {
						addShortCut(input, startUrl);
					}
				case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
					break;
				default:
					break;
				}
			}
		};

		AlertDialog isCollect = new AlertDialog.Builder(appContext).create();
		isCollect.setTitle("收藏至桌面的快捷名称为：");
		isCollect.setView(et);
		isCollect.setButton("确定", listener);
		isCollect.setButton2("取消", listener);
		isCollect.show();

	}

	/**
	 * 显示升级进度对话框
	 */
	@SuppressLint("InflateParams")
	public AlertDialog showUpagteProDialog(DialogInterface.OnClickListener onCancle,
			String title) {
		// Each call replaces downloadProgress. getUpagteProgress therefore returns the bar of the
		// most recent progress dialog, or null before the first one.
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle(title);
		View v = LayoutInflater.from(appContext).inflate(
				R.layout.softupdate_progress, null);
		downloadProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消", onCancle);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	public ProgressBar getUpagteProgress() {
		return downloadProgress;
	}

	private AlertDialog.Builder yesNoDialog(DialogInterface.OnClickListener onYes, String title,
			String msg, String yes, String no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setCancelable(true);
		// A title that is null, "" or "   " is left unset, so the dialog shows only the message.
		if (!(title == null || title.isEmpty() || title.trim().equals(""))) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(yes, onYes);
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder;
	}

	/**
	 * Yes/no prompt with an alert icon. Only the "是" button runs onYes; "否" just dismisses.
	 */
	public void showYesNoDialog(DialogInterface.OnClickListener onYes, String title, String msg) {
		AlertDialog.Builder builder = yesNoDialog(onYes, title, msg, "是", "否");

		builder.setIcon(R.drawable.ic_dialog_alert);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The same prompt labelled for updating, without an icon. onYes runs only for "立即更新".
	 */
	public void showUpateDialog(DialogInterface.OnClickListener onYes, String title, String msg) {
		AlertDialog.Builder builder = yesNoDialog(onYes, title, msg, "立即更新",
				"稍后更新");

		AlertDialog alert = builder.create();
		alert.show();
	}

	// alert点击事件
	public void showJsAlertDialog(String message, final JsResult result) {
		// The dialog cannot be cancelled, so the only way out is OK. Its result.confirm() lets the
		// WebView page continue past its alert() call.
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle(
				appContext.getResources().getString(R.string.dialog_title_text))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});

		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

}

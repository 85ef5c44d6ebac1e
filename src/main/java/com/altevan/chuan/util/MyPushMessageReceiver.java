/*
 * Receives push-service callbacks and turns messages and notifications into NotifyInfo records.
 * Bind and unbind results update a static bound flag and the last error code; getInstance returns
 * the most recently constructed receiver for reading them. An arriving message or notification is
 * stored in NotifyInfoMgr in memory and in the database. A clicked notification is not stored and
 * opens MessageActivity directly, which also happens after storing when the message screen is
 * current.
 */
package com.altevan.chuan.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.altevan.chuan.MessageActivity;
import com.altevan.chuan.dao.NotifyInfoMgr;
import com.altevan.chuan.modle.NotifyInfo;

import java.util.List;

/**
 * 
 * Push消息处理receiver
 * 
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * Set in the constructor, so getInstance returns null until the system has created a receiver
	 * at least once.
	 */
	private static MyPushMessageReceiver instance;
	// The bind state is kept across instances, as the system creates a new receiver for each broadcast.
	private static boolean isBind = false;
	/**
	 * onBind and onUnbind treat 0 as success, so this starting value of 1 reads as no successful
	 * bind yet.
	 */
	private static int errorCode = 1;

	public MyPushMessageReceiver() {
		instance = this;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		MyPushMessageReceiver.errorCode = errorCode;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		MyPushMessageReceiver.isBind = isBind;
	}

	public static synchronized MyPushMessageReceiver getInstance() {
		return instance;
	}

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Only code 0 marks the receiver bound; a failed bind keeps the previous bind state but
		// still records its code.
		if (errorCode == 0) {
			// 绑定成功
			setBind(true);
		}

		setErrorCode(errorCode);

		Log.e(TAG, "onBind errorCode=" + errorCode);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		updateContent(context, new NotifyInfo("onMessage", message));
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		updateContent(context, new NotifyInfo("onNotificationArrived", title,
				description));
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// updateContent matches this type string to recognise a click, so both places must keep
		// the same spelling.
		updateContent(context, new NotifyInfo(
				"onNotificationonNotificationClicked", title, description));
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Only a successful unbind clears the flag; any other code leaves the bind state as it
		// was.
		if (errorCode == 0) {
			// 解绑成功
			setBind(false);
		}

		setErrorCode(errorCode);

		Log.e(TAG, "onUnbind errorCode=" + errorCode);
	}

	/**
	 * Every callback goes through this overload, so the action is "onNotify" and content is null
	 * for all records.
	 */
	private void updateContent(Context context, NotifyInfo info) {
		updateContent(context, "onNotify", null, info);
	}

	private void updateContent(Context context, String action, String content,
			NotifyInfo info) {
		if ("onNotificationonNotificationClicked".equals(info.getType())) {
			// 通知栏单击
			goActivity(context.getApplicationContext(), action);
		} else {
			// Away from the message screen, the in-memory list is reloaded from the database
			// before the new record is added. On the message screen the current list is kept.
			if (SysApplication.getInstance().getScreenCur() != SysApplication.SCREEN_MSG) {
				NotifyInfoMgr.getInstance().initFromDB(context);
			}
			NotifyInfoMgr.getInstance().addNotifyInfo(info);

			NotifyInfoMgr.getInstance().addNotifyInfoToDB(context, info);

			// While the message screen is current, MessageActivity is started again with the
			// onNotify action after the record is saved.
			if (SysApplication.getInstance().getScreenCur() == SysApplication.SCREEN_MSG) {
				goActivity(context.getApplicationContext(), action);
			}
		}
	}

	private void goActivity(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setClass(context, MessageActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

/*
 * One push message with type, title, content and time, plus three flags. isRead also has a string
 * form for storage. isCheck and isEdit drive the checkbox in NotifyExpListAdapter, which writes
 * isCheck back on clicks. The constructors chain down to the five-argument one. Shorter forms
 * default the title to an empty string, the time to now and isRead to false. Every instance starts
 * unchecked and outside edit mode.
 */
package com.altevan.chuan.modle;

import com.altevan.chuan.util.SysApplication;

/**
 * 一条推送消息，带已读、选中与编辑状态
 */
public class NotifyInfo {
	private String type;
	private String title;
	private String content;
	private String datetime;
	private boolean isRead = false;
	private boolean isCheck = false;
	private boolean isEdit = false;

	public NotifyInfo(String type, String content) {
		this(type, "", content);
	}

	public NotifyInfo(String type, String title, String content) {
		this(type, title, content, SysApplication.getDateString());
	}

	public NotifyInfo(String type, String title, String content, String datetime) {
		this(type, false, title, content, datetime);
	}

	public NotifyInfo(String type, boolean isRead, String title, String content, String datetime) {
		this.type = type;
		this.isRead = isRead;
		this.title = title;
		this.content = content;
		this.datetime = datetime;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDatetime() {
		return datetime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	// 存入数据库的已读标记
	public String getIsReadString() {
		// Gives "true" or "false", which fits the text isread column of tb_notifyinfo.
		return String.valueOf(isRead);
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}

/*
 * A mutable record of one feedback entry: content, contact and submission time as strings. The
 * two-argument constructor stamps the current time through SysApplication.getDateString. The
 * no-argument one leaves all three null for the setters. RecordListAdapter displays these fields,
 * and WebTools posts them.
 */
package com.altevan.chuan.modle;

import com.altevan.chuan.util.SysApplication;

/**
 * 一条意见反馈：内容、联系方式与提交时间
 */
public class FeedbackInfo {
	private String sendContent;
	private String sendContact;
	private String sendDateTime;

	public FeedbackInfo() {
	}

	public FeedbackInfo(String sendContent, String sendContact) {
		this(sendContent, sendContact, SysApplication.getDateString());
	}

	public FeedbackInfo(String sendContent, String sendContact, String sendDateTime) {
		this.sendContent = sendContent;
		this.sendContact = sendContact;
		this.sendDateTime = sendDateTime;
	}

	public String getSendContent() {
		return sendContent;
	}

	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}

	public String getSendContact() {
		return sendContact;
	}

	public void setSendContact(String sendContact) {
		this.sendContact = sendContact;
	}

	public String getSendDateTime() {
		return sendDateTime;
	}

	public void setSendDateTime(String sendDateTime) {
		this.sendDateTime = sendDateTime;
	}
}

package com.altevan.chuan.dao;

import android.text.TextUtils;

import com.altevan.chuan.modle.FeedbackInfo;

import java.util.ArrayList;

/**
 * Singleton holding feedback entries in the order they were added; the list is created lazily and
 * can be swapped out by setFeedbackList.
 */
public class FeedbackInfoMgr {
	private ArrayList<FeedbackInfo> feedbackList;
	private static FeedbackInfoMgr instance = null;

	public ArrayList<FeedbackInfo> getFeedbackList() {
		return feedbackList;
	}

	public void setFeedbackList(ArrayList<FeedbackInfo> feedbackList) {
		this.feedbackList = feedbackList;
	}

	/**
	 * Creates the list only when it is null. Most accessors call this first, so a null passed to
	 * setFeedbackList does not reach them.
	 */
	public void creatFeedbackList() {
		if (feedbackList == null) {
			feedbackList = new ArrayList<FeedbackInfo>();
		}
	}

	private FeedbackInfoMgr() {
		creatFeedbackList();
	}

	private FeedbackInfoMgr(ArrayList<FeedbackInfo> list) {
		feedbackList = list;
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static FeedbackInfoMgr getInstance() {
		if (instance == null)
			instance = new FeedbackInfoMgr();
		return instance;
	}

	public FeedbackInfo getFeedbackInfo(int index) {
		creatFeedbackList();
		return getFeedbackList().get(index);
	}

	public void addFeedbackInfo(FeedbackInfo feedbackInfo) {
		creatFeedbackList();
		getFeedbackList().add(feedbackInfo);
	}

	public void addFeedbackInfo(String sendContent, String sendContact,
			String sendDateTime) {

		FeedbackInfo feedbackInfo = new FeedbackInfo(sendContent, sendContact,
				sendDateTime);
		// This overload does not call creatFeedbackList, so the list must already exist.
		getFeedbackList().add(feedbackInfo);
	}

	public void addFeedbackInfo(String sendContent, String sendContact) {

		FeedbackInfo feedbackInfo = new FeedbackInfo(sendContent, sendContact);
		getFeedbackList().add(feedbackInfo);
	}

	public void delFeedback(FeedbackInfo feedback) {
		creatFeedbackList();
		getFeedbackList().remove(feedback);
	}

	public void delFeedback(String sendContent, String sendContact) {
		creatFeedbackList();
		for (FeedbackInfo f : getFeedbackList()) {
			if (TextUtils.equals(f.getSendContent(), sendContent)
					&& TextUtils.equals(f.getSendContact(), sendContact)) {
				// Only the first match is removed. The break that follows ends the loop right
				// after the removal, before the ArrayList iterator is used again on the changed
				// list.
				getFeedbackList().remove(f);
				break;
			}
		}
	}

	public void delFeedback(String sendContent, String sendContact,
			String sendDateTime) {
		creatFeedbackList();
		for (FeedbackInfo f : getFeedbackList()) {
			if (TextUtils.equals(f.getSendContent(), sendContent)
					&& TextUtils.equals(f.getSendContact(), sendContact)
					&& TextUtils.equals(f.getSendDateTime(), sendDateTime)) {
				getFeedbackList().remove(f);
				break;
			}
		}
	}

	// 清除所有提交内容
	public void clearAllFeedback() {
		creatFeedbackList();
		getFeedbackList().clear();
	}

	@Override
	public String toString() {
		return "FeedbackInfoMgr [feedbackList=" + feedbackList + "]";
	}

}

/*
 * Posts one FeedbackInfo as content, contact and datetime form fields, with no session cookie, and
 * returns the reply. A thrown error or a status other than 200 becomes an empty string, the same
 * value an empty reply body gives.
 */
package com.altevan.chuan.util;

import com.altevan.chuan.modle.FeedbackInfo;
import com.altevan.chuan.server.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈的提交
 */
public class WebTools {

	/**
	 * 返回服务器的回复，发送失败时返回""
	 */
	public static String sendPostRequest(String url, FeedbackInfo info) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("content", info.getSendContent()));
		list.add(new BasicNameValuePair("contact", info.getSendContact()));
		list.add(new BasicNameValuePair("datetime", info.getSendDateTime()));
		// A null field makes URLEncoder throw, and the catch below also turns that into an empty
		// string.
		try {
			String result = HttpUtils.doPost(url, null, list);
			if (!result.startsWith(HttpUtils.DO_POST_ERR)) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

/*
 * Sends an HTTP POST through HttpUtils.doPost on its own thread and reports the reply string to a
 * Handler. Both constructors trim the URL and keep the parameter list; only the second sets the
 * session id, which stays null with the first. run() sends one message whose what is 291 or 259,
 * with the reply text as obj.
 */
package com.altevan.chuan.server;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 在线程中发送POST请求，结果通过Handler返回
 */
public class DoPostThread extends Thread {
	private Handler mHandler;
	private String url;
	List<NameValuePair> list;
	String sessionId;
	
	public DoPostThread(Handler mHandler,String url,List<NameValuePair> list){
		this.mHandler = mHandler;
		this.url = url.trim();
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			Log.e("", "DoPostThread==线程构造器中===>"+list.get(i).toString());
		}
	}

	public DoPostThread(Handler mHandler,String sessionId,String url,List<NameValuePair> list){
		this.mHandler = mHandler;
		this.sessionId = sessionId;
		this.url = url.trim();
		this.list = list;
	}
	
	@Override
	public void run() {
		// Starts as the error marker, so if doPost throws, the message still goes out with the
		// failure code.
		String strResult = HttpUtils.DO_POST_ERR;
		try {
			strResult = HttpUtils.doPost(url,sessionId,list);
			Log.e("","查询好友     list===>"+list.get(0).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Message m = new Message();
		Log.e("","strResult结果===>"+strResult);
		// 291: 请求失败，259: 请求成功
		if(strResult.startsWith(HttpUtils.DO_POST_ERR)){
			m.what = 291;
		}else{
			m.what = 259;
		}
		m.obj = strResult;
		mHandler.sendMessage(m);

	}
	
	
}

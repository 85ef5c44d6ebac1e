/*
 * Builds the Handler that receives pay-order replies from DoPostThread. It turns a successful
 * reply into a payment by passing the reply's orderString field to WebServiceManger.pay.
 */
package com.altevan.chuan.server;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerUtils {
	
	public static Handler payHandler(final Activity _activity){
		// Messages with any other code, including the 291 failure, fall straight through.
		// Returning false lets the Handler's own handleMessage run as well.
		return new Handler(new Handler.Callback() {
			private String orderString;

			@Override
			public boolean handleMessage(Message msg) {
				// 259: 请求成功
				if (msg.what == 259) {
					String result = (String) msg.obj;
					try {
						orderString = new JSONObject(result).getString("orderString");
					} catch (JSONException e) {
						// No order in the reply: nothing is paid.
						e.printStackTrace();
						return false;
					}
					Log.e("", "返回回来的的结果 --- 值 ===>"+orderString);
					// 调支付
					WebServiceManger.getInstance().pay(orderString,_activity);
				}
				return false;
			}
		});
	}
}

/*
 * Shared singleton entry point for payments. payInfo posts the mobile number and fee to the
 * payment URL on a DoPostThread, whose reply reaches the caller's Handler. A handler such as
 * HandlerUtils.payHandler then calls pay with the returned order string. pay runs the payment SDK
 * call on a new thread and passes the result map to the internal mHandler, which logs success or
 * failure by status code.
 */
package com.altevan.chuan.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.altevan.chuan.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 网络请求管理 使用单例创建
 */

public class WebServiceManger {
	private static final int SDK_PAY_FLAG = 1;

	// 支付接口
	private String payurl = "https://pay.example/alipay/mobile/recharge.php";

	// 实例化对象
	private static WebServiceManger instance;

	// 构造函数
	private WebServiceManger() {

	}

	// 共有的返回的实例化对象
	public synchronized static WebServiceManger getInstance() {
		// getInstance is synchronized, so two threads cannot both find null here and each create
		// an instance.
		if (instance == null) {
			instance = new WebServiceManger();
		}
		return instance;
	}

	// 用于支付
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// mHandler is built with the no-argument Handler constructor while getInstance creates the
		// instance. Its messages are therefore handled on the looper of the thread that first
		// called getInstance.
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult;
			String resultInfo;
			String resultStatus;
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// msg.obj is the map that payV2 returned; PayResult reads the status code and
				// result text from it.
				payResult = new PayResult((Map<String, String>) msg.obj);
				// 判断resultStatus 为“9000”则代表支付成功
				resultInfo = payResult.getResult();
				resultStatus = payResult.getResultStatus();
				Log.e("", "支付结果信息===>"+resultInfo);
				Log.e("", "支付结果码===>"+resultStatus);
				if (TextUtils.equals(resultStatus, "9000")) {
					Log.e("", "支付成功");
				} else {
					Log.e("", "支付失败");
				}
				break;
			default:
				break;
			}
		};
	};

	public void pay(final String payInfo,final Activity activity) {
		// payV2 waits for the payment flow to finish. It is called on this new thread, and its
		// result map is passed back through mHandler rather than returned to the caller.
		Thread payRunnable = new Thread() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(payInfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		payRunnable.start();
	}

	// 支付
	public void payInfo(Handler handler,String mobile,String fee) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("mobile", mobile));
		list.add(new BasicNameValuePair("fee", fee));
		doPost(handler,payurl, list);
	}

	// 开启线程去请求网络
	private void doPost(Handler handler,String url, List<NameValuePair> list) {
		DoPostThread mDoPostThread = new DoPostThread(handler,url, list);
		mDoPostThread.start();
	}

}

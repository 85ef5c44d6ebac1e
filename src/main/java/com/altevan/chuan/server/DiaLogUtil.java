/*
 * Shows a small untitled dialog with the city name stored in shared preferences and an OK button
 * that closes it. showCityDialog creates the inner CityDialog, whose constructor inflates the
 * layout and fills in the text. showCityDialog then sizes the window to wrap its content, shows it
 * and returns it.
 */
package com.altevan.chuan.server;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.altevan.chuan.R;
import com.altevan.chuan.util.SharepfUtils;

/**
 * @Description: 对话框
 */

public class DiaLogUtil {
	
	private Context appContext;

	public DiaLogUtil(Context context){
		this.appContext = context;
	}
	
	/**
	 * The window attributes are changed after the dialog is built but before show(), so the
	 * wrap-content size applies when it first appears. The returned dialog is already visible.
	 */
	public Dialog showCityDialog(Context context){
		Dialog mDialog = new CityDialog(context);
		//获取对话框的window对象，通过设置该对象的属性，达到设置特定类型
		Window dialogWindow = mDialog.getWindow();
		// 将属性添加到对话框
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);
		// 显示对话框
		mDialog.show();
		return mDialog;
	}
	
	class CityDialog extends Dialog {
		private TextView tv_city;
		public CityDialog(Context context) {
			super(context);
			// requestWindowFeature has to run before setContentView, because the framework refuses
			// feature requests once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_city);
			
			tv_city = (TextView) findViewById(R.id.tv_cityname);
			String city = SharepfUtils.getShareCity(context);
			tv_city.setText(city);
			findViewById(R.id.btn_isOK).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();					
				}
			});
		
		}
	}
	
}

/*
 * Shows the app version and a back action, and hides a full data wipe behind repeated taps on the
 * icon. Tapping the icon five times opens a yes/no dialog. Confirming it calls
 * DataCleanManager.cleanApplicationData, and a toast appears only if that call throws nothing.
 * Back goes through goBackSetActivity, which finishes the activity with a slide-out animation.
 */
package com.altevan.chuan;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.chuan.dao.DataCleanManager;
import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.MyDialogTool;
import com.altevan.chuan.util.SysApplication;

public class AboutActivity extends Activity {
	private TextView tv_about_version ;
	/**
	 * Counts icon taps. It is set to zero in onCreate and is never reset afterwards.
	 */
	private int onClickNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		MyActionBar myActionBar = new MyActionBar(this);
		myActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
			
			@Override
			public void onGoBackClick(View v) {
				goBackSetActivity();				
			}
		});
		
		tv_about_version = (TextView) findViewById(R.id.tv_about_version);
		// Prefixes the version returned by SysApplication with a V, so 1.2 is shown as V1.2.
		tv_about_version.setText("版本：V" + SysApplication.getMyAppVersion(this));
		ImageView iconImageView = (ImageView) findViewById(R.id.about_imageview_icon);
		onClickNum = 0;
		iconImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickNum ++; 
				// This tests for equality, not at-least, so the dialog opens only on the fifth tap
				// and a sixth or later tap does nothing.
				if(onClickNum == 5){
					final MyDialogTool myDialogTool = new MyDialogTool(AboutActivity.this); 
					myDialogTool.showYesNoDialog(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								// Failures are only logged; the success toast shows only when
								// cleaning worked.
								DataCleanManager.cleanApplicationData(AboutActivity.this);
								Toast.makeText(AboutActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, "清空数据?", "清空本应用所有数据，将恢复成初次安装状态?是否继续？");
				}
			}
		});
	}
	
	public void goBackSetActivity() {
    	finish();
    	overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
    }
}

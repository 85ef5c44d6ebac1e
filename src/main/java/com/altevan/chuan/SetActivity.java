/*
 * Serves as the settings hub: onSetClick maps each row's id to an action, opening a sub-screen,
 * clearing the cache after a confirmation dialog, starting an update check or showing the exit
 * dialog. The activity registers with SysApplication when created, marks SCREEN_SET as the current
 * screen on create and on resume, and removes itself on destroy. The cache-size label is
 * recomputed on create, on every resume and after a clear.
 */
package com.altevan.chuan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.chuan.dao.DataCleanManager;
import com.altevan.chuan.dao.UpdateManager;
import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.MyDialogTool;
import com.altevan.chuan.util.SysApplication;

public class SetActivity extends Activity 
{	
	private TextView nClearcacheText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);		

		SysApplication.getInstance().addActivity(this);
		MyActionBar myActionBar = new MyActionBar(this);
		myActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener(){
			@Override
			public void onGoBackClick(View v) {
				goBackHomeActivity();
			}    		
    	});
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_SET);
		
		nClearcacheText = (TextView) findViewById(R.id.set_clearcache_text);
		updateCacheText();
	}
	
	/**
	 * Shows the total size string from DataCleanManager; if that throws, the label is set to an
	 * empty text.
	 */
	public void updateCacheText() {
		String cacheStr = "";
		try {
			cacheStr = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nClearcacheText.setText(cacheStr);
	}	
	
	public void goBackHomeActivity() {		
    	finish();
		overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
	}
	
    @Override
	protected void onResume() {
		// Runs each time the screen comes back to the front, so the size and the current-screen
		// mark are refreshed after a sub-screen closes.
		updateCacheText();
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_SET);
		super.onResume();  
	}	

	public void onSetClick(View v) {
        switch (v.getId()) {
        case R.id.set_msg_notify: // 推送通知设置			
    		Intent intent1 = new Intent(this,NotifyActivity.class);
    		startActivity(intent1);
    		overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.set_clearcache: // 清除缓存			
    		// The listener passed here does the clearing, so nothing is deleted until the user
    		// confirms in the dialog.
    		new MyDialogTool(this).showYesNoDialog(
    			new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					try {
    						// A failed clear is only logged, with no "cleared" toast, and the label
    						// shows the size that is left.
    						DataCleanManager.clearAllCache(SetActivity.this);
    						Toast.makeText(SetActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					// Runs whether or not the clear threw, so the label always shows the size
    					// now on disk.
    					updateCacheText();
    				}
    			}, "清空缓存?", "清空缓存?,是否继续？");    			
			break;    		
		case R.id.set_checkupdate: // 检查更新
			// A fresh UpdateManager is built on each click.
			UpdateManager updateMgr = new UpdateManager(this);
			updateMgr.startUpdate();
			break;		
		case R.id.set_about: // 关于传达
			Intent intent2 = new Intent(this,AboutActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.set_feedback: // 意见反馈
			Intent intent3 = new Intent(this,FeedbackActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.set_givescore: // 给我打分
			Intent intent4 = new Intent(this,GiveScoreActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.set_exit: //退出传达
			new MyDialogTool(this).exitDialog();    		
			break;
        }
    }
    @Override
	protected void onDestroy(){
    	// Pairs with addActivity in onCreate so SysApplication no longer holds this finished
    	// activity.
    	SysApplication.getInstance().delActivity(this);
		super.onDestroy();
	}    
}

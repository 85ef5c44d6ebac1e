/*
 * Shows stored notifications in an expandable list, with All/Unread filters, an edit mode for
 * checking and deleting messages, and push setup. The NotifyInfoMgr singleton, loaded from the
 * database in initAdapter, holds the messages and their read, edit and check flags. The activity
 * changes those flags through the manager, then calls notifyDataSetChanged so NotifyExpListAdapter
 * redraws. SysApplication is told the current screen: SCREEN_MSG in onCreate and onResume,
 * SCREEN_OTHER in onDestroy, after the manager is saved back with saveToDB.
 */
package com.altevan.chuan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.chuan.dao.NotifyInfoMgr;
import com.altevan.chuan.modle.NotifyInfo;
import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.MyDialogTool;
import com.altevan.chuan.util.NotifyExpListAdapter;
import com.altevan.chuan.util.PushUtils;
import com.altevan.chuan.util.SysApplication;

public class MessageActivity extends Activity {
	private ExpandableListView msgListView; // 消息列表对象
	private NotifyExpListAdapter myAdapter; // 消息列表适配器
	private NotifyInfoMgr notifyInfoMgr; // 通知消息列表类
	private TextView allText; // 全部按钮对象
	private TextView unreadText; // 未读按钮对象
	private LinearLayout msgDelView; // 编辑布局对象
	private CheckBox checkALLCheckBox; // 全选CheckBox
	private boolean isEdit = false; // 是否在编辑状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		MyActionBar myActionBar = new MyActionBar(this);
		myActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
				
			@Override
			public void onGoBackClick(View v) {
				goBackSetActivity();				
			}
		});
		
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_MSG);
		
		// Order matters: initView attaches myAdapter to the list, so the adapter must already
		// exist.
		initAdapter(); //初始化数据
		initView(); //初始化界面		
		
		PushUtils.initPush(getApplicationContext());
	}

	private void initAdapter() {
		notifyInfoMgr = NotifyInfoMgr.getInstance();
		notifyInfoMgr.initFromDB(getApplicationContext());
		myAdapter = new NotifyExpListAdapter(this, notifyInfoMgr.getNotifyListReverse());
	}

	@Override
	protected void onResume() {
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_MSG);
		super.onResume();
	}

	private void initView() {
		msgListView = (ExpandableListView) findViewById(R.id.msg_list_expandable);
		msgListView.setAdapter(myAdapter);
		msgListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				NotifyInfo ninfo = (NotifyInfo) myAdapter.getGroup(groupPosition);
				ninfo.setRead(true);
				myAdapter.notifyDataSetChanged();
				return false;
			}
		});
		msgDelView = (LinearLayout)findViewById(R.id.msg_list_edit_layout);
		allText = (TextView)findViewById(R.id.msg_list_text_all);
		unreadText = (TextView)findViewById(R.id.msg_list_text_unread);
		resetTextView(allText,"全部",true);
		checkALLCheckBox = (CheckBox)findViewById(R.id.msg_list_check_all_check);
	}

	/**
	 * Called after the item list is replaced, so no group stays expanded at a position that now
	 * holds a different message.
	 */
	private void initListView() {  //控制组默认收缩起来。
		int groupCount = msgListView.getExpandableListAdapter() .getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			msgListView.collapseGroup(i);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent with the onNotify action refreshes the list. Any other intent is ignored.
		if ("onNotify".equals(intent.getAction())) {
			notifyInfoMgr.getNotifyListReverse();
			notifyInfoMgr.getUnreadListReverse();
			myAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Creates a new Paint only to obtain a flag value: the underline flag when isAddLine is true,
	 * otherwise zero. Applying zero also removes an underline set earlier.
	 */
	private void resetTextView(TextView v,String content,boolean isAddLine){
		Paint paint = new Paint();
		if(isAddLine){
			paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		v.setPaintFlags(paint.getFlags());
		v.setText(content);
	}
	
	/**
	 * Shared click handler for the filter, edit, select-all and delete views. The branch is chosen
	 * by the clicked view's id.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.msg_list_text_all:
			resetTextView(allText,"全部",true);
			resetTextView(unreadText,"未读",false);
			myAdapter.setmItems(notifyInfoMgr.getNotifyListReverse());
			myAdapter.notifyDataSetChanged();
			initListView();
			break;
		case R.id.msg_list_text_unread:
			resetTextView(allText,"全部",false);
			resetTextView(unreadText,"未读",true);
			notifyInfoMgr.getNotifyListReverse();			
			myAdapter.setmItems(notifyInfoMgr.getUnreadListReverse());
			myAdapter.notifyDataSetChanged();
			initListView();
			break;
		case R.id.msg_list_text_edit:
			// Toggles the label and the delete bar together, then passes the same flag to the
			// manager through setAllToEdit.
			if(isEdit){
				isEdit = false;
				((TextView)v).setText("编辑");
				msgDelView.setVisibility(View.GONE);
			}else{
				isEdit = true;
				((TextView)v).setText("取消");
				msgDelView.setVisibility(View.VISIBLE);
			}
			notifyInfoMgr.setAllToEdit(isEdit);
			notifyInfoMgr.getNotifyListReverse();
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.msg_list_check_all_text:
			// The label has no checked state of its own, so it flips the checkbox before the next
			// case reads it.
			if(checkALLCheckBox.isChecked()){
				checkALLCheckBox.setChecked(false);
			}else{
				checkALLCheckBox.setChecked(true);
			}
			// falls through to apply the toggled check state
		case R.id.msg_list_check_all_check:
			checkAllMessage();
			break;
		case R.id.msg_list_del_text:
		case R.id.msg_list_del_image:
			delCheckMessage();
			break;
		default:
			break;
		}
	}
	
	private void delCheckMessage() {
		// With nothing checked, only a toast is shown. Otherwise deletion waits until the user
		// confirms.
		if(notifyInfoMgr.getCheckList().isEmpty()){
			Toast.makeText(this, "未选中消息！", Toast.LENGTH_SHORT).show();
		}else{
			final MyDialogTool myDialogTool = new MyDialogTool(this);
			myDialogTool.showYesNoDialog(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					notifyInfoMgr.delAllForCheck();
					notifyInfoMgr.getNotifyListReverse();
					notifyInfoMgr.getUnreadListReverse();
					myAdapter.notifyDataSetChanged();
					Toast.makeText(MessageActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				} 
			}, "删除消息?", "确认要删除所选中的消息？");
		}
		
	}

	private void checkAllMessage() {
		// By this point the checkbox has already changed state from the click, and the manager's
		// check flags are set to match it.
		if (checkALLCheckBox.isChecked()) {
			notifyInfoMgr.setAllToCheck(true);
		} else {
			notifyInfoMgr.setAllToCheck(false);
		}
		notifyInfoMgr.getNotifyListReverse();
		myAdapter.notifyDataSetChanged();
	}

	private void goBackSetActivity() {
		this.finish();
		overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
	}

	@Override
	protected void onDestroy() {
		// Passes the manager's data to saveToDB before the activity is torn down, so read marks
		// and deletions made here reach the database.
		notifyInfoMgr.saveToDB(getApplicationContext());
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_OTHER);
		super.onDestroy();
	}

}

/*
 * Lists saved feedback records and lets the user clear them. initAdapter reloads the records from
 * the database into the FeedbackInfoMgr singleton and wraps its list in a RecordListAdapter.
 * initListView then attaches that adapter to the ListActivity's list.
 */
package com.altevan.chuan;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.altevan.chuan.dao.FeedbackInfoDao;
import com.altevan.chuan.dao.FeedbackInfoMgr;
import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.MyDialogTool;
import com.altevan.chuan.util.RecordListAdapter;

public class FeedbackLogActivity extends ListActivity{
	private ListView mListView = null;
	private RecordListAdapter mAdapter = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_feedback_log);
        
        MyActionBar myBar = new MyActionBar(this);
        myBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
			
			@Override
			public void onGoBackClick(View v) {
				goBackActivity();
			}
		});
        
        // initAdapter must run first, because initListView attaches mAdapter and would otherwise
        // pass the list a null adapter.
        initAdapter();
        
        initListView();
	}
	private void initListView() {
		mListView = getListView();
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
	}
	private void initAdapter() {
		FeedbackInfoDao feedbackInfoDao = new FeedbackInfoDao(this);
        feedbackInfoDao.updateInfoFromDB();
        FeedbackInfoMgr feedbackInfoMgr = FeedbackInfoMgr.getInstance();
        mAdapter = new RecordListAdapter(this, feedbackInfoMgr.getFeedbackList());
	}
	
	/**
	 * Asks for confirmation, then deletes the records through FeedbackInfoDao. It then rebuilds
	 * the adapter from the database and reattaches it, so the list shows the emptied data.
	 */
	public void onClearRecordHistory(View V){
		final MyDialogTool mDialogTool = new MyDialogTool(this);
		mDialogTool.showYesNoDialog(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				FeedbackInfoDao feedbackInfoDao = new FeedbackInfoDao(FeedbackLogActivity.this);
				feedbackInfoDao.detele();
				initAdapter();
				initListView();
			}
		}, "清空反馈记录?","清空反馈记录?,是否继续？");
	}
	
	public void goBackActivity() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
    }
}

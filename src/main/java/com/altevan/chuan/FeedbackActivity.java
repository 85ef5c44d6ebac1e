/*
 * Collects feedback text, a contact and a star rating, validates them, and posts the feedback from
 * a background thread. The reply is reported on the UI thread. The submit handler builds a
 * FeedbackInfo and starts a thread that calls WebTools.sendPostRequest. A non-null reply reaches
 * postHandler as a POST_RESULT message, which shows a toast and may clear the fields. The same
 * thread then stores the item through FeedbackInfoDao. The action bar's second button opens
 * FeedbackLogActivity.
 */
package com.altevan.chuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.altevan.chuan.dao.FeedbackInfoDao;
import com.altevan.chuan.modle.FeedbackInfo;
import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.MyActionBarTwo;
import com.altevan.chuan.util.SysApplication;
import com.altevan.chuan.util.WebTools;

public class FeedbackActivity extends Activity{
	private final static int POST_RESULT = 0x55;
	private EditText contactEdit = null;
	private EditText contentEdit = null;
	private Button submitBtn = null;
	private RatingBar ratingBar = null;
	
	/**
	 * Built with the activity on the UI thread, so messages sent from the worker thread are
	 * handled here and can safely update views.
	 */
	private Handler postHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case POST_RESULT:
				// An empty reply counts as a failed send and keeps the typed text. Any other reply
				// becomes the toast text, and both fields are reset to their hints.
				if(msg.obj.equals("")){
					Toast.makeText(FeedbackActivity.this, "发送失败！请检查下网络是否正常！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FeedbackActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					contentEdit.setText("");
					contactEdit.setText("");
					contentEdit.setHint(R.string.feedback_content_hint);
					contactEdit.setHint(R.string.feedback_contact_hint);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_score);
        
        MyActionBarTwo myBar = new MyActionBarTwo(this);
        myBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
			
			@Override
			public void onGoBackClick(View v) {
				goBackSetActivity();
			}
		});
        myBar.setOnOtherClickListener(new MyActionBarTwo.OnOtherClickListener() {
			
			@Override
			public void onOtherClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FeedbackActivity.this, FeedbackLogActivity.class);
				FeedbackActivity.this.startActivity(intent);
				FeedbackActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
        initView(); 
	}
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		ratingBar = (RatingBar) findViewById(R.id.feedback_ratingBar);
		contactEdit = (EditText)findViewById(R.id.feedback_contact_edit);
		contentEdit = (EditText)findViewById(R.id.feedback_content_edit);
		contentEdit.requestFocus();
		submitBtn = (Button)findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString().trim();
				String contact = contactEdit.getText().toString().trim();
				// Checks run in the order contact, content, rating, and the first failure shows a
				// toast and returns. Lengths are measured after trimming, so a 50-character
				// contact passes and a 51-character one fails.
				if(contact.equals("")){
					Toast.makeText(FeedbackActivity.this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(contact.length() > 50){
					Toast.makeText(FeedbackActivity.this, "联系方式不能超过50字！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(content.equals("")){
					Toast.makeText(FeedbackActivity.this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else if(content.length() > 200){
					Toast.makeText(FeedbackActivity.this, "反馈内容不能超过200字！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The rating only gates the submit. The item built below carries content, contact
				// and a timestamp.
				if(0 >= ratingBar.getRating()){
					Toast.makeText(FeedbackActivity.this, "请进行评价后，再提交！", Toast.LENGTH_SHORT).show();
					return;
				}
				final FeedbackInfo item = new FeedbackInfo();
				item.setSendContent(content);
				item.setSendContact(contact);
				item.setSendDateTime(SysApplication.getDateString());
				
				// The network call runs off the UI thread. A null result sends no message, so no
				// toast appears at all.
				Thread mThread = new Thread(){
					@Override
					public void run() {
						String result = WebTools.sendPostRequest("http://feedback.example/advice.php", item);
						
						if(result != null){
							Message msg = postHandler.obtainMessage();
							msg.what = POST_RESULT;
							msg.obj = result;
							postHandler.sendMessage(msg);
						}
						// Runs after the send whatever the result, so the item is stored locally
						// even when the post returned null or an empty reply.
						FeedbackInfoDao feedbackInfoDao = new FeedbackInfoDao(FeedbackActivity.this);
						feedbackInfoDao.add(item);
					}
				};
				mThread.start();
			}
		});
	}
	public void goBackSetActivity() {
	    finish();
	    overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
	}
}

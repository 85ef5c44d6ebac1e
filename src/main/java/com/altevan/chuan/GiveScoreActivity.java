/*
 * Lets the user rate the app once on three rating bars and keeps the result in the data_pref
 * preferences. onCreate reads the stored flag and scores. If a rating already exists, the bars
 * show the saved values as read-only indicators, and another submit only shows a toast. Leaving
 * before rating, by the action bar or the back key, goes through goBack, which asks for
 * confirmation.
 */
package com.altevan.chuan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.MyDialogTool;

public class GiveScoreActivity extends Activity {
	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private RatingBar ratingBar3;
	private SharedPreferences setConfig;
	private int setAppRate1;
	private int setAppRate2;
	private int setAppRate3;
	/**
	 * True once a rating has been saved. It mirrors the preference stored under the key
	 * isFirstRate.
	 */
	private boolean isRated;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_givescore);
		MyActionBar myActionBar = new MyActionBar(this);
		myActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener() {
			
			@Override
			public void onGoBackClick(View v) {
				goBack();				
			}
		});
		setConfig = getSharedPreferences("data_pref", MODE_PRIVATE);
		isRated = setConfig.getBoolean("isFirstRate", false);
		setAppRate1 = setConfig.getInt("setAppRate1", 0);
		setAppRate2 = setConfig.getInt("setAppRate2", 0);
		setAppRate3 = setConfig.getInt("setAppRate3", 0);
		ratingBar1 = (RatingBar) findViewById(R.id.givescore_ratingBar1);
		ratingBar2 = (RatingBar) findViewById(R.id.givescore_ratingBar2);
		ratingBar3 = (RatingBar) findViewById(R.id.givescore_ratingBar3);
		if(isRated){
			ratingBar1.setIsIndicator(true);
			ratingBar1.setRating(setAppRate1);
			ratingBar2.setIsIndicator(true);
			ratingBar2.setRating(setAppRate2);
			ratingBar3.setIsIndicator(true);
			ratingBar3.setRating(setAppRate3);
		}
		Button submitBtn = (Button)findViewById(R.id.givescore_submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isRated){
					Toast.makeText(GiveScoreActivity.this, "对不起，你已经评价过了！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Fractional stars are truncated. For example, 2.5 becomes 2, and 0.5 becomes 0,
				// which then fails the check below.
				setAppRate1 = ((int)ratingBar1.getRating());
				setAppRate2 = ((int)ratingBar2.getRating());
				setAppRate3 = ((int)ratingBar3.getRating());
				// All three scores must be at least one. Otherwise nothing is saved and the user
				// can try again.
				if(setAppRate1 <= 0 || setAppRate2 <= 0 || setAppRate3 <= 0){
					Toast.makeText(GiveScoreActivity.this, "请进行评价后，再提交！", Toast.LENGTH_SHORT).show();
				}else{
					isRated = true;
					SharedPreferences.Editor setConfigEditor = setConfig.edit();
					setConfigEditor.putBoolean("isFirstRate", isRated);
					setConfigEditor.putInt("setAppRate1", setAppRate1);
					setConfigEditor.putInt("setAppRate2", setAppRate2);
					setConfigEditor.putInt("setAppRate3", setAppRate3);
					// commit writes synchronously, so the flag and scores are stored before the
					// thanks toast. The next visit then opens with the bars locked.
					setConfigEditor.commit();
					Toast.makeText(GiveScoreActivity.this, "谢谢你的评价！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
    public void goBack() {
    	if(!isRated){
	    	final MyDialogTool myDialogTool = new MyDialogTool(this);
			myDialogTool.showYesNoDialog(new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					goBackSetActivity();
				}
			}, null, "评价还未完成，确定要离开?");
    	}else{
    		goBackSetActivity();
    	}
    }
    
    public void goBackSetActivity() {
    	finish();
    	overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed and routed through goBack, so the unrated-exit confirmation also covers
		// the hardware key. Every other key returns false without calling the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			flag = true;
		}
		return flag;
    }
}

/*
 * Replaces an activity's action bar title area with a custom layout and exposes its title text and
 * back button. The activity constructor stores the activity and calls initActionBar. That method
 * inflates the given layout, installs it as the custom view and keeps its bar_title TextView,
 * filled from the activity title. Subclasses call the no-argument constructor, then repeat these
 * two steps with their own layout. When the activity has no action bar, the listener setters
 * return false.
 */
package com.altevan.chuan.util;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altevan.chuan.R;

/**
 * 
 * ActionBar基类 带setOnBackClickListener事件
 * 
 * 
 */
public class MyActionBar {
	
	private Activity myActivity;
	private ActionBar myActionBar;
	private TextView barTitle;

	protected Activity getMyActivity() {
		return myActivity;
	}

	protected void setMyActivity(Activity myActivity) {
		this.myActivity = myActivity;
	}

	protected ActionBar getMyActionBar() {
		return myActionBar;
	}

	protected void setMyActionBar(ActionBar myActionBar) {
		this.myActionBar = myActionBar;
	}
	//设置标题
	public void setActionBarTitel(String title){
		// barTitle is set only when initActionBar found an action bar; otherwise this and
		// getActionBarTitel throw a NullPointerException.
		barTitle.setText(title);
	}
	//获取标题
	public String getActionBarTitel(){
		return barTitle.getText().toString();
	}

	public MyActionBar() {
		super();
	}

	public MyActionBar(Activity _activity) {
		super();
		setMyActivity(_activity);
		this.initActionBar(R.layout.action_bar);
	}

	/**
	 * Does nothing when no activity is set or getActionBar returns null, leaving myActionBar and
	 * barTitle null.
	 */
	protected void initActionBar(int resource) {
		if (myActivity != null) {
			myActionBar = myActivity.getActionBar();
			if (myActionBar != null) {
				myActionBar.setDisplayHomeAsUpEnabled(true);
				myActionBar.setDisplayShowHomeEnabled(false);

				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, Gravity.CENTER);
				LayoutInflater mInflater = (LayoutInflater) myActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null parent drops the layout root's own layout params; lp
				// supplies the full-size, centred params instead.
				View titleView = mInflater.inflate(resource, null);
				myActionBar.setCustomView(titleView, lp);

				myActionBar.setDisplayShowTitleEnabled(false);
				myActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				myActionBar.setDisplayShowCustomEnabled(true);

				// 设置自定义标题
				barTitle = (TextView) myActionBar.getCustomView().findViewById(
						R.id.bar_title);
				barTitle.setText(myActivity.getTitle());
			}
		}
	}
	
	/**
	 * The back button is looked up in the installed custom view, so every layout passed to
	 * initActionBar must contain bar_back.
	 */
	public boolean setOnBackClickListener(final OnBackClickListener listener){
		if (myActionBar == null)
			return false;
		
		ImageButton imageBtn = (ImageButton)myActionBar.getCustomView().findViewById(R.id.bar_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onGoBackClick(v);
			}
		});
		
		return true;
	}
	
	public interface OnBackClickListener{
		public void onGoBackClick(View v);
	}
}

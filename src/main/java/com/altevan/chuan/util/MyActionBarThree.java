/*
 * Action bar built from action_bar_three, adding share and settings buttons beside the inherited
 * back button. One click listener serves both buttons and routes by view id to onShareClick or
 * onOtherClick.
 */
package com.altevan.chuan.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.altevan.chuan.R;

/**
 * 
 * ActionBar基类 带setOnBackClickListener setOnMoreClickListener事件
 * 
 * 
 */
public class MyActionBarThree extends MyActionBar {

	public MyActionBarThree() {
		super();
	}

	/**
	 * Calls the no-argument super constructor so the base layout is never inflated; only this
	 * class's layout is installed.
	 */
	public MyActionBarThree(Activity _activity) {
		super();
		setMyActivity(_activity);
		this.initActionBar(R.layout.action_bar_three);
	}

	/**
	 * Returns false when construction found no action bar. The layout must contain both bar_share
	 * and bar_set, because both lookups are used without a null check.
	 */
	public boolean setOnMoreClickListener(final OnMoreClickListener listener) {
		if (getMyActionBar() == null)
			return false;

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.bar_share){
					listener.onShareClick(v);
				}else if(v.getId() == R.id.bar_set){
					listener.onOtherClick(v);
				}
			}
		};
		ImageButton shareBtn = (ImageButton) getMyActionBar().getCustomView()
				.findViewById(R.id.bar_share);
		ImageButton setBtn = (ImageButton) getMyActionBar().getCustomView()
				.findViewById(R.id.bar_set);
		shareBtn.setOnClickListener(onClickListener);
		setBtn.setOnClickListener(onClickListener);
		return true;
	}

	public interface OnMoreClickListener {
		public void onShareClick(View v);
		public void onOtherClick(View v);
	}
}

/*
 * Action bar variant with one extra button, bar_other, whose clicks go to an OnOtherClickListener.
 * The constructors differ only in which layout they install.
 */
package com.altevan.chuan.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.altevan.chuan.R;

/**
 * 
 * ActionBar基类 带setOnBackClickListener setOnOtherClickListener事件
 * 
 * 
 */
public class MyActionBarTwo extends MyActionBar {

	public MyActionBarTwo() {
		super();
	}

	public MyActionBarTwo(Activity _activity) {
		super();
		setMyActivity(_activity);
		this.initActionBar(R.layout.action_bar_two);
	}
	
	/**
	 * isHome true installs action_bar_two_home; false behaves exactly like the single-argument
	 * constructor, installing action_bar_two.
	 */
	public MyActionBarTwo(Activity _activity,boolean isHome) {
		super();
		setMyActivity(_activity);
		if(isHome)
		this.initActionBar(R.layout.action_bar_two_home);
		else
		this.initActionBar(R.layout.action_bar_two);
	}

	/**
	 * Returns false when no action bar was found. Either layout must contain bar_other, and the id
	 * check forwards only that button's clicks.
	 */
	public boolean setOnOtherClickListener(final OnOtherClickListener listener) {
		if (getMyActionBar() == null)
			return false;

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.bar_other){
					listener.onOtherClick(v);
				}
			}
		};
		ImageButton setBtn = (ImageButton) getMyActionBar().getCustomView()
				.findViewById(R.id.bar_other);
		setBtn.setOnClickListener(onClickListener);
		return true;
	}

	public interface OnOtherClickListener {
		public void onOtherClick(View v);
	}
	
	static final int TYPE_RECORD = 0;
	static final int TYPE_CLEAR = 1;
}

/*
 * Shows the first-launch guide. Tapping the start image stores isFirstIn false in data_pref, opens
 * HomeActivity with the same startUrl extra, and finishes, so back does not return to the guide.
 */
package com.altevan.chuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 首次启动的引导界面
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 引导只显示一次
				getSharedPreferences("data_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
				// The startUrl extra is passed on unchanged, null included.
				intent.putExtra("startUrl", getIntent().getStringExtra("startUrl"));
				startActivity(intent);
				finish();
			}
		});
	}
}

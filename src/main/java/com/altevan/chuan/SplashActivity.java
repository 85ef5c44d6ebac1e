/*
 * Picks where to go from the launching Intent: a "startUrl" extra goes straight to HomeActivity
 * with that URL, and an ACTION_VIEW intent goes to HomeActivity with a MESSAGE action. Any other
 * start shows a five-second countdown run on a background thread that posts ticks to a main-thread
 * Handler and ends in goNext. Tapping the skip layout also calls goNext, and the isEnd flag makes
 * sure the next screen is started only once. The back key is swallowed so the splash cannot be
 * dismissed.
 */
package com.altevan.chuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevan.chuan.util.SysApplication;

public class SplashActivity extends Activity{
	private static final int MSG_CNT_RUN = 1000;
	private static final int MSG_CNT_END = 1001;
	
	private boolean isFirstIn = true;	
	private String startUrl;
	private TextView timeText;
	private LinearLayout nextLayout;
	/**
	 * Seconds left; only the countdown thread decrements it, and the handler reads it for display.
	 */
	private int timeCnt = 5;
	/**
	 * Volatile because goNext writes it on the main thread while the countdown thread reads it in
	 * its loop.
	 */
	private volatile boolean isEnd = false;
	
	/**
	 * Built with the main looper's thread when the activity is created, so handleMessage runs on
	 * the UI thread and may update timeText.
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg){
			switch(msg.what){
			case MSG_CNT_RUN:
				timeText.setText(String.valueOf(timeCnt));
				break;
			case MSG_CNT_END:
				timeText.setText("0");
				goNext();
				break;
			}
			return false;
		}		
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		SharedPreferences isFirstInPref = getSharedPreferences("data_pref", MODE_PRIVATE);
		isFirstIn = isFirstInPref.getBoolean("isFirstIn", true);
		
		timeText = (TextView)findViewById(R.id.splash_skip);//（跳过）
		nextLayout = (LinearLayout)findViewById(R.id.LinearLayout_next);//（图标）
		
		nextLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//跳过点击事件
				goNext();
			}
		});		
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().setScreenCur(SysApplication.SCREEN_SPLASH);
		
		// Order matters: getShort runs first and also fills in the default startUrl, which goNext
		// later passes on; the push check happens only when there is no extra.
		if(getShort()){
			goHome();//首页目录上的用户列表点击进入
		}else if(getPush()){
			goHomeWithAction();//首页目录的数据（从push唤醒过来）
		}else{
			//以下三种情况启动SplashActivity
	    	//桌面图标启动 			
	    	//通过启动内存回收重建启动
			//解锁屏幕启动（"系统重启后打开当前应用"情况下）
			
			isEnd = false;
			timeCnt = 5;	
			//子线程倒计时
			new Thread(new Runnable() {
				@Override
				public void run(){
					// isEnd is set by goNext, so a skip tap stops the loop at its next pass, and a
					// message already queued finds goNext done.
					while(!isEnd){
						try{
							Thread.sleep(1000);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
						// Trace from 5: ticks post 4, 3, 2 and 1 as MSG_CNT_RUN, and the fifth
						// decrement reaches 0, posts MSG_CNT_END and leaves the loop, about five
						// seconds in all.
						timeCnt--;
						if(timeCnt <= 0){
							mHandler.sendEmptyMessage(MSG_CNT_END);
							break;
						}else{
							mHandler.sendEmptyMessage(MSG_CNT_RUN);
						}
					}
				}
			}).start();
		}						
	}
	/**
	 * Returns true only when the extra is present; with a null intent, startUrl stays null.
	 */
	private boolean getShort(){	
		Intent intent = getIntent();
        if(intent != null){
            String tmp_url = intent.getStringExtra("startUrl");	
            if(tmp_url != null){
				startUrl = tmp_url;
				return true;            	
            }
            //intent不带有startUrl时使用默认首页地址
            startUrl = "http://www.startpage.example/list.php";
        }
        //桌面图标启动(intent不带有startUrl)
		return false;
	}
	
	private boolean getPush(){
		Intent intent = getIntent();
		String action = intent.getAction();
		if(Intent.ACTION_VIEW.equals(action)){
			//从push唤醒过来
			return true;
		}
		return false;
	}	
	/**
	 * The isEnd check lets only the first caller, either the countdown end or a tap, start the
	 * next screen.
	 */
	private void goNext(){
		if(isEnd){
			return;
		}
		isEnd = true;
		Intent go = new Intent();	
		isFirstIn = false;//首次启动后改为false
		if(!isFirstIn ){
            go.setClass(SplashActivity.this, HomeActivity.class);
        }
		else{
			go.setClass(SplashActivity.this, GuideActivity.class);
		}
		//首页目录（Home）
		go.putExtra("startUrl", startUrl);
		startActivity(go);
		this.finish();
	}
	
	private void goHome(){
		//首页目录上的用户列表点击进入（首页目录的用户、帖子）
		Intent in = new Intent(SplashActivity.this, HomeActivity.class);
		//有startUrl
		in.putExtra("startUrl", startUrl);
		startActivity(in);
		this.finish();
	}
	
	private void goHomeWithAction(){
		//Create Intent to launch the app
		Intent launch = new Intent(SplashActivity.this, HomeActivity.class);
		//有action
		launch.setAction("android.intent.action.MESSAGE");
		startActivity(launch);
		this.finish();
	}
	
	//禁用back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed; every other key returns false without calling super, so it is reported
		// as not handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}		
		return false;
	}	
}

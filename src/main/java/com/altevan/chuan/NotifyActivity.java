/*
 * Lets the user switch update prompts, push messages and a silent period on or off, and pick that
 * period's start and end times. onCreate loads the saved values from the "data_pref" preferences,
 * applying defaults where none are saved, and refreshView shows or hides the rows to match. Clicks
 * arrive through onNotifyClick, which either flips a flag in onClickCheckbox or opens a
 * TimePickerDialog whose result comes back through onTimeSet. Every change is staged in one shared
 * editor and written only in onDestroy, and only if something changed; PushUtils.initPush then
 * runs.
 */
package com.altevan.chuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.altevan.chuan.util.MyActionBar;
import com.altevan.chuan.util.PushUtils;

import java.util.Calendar;

public class NotifyActivity extends Activity implements TimePickerDialog.OnTimeSetListener
{
	/**
	 * Type codes for onClickCheckbox; they are only compared for equality to pick which flag to
	 * flip.
	 */
	private static final int IS_UPDATE_NOTIFY = 0x11;
	private static final int IS_PUSH_NOTIFY = 0x22;		 
	private static final int IS_SILENCE_NOTIFY = 0x33;
	
	private ToggleButton nUpgradeSwitch;
	private ToggleButton nPushSwitch;
	private ToggleButton nSilenceSwitch;
	private RelativeLayout nTimeLayout;
	private RelativeLayout nTimeStartLayout;
	private RelativeLayout nTimeEndLayout;
	private TextView sTimeText;
	private TextView eTimeText;		
	
	private SharedPreferences setConfig;
	/**
	 * Opened once in onCreate and used by every change, so edits pile up here until onDestroy
	 * commits them.
	 */
	private SharedPreferences.Editor setConfigEditor;	
	private boolean isUpgradeFlag;//是否更新提示,默认是
	private boolean isPushFlag;//消息推送,默认是
	private boolean isSilenceFlag;//静默时段,默认否 
	private int startHH, startMM;//开始时间
	private int endHH,endMM; //结束时间	
	
	/**
	 * Both pickers report to the same onTimeSet, so this is set just before a dialog opens to tell
	 * it which end is being edited.
	 */
	boolean isStartTimeSet;//开始时间还是结束时间
	/**
	 * Set by any toggle or time change; it decides whether onDestroy commits and calls
	 * PushUtils.initPush.
	 */
	boolean isSaveConfig = false;
	
	/**
	 * The editor is deliberately left open past onCreate and committed later, hence the lint
	 * suppression.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_notify);		
		MyActionBar myActionBar = new MyActionBar(this);
		myActionBar.setOnBackClickListener(new MyActionBar.OnBackClickListener(){
			@Override
			public void onGoBackClick(View v) {
				goBackSetActivity();
			}
    	});
    	setConfig =  this.getSharedPreferences("data_pref", MODE_PRIVATE);
    	setConfigEditor = setConfig.edit();
    	isUpgradeFlag = setConfig.getBoolean("isAppUpgradeOpen", true);
		isPushFlag = setConfig.getBoolean("isNotifyPushOpen", true);
		isSilenceFlag = setConfig.getBoolean("isSilenceOpen", false);
		
		//默认时段：23:00 -- 8:00
		startHH = setConfig.getInt("startTimeHour", 23);//开始时间
		startMM = setConfig.getInt("startTimeMinutes", 0);
		endHH = setConfig.getInt("endTimeHour", 8); //结束时间
		endMM = setConfig.getInt("endTimeMinutes", 0);
		
		nUpgradeSwitch = (ToggleButton) findViewById(R.id.notify_update_switch_checkbox);
		nPushSwitch = (ToggleButton) findViewById(R.id.notify_push_switch_checkbox);
		nSilenceSwitch = (ToggleButton) findViewById(R.id.notify_push_time_checkbox);
		nTimeLayout = (RelativeLayout) findViewById(R.id.notify_push_time_layout);
		nTimeStartLayout = (RelativeLayout) findViewById(R.id.notify_push_time_start_layout);
		nTimeEndLayout = (RelativeLayout) findViewById(R.id.notify_push_time_end_layout);
		sTimeText = (TextView) findViewById(R.id.notify_push_time_start_set);
		eTimeText = (TextView) findViewById(R.id.notify_push_time_end_set);
		
		// Must come after the findViewById calls, since refreshView touches all of these views.
		refreshView();		
		sTimeText.setText(getTimeText(this, startHH, startMM));
		eTimeText.setText(getTimeText(this, endHH, endMM));
	}	
	
	/**
	 * The rows form a hierarchy: the silent-period row shows only while push is on, and the start
	 * and end rows only when silence is also on. For example, with push on and silence off, the
	 * silent row is shown and start and end are hidden. With push off, the silence toggle's
	 * checked state is left as it was.
	 */
	public void refreshView(){
		nUpgradeSwitch.setChecked(isUpgradeFlag);
		nPushSwitch.setChecked(isPushFlag);
		if(isPushFlag){
			nTimeLayout.setVisibility(View.VISIBLE);
			nSilenceSwitch.setChecked(isSilenceFlag);
			if(isSilenceFlag){
				nTimeStartLayout.setVisibility(View.VISIBLE);
				nTimeEndLayout.setVisibility(View.VISIBLE);
			}else{
				nTimeStartLayout.setVisibility(View.GONE);
				nTimeEndLayout.setVisibility(View.GONE);				
			}
		}else{
			nTimeLayout.setVisibility(View.GONE);
			nTimeStartLayout.setVisibility(View.GONE);
			nTimeEndLayout.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Flips the in-memory flag and stages the new value without writing it. An unknown type
	 * changes nothing but still refreshes the view and marks the settings as changed.
	 */
	public void onClickCheckbox(int type){
		if(type == IS_UPDATE_NOTIFY){
			isUpgradeFlag = isUpgradeFlag ? false : true;
			setConfigEditor.putBoolean("isAppUpgradeOpen", isUpgradeFlag);
		}else if(type == IS_PUSH_NOTIFY){
			isPushFlag = isPushFlag ? false : true;
			setConfigEditor.putBoolean("isNotifyPushOpen", isPushFlag);
		}else if(type == IS_SILENCE_NOTIFY){
			isSilenceFlag = isSilenceFlag ? false : true;
			setConfigEditor.putBoolean("isSilenceOpen", isSilenceFlag);
		}
		refreshView();
		isSaveConfig = true;
	}
	
	public void onNotifyClick(View v) {
        switch (v.getId()) {
			case R.id.title_layout:
				finish();
				overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
				break;
			case R.id.notify_update_switch_layout:
				onClickCheckbox(IS_UPDATE_NOTIFY);
				break;
			case R.id.notify_push_switch_layout:
				onClickCheckbox(IS_PUSH_NOTIFY);
				break;
			case R.id.notify_push_time_layout:
				onClickCheckbox(IS_SILENCE_NOTIFY);
				break;
			case R.id.notify_push_time_start_layout:
				// Each picker opens at the currently held time for its end.
				isStartTimeSet = true;
				showTimePicker(sTimeText, startHH, startMM);
				break;
			case R.id.notify_push_time_end_layout:			
				isStartTimeSet = false;
				showTimePicker(eTimeText, endHH, endMM);
				break;
			default:
				break;
        }
    }
	
	public void goBackSetActivity() {		
    	finish();
		overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
	}		
	
	/** 显示TimePickerDialog */
    private void showTimePicker(TextView setTime,int hourOfDay,int minute) {
    	new TimePickerDialog(
				this,
				this,
				hourOfDay,
				minute,
				DateFormat.is24HourFormat(this)).show();
    }    
    /** 返回表示时间的字符串 */
    static String getTimeText(Context context, int hour,int minute) {
    	Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        String format;
        if (DateFormat.is24HourFormat(context)) {
            format = "HH:mm";
        } else {
            format = "h:mm aa";
        }
        return c == null ? "" : (String)DateFormat.format(format, c);
    }
	@Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String str = getTimeText(this, hourOfDay, minute);
		if(isStartTimeSet){//开始时间
			sTimeText.setText(str);
			startHH = hourOfDay;
			startMM = minute;
			setConfigEditor.putInt("startTimeHour", startHH);
			setConfigEditor.putInt("startTimeMinutes", startMM);
		}else {//结束时间
			eTimeText.setText(str);
			endHH = hourOfDay;
			endMM = minute;
			setConfigEditor.putInt("endTimeHour", endHH);
			setConfigEditor.putInt("endTimeMinutes", endMM);
		}
		isSaveConfig = true;
	}		
    
	@Override
	protected void onDestroy(){
		if(isSaveConfig){
			// commit writes synchronously, so the stored values are updated before
			// PushUtils.initPush runs; leaving without any change skips both.
			setConfigEditor.commit();
			PushUtils.initPush(getApplicationContext());//更新config配置
		}
		super.onDestroy();
	}
}

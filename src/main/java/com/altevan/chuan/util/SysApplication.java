/*
 * A process-wide singleton that tracks open activities and the current screen id. It also offers
 * static helpers for the version name, a timestamp and a storage check. Callers register and
 * unregister activities, and exit finishes each tracked one and then kills the process. Only
 * getInstance is synchronized; the list and the screen id have no locking.
 */
package com.altevan.chuan.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用全局单例：打开的Activity列表与当前界面
 */
public class SysApplication {
	/**
	 * Screen ids for setScreenCur. SCREEN_OTHER is the starting value.
	 */
	public static final int SCREEN_SPLASH = 0;
	public static final int SCREEN_HOME = 1;
	public static final int SCREEN_MSG = 2;
	public static final int SCREEN_SET = 3;
	public static final int SCREEN_OTHER = 4;

	private static SysApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();
	private int screenCur = SCREEN_OTHER;

	private SysApplication() {
	}

	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 关闭所有Activity并结束进程
	public void exit() {
		// The loop runs over a copy, so an activity removing itself during it cannot cause a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public int getScreenCur() {
		return screenCur;
	}

	public void setScreenCur(int screenCur) {
		this.screenCur = screenCur;
	}

	// 当前app的版本名
	public static String getMyAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to an empty string when the package cannot be found.
			return "";
		}
	}

	public static String getDateString() {
		// The format has 24-hour time. A new formatter is made per call because SimpleDateFormat
		// is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	// 是否有存储卡
	public static boolean checkSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

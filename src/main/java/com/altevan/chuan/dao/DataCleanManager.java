/*
 * Measures and deletes storage owned by the app. Size sums file lengths recursively over the
 * internal cache directory, and over the external one when storage is mounted, then formats the
 * total in 1024-based units. Clearing empties those same directories but keeps them. The full wipe
 * also drops each database, each preferences file found under shared_prefs, and the contents of
 * the files directory.
 */
package com.altevan.chuan.dao;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算与应用数据的清除
 */
public class DataCleanManager {

	// 缓存大小（内部与外部缓存目录）
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	// 清空缓存
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	// 清除本应用所有数据：缓存、数据库、SharedPreferences与文件
	public static void cleanApplicationData(Context context) {
		clearAllCache(context);
		for (String database : context.databaseList()) {
			context.deleteDatabase(database);
		}
		// Preference files sit as name.xml beside the files directory. The suffix is stripped
		// because deleteSharedPreferences takes the bare name.
		String[] prefs = new File(context.getFilesDir().getParentFile(), "shared_prefs").list();
		if (prefs != null) {
			for (String pref : prefs) {
				context.deleteSharedPreferences(pref.replace(".xml", ""));
			}
		}
		deleteDir(context.getFilesDir());
	}

	// 删除目录下的所有内容，目录本身保留
	private static void deleteDir(File dir) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteDir(child);
			// Children are emptied first because File.delete fails on a non-empty directory.
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	// 格式化大小：B, KB, MB, GB
	private static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Example: 1536000 bytes becomes 1500 and then 1.46484375, printed as 1.46MB. Below 1024
		// the value shows no decimals, as in 512B. Sizes stay in GB beyond that unit.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}

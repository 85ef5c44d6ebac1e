package com.altevan.chuan.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.altevan.chuan.modle.FeedbackInfo;

/**
 * Reads and writes tb_feedbackinfo; every method asks the helper for the database again instead of
 * keeping one handle.
 */
public class FeedbackInfoDao {

	private SQLiteDatabase sQLiteDB;
	private MySQLiteOpenHelper mySQLiteOpenHelper;

	public FeedbackInfoDao(Context context) {
		super();
		mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
	}

	public void add(FeedbackInfo feedbackInfo) {// 插入一条数据
		sQLiteDB = mySQLiteOpenHelper.getWritableDatabase();
		sQLiteDB.execSQL(
				"insert into tb_feedbackinfo (content,contact,datetime) values (?,?,?)",
				new Object[] { feedbackInfo.getSendContent(),
						feedbackInfo.getSendContact(),
						feedbackInfo.getSendDateTime() });
	}

	public void detele() {// 删除所有数据
		sQLiteDB = mySQLiteOpenHelper.getWritableDatabase();
		sQLiteDB.execSQL("delete from tb_feedbackinfo");
	}

	public void save(FeedbackInfoMgr manager) {
		// Replaces the whole table: all rows are deleted first, so an empty list leaves the table
		// empty and is only logged.
		detele();
		if (manager.getFeedbackList().isEmpty()) {
			Log.e("操作数据库", "数据为空，未保存！");
		} else {
			sQLiteDB = mySQLiteOpenHelper.getWritableDatabase();
			for (FeedbackInfo f : manager.getFeedbackList()) {
				sQLiteDB.execSQL(
						"insert into tb_feedbackinfo (content,contact,datetime) values (?,?,?)",
						new Object[] { f.getSendContent(), f.getSendContact(),
								f.getSendDateTime() });
			}
		}
	}

	public void updateInfoFromDB() {

		FeedbackInfoMgr manager = FeedbackInfoMgr.getInstance();
		// The shared list is cleared before loading so that it mirrors the table instead of
		// gaining duplicate entries.
		manager.clearAllFeedback();
		sQLiteDB = mySQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = sQLiteDB.rawQuery("select * from tb_feedbackinfo", null);
		while (cursor.moveToNext()) {
			manager.addFeedbackInfo(
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getString(cursor.getColumnIndex("contact")),
					cursor.getString(cursor.getColumnIndex("datetime")));
		}
		cursor.close();

	}
}

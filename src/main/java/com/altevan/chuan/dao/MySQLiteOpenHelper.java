/*
 * Opens version 1 of feedback.db. On creation it builds tb_feedbackinfo with an autoincrement _id
 * and text columns for content, contact and datetime. onUpgrade is empty, so a version bump keeps
 * the old schema.
 */
package com.altevan.chuan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 意见反馈记录的数据库
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	public MySQLiteOpenHelper(Context context) {
		super(context, "feedback.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists tb_feedbackinfo (_id integer primary key autoincrement, content text, contact text, datetime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Opens version 1 of notify.db and creates tb_notifyinfo with an autoincrement _id and text
 * columns. isread is text, matching the "true"/"false" string form of NotifyInfo. onUpgrade
 * changes nothing.
 */
package com.altevan.chuan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送消息的数据库
 */
public class MySQLiteOpenHelper2 extends SQLiteOpenHelper {

	public MySQLiteOpenHelper2(Context context) {
		super(context, "notify.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists tb_notifyinfo (_id integer primary key autoincrement, isread text, title text, content text, datetime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

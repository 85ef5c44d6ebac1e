package com.altevan.chuan.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.altevan.chuan.modle.NotifyInfo;

public class NotifyInfoDao {

	private SQLiteDatabase sQLiteDB;
	private MySQLiteOpenHelper2 mySQLiteOpenHelper;

	public NotifyInfoDao(Context context) {
		super();
		mySQLiteOpenHelper = new MySQLiteOpenHelper2(context);
	}

	public void add(NotifyInfo notifyInfo) {// 插入一条数据
		sQLiteDB = mySQLiteOpenHelper.getWritableDatabase();
		// isread is stored as the text from getIsReadString; updateInfoFromDB treats only the
		// exact text "true" as read.
		sQLiteDB.execSQL(
				"insert into tb_notifyinfo (isread,title,content,datetime) values (?,?,?,?)",
				new Object[] { notifyInfo.getIsReadString(), notifyInfo.getTitle(), notifyInfo.getContent(),notifyInfo.getDatetime()});
	}

	public void detele() {// 删除所有数据
		sQLiteDB = mySQLiteOpenHelper.getWritableDatabase();
		sQLiteDB.execSQL("delete from tb_notifyinfo");
	}

	public void save(NotifyInfoMgr manager) {
		// Replaces the whole table with the list. An empty list leaves the table empty and is only
		// logged.
		detele();
		if (manager.getNotifyList().isEmpty()) {
			Log.e("操作数据库", "数据为空，未保存！");
		} else {
			sQLiteDB = mySQLiteOpenHelper.getWritableDatabase();
			for (NotifyInfo n : manager.getNotifyList()) {
				sQLiteDB.execSQL(
						"insert into tb_notifyinfo (isread,title,content,datetime) values (?,?,?,?)",
						new Object[] { n.getIsReadString(), n.getTitle(),
								n.getContent(), n.getDatetime() });
			}
		}
	}

	public void updateInfoFromDB() {
		
		NotifyInfoMgr manager = NotifyInfoMgr.getInstance();
		// Clears the shared list first so that reloading does not duplicate entries.
		manager.clearAllNotify();
		sQLiteDB = mySQLiteOpenHelper.getReadableDatabase();
		Cursor cursor = sQLiteDB.rawQuery("select * from tb_notifyinfo",null);
		while(cursor.moveToNext()){
			manager.addNotifyInfo(
					cursor.getString(cursor.getColumnIndex("isread")).equals("true"),
					cursor.getString(cursor.getColumnIndex("title")),
					cursor.getString(cursor.getColumnIndex("content")),
					cursor.getString(cursor.getColumnIndex("datetime"))
					);
		}
		cursor.close();
		

	}
}

/*
 * Opens the local SQLite database "theme.db" at version 1 and creates an imageCache table with an
 * autoincrement id and text columns for timestamp, url and past_time.
 */
package com.solrenia.cn.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/*
	 * 数据库版本
	 */
	private static final int VERSION = 1;
	/*
	 * SQLite数据库文件名
	 */
	private static final String DBNAME = "theme.db";
	
	/**
	 * Static, so it holds the context of the most recently constructed helper.
	 */
	public static Context context ;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
		DBOpenHelper.context = context;
	}

	

	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * 创建数据缓存表
		 */
		// 当前时间 timestamp
		// 图片链接 url
		db.execSQL("CREATE TABLE IF NOT EXISTS imageCache (id integer primary key autoincrement, "
						+ "timestamp varchar(100),"
						+ "url varchar(40) ,"
						+ "past_time varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any upgrade drops the table and recreates it empty, discarding all cached rows.
		db.execSQL("DROP TABLE IF EXISTS imageCache");

		onCreate(db);
	}

}

/*
 * Defines lookforlist.db with one table, lookforlist, made of an autoincrement _id plus Type,
 * ShopId, ShopName, ShopShowPic and ShopDescription text columns.
 */
package com.fentavo.jiemi.DBhelper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentavo.jiemi.util.App;

public class LookForListDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "lookforlist.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_COLLECT = "lookforlist";
	private static final String SQL_TABLE_COLLECT = "CREATE TABLE "
			+ TABLE_COLLECT
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, Type varchar(30), ShopId varchar(30), ShopName varchar(30), ShopShowPic varchar(200),ShopDescription varchar(30))";

	/**
	 * The table is only created through onCreate the first time a database is actually opened from
	 * this helper, not when the constructor runs.
	 */
	public LookForListDB() {
		super(App.context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_TABLE_COLLECT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}

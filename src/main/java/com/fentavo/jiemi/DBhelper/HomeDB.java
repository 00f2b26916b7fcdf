/*
 * Defines and creates the SQLite database Collect.db with one table, collect, holding an
 * autoincrement _id followed by six text columns that HomeDao writes by name and reads back by
 * position.
 */
package com.fentavo.jiemi.DBhelper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentavo.jiemi.util.App;

public class HomeDB  extends SQLiteOpenHelper {

	private static final String DB_NAME = "Collect.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_COLLECT = "collect";
	/**
	 * The column order here fixes the cursor positions 0 to 6 read in HomeDao.fillData, so
	 * inserting or moving a column shifts those reads.
	 */
	private static final String SQL_TABLE_COLLECT = "CREATE TABLE "
			+ TABLE_COLLECT
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, shareurl varchar(100), cardtitle varchar(30), cardtype TEXT,cardimg varchar(100),cardid varchar(100),datatype varchar(100) )";

	public HomeDB() {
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

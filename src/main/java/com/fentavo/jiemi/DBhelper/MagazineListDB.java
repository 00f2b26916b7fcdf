/*
 * Defines magazinelist.db with one table, magazinelist, of an autoincrement _id and nine text
 * columns, which MagazinListDao fills and queries.
 */
package com.fentavo.jiemi.DBhelper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentavo.jiemi.util.App;

public class MagazineListDB  extends SQLiteOpenHelper {

	private static final String DB_NAME = "magazinelist.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_COLLECT = "magazinelist";
	/**
	 * With _id at position 0, the nine columns sit at positions 1 to 9 in the order
	 * MagazinListDao.fillData reads them, so reordering them here moves values into the wrong bean
	 * fields.
	 */
	private static final String SQL_TABLE_COLLECT = "CREATE TABLE "
			+ TABLE_COLLECT
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, MagazineUrl varchar(200), MagazineId varchar(30), MagazineMainTitle varchar(30),MagazineSubTitle varchar(30),MagazineSize varchar(30),MagPageCount varchar(30),MagZipUrl varchar(100),MagXmlUrl varchar(100),MagCoverUrl varchar(100) )";

	public MagazineListDB() {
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

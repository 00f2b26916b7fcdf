/*
 * Stores and looks up magazine rows in the magazinelist table of MagazineListDB. Lookups match on
 * MagazineUrl and copy each row into a MagazineBean, and inserts copy a bean's nine fields into a
 * new row. Every call opens the database through the shared helper and closes it before returning.
 * Errors are only printed, so a failed query yields an empty list and a failed insert yields
 * false.
 */
package com.fentavo.jiemi.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentavo.jiemi.DBhelper.MagazineListDB;
import com.fentavo.jiemi.bean.MagazineBean;

import java.util.ArrayList;
import java.util.List;

public class MagazinListDao {

	/**
	 * One helper serves the whole class, and each method takes and closes its own database handle
	 * from it.
	 */
	private static MagazineListDB helper = new MagazineListDB();

	/**
	 * 条件查询
	 */
	public static List<MagazineBean> queryByType(String MagazineUrl) {
		List<MagazineBean> list = new ArrayList<MagazineBean>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Every column is fetched so fillData can read them by position. A MagazineUrl with no
			// rows leaves the list empty, and because the schema puts no unique constraint on it,
			// duplicate rows each add one bean.
			cursor = db.query(MagazineListDB.TABLE_COLLECT, null,
					"MagazineUrl=?", new String[] { MagazineUrl + "" }, null,
					null, null);
			while (cursor.moveToNext()) {
				fillData(list, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 封装查询的结果集
	 * 
	 * @param list
	 * @param cursor
	 */
	private static void fillData(List<MagazineBean> list, Cursor cursor) {
		MagazineBean bean = new MagazineBean();

		// Positions 0 to 9 must follow MagazineListDB's column order; for example, position 7 is
		// MagZipUrl and position 9 is MagCoverUrl.
		int Id = cursor.getInt(0);
		String MagazineUrl = cursor.getString(1);
		String MagazineId = cursor.getString(2);
		String MagazineMainTitle = cursor.getString(3);
		String MagazineSubTitle = cursor.getString(4);
		String MagazineSize = cursor.getString(5);
		String MagPageCount = cursor.getString(6);
		String MagZipUrl = cursor.getString(7);
		String MagXmlUrl = cursor.getString(8);
		String MagCoverUrl = cursor.getString(9);

		bean.setId(Id);
		bean.setMagazineUrl(MagazineUrl);
		bean.setMagazineId(MagazineId);
		bean.setMagazineMainTitle(MagazineMainTitle);
		bean.setMagazineSubTitle(MagazineSubTitle);
		bean.setMagazineSize(MagazineSize);
		bean.setMagPageCount(MagPageCount);
		bean.setMagZipUrl(MagZipUrl);
		bean.setMagXmlUrl(MagXmlUrl);
		bean.setMagCoverUrl(MagCoverUrl);
		list.add(bean);
	}

	/**
	 * 插入
	 * 
	 * @return true 成功，false 失败
	 */
	public static boolean insert(MagazineBean bean) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();

			ContentValues values = new ContentValues();
			// Each key must equal a column name in MagazineListDB. _id is left out so SQLite
			// numbers the row itself.
			values.put("MagazineUrl", bean.getMagazineUrl());
			values.put("MagazineId", bean.getMagazineId());
			values.put("MagazineMainTitle", bean.getMagazineMainTitle());
			values.put("MagazineSubTitle", bean.getMagazineSubTitle());
			values.put("MagazineSize", bean.getMagazineSize());
			values.put("MagPageCount", bean.getMagPageCount());
			values.put("MagZipUrl", bean.getMagZipUrl());
			values.put("MagXmlUrl", bean.getMagXmlUrl());
			values.put("MagCoverUrl", bean.getMagCoverUrl());
			// -1 from insert marks a failed write; any other row id means the row was stored.
			return db.insert(MagazineListDB.TABLE_COLLECT, null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

}

/*
 * Deletes, queries and inserts rows of the collect table through one shared HomeDB helper. Each
 * public method opens the database, runs a single statement and closes the handle in a finally
 * block, so no connection stays open between calls. Exceptions are printed rather than thrown, and
 * they turn into false or an empty list for the caller.
 */
package com.fentavo.jiemi.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentavo.jiemi.DBhelper.HomeDB;
import com.fentavo.jiemi.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

public class HomeDao {

	/**
	 * Created once when the class loads and shared by every call; the HomeDB constructor reads
	 * App.context at that moment.
	 */
	private static HomeDB helper = new HomeDB();

	/**
	 * 删除
	 * 
	 * @param id
	 * @return true 成功，false 失败
	 */
	public static boolean delete(int id) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// The id is turned into a string for the ? placeholder, and the result is true only if
			// a row was removed, so an id with no row gives false.
			int lines = db.delete(HomeDB.TABLE_COLLECT, "_id=?",
					new String[] { id + "" });
			if (lines > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * 条件查询
	 */
	public static List<HomeBean> queryByType(String Shareurl) {
		List<HomeBean> list = new ArrayList<HomeBean>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Passing null for the columns returns every column in table order, which fillData's
			// fixed positions depend on. A shareurl with no rows gives an empty list, and a null
			// argument becomes the text "null" through + "".
			cursor = db.query(HomeDB.TABLE_COLLECT, null,
					"shareurl=?", new String[] { Shareurl + "" }, null, null,
					null);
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
	private static void fillData(List<HomeBean> list, Cursor cursor) {
		HomeBean bean = new HomeBean();
		// Positions 0 to 6 are _id, shareurl, cardtitle, cardtype, cardimg, cardid and datatype,
		// as declared in HomeDB.
		int id = cursor.getInt(0);
		String shareurl = cursor.getString(1);
		String cardtitle = cursor.getString(2);
		String cardtype = cursor.getString(3);
		String cardimg = cursor.getString(4);
		String cardid = cursor.getString(5);
		String datatype = cursor.getString(6);

		bean.setId(id);
		bean.setShareUrl(shareurl);
		bean.setCardTitle(cardtitle);
		bean.setCardType(cardtype);
		bean.setCardImg(cardimg);
		bean.setCardId(cardid);
		bean.setDataType(datatype);
		list.add(bean);
	}

	/**
	 * 插入
	 * 
	 * @return true 成功，false 失败
	 */
	public static boolean insert(HomeBean bean) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();

			ContentValues values = new ContentValues();
			values.put("shareurl", bean.getShareUrl());
			values.put("cardtitle", bean.getCardTitle());
			values.put("cardtype", bean.getCardType());
			values.put("cardimg", bean.getCardImg());
			values.put("cardid", bean.getCardId());
			values.put("datatype", bean.getDataType());
			// insert returns the new row id, or -1 on error, so any other value counts as success;
			// _id is left for SQLite to assign.
			return db.insert(HomeDB.TABLE_COLLECT, null, values) != -1;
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

/*
 * Stores and reads shop entries in LookForListDB.TABLE_COLLECT. insert writes one bean,
 * queryByType reads every row of one type back into beans through fillData, and delete removes a
 * row by its _id. Every method opens its own database and catches any exception by printing it.
 * Failure comes back as false or as an empty list, never as a thrown exception.
 */
package com.fentavo.jiemi.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentavo.jiemi.DBhelper.LookForListDB;
import com.fentavo.jiemi.bean.LookforShopbean;

import java.util.ArrayList;
import java.util.List;

public class LookForListDao {

	/**
	 * One helper is created when the class loads and shared by every call; each method closes the
	 * database it opened.
	 */
	private static LookForListDB helper = new LookForListDB();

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
			// The id goes in as a text argument. The result is true only when at least one row
			// matched, so an unknown id gives false.
			int lines = db.delete(LookForListDB.TABLE_COLLECT, "_id=?",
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
	public static List<LookforShopbean> queryByType(String Type) {
		List<LookforShopbean> list = new ArrayList<LookforShopbean>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// A null Type becomes the text "null" here, so it matches only rows holding that text.
			// When nothing matches, the list stays empty.
			cursor = db.query(LookForListDB.TABLE_COLLECT, null, "Type=?",
					new String[] { Type + "" }, null, null, null);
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
	private static void fillData(List<LookforShopbean> list, Cursor cursor) {
		LookforShopbean bean = new LookforShopbean();
		// Columns are read by position. With a null column list, the cursor holds all table
		// columns in their declared order, which must be _id, Type, ShopId, ShopName, ShopShowPic,
		// ShopDescription.
		int id = cursor.getInt(0);
		String type = cursor.getString(1);
		String shopid = cursor.getString(2);
		String shopname = cursor.getString(3);
		String shopshowpic = cursor.getString(4);
		String shopdescription = cursor.getString(5);

		bean.setId(id);
		bean.setType(type);
		bean.setShopId(shopid);
		bean.setShopName(shopname);
		bean.setShopShowPic(shopshowpic);
		bean.setShopDescription(shopdescription);
		list.add(bean);
	}

	/**
	 * 插入
	 * 
	 * @return true 成功，false 失败
	 */
	public static boolean insert(LookforShopbean bean) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();

			ContentValues values = new ContentValues();
			// The keys must be the column names that fillData reads back by position; _id is not
			// written here.
			values.put("Type", bean.getType());
			values.put("ShopId", bean.getShopId());
			values.put("ShopName", bean.getShopName());
			values.put("ShopShowPic", bean.getShopShowPic());
			values.put("ShopDescription", bean.getShopDescription());
			db.insert(LookForListDB.TABLE_COLLECT, null, values);
			return true;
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

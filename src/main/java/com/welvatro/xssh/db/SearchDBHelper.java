/*
 * Keeps the local search history in the table named by SEARCH, one searchStr column per row. Every
 * call opens and closes its own handle. insertOrUpdate deletes an equal string and inserts it
 * again in one transaction, select lists rows by descending Id, and clear deletes every row.
 */
package com.welvatro.xssh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.xssh.BaseDBHelper;
import com.welvatro.xssh.model.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录
 * <p>
 * Rows of the search table, one entered string each. Searching the same string again moves it
 * to the top instead of adding a second row.
 */
public class SearchDBHelper extends BaseDBHelper {
	private static final String TABLE = SEARCH;

	public SearchDBHelper(Context context) {
		super(context);
	}

	/**
	 * 查询搜索记录，最新的在前
	 */
	public List<SearchInfo> select() {
		List<SearchInfo> list = new ArrayList<SearchInfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "searchStr" }, null,
				null, null, null, "Id desc");
		try {
			while (cursor.moveToNext()) {
				list.add(new SearchInfo(cursor.getString(0)));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 添加一条搜索记录；已有相同内容时删去旧的，使其排在最前
	 */
	public void insertOrUpdate(SearchInfo info) {
		String searchStr = info.getSearchStr();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// A null search string is matched as "", so a null entry and an empty entry replace
			// each other instead of piling up.
			db.delete(TABLE, "ifnull(searchStr,'') = ?",
					new String[] { searchStr == null ? "" : searchStr });
			ContentValues values = new ContentValues();
			values.put("searchStr", searchStr);
			db.insert(TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 清空搜索记录
	 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}
}

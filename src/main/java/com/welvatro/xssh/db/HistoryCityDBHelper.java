/*
 * Keeps the local history of picked cities in the table named by HISTORYCITY, and each method
 * opens and closes its own handle. insertOrUpdate removes any row with the same cityId and appends
 * the new one inside one transaction, so each cityId appears at most once. select returns rows by
 * ascending Id, so the last element of the list is the latest pick.
 */
package com.welvatro.xssh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.xssh.BaseDBHelper;
import com.welvatro.xssh.model.HistoryCityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史城市
 * <p>
 * Rows of the historycity table, one picked city each (cityId, name, charindex). Picking the
 * same city again moves it to the end instead of adding a second row. The list is read oldest
 * first, the order LastCityAdapter and LocationAdapter expect (they show it reversed).
 */
public class HistoryCityDBHelper extends BaseDBHelper {
	private static final String TABLE = HISTORYCITY;

	public HistoryCityDBHelper(Context context) {
		super(context);
	}

	/**
	 * 查询历史城市，最早的在前
	 */
	public List<HistoryCityInfo> select() {
		List<HistoryCityInfo> list = new ArrayList<HistoryCityInfo>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "cityId", "name",
				"charindex" }, null, null, null, null, "Id asc");
		try {
			while (cursor.moveToNext()) {
				list.add(new HistoryCityInfo(cursor.getString(0), cursor
						.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 添加一条历史城市；已有相同城市时删去旧的，使其成为最新
	 */
	public void insertOrUpdate(HistoryCityInfo info) {
		String cityId = info.getCityId();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// A null cityId is matched as "" on both sides, so rows with a null id and rows with
			// an empty id replace each other.
			db.delete(TABLE, "ifnull(cityId,'') = ?",
					new String[] { cityId == null ? "" : cityId });
			ContentValues values = new ContentValues();
			values.put("cityId", cityId);
			values.put("name", info.getName());
			values.put("charindex", info.getCharindex());
			db.insert(TABLE, null, values);
			// Commit point: if the insert throws before this line, endTransaction also rolls back
			// the delete.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}

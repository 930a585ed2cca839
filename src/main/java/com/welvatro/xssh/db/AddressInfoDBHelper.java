/*
 * Keeps a local list of picked places in the table named by the inherited ADDRESS constant, using
 * database handles from BaseDBHelper. Every method opens its own handle and closes it before it
 * returns, so no connection outlives a call. select reads rows newest first by Id. insertOrUpdate
 * deletes any row with the same name and detail, then inserts the new one, all in one transaction.
 * clear empties the table.
 */
package com.welvatro.xssh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.xssh.BaseDBHelper;
import com.welvatro.xssh.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史地址
 * <p>
 * Rows of the address table. An address counts as the same entry when its addressName and
 * detailAddress match; saving it again moves it to the top with its new coordinates. Only the
 * columns AddressInfo holds (addressName, detailAddress, lat, lng) are written.
 */
public class AddressInfoDBHelper extends BaseDBHelper {
	private static final String TABLE = ADDRESS;

	public AddressInfoDBHelper(Context context) {
		super(context);
	}

	/**
	 * 查询历史地址，最新的在前
	 */
	public List<AddressInfo> select() {
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// Columns come back in the order listed here, and the getString indexes below rely on that
		// order.
		Cursor cursor = db.query(TABLE, new String[] { "addressName",
				"detailAddress", "lat", "lng" }, null, null, null, null,
				"Id desc");
		try {
			while (cursor.moveToNext()) {
				list.add(new AddressInfo(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3)));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 添加一条历史地址；已有相同地址时删去旧的，使其排在最前
	 */
	public void insertOrUpdate(AddressInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// ifnull on the column, together with nonNull on the arguments, lets a stored null
			// match: a null addressName and an empty one count as the same key.
			db.delete(TABLE, "ifnull(addressName,'') = ? and ifnull(detailAddress,'') = ?",
					new String[] { nonNull(info.getAddressName()),
							nonNull(info.getDetailAddress()) });
			ContentValues values = new ContentValues();
			values.put("addressName", info.getAddressName());
			values.put("detailAddress", info.getDetailAddress());
			// Coordinates are stored as text, and the String constructor of AddressInfo parses
			// them back in select. A lat of 0.0 is written as "0.0", not left empty.
			values.put("lat", String.valueOf(info.getLat()));
			values.put("lng", String.valueOf(info.getLng()));
			db.insert(TABLE, null, values);
			// Without this call, endTransaction rolls back both the delete and the insert, so a
			// failure in between leaves the old row in place.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 清空历史地址
	 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}

	/**
	 * Turns null into "" so it can serve as a selection argument matched against ifnull(...,'').
	 */
	private String nonNull(String str) {
		return str == null ? "" : str;
	}
}

/*
 * Turns a reply whose "infor" holds an array into a list of T: the base constructor reads the
 * common fields first, then each element goes through the subclass's parse and is added in array
 * order.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import xtom.frame.exception.DataParseException;

/**
 * A reply whose "infor" is a JSON array of objects, each parsed into a T.
 */
public abstract class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		try {
			// A missing or JSON-null "infor", or one the isNull check rejects, leaves the list
			// empty instead of failing.
			if (jsonObject != null && !jsonObject.isNull("infor")
					&& !isNull(jsonObject.getString("infor"))) {
				JSONArray array = jsonObject.getJSONArray("infor");
				for (int i = 0; i < array.length(); i++)
					objects.add(parse(array.getJSONObject(i)));
			}
		} catch (DataParseException e) {
			// A DataParseException from parse passes through unwrapped; anything else, such as
			// "infor" not being an array, is wrapped below.
			throw e;
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * Called from the constructor, before the subclass's own fields are initialised, so it must
	 * not depend on them.
	 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}

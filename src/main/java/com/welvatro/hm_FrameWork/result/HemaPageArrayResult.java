/*
 * Parses a paged reply into a list of T: after the base fields it goes into the "infor" object and
 * hands each element of its "listItems" array to the subclass's parse, keeping array order.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import xtom.frame.exception.DataParseException;

/**
 * A reply holding one page of a list: "infor" is {"totalCount":n, "listItems":[...]}.
 */
public abstract class HemaPageArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaPageArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		try {
			if (jsonObject != null && !jsonObject.isNull("infor")
					&& !isNull(jsonObject.getString("infor"))) {
				JSONObject infor = jsonObject.getJSONObject("infor");
				// Each level is checked on its own, so a missing "infor" or a missing or JSON-null
				// "listItems" gives an empty page; an "infor" that is not an object ends as
				// DataParseException.
				if (!infor.isNull("listItems")
						&& !isNull(infor.getString("listItems"))) {
					JSONArray array = infor.getJSONArray("listItems");
					for (int i = 0; i < array.length(); i++)
						objects.add(parse(array.getJSONObject(i)));
				}
			}
		} catch (DataParseException e) {
			throw e;
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * Called from the constructor, before the subclass's own fields are initialised.
	 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}

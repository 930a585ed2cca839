/*
 * Builds a region tree from nested server JSON. Each City copies its id and name, then constructs
 * a City for every entry in childItems, recursing until a node has none. A failure anywhere in the
 * tree surfaces as DataParseException from the top constructor, wrapped once more at each level
 * above it.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A node of the region tree from district_all_get (provinces, their cities and districts);
 * childItems are the nodes one level down, empty at the bottom.
 */
public class City extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Never null after JSON parsing, because a leaf keeps this empty list.
	 */
	private ArrayList<City> childItems = new ArrayList<City>(); // 下一级地区

	public City(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				JSONArray array;
				int length;
				if (!jsonObject.isNull("childItems") && !isNull(jsonObject.getString("childItems"))) {
					array = jsonObject.getJSONArray("childItems");
					length = array.length();
					childItems = new ArrayList<City>();
					for (int i = 0; i < length; i++) {
						// Each child is parsed the same way, so the recursion goes as deep as the
						// JSON nesting.
						childItems.add(new City(array.getJSONObject(i)));
					}
				}
				// toString prints childItems, so each parent's log line repeats all its
				// descendants, which were already logged.
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<City> getChildItems() {
		return childItems;
	}

	@Override
	public String toString() {
		return "City [id=" + id + ", name=" + name + ", childItems=" + childItems + "]";
	}
}

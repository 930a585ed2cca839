/*
 * Parses a dish detail JSON object into its text and a list of ImgItem, one for each element of
 * the imgItems array. Any failure, including one thrown inside ImgItem, reaches the caller as
 * DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Detail of one dish: its description and pictures.
 */
public class MenuDetailInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content; // 菜品介绍
	/**
	 * Starts as an empty list, so the getter returns an empty list rather than null when the JSON
	 * has no picture array, unless setImgItems is later given null.
	 */
	private List<ImgItem> imgItems = new ArrayList<ImgItem>(); // 菜品配图

	public MenuDetailInfo(JSONObject jsonObject) throws DataParseException {
		// A null object leaves content null and imgItems empty instead of failing.
		if (jsonObject != null) {
			try {
				content = get(jsonObject, "content");
				JSONArray array;
				int length;
				// The key must be present and not JSON null, and its value read as text must pass
				// isNull, before getJSONArray is called. getJSONArray throws when the value is not
				// an array, and the catch below turns that into DataParseException.
				if (!jsonObject.isNull("imgItems") && !isNull(jsonObject.getString("imgItems"))) {
					array = jsonObject.getJSONArray("imgItems");
					length = array.length();
					// A fresh list replaces the initial one, and elements are added in array
					// order, so picture i is element i of the JSON array.
					imgItems = new ArrayList<ImgItem>();
					for (int i = 0; i < length; i++) {
						imgItems.add(new ImgItem(array.getJSONObject(i)));
					}
				}
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImgItem> getImgItems() {
		return imgItems;
	}

	public void setImgItems(List<ImgItem> imgItems) {
		this.imgItems = imgItems;
	}

	@Override
	public String toString() {
		return "MenuDetailInfo [content=" + content + ", imgItems=" + imgItems + "]";
	}
}

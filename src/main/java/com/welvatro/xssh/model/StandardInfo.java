/*
 * Parses a package standard from JSON: type_id and name as text and num as an int. buyCount never
 * comes from JSON and starts at 0. num has only a getter while buyCount has a setter, so after
 * parsing only the chosen count changes.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * How many dishes of one menu type a banquet package holds (num); buyCount is the
 * local count of chosen dishes of that type.
 */
public class StandardInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type_id; // 菜品分类
	private String name; // 分类名称
	private int num; // 套餐份数
	private int buyCount; // 已选份数

	public StandardInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				type_id = get(jsonObject, "type_id");
				name = get(jsonObject, "name");
				// num stays 0 when the key is missing or JSON null. getInt throws on text that is
				// not a number, and that surfaces as DataParseException.
				if (!jsonObject.isNull("num")) {
					num = jsonObject.getInt("num");
				}
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	@Override
	public String toString() {
		return "StandardInfo [type_id=" + type_id + ", name=" + name + ", num=" + num
				+ ", buyCount=" + buyCount + "]";
	}
}

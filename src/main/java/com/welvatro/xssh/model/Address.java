/*
 * Holds a saved address, filled either from a server JSON object or field by field through the
 * second constructor. All seven fields are strings, the coordinates included, so nothing here
 * parses a number. The JSON constructor copies each key with get, logs the result and wraps any
 * failure in DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A saved delivery or service address. It is also posted over EventBus when one is picked
 * or saved for an order screen.
 */
public class Address extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name; // 联系人
	private String phone; // 联系电话
	private String district; // 省市区
	private String addr; // 详细地址
	/**
	 * Kept as the string get returns; nothing in this class converts it to a number.
	 */
	private String lng; // 经度
	private String lat; // 纬度

	public Address(JSONObject jsonObject) throws DataParseException {
		// A null JSON object yields an Address whose fields are all null, rather than an
		// exception.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				phone = get(jsonObject, "phone");
				district = get(jsonObject, "district");
				addr = get(jsonObject, "addr");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Builds an address from values already in hand without checking them, so null or empty values
	 * pass straight through.
	 */
	public Address(String id, String name, String phone, String district,
			String addr, String lng, String lat) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.district = district;
		this.addr = addr;
		this.lng = lng;
		this.lat = lat;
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

	public String getPhone() {
		return phone;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddr() {
		return addr;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	@Override
	public String toString() {
		return "Address [id=" + id + ", name=" + name + ", phone=" + phone
				+ ", district=" + district + ", addr=" + addr + ", lng=" + lng + ", lat=" + lat + "]";
	}
}

/*
 * Parses a JSON object holding the remaining time, coordinates and category id into four text
 * fields, then passes toString() to log_i; any failure is rethrown as DataParseException, and a
 * null object leaves all fields null.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TimeleftInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String timeleft;
	/**
	 * Longitude and latitude stay strings; callers must convert them before doing any arithmetic.
	 */
	private String lng;
	private String lat;
	private String type_id;//分类id 1:鞋鞋  2：洗衣

	public TimeleftInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				timeleft = get(jsonObject, "timeleft");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				type_id = get(jsonObject, "type_id");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getTimeleft() {
		return timeleft;
	}

	public void setTimeleft(String timeleft) {
		this.timeleft = timeleft;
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

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	@Override
	public String toString() {
		return "TimeleftInfo [timeleft=" + timeleft + ", lng=" + lng + ", lat="
				+ lat + ", type_id=" + type_id + "]";
	}
}

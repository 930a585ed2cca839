/*
 * Holds one picked city as three strings, built only from values in hand. HistoryCityDBHelper
 * writes these fields to its table and builds this object from the cursor when reading. Nothing is
 * parsed or checked, so null values pass straight through.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import xtom.frame.XtomObject;

/**
 * A city the user picked before, kept in the local history; never sent by the server.
 */
public class HistoryCityInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The key HistoryCityDBHelper uses to replace an earlier row for the same city; null counts as
	 * an empty id there.
	 */
	private String cityId; // 城市主键
	private String name;
	private String charindex; // 拼音首字母

	public HistoryCityInfo(String cityId, String name, String charindex) {
		this.cityId = cityId;
		this.name = name;
		this.charindex = charindex;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCharindex() {
		return charindex;
	}

	public void setCharindex(String charindex) {
		this.charindex = charindex;
	}

	@Override
	public String toString() {
		return "HistoryCityInfo [cityId=" + cityId + ", name=" + name
				+ ", charindex=" + charindex + "]";
	}
}

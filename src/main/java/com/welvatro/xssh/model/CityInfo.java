/*
 * Holds one city entry, either parsed from a server JSON object or built locally with only a name
 * through the String constructor. cityId, name and charindex are copied with get. selected is
 * never read from JSON and starts false in both constructors, so any selection has to be set
 * afterwards.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A city or district from district_list. charindex is the first pinyin letter used to
 * group the city list; selected is local grid state only.
 */
public class CityInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cityId; // 城市主键
	private String name;
	private String charindex; // 拼音首字母
	/**
	 * Not part of the JSON; setSelected is the only way it becomes true.
	 */
	private boolean selected; // 是否选中

	public CityInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				cityId = get(jsonObject, "cityId");
				name = get(jsonObject, "name");
				charindex = get(jsonObject, "charindex");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * A local entry that only has a name, such as the "全部" head of the district grid.
	 */
	public CityInfo(String name) {
		// cityId and charindex stay null for an entry built this way.
		this.name = name;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "CityInfo [cityId=" + cityId + ", name=" + name + ", charindex=" + charindex
				+ ", selected=" + selected + "]";
	}
}

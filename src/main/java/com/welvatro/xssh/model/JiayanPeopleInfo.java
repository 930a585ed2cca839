/*
 * Holds one party-size entry, either parsed from a server JSON object or built locally with the
 * three-argument constructor. id and people stay the strings get returns. selected is never read
 * from JSON, so a parsed entry always starts unselected, while a local one can start selected.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A party size choice for banquets; selected is local list state only.
 */
public class JiayanPeopleInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String people; // 人数
	private boolean selected; // 是否选中

	public JiayanPeopleInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				// Kept as text; no number is parsed from it here.
				people = get(jsonObject, "people");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * A local entry, such as the "人数不限" head of the list.
	 */
	public JiayanPeopleInfo(String id, String people, boolean selected) {
		// Values are taken as given; nothing is parsed or checked.
		this.id = id;
		this.people = people;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "JiayanPeopleInfo [id=" + id + ", people=" + people + ", selected=" + selected + "]";
	}
}

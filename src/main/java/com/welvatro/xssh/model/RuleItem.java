/*
 * Reads a rule, spec or package standard from JSON into three strings: id, name and content. A
 * null object gives an item with all three null, and any read failure becomes DataParseException.
 * Every field is plain text with a setter, and none depends on another.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A rule, spec or package standard of a listing, shown as "name：content".
 */
public class RuleItem extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name; // 规格名称
	private String content; // 规格说明

	public RuleItem(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "RuleItem [id=" + id + ", name=" + name + ", content=" + content + "]";
	}
}

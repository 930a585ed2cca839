/*
 * Reads one ware's name from JSON. A null object leaves the name null, and any read failure
 * becomes DataParseException. The name, the only state the object holds, has a setter.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A kitchen ware the customer can ask the cook to bring; only its name is listed.
 */
public class WareInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; // 厨具名称

	public WareInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				name = get(jsonObject, "name");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "WareInfo [name=" + name + "]";
	}
}

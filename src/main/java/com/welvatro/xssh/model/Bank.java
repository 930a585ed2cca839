/*
 * Wraps a bank name read from a server JSON object. A null object leaves the name null, and a read
 * failure is rethrown as DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A bank the user can pick for withdrawals; only its name is shown and saved.
 */
public class Bank extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; // 银行名称

	public Bank(JSONObject jsonObject) throws DataParseException {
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
		return "Bank [name=" + name + "]";
	}
}

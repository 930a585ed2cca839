/*
 * Reads the single tn value from the payment plugin's JSON reply and keeps it unchanged. A null
 * object leaves tn null, and any read failure becomes DataParseException. There is no setter, so
 * tn is fixed once parsed.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Union Pay trade number returned by the plugin, handed as is to the Union Pay SDK.
 */
public class UnionTrade extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tn; // 交易流水号

	public UnionTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				tn = get(jsonObject, "tn");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getTn() {
		return tn;
	}

	@Override
	public String toString() {
		return "UnionTrade [tn=" + tn + "]";
	}
}

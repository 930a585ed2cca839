/*
 * Turns one entry of a refund's history JSON into its handling text and time, both kept as strings
 * exactly as the server sent them. A null object gives an entry with both fields null, and any
 * read failure becomes DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One step of a refund's history.
 */
public class RefundHisInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content; // 处理内容
	private String regdate; // 处理时间

	public RefundHisInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				content = get(jsonObject, "content");
				// Not parsed as a date, so its format is whatever the server sends.
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	@Override
	public String toString() {
		return "RefundHisInfo [content=" + content + ", regdate=" + regdate + "]";
	}
}

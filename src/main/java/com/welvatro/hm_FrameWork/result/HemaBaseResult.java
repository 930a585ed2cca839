/*
 * Reads the success flag, message and error code every reply carries; the list results call this
 * constructor first, so these are set before any item is parsed.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The common part of every server reply: {"success":true|false, "msg":..., "error_code":...}.
 */
public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject jsonObject) throws DataParseException {
		try {
			// A null reply leaves success false, msg null and error_code 0, the same values the
			// opt defaults give a reply missing those keys.
			if (jsonObject != null) {
				success = jsonObject.optBoolean("success", false);
				msg = get(jsonObject, "msg");
				error_code = jsonObject.optInt("error_code", 0);
			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}

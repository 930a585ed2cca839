/*
 * Binds a request description to its form fields and upload files and to the parse step that
 * HemaNetWorker runs on a background thread. The maps are kept as given, not copied, and the
 * worker writes a new token into the params map when it resends the task after logging in again.
 */
package com.welvatro.hm_FrameWork;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * A request: where it goes, the form fields it posts, the files it uploads, and how its JSON reply
 * is parsed into a result.
 */
public abstract class HemaNetTask {
	private HemaHttpInfomation httpInformation;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	public HemaNetTask(HemaHttpInfomation httpInformation,
			HashMap<String, String> params) {
		// No files means HemaNetWorker posts the params as a URL-encoded form instead of
		// multipart.
		this(httpInformation, params, null);
	}

	public HemaNetTask(HemaHttpInfomation httpInformation,
			HashMap<String, String> params, HashMap<String, String> files) {
		this.httpInformation = httpInformation;
		this.params = params;
		this.files = files;
	}

	/**
	 * Turns the server's reply into the result handed to the callbacks, a HemaBaseResult or one
	 * of its subclasses.
	 */
	public abstract Object parse(JSONObject jsonObject) throws DataParseException;

	public HemaHttpInfomation getHttpInformation() {
		return httpInformation;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	public int getId() {
		// These three read through httpInformation, so it must not be null.
		return httpInformation.getId();
	}

	public String getPath() {
		return httpInformation.getUrlPath();
	}

	public String getDescription() {
		return httpInformation.getDescription();
	}
}

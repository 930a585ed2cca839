/*
 * Shared task for any request that needs no payload parsing, wrapping the reply as it stands in
 * HemaBaseResult.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the plain success/msg reply of requests that return no data.
 */
public class BaseTask extends BaseNetTask {

	public BaseTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Reusing this task for a reply that does carry data would drop that data, since nothing
		// beyond the base result is read.
		return new HemaBaseResult(jsonObject);
	}
}

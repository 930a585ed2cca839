/*
 * Network task whose parse yields plain strings rather than models, keeping one token field from
 * every reply element and discarding the rest.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the temp_token granted for a correct code (CODE_VERIFY): each element of "infor" is read
 * as its "temp_token" value.
 */
public class CodeVerifyTask extends BaseNetTask {

	public CodeVerifyTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// HemaArrayResult<String> keeps the list shape even though only one token field is read.
		return new HemaArrayResult<String>(jsonObject) {
			@Override
			public String parse(JSONObject jsonObject)
					throws DataParseException {
				// get is called inside try because it may throw JSONException, which is rewrapped
				// as DataParseException so parse keeps its declared exception.
				try {
					return get(jsonObject, "temp_token");
				} catch (JSONException e) {
					throw new DataParseException(e);
				}
			}
		};
	}
}

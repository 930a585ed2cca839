/*
 * Turns the reply into a plain HemaArrayResult, not the paged kind, whose parse override builds
 * one StandardInfo from one JSON object.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.StandardInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the list of banquet standards (STANDARD_LIST) into HemaArrayResult<StandardInfo>.
 */
public class StandardListTask extends BaseNetTask {

	public StandardListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// HemaArrayResult is used here where the list tasks use HemaPageArrayResult; the caller
		// gets whatever that type holds, with each element built by the override below.
		return new HemaArrayResult<StandardInfo>(jsonObject) {
			@Override
			public StandardInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new StandardInfo(jsonObject);
			}
		};
	}
}

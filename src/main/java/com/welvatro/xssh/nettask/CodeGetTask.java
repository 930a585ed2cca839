/*
 * Network task whose reply is wrapped directly in HemaBaseResult, with no element parsing.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the plain reply to a verification code request (CODE_GET).
 */
public class CodeGetTask extends BaseNetTask {

	public CodeGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// This parse behaves exactly like BaseTask's, so nothing beyond the base result is read
		// from the reply.
		return new HemaBaseResult(jsonObject);
	}
}

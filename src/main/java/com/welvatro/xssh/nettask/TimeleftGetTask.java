/*
 * Builds an anonymous HemaArrayResult from the reply, with a parse override that makes a
 * TimeleftInfo from one JSON object.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.TimeleftInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the time left on a task (TIMELEFT_GET) into HemaArrayResult<TimeleftInfo>.
 */
public class TimeleftGetTask extends BaseNetTask {

	public TimeleftGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The array result type is used for this single value as well, so callers take the
		// TimeleftInfo out of the returned result; the return type is Object and needs a cast.
		return new HemaArrayResult<TimeleftInfo>(jsonObject) {
			@Override
			public TimeleftInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new TimeleftInfo(jsonObject);
			}
		};
	}
}

/*
 * One parser serves several runner-list requests: the reply goes into an anonymous
 * HemaPageArrayResult whose parse override builds a BoyInfo from each JSON object.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.BoyInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of runners (WAITER_LIST, WAITER_SEARCH_LIST, FOCUS_LIST) into
 * HemaPageArrayResult<BoyInfo>.
 */
public class WaiterListTask extends BaseNetTask {

	public WaiterListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		// The same class handles each of those requests; which one runs is fixed by the
		// BaseHttpInformation passed in, not by anything here.
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		return new HemaPageArrayResult<BoyInfo>(jsonObject) {
			@Override
			public BoyInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new BoyInfo(jsonObject);
			}
		};
	}
}

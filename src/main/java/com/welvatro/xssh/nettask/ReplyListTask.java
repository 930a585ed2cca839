/*
 * Wraps a reply JSON in an anonymous HemaPageArrayResult; its parse override is the one place
 * where a single JSON object becomes a ReplyInfo.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.ReplyInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of comments (REPLY_LIST) into HemaPageArrayResult<ReplyInfo>.
 */
public class ReplyListTask extends BaseNetTask {

	public ReplyListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// A new result object is built on each call, so nothing from an earlier reply is kept in
		// the task.
		return new HemaPageArrayResult<ReplyInfo>(jsonObject) {
			@Override
			public ReplyInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new ReplyInfo(jsonObject);
			}
		};
	}
}

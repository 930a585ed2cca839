/*
 * Network task that pages the reply's elements into NoticeInfo models through HemaPageArrayResult,
 * leaving request setup to BaseNetTask.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.NoticeInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of notices (NOTICE_LIST) into HemaPageArrayResult<NoticeInfo>.
 */
public class NoticeListTask extends BaseNetTask {

	public NoticeListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The override fixes only the element type, and paging stays in the result class.
		return new HemaPageArrayResult<NoticeInfo>(jsonObject) {
			@Override
			public NoticeInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// Each notice element is handed whole to the NoticeInfo constructor.
				return new NoticeInfo(jsonObject);
			}
		};
	}
}

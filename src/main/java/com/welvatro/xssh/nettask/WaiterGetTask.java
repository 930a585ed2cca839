/*
 * Parses a runner-detail reply into an anonymous HemaArrayResult whose parse override makes one
 * BoyDetailInfo per JSON object.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.BoyDetailInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the detail of one runner (WAITER_GET) into HemaArrayResult<BoyDetailInfo>.
 */
public class WaiterGetTask extends BaseNetTask {

	public WaiterGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The model is BoyDetailInfo, not the BoyInfo that WaiterListTask builds, so the two
		// replies are read by different constructors.
		return new HemaArrayResult<BoyDetailInfo>(jsonObject) {
			@Override
			public BoyDetailInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new BoyDetailInfo(jsonObject);
			}
		};
	}
}

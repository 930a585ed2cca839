/*
 * Hands a server reply to an anonymous HemaPageArrayResult whose parse override turns one JSON
 * object into a RefundInfo, giving the caller a page of after-sales records.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.RefundInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of after-sales requests (REFUND_LIST) into HemaPageArrayResult<RefundInfo>.
 */
public class RefundListTask extends BaseNetTask {

	public RefundListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		// Both arguments go to BaseNetTask unchanged; the task adds only the parsing.
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		return new HemaPageArrayResult<RefundInfo>(jsonObject) {
			@Override
			public RefundInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new RefundInfo(jsonObject);
			}
		};
	}
}

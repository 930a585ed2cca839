/*
 * Network task that pages the reply's elements into RefundHisInfo records through
 * HemaPageArrayResult, with the request left to BaseNetTask.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.RefundHisInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of refund progress steps (REFUND_HIS_LIST) into HemaPageArrayResult<RefundHisInfo>.
 */
public class RefundHisListTask extends BaseNetTask {

	public RefundHisListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The result type is paged, and the override fixes only how one step record is built.
		return new HemaPageArrayResult<RefundHisInfo>(jsonObject) {
			@Override
			public RefundHisInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// Each element JSON object goes whole to the RefundHisInfo constructor, which
				// reads its own fields.
				return new RefundHisInfo(jsonObject);
			}
		};
	}
}

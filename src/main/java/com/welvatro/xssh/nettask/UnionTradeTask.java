/*
 * Reads a payment reply into an anonymous HemaArrayResult whose parse override builds a UnionTrade
 * from one JSON object.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.UnionTrade;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the UnionPay trade number (UNIONPAY) into HemaArrayResult<UnionTrade>.
 */
public class UnionTradeTask extends BaseNetTask {

	public UnionTradeTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The trade comes back inside the array result rather than on its own, so callers must
		// cast the returned Object and take the element out of it.
		return new HemaArrayResult<UnionTrade>(jsonObject) {
			@Override
			public UnionTrade parse(JSONObject jsonObject)
					throws DataParseException {
				return new UnionTrade(jsonObject);
			}
		};
	}
}

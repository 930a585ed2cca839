/*
 * Network task that converts the payment reply's array elements into AlipayTrade objects, leaving
 * construction of the request entirely to BaseNetTask.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.AlipayTrade;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the Alipay trade signature (ALIPAY) into HemaArrayResult<AlipayTrade>.
 */
public class AlipayTradeTask extends BaseNetTask {

	public AlipayTradeTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The array result type is used even for one trade signature, so the value arrives as a
		// list element.
		return new HemaArrayResult<AlipayTrade>(jsonObject) {
			@Override
			public AlipayTrade parse(JSONObject jsonObject)
					throws DataParseException {
				// Each element JSON object is handed whole to the AlipayTrade constructor, which
				// does the field reading.
				return new AlipayTrade(jsonObject);
			}
		};
	}
}

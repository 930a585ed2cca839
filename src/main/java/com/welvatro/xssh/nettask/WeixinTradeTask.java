/*
 * Reads the WeChat payment reply into an anonymous HemaArrayResult whose parse override creates a
 * WeixinTrade from one JSON object.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.WeixinTrade;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the WeChat prepay request (WEIXINPAY) into HemaArrayResult<WeixinTrade>.
 */
public class WeixinTradeTask extends BaseNetTask {

	public WeixinTradeTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The prepay data sits inside the returned array result, so callers cast the Object and
		// take the WeixinTrade out before using it.
		return new HemaArrayResult<WeixinTrade>(jsonObject) {
			@Override
			public WeixinTrade parse(JSONObject jsonObject)
					throws DataParseException {
				return new WeixinTrade(jsonObject);
			}
		};
	}
}

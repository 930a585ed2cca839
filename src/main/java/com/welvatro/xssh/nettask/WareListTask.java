/*
 * Parses the reply into an anonymous HemaArrayResult with a parse override that creates a WareInfo
 * from a single JSON object.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.WareInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the list of kitchenware (WARE_LIST) into HemaArrayResult<WareInfo>.
 */
public class WareListTask extends BaseNetTask {

	public WareListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Unlike the list tasks built on HemaPageArrayResult, this one uses the plain array result
		// type.
		return new HemaArrayResult<WareInfo>(jsonObject) {
			@Override
			public WareInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new WareInfo(jsonObject);
			}
		};
	}
}

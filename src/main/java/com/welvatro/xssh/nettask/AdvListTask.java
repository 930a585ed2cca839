/*
 * Network task that maps every element of the reply's array to an ADInfo model, with no paging.
 * The superclass owns the request, and this class owns only the JSON-to-object step.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.ADInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the list of adverts (ADV_LIST) into HemaArrayResult<ADInfo>.
 */
public class AdvListTask extends BaseNetTask {

	public AdvListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The non-paged result type is chosen here, unlike the list tasks that use
		// HemaPageArrayResult.
		return new HemaArrayResult<ADInfo>(jsonObject) {
			@Override
			public ADInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// One ADInfo is built per element, straight from its JSON object.
				return new ADInfo(jsonObject);
			}
		};
	}
}

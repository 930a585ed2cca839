/*
 * Network task that maps the reply's elements to AssetsInfo objects, giving callers the user's
 * assets as an element of a non-paged array result.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.AssetsInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the user's assets (CARD_NUM_GET) into HemaArrayResult<AssetsInfo>.
 */
public class CardNumGetTask extends BaseNetTask {

	public CardNumGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Only the element type is fixed here, and iterating the reply array is left to
		// HemaArrayResult.
		return new HemaArrayResult<AssetsInfo>(jsonObject) {
			@Override
			public AssetsInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// AssetsInfo reads its fields from the element JSON object, which is handed over
				// whole.
				return new AssetsInfo(jsonObject);
			}
		};
	}
}

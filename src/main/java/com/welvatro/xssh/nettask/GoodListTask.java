/*
 * Network task shared by many list requests that all page their elements into GoodInfo, so each of
 * those replies must fit the GoodInfo constructor.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.GoodInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of goods or services (BLOG_LIST, TAKEOUT_LIST, DINNER_LIST, SERVE_LIST,
 * FOODIE_LIST, LOVE_LIST, SERVE_SEARCH_LIST, TADE_LIST) into HemaPageArrayResult<GoodInfo>.
 */
public class GoodListTask extends BaseNetTask {

	public GoodListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The result type is paged, and the override fixes only how one element becomes a
		// GoodInfo.
		return new HemaPageArrayResult<GoodInfo>(jsonObject) {
			@Override
			public GoodInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// A change to GoodInfo reaches every list request routed through this parse.
				return new GoodInfo(jsonObject);
			}
		};
	}
}

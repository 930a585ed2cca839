/*
 * Network task whose parse maps the reply's elements to GoodDetailInfo objects. A detail request
 * still yields an array result, so the single good arrives as a list element.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.GoodDetailInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the detail of one good (BLOG_GET) into HemaArrayResult<GoodDetailInfo>.
 */
public class BlogGetTask extends BaseNetTask {

	public BlogGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The anonymous subclass only fixes the element type, and reading the surrounding array
		// stays with HemaArrayResult.
		return new HemaArrayResult<GoodDetailInfo>(jsonObject) {
			@Override
			public GoodDetailInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// GoodDetailInfo reads its own fields from the element object.
				return new GoodDetailInfo(jsonObject);
			}
		};
	}
}

/*
 * Network task whose parse keeps a single text field from every reply element, giving callers the
 * freight as a String inside a non-paged array result.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the freight of an order (FREIGHT_GET): each element of "infor" is read as its "freight"
 * value.
 */
public class FreightGetTask extends BaseNetTask {

	public FreightGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The value stays a String, and no numeric conversion happens in this parse.
		return new HemaArrayResult<String>(jsonObject) {
			@Override
			public String parse(JSONObject jsonObject)
					throws DataParseException {
				// get may throw JSONException, which is rewrapped as DataParseException to match
				// the signature of parse.
				try {
					return get(jsonObject, "freight");
				} catch (JSONException e) {
					throw new DataParseException(e);
				}
			}
		};
	}
}

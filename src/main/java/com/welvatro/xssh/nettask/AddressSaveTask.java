/*
 * Network task that reduces the save reply to plain strings instead of a model class, so callers
 * get the saved record's id as text.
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
 * Parses the id of the saved address (ADDR_SAVE, SVADDR_SAVE): each element of "infor" is read as
 * its "id" value.
 */
public class AddressSaveTask extends BaseNetTask {

	public AddressSaveTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// HemaArrayResult<String> is used rather than a model type because only one field is kept,
		// and every other field of the element is dropped.
		return new HemaArrayResult<String>(jsonObject) {
			@Override
			public String parse(JSONObject jsonObject)
					throws DataParseException {
				// get may throw JSONException, which is rewrapped so parse keeps the single
				// DataParseException contract that BaseNetTask callers handle.
				try {
					return get(jsonObject, "id");
				} catch (JSONException e) {
					throw new DataParseException(e);
				}
			}
		};
	}
}

/*
 * Passes the reply into an anonymous HemaPageArrayResult whose parse override constructs a
 * TypeInfo for each JSON object it receives.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.TypeInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of sub types (TYPE_LIST) into HemaPageArrayResult<TypeInfo>.
 */
public class TypeListTask extends BaseNetTask {

	public TypeListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// parse is declared to return Object, so callers cast the value back to
		// HemaPageArrayResult<TypeInfo> to read the types.
		return new HemaPageArrayResult<TypeInfo>(jsonObject) {
			@Override
			public TypeInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new TypeInfo(jsonObject);
			}
		};
	}
}

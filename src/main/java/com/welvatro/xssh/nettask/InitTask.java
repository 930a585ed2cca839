/*
 * Network task that maps the reply's elements to SysInitInfo, so the settings arrive as an element
 * of a non-paged array result.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.SysInitInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the system settings (INIT) into HemaArrayResult<SysInitInfo>.
 */
public class InitTask extends BaseNetTask {

	public InitTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Only the element type is fixed here, and reading the array stays with HemaArrayResult.
		return new HemaArrayResult<SysInitInfo>(jsonObject) {
			@Override
			public SysInitInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// SysInitInfo reads its own fields from the element JSON object.
				return new SysInitInfo(jsonObject);
			}
		};
	}
}

/*
 * Network task that turns the reply elements into UserInfo models, so a single profile comes back
 * as an element of a non-paged array result.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a user's profile (CLIENT_GET) into HemaArrayResult<UserInfo>.
 */
public class ClientGetTask extends BaseNetTask {

	public ClientGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The override fixes only the element type, UserInfo.
		return new HemaArrayResult<UserInfo>(jsonObject) {
			@Override
			public UserInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// UserInfo reads its own fields from each element object.
				return new UserInfo(jsonObject);
			}
		};
	}
}

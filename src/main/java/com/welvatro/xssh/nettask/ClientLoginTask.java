/*
 * Network task that parses the login reply's elements as User models, not UserInfo, in a non-paged
 * array result.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.User;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the logged-in user (CLIENT_LOGIN) into HemaArrayResult<User>.
 */
public class ClientLoginTask extends BaseNetTask {

	public ClientLoginTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Only the element type is set here, and the array handling belongs to HemaArrayResult.
		return new HemaArrayResult<User>(jsonObject) {
			@Override
			public User parse(JSONObject jsonObject)
					throws DataParseException {
				// Each element object is passed whole to the User constructor.
				return new User(jsonObject);
			}
		};
	}
}

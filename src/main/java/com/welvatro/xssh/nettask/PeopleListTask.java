/*
 * Network task that maps every reply element to a JiayanPeopleInfo model in one non-paged list,
 * leaving the request itself to BaseNetTask.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.JiayanPeopleInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the list of banquet party sizes (PEOPLE_LIST) into HemaArrayResult<JiayanPeopleInfo>.
 */
public class PeopleListTask extends BaseNetTask {

	public PeopleListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// A non-paged HemaArrayResult is used, so the full list is expected in a single reply.
		return new HemaArrayResult<JiayanPeopleInfo>(jsonObject) {
			@Override
			public JiayanPeopleInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// One JiayanPeopleInfo is built per element from its JSON object.
				return new JiayanPeopleInfo(jsonObject);
			}
		};
	}
}

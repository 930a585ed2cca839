/*
 * Parses a single-task reply through an anonymous HemaArrayResult, whose parse override builds a
 * TaskDetailInfo from each JSON object handed to it.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.TaskDetailInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the detail of one task (TASK_GET) into HemaArrayResult<TaskDetailInfo>.
 */
public class TaskGetTask extends BaseNetTask {

	public TaskGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Even for one task the reply goes through the array result type, so the caller reads the
		// detail out of that result rather than getting a TaskDetailInfo directly.
		return new HemaArrayResult<TaskDetailInfo>(jsonObject) {
			@Override
			public TaskDetailInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new TaskDetailInfo(jsonObject);
			}
		};
	}
}

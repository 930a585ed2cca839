/*
 * Parses the reply to a task-list request into an anonymous HemaPageArrayResult; the parse
 * override maps one JSON object to one TaskInfo.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.TaskInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of the user's tasks (MY_TASK_LIST) into HemaPageArrayResult<TaskInfo>.
 */
public class TaskListTask extends BaseNetTask {

	public TaskListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		// No parameters are added or checked here; whatever the caller put in the map is what
		// BaseNetTask gets.
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		return new HemaPageArrayResult<TaskInfo>(jsonObject) {
			@Override
			public TaskInfo parse(JSONObject jsonObject)
					throws DataParseException {
				return new TaskInfo(jsonObject);
			}
		};
	}
}

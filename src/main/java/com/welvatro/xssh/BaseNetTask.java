/*
 * App-level base for requests: it only narrows the endpoint type to BaseHttpInformation and passes
 * it, the form fields and any files on to HemaNetTask.
 */
package com.welvatro.xssh;

import com.welvatro.hm_FrameWork.HemaNetTask;

import java.util.HashMap;

/**
 * Base of the app's requests: a BaseHttpInformation endpoint, its form fields and, for uploads,
 * the files keyed by form field name. Each subclass decides how the reply is parsed.
 */
public abstract class BaseNetTask extends HemaNetTask {

	/**
	 * This form sends no files.
	 */
	public BaseNetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	public BaseNetTask(BaseHttpInformation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		super(information, params, files);
	}
}

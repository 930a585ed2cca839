/*
 * Network task for an upload that carries a separate files map besides params. Its parse reduces
 * each reply element to one url string.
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
 * Parses the url of the uploaded file (FILE_UPLOAD): each element of "infor" is read as its
 * "imgurl" value.
 */
public class FileUploadTask extends BaseNetTask {

	/**
	 * This is the only constructor, so a files map must always be supplied, and it goes to the
	 * three-argument superclass constructor apart from the text params.
	 */
	public FileUploadTask(BaseHttpInformation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		super(information, params, files);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The elements are Strings because only the url field is kept from each element.
		return new HemaArrayResult<String>(jsonObject) {
			@Override
			public String parse(JSONObject jsonObject)
					throws DataParseException {
				// A JSONException from get is rewrapped, so parse only ever throws
				// DataParseException.
				try {
					return get(jsonObject, "imgurl");
				} catch (JSONException e) {
					throw new DataParseException(e);
				}
			}
		};
	}
}

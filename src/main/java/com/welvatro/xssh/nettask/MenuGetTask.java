/*
 * Network task that parses each reply element into MenuDetailInfo, so a single dish detail comes
 * back as an element of a non-paged array result.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.MenuDetailInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the detail of one dish (MENU_GET) into HemaArrayResult<MenuDetailInfo>.
 */
public class MenuGetTask extends BaseNetTask {

	public MenuGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The anonymous subclass only fixes the element type, and the array handling stays with
		// HemaArrayResult.
		return new HemaArrayResult<MenuDetailInfo>(jsonObject) {
			@Override
			public MenuDetailInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// MenuDetailInfo reads its fields from the element object, which is passed whole.
				return new MenuDetailInfo(jsonObject);
			}
		};
	}
}

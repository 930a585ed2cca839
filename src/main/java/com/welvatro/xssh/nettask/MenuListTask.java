/*
 * Network task that turns a reply page into a HemaPageArrayResult of MenuInfo, a model separate
 * from the MenuDetailInfo used by MenuGetTask.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.MenuInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of banquet dishes (MENU_LIST) into HemaPageArrayResult<MenuInfo>.
 */
public class MenuListTask extends BaseNetTask {

	public MenuListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The paged result type is used, so page data travels with the list.
		return new HemaPageArrayResult<MenuInfo>(jsonObject) {
			@Override
			public MenuInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// One MenuInfo is built per element JSON object.
				return new MenuInfo(jsonObject);
			}
		};
	}
}

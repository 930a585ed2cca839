/*
 * Network task that turns a reply page into a HemaPageArrayResult of CityInfo, a different model
 * from the City used by DistrictAllGetTask.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.CityInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of districts under a parent (DISTRICT_LIST) into HemaPageArrayResult<CityInfo>.
 */
public class DistrictListTask extends BaseNetTask {

	public DistrictListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The paged result type keeps page data with the list, and the override only fixes the
		// element type.
		return new HemaPageArrayResult<CityInfo>(jsonObject) {
			@Override
			public CityInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// CityInfo reads its own fields from each element object.
				return new CityInfo(jsonObject);
			}
		};
	}
}

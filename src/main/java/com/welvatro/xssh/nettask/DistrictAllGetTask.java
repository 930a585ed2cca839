/*
 * Network task that maps every reply element to a City model in one non-paged list, unlike
 * DistrictListTask, which pages CityInfo.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.City;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the list of all cities (DISTRICT_ALL_GET) into HemaArrayResult<City>.
 */
public class DistrictAllGetTask extends BaseNetTask {

	public DistrictAllGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// A non-paged HemaArrayResult is used, so all cities are expected in a single reply.
		return new HemaArrayResult<City>(jsonObject) {
			@Override
			public City parse(JSONObject jsonObject)
					throws DataParseException {
				// One City is built per element JSON object.
				return new City(jsonObject);
			}
		};
	}
}

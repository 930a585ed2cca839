/*
 * Network task shared by four order creation requests, none of which returns an order model, since
 * each reply element is reduced to the order number text.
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
 * Parses the order number of the new order (ORDER_ADD, DINNER_ORDER_ADD, STORE_ORDER_ADD,
 * BEAUTY_ORDER_ADD): each element of "infor" is read as its "order" value.
 */
public class OrderAddTask extends BaseNetTask {

	public OrderAddTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The elements are Strings, so any other field in the reply element is dropped.
		return new HemaArrayResult<String>(jsonObject) {
			@Override
			public String parse(JSONObject jsonObject)
					throws DataParseException {
				// get may throw JSONException, and wrapping it keeps DataParseException as the
				// only failure parse reports, the same for all four requests.
				try {
					return get(jsonObject, "order");
				} catch (JSONException e) {
					throw new DataParseException(e);
				}
			}
		};
	}
}

/*
 * Network task that maps the reply elements to OrderDetailInfo, so the single order arrives as an
 * element of a non-paged array result.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.OrderDetailInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the detail of one order (CLIENT_ORDER_GET) into HemaArrayResult<OrderDetailInfo>.
 */
public class OrderGetTask extends BaseNetTask {

	public OrderGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Only the element type is fixed here, and iterating the array is left to HemaArrayResult.
		return new HemaArrayResult<OrderDetailInfo>(jsonObject) {
			@Override
			public OrderDetailInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// OrderDetailInfo reads its own fields from each element object.
				return new OrderDetailInfo(jsonObject);
			}
		};
	}
}

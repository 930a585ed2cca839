/*
 * Network task used by two order list requests, each reply page becoming a HemaPageArrayResult of
 * OrderInfo, a model separate from the OrderDetailInfo of OrderGetTask.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.OrderInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of orders (CLIENT_ORDER_LIST, ORDER_LIST) into HemaPageArrayResult<OrderInfo>.
 */
public class OrderListTask extends BaseNetTask {

	public OrderListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The result type is paged, and the override fixes only the element type.
		return new HemaPageArrayResult<OrderInfo>(jsonObject) {
			@Override
			public OrderInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// Both list requests depend on OrderInfo accepting their element shape.
				return new OrderInfo(jsonObject);
			}
		};
	}
}

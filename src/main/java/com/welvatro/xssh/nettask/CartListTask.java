/*
 * Network task used by two cart list requests, parsing each reply page into a HemaPageArrayResult
 * whose elements are ShopCarInfo rows.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.ShopCarInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of cart rows (CART_LIST, CARD_CART_LIST) into HemaPageArrayResult<ShopCarInfo>.
 */
public class CartListTask extends BaseNetTask {

	public CartListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The paged result type keeps page data with the rows, and the override fixes only the row
		// type.
		return new HemaPageArrayResult<ShopCarInfo>(jsonObject) {
			@Override
			public ShopCarInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// Both cart requests depend on ShopCarInfo accepting their element shape.
				return new ShopCarInfo(jsonObject);
			}
		};
	}
}

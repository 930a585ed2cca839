/*
 * Network task reused by three list requests whose elements all parse as CardInfo, each reply page
 * becoming a paged result of those elements.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.CardInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of cards or vouchers (CARDTYPE_LIST, CARD_LIST, DISCOUNT_LIST) into
 * HemaPageArrayResult<CardInfo>.
 */
public class CardListTask extends BaseNetTask {

	public CardListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// Because the three requests share one parse, all three replies must stay compatible with
		// the CardInfo constructor.
		return new HemaPageArrayResult<CardInfo>(jsonObject) {
			@Override
			public CardInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// One CardInfo is built per element JSON object.
				return new CardInfo(jsonObject);
			}
		};
	}
}

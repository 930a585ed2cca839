/*
 * Network task serving two history requests that share one element shape. Each page of the reply
 * becomes a HemaPageArrayResult of CardHisInfo records.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.CardHisInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of card or wallet records (CARD_HIS_LIST, CASH_HIS_LIST) into
 * HemaPageArrayResult<CardHisInfo>.
 */
public class CardHisListTask extends BaseNetTask {

	public CardHisListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// The paged result type keeps page data with the list, and the override only fixes how one
		// record is built.
		return new HemaPageArrayResult<CardHisInfo>(jsonObject) {
			@Override
			public CardHisInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// A change to CardHisInfo affects both history requests, since both go through
				// this parse.
				return new CardHisInfo(jsonObject);
			}
		};
	}
}

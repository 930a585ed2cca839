/*
 * Network task shared by two detail requests that both map their reply elements to CardDetailInfo,
 * so both replies must keep the same element shape.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.CardDetailInfo;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the detail of a card or card type (CARD_GET, CARD_TYPE_GET) into
 * HemaArrayResult<CardDetailInfo>.
 */
public class CardGetTask extends BaseNetTask {

	public CardGetTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// An array result is used even for a single detail, so the card comes back as a list
		// element.
		return new HemaArrayResult<CardDetailInfo>(jsonObject) {
			@Override
			public CardDetailInfo parse(JSONObject jsonObject)
					throws DataParseException {
				// Each element JSON object is passed as it is to the CardDetailInfo constructor.
				return new CardDetailInfo(jsonObject);
			}
		};
	}
}

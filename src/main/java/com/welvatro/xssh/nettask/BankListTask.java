/*
 * Network task that turns the reply's element list into Bank models with no paging, adding nothing
 * to the request beyond what the superclass receives.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.Bank;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses the list of banks (BANK_LIST) into HemaArrayResult<Bank>.
 */
public class BankListTask extends BaseNetTask {

	public BankListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		// A non-paged HemaArrayResult is used, so the whole list is expected in one reply.
		return new HemaArrayResult<Bank>(jsonObject) {
			@Override
			public Bank parse(JSONObject jsonObject)
					throws DataParseException {
				// One Bank is built per element, read from its JSON object.
				return new Bank(jsonObject);
			}
		};
	}
}

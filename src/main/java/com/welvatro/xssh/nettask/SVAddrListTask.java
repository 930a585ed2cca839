/*
 * Gives BaseNetTask a parser for address pages: the reply goes into an anonymous
 * HemaPageArrayResult, and its parse override builds an Address from each JSON object it is given.
 */
package com.welvatro.xssh.nettask;

import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseNetTask;
import com.welvatro.xssh.model.Address;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;

/**
 * Parses a page of service addresses (SVADDR_LIST) into HemaPageArrayResult<Address>.
 */
public class SVAddrListTask extends BaseNetTask {

	public SVAddrListTask(BaseHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public Object parse(JSONObject jsonObject) throws DataParseException {
		return new HemaPageArrayResult<Address>(jsonObject) {
			@Override
			public Address parse(JSONObject jsonObject)
					throws DataParseException {
				// Nothing is caught here, so a DataParseException thrown while building the
				// Address leaves parse as it is.
				return new Address(jsonObject);
			}
		};
	}
}

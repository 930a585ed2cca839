/*
 * Holds one history entry of a card, copied from a server JSON object. name, fee and regdate are
 * kept as the strings get returns and nothing is parsed, so only a failing read raises
 * DataParseException. A null object leaves all three null.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One consumption or top-up record of a card; fee carries its own sign.
 */
public class CardHisInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name; // 消费名称
	/**
	 * Kept as text; nothing here turns it into a number.
	 */
	private String fee; // 金额
	private String regdate; // 时间

	public CardHisInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				name = get(jsonObject, "name");
				fee = get(jsonObject, "fee");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	@Override
	public String toString() {
		return "CardHisInfo [name=" + name + ", fee=" + fee + ", regdate=" + regdate + "]";
	}
}

/*
 * Wraps the single alipaysign value of a server JSON object, read with get and logged. A null
 * object leaves the value null, and a read error becomes DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Signed order string returned by the Alipay plugin, handed as is to the Alipay SDK.
 */
public class AlipayTrade extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This class never parses or checks the value.
	 */
	private String alipaysign; // 支付宝签名后的订单信息

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				alipaysign = get(jsonObject, "alipaysign");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAlipaysign() {
		return alipaysign;
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}
}

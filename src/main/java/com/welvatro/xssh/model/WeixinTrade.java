/*
 * Parses the payment plugin's reply into the seven WeChat Pay request values, all kept as strings
 * exactly as sent, including timestamp. There are only getters, so once parsed the values cannot
 * change and the SDK receives what the server returned. A null object leaves every field null, and
 * any read failure becomes DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * WeChat Pay request fields returned by the plugin; each goes into one field of the SDK PayReq.
 */
public class WeixinTrade extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String packageValue; // 扩展字段 package
	private String noncestr;
	private String timestamp;
	private String sign;

	public WeixinTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				appid = get(jsonObject, "appid");
				partnerid = get(jsonObject, "partnerid");
				prepayid = get(jsonObject, "prepayid");
				// The JSON key is "packageValue" as well, not "package". package is a reserved
				// word in Java, so no field can take that name.
				packageValue = get(jsonObject, "packageValue");
				noncestr = get(jsonObject, "noncestr");
				timestamp = get(jsonObject, "timestamp");
				sign = get(jsonObject, "sign");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	@Override
	public String toString() {
		return "WeixinTrade [appid=" + appid + ", partnerid=" + partnerid
				+ ", prepayid=" + prepayid + ", packageValue=" + packageValue
				+ ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", sign=" + sign + "]";
	}
}

/*
 * Stand-in for the WeChat SDK (not served): a WeChat Pay request, filled in from the server's
 * trade.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * The WeChat SDK's PayReq extends BaseReq and also has extData; this one is only fields.
 */
public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}

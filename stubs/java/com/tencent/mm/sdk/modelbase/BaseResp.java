/*
 * Stand-in for the WeChat SDK (not served): WeChat's answer to a request.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * The WeChat SDK's BaseResp is abstract and also has errStr and transaction.
 */
public class BaseResp {
	/** 0 done, -1 failed, -2 cancelled by the user. */
	public int errCode;
}

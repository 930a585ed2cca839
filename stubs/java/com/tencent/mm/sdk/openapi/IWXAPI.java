/*
 * Stand-in for the WeChat SDK (not served): the link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	/** Registers the app id with WeChat; false when it could not. */
	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when it was not sent. */
	boolean sendReq(PayReq request);
}

/*
 * Stand-in for the WeChat SDK (not served): the link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The WeChat SDK's sendReq takes any BaseReq, not only a PayReq.
 */
public interface IWXAPI {

	/** Registers the app id with WeChat; false when it could not. */
	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when it was not sent. */
	boolean sendReq(PayReq request);

	/** Hands WeChat's answer in the intent to the handler; false when the intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

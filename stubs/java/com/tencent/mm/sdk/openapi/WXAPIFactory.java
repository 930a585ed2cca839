/*
 * Stand-in for the WeChat SDK (not served). There is no WeChat app here: the link it makes
 * registers nothing and sends no request, so no payment result ever comes back from it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** The context is not touched, so this may run while the calling activity is constructed. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq request) {
				return false;
			}
		};
	}
}

/*
 * Stand-in for the WeChat SDK (not served). There is no WeChat app here, so no payment is made:
 * sendReq plays WeChat's part by starting the app's <package>.wxapi.WXPayEntryActivity with a
 * cancelled answer (errCode -2), unless a test has set the next answer with setNextResult.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	/** The answer when no test has set one: the user cancelled, nothing is paid. */
	public static final int NOT_PAID = -2;
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private static Integer nextResult;

	/**
	 * Sets the errCode of the next payment's answer only; later ones answer NOT_PAID again. For
	 * tests.
	 */
	public static synchronized void setNextResult(int errCode) {
		nextResult = errCode;
	}

	private static synchronized int takeResult() {
		int result = nextResult != null ? nextResult : NOT_PAID;
		nextResult = null;
		return result;
	}

	/** The context is not touched here, so this may run while the calling activity is constructed. */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// This is always false, whatever the app id, while the WeChat SDK's registerApp
				// reports whether registration succeeded.
				return false;
			}

			@Override
			public boolean sendReq(PayReq request) {
				// The request's fields are never read, so a wrong sign or prepayId still gets the
				// set answer here; WeChat itself answers such a request with an error.
				Intent answer = new Intent().setClassName(context,
						context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.putExtra(ERR_CODE, takeResult());
				context.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, NOT_PAID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

/*
 * Stand-in for the UnionPay SDK (not served): starts the UnionPay payment screen.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The payment screen (com.unionpay.uppay.PayActivity, which must be in the manifest) is started
 * for result with REQUEST_CODE; its result Intent carries "pay_result".
 */
public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	/**
	 * context must be the activity that gets the result. spId and sysProvider are not used;
	 * orderInfo (the trade number) and mode ("00" test, "01" live) go to the screen as the extras
	 * "paydata" and "mode".
	 */
	public static void startPayByJAR(Context context, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(context, payActivity);
		intent.putExtra("paydata", orderInfo);
		intent.putExtra("mode", mode);
		((Activity) context).startActivityForResult(intent, REQUEST_CODE);
	}
}

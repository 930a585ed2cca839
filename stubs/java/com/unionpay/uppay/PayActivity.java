/*
 * Stand-in for the UnionPay SDK (not served): the UnionPay payment screen. No payment is made: it
 * finishes at once with "pay_result" "cancel", unless a test has set the next answer with
 * setNextResult.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes in onCreate with RESULT_OK and a result Intent whose "pay_result" extra is "success",
 * "fail" or "cancel".
 */
public class PayActivity extends Activity {
	/** The answer when no test has set one. */
	public static final String NOT_PAID = "cancel";

	private static String nextResult;

	/**
	 * Sets the answer of the next payment screen only; later ones answer NOT_PAID again. For
	 * tests.
	 */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	private static synchronized String takeResult() {
		String result = nextResult != null ? nextResult : NOT_PAID;
		nextResult = null;
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", takeResult());
		setResult(RESULT_OK, data);
		finish();
	}
}

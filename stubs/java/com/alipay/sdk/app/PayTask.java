/*
 * Stand-in for the Alipay SDK (not served). No payment is made: pay answers "not paid" (status
 * 6001, cancelled) unless a test has set the next answer with setNextResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay returns Alipay's result string, in the form
 * {@code resultStatus={6001};memo={...};result={}}.
 */
public class PayTask {
	/** The answer when no test has set one: the payment was cancelled, nothing is paid. */
	public static final String NOT_PAID = "resultStatus={6001};memo={操作已经取消。};result={}";

	private static String nextResult;
	private static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * Sets the answer of the next pay call only; later calls answer NOT_PAID again. For tests.
	 */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	/** The order info of the last pay call, what the user would be charged. For tests. */
	public static synchronized String lastOrderInfo() {
		return lastOrderInfo;
	}

	/**
	 * Answers at once. (The real one blocks while the user pays, so callers run it off the main
	 * thread.)
	 */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult != null ? nextResult : NOT_PAID;
			lastOrderInfo = orderInfo;
			nextResult = null;
			return result;
		}
	}
}

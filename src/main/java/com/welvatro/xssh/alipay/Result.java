/*
 * Splits the raw Alipay answer with one regular expression and keeps only the three known values.
 * Any other key is skipped, and a key that is absent leaves its field null.
 */
package com.welvatro.xssh.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果
 * <p>
 * Reads the string returned by the Alipay SDK, made of "key={value}" parts joined by ";", e.g.
 * "resultStatus={9000};memo={};result={partner=...}". Status 9000 means paid.
 */
public class Result {
	/** One "key={value}" part; the value runs to the "}" that ends the part. */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public Result(String rawResult) {
		// A null answer leaves every field null, so getResultStatus gives -1 and getResult gives
		// "".
		if (rawResult == null) {
			return;
		}
		Matcher matcher = PART.matcher(rawResult);
		// find walks the parts from left to right. The lazy group stops at the first "}" that is
		// followed by ";" or the end, so a "}" inside a value is kept: "a={x}y}" gives the value
		// "x}y". DOTALL lets a value span several lines.
		while (matcher.find()) {
			String key = matcher.group(1);
			String value = matcher.group(2);
			// If a key appears twice, the later value wins.
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	/**
	 * The status code, e.g. 9000 paid, 6001 cancelled by the user; -1 when it is missing or not a
	 * number.
	 */
	public int getResultStatus() {
		try {
			// trim lets "9000 " count as 9000. A null status throws, and that exception is caught
			// here into -1.
			return Integer.parseInt(resultStatus.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The result text; when the SDK sent none (as on a failed or cancelled payment) the memo, which
	 * then holds the reason, so the callers always have a message to show.
	 */
	public String getResult() {
		// An empty result falls back to the memo, and with both absent the caller gets "".
		if (result == null || result.length() == 0) {
			return memo == null ? "" : memo;
		}
		return result;
	}
}

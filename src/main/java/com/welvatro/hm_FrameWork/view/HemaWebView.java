/*
 * WebView with JavaScript enabled whose own client keeps link navigation inside the view instead
 * of handing it to a browser app.
 */
package com.welvatro.hm_FrameWork.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that opens the links of its pages in itself.
 */
public class HemaWebView extends WebView {

	public HemaWebView(Context context) {
		// Delegates so views built in code get the same settings as inflated ones.
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public HemaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}

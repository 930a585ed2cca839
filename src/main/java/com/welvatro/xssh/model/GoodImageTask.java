/*
 * Image-loading task that behaves like XtomImageTask except on failure, where it shows a fixed
 * local drawable in the target ImageView. Each constructor only forwards its arguments to the
 * matching superclass constructor, so the URL form, sizing and parent view are all handled by the
 * superclass.
 */
package com.welvatro.xssh.model;

import android.view.View;
import android.widget.ImageView;

import com.welvatro.xssh.R;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class GoodImageTask extends XtomImageTask {

	public GoodImageTask(ImageView imageView, String urlString,
			Object forDestroy, Size fitMap) {
		super(imageView, urlString, forDestroy, fitMap);
	}

	public GoodImageTask(ImageView imageView, String urlString,
			Object forDestroy, View fathView) {
		super(imageView, urlString, forDestroy, fathView);
	}

	public GoodImageTask(ImageView imageView, String urlString,
			Object forDestroy, View fathView, Size fitMap) {
		super(imageView, urlString, forDestroy, fathView, fitMap);
	}

	public GoodImageTask(ImageView imageView, String urlString, Object forDestroy) {
		super(imageView, urlString, forDestroy);
	}

	public GoodImageTask(ImageView imageView, URL url, Object forDestroy,
			Size fitMap) {
		super(imageView, url, forDestroy, fitMap);
	}

	public GoodImageTask(ImageView imageView, URL url, Object forDestroy,
			View fathView) {
		super(imageView, url, forDestroy, fathView);
	}

	public GoodImageTask(ImageView imageView, URL url, Object forDestroy,
			View fathView, Size fitMap) {
		super(imageView, url, forDestroy, fathView, fitMap);
	}

	public GoodImageTask(ImageView imageView, URL url, Object forDestroy) {
		super(imageView, url, forDestroy);
	}

	public GoodImageTask(ImageView imageView, Object forDestroy) {
		super(imageView, forDestroy);
	}

	@Override
	public void beforeload() {
		super.beforeload();

	}

	@Override
	public void failed() {
		// The superclass failure handling runs first and the placeholder is set afterwards, so
		// this drawable is what the view shows after a failed load.
		super.failed();
		imageView.setImageResource(R.drawable.head_hite1);
	}
}

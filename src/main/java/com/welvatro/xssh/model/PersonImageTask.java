/*
 * An image-loading task for an ImageView that passes every constructor form straight to
 * XtomImageTask and changes only what happens on failure. When a load fails, the base failure
 * handling runs and then the view is set to a fixed drawable resource. The image source can be
 * given as a URL string or a URL, optionally with a progress view, a Size, or both.
 */
package com.welvatro.xssh.model;

import android.view.View;
import android.widget.ImageView;

import com.welvatro.xssh.R;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class PersonImageTask extends XtomImageTask{

	public PersonImageTask(ImageView imageView, Object object) {
		super(imageView, object);
	}

	public PersonImageTask(ImageView imageView, String urlString,
			Object object, Size mySize) {
		super(imageView, urlString, object, mySize);
	}

	public PersonImageTask(ImageView imageView, String urlString,
			Object object, View progressBar, Size mySize) {
		super(imageView, urlString, object, progressBar, mySize);
	}

	public PersonImageTask(ImageView imageView, String urlString,
			Object object, View progressBar) {
		super(imageView, urlString, object, progressBar);
	}

	public PersonImageTask(ImageView imageView, String urlString,
			Object object) {
		super(imageView, urlString, object);
	}

	public PersonImageTask(ImageView imageView, URL url, Object object,
			Size mySize) {
		super(imageView, url, object, mySize);
	}

	public PersonImageTask(ImageView imageView, URL url, Object object,
			View progressBar, Size mySize) {
		super(imageView, url, object, progressBar, mySize);
	}

	public PersonImageTask(ImageView imageView, URL url, Object object,
			View progressBar) {
		super(imageView, url, object, progressBar);
	}

	public PersonImageTask(ImageView imageView, URL url, Object object) {
		super(imageView, url, object);
	}
	
	@Override
	public void failed() {
		// The base handling runs first, so the fallback resource set next is what the view shows
		// afterwards.
		super.failed();
		// 加载失败时显示默认头像
		imageView.setImageResource(R.drawable.head_hite1);
	}
	
	@Override
	public void beforeload() {
		// Adds nothing; only the base class's before-load step runs.
		super.beforeload();
	}
}

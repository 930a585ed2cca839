/*
 * Stand-in for the xtom.frame library (not served): one picture to load from a URL into an
 * ImageView, with hooks before the load and on failure.
 */
package xtom.frame.image.load;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

public class XtomImageTask {
	protected ImageView imageView;
	private URL url;
	private Object context;
	private Size size;

	public XtomImageTask(ImageView imageView, Object context) {
		this(imageView, (URL) null, context, null, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, context, null, null);
	}

	public XtomImageTask(ImageView imageView, String urlString, Object context) {
		this(imageView, toUrl(urlString), context, null, null);
	}

	public XtomImageTask(ImageView imageView, String urlString, Object context,
			View progressBar) {
		this(imageView, toUrl(urlString), context, progressBar, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context,
			View progressBar) {
		this(imageView, url, context, progressBar, null);
	}

	public XtomImageTask(ImageView imageView, String urlString, Object context,
			Size size) {
		this(imageView, toUrl(urlString), context, null, size);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this(imageView, url, context, null, size);
	}

	public XtomImageTask(ImageView imageView, String urlString, Object context,
			View progressBar, Size size) {
		this(imageView, toUrl(urlString), context, progressBar, size);
	}

	/** progressBar: callers pass the view that holds the picture (its row); loading leaves it as it is. */
	public XtomImageTask(ImageView imageView, URL url, Object context,
			View progressBar, Size size) {
		this.imageView = imageView;
		this.url = url;
		this.context = context;
		this.size = size;
	}

	private static URL toUrl(String urlString) {
		try {
			return new URL(urlString);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public URL getUrl() {
		return url;
	}

	public Size getSize() {
		return size;
	}

	/** Called on the main thread before the picture is fetched. */
	public void beforeload() {
	}

	/** Called on the main thread with the loaded picture. */
	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** Called on the main thread when the picture can't be had. */
	public void failed() {
	}

	/** The largest size, in pixels, the picture is decoded at. */
	public static class Size {
		private int width;
		private int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}

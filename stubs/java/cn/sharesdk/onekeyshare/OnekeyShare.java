/*
 * Stand-in for ShareSDK's one-key share UI (not served). There is no share service here: show
 * tells the callback onError, so nothing is ever shared.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The setters keep what would be shared; show calls the callback's onError on the next main-looper
 * turn with the platform "none", Platform.ACTION_SHARE and an exception saying there is no share
 * service.
 */
public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private boolean dialogMode;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	/** The editing page shows as a dialog. */
	public void setDialogMode() {
		dialogMode = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Unlike ShareSDK's OnekeyShare, which opens its platform list and shares what the setters
	 * set, this stub ignores the context and every stored field.
	 */
	public void show(Context context) {
		final PlatformActionListener listener = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onError(new Platform("none"), Platform.ACTION_SHARE,
							new UnsupportedOperationException("no share service is here"));
			}
		});
	}
}

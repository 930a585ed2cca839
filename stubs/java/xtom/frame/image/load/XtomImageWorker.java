/*
 * Stand-in for the xtom.frame library (not served): loads pictures on background threads, keeps
 * them in XtomImageCache and hands them to their task on the main thread.
 */
package xtom.frame.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xtom.frame.image.cache.XtomImageCache;

/**
 * Calls beforeload, then fails at once on a null URL; otherwise it loads on a two-thread pool. A
 * picture not yet in the cache is downloaded through a .part file that is then renamed. It is
 * decoded, halved by powers of two while both sides stay at least the task's Size, and the main
 * thread gets setBitmap or failed.
 */
public class XtomImageWorker {
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public XtomImageWorker(Context context) {
		this.context = context;
	}

	public void loadImage(final XtomImageTask task) {
		task.beforeload();
		if (task.getUrl() == null) {
			task.failed();
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(task);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null)
							task.failed();
						else
							task.setBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(XtomImageTask task) {
		String url = task.getUrl().toString();
		File file = new File(XtomImageCache.getInstance(context).getPathAtLoacal(url));
		try {
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) task.getUrl().openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				InputStream in = connection.getInputStream();
				File part = new File(file.getPath() + ".part");
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
				out.close();
				in.close();
				part.renameTo(file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			XtomImageTask.Size size = task.getSize();
			if (size != null) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				int sample = 1;
				while (options.outWidth / (sample * 2) >= size.getWidth()
						&& options.outHeight / (sample * 2) >= size.getHeight())
					sample *= 2;
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
			}
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (Exception e) {
			return null;
		}
	}
}

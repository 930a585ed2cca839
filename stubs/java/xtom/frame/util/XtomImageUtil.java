/*
 * Stand-in for the xtom.frame library (not served): scales a picture down to fit the given bounds
 * and saves it as a JPEG.
 */
package xtom.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class XtomImageUtil {

	/** Returns the path of the compressed copy written into saveDir. */
	public static String compressPictureWithSaveDir(String path, int maxHeight,
			int maxWidth, int quality, String saveDir, Context context)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth
				|| options.outHeight / (sample * 2) >= maxHeight)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			throw new IOException("not a picture: " + path);
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		if (scale < 1f)
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		new File(saveDir).mkdirs();
		File out = new File(saveDir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		} finally {
			fos.close();
		}
		return out.getPath();
	}
}

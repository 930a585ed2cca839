/*
 * Stand-in for the xtom.frame library (not served): the folder where downloaded pictures are kept,
 * one file per URL.
 */
package xtom.frame.image.cache;

import android.content.Context;

import java.io.File;

import xtom.frame.util.XtomFileUtil;

public class XtomImageCache {
	private static XtomImageCache instance;
	private File dir;

	private XtomImageCache(Context context) {
		dir = new File(XtomFileUtil.getCacheDir(context), "images_cache");
		dir.mkdirs();
	}

	public static synchronized XtomImageCache getInstance(Context context) {
		if (instance == null || !instance.dir.getParentFile().getPath()
				.equals(XtomFileUtil.getCacheDir(context)))
			instance = new XtomImageCache(context);
		return instance;
	}

	/** The file where the picture of url is, or will be, kept. */
	public String getPathAtLoacal(String url) {
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length()).getPath();
	}

	/** The bytes the kept pictures take. */
	public long getCacheSize() {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				size += file.length();
		return size;
	}

	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}
}

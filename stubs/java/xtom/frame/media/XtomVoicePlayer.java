/*
 * Stand-in for the xtom.frame library (not served): the player of downloaded voice messages, of
 * which the app uses only the cache clearing and the release; nothing is played here.
 */
package xtom.frame.media;

import android.content.Context;

import java.io.File;

import xtom.frame.util.XtomFileUtil;

public class XtomVoicePlayer {
	private static XtomVoicePlayer instance;
	private File dir;

	private XtomVoicePlayer(Context context) {
		dir = new File(XtomFileUtil.getCacheDir(context), "voice_cache");
	}

	public static synchronized XtomVoicePlayer getInstance(Context context) {
		if (instance == null)
			instance = new XtomVoicePlayer(context);
		return instance;
	}

	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	public void release() {
		instance = null;
	}
}

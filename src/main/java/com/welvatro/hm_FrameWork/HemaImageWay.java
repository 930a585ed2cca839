/*
 * Starts the picker or the camera from either an activity or a fragment, so that the answer comes
 * back to whichever one was given. camera() also notes the path of the file it asks the camera to
 * write, which the caller reads back with getCameraImage once the cameraRequestCode answer
 * arrives.
 */
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

import xtom.frame.util.XtomFileUtil;

/**
 * Lets the user take a picture with the camera or pick one from the album; the screen gets the
 * answer in onActivityResult under albumRequestCode or cameraRequestCode.
 */
public class HemaImageWay {
	private Activity activity;
	private Fragment fragment;
	protected int albumRequestCode;
	protected int cameraRequestCode;
	private String cameraImage;

	public HemaImageWay(Activity activity, int albumRequestCode, int cameraRequestCode) {
		this.activity = activity;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	public HemaImageWay(Fragment fragment, int albumRequestCode, int cameraRequestCode) {
		this.fragment = fragment;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	private Activity getActivity() {
		// Exactly one of activity and fragment is set, by whichever constructor was used; a
		// fragment gives its current activity.
		return activity != null ? activity : fragment.getActivity();
	}

	private void start(Intent intent, int requestCode) {
		// Starting through the fragment sends the answer to the fragment's own onActivityResult
		// rather than to its activity's.
		if (fragment != null)
			fragment.startActivityForResult(intent, requestCode);
		else
			activity.startActivityForResult(intent, requestCode);
	}

	/** Asks which of the two ways to take. */
	public void show() {
		new AlertDialog.Builder(getActivity())
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first item opens the camera, any other the album.
						if (which == 0)
							camera();
						else
							album();
					}
				}).show();
	}

	public void album() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		start(intent, albumRequestCode);
	}

	/** The camera writes its picture to a new file in the temp folder; getCameraImage() names it. */
	public void camera() {
		File file = new File(XtomFileUtil.getTempFileDir(getActivity()),
				System.currentTimeMillis() + ".jpg");
		cameraImage = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		start(intent, cameraRequestCode);
	}

	public String getCameraImage() {
		return cameraImage;
	}
}

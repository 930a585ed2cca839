/*
 * Shows a popup menu of caller-supplied labels and starts the inherited camera or album action
 * depending on which row is tapped.
 */
package com.welvatro.xssh.model;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.xssh.view.PopupMenu;

import java.util.List;

public class ImageWay extends HemaImageWay {

	private Activity mContext;
	private Fragment mFragment;
	/**
	 * Row labels; index 0 must be the camera option and index 1 the album option to match the
	 * switch in show.
	 */
	private List<String> list;

	public ImageWay(Activity context, int albumRequestCode,
			int cameraRequestCode,List<String> list) {
		super(context, albumRequestCode, cameraRequestCode);
		this.mContext = context;
		this.list = list;
	}

	public ImageWay(Fragment fragment, int albumRequestCode,
			int cameraRequestCode,List<String> list) {
		super(fragment, albumRequestCode, cameraRequestCode);
		this.mFragment = fragment;
		this.list = list;
	}
	@Override
	public void show() {
		// Only one of mContext and mFragment is set, depending on the constructor. The fragment
		// path needs the fragment attached so that getActivity returns an activity.
		final PopupMenu pop = new PopupMenu(mContext == null ? mFragment
				.getActivity() : mContext);
		pop.setitems(list);
		pop.setlistviewclick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0:
					camera();
					break;
				case 1:
					album();
					break;

				default:
					break;
				}
				// Dismissed after any tap, including rows past index 1 that start nothing.
				pop.dimiss();
			}
		});
		pop.show();
	}
}

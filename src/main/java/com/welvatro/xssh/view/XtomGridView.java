/*
 * A GridView that owns a single XtomImageWorker, created lazily on the first addTask, and hands
 * every image task to its loadImage.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * A scrolling GridView that loads the pictures of its cells through an image worker of its own,
 * as XtomListView does for rows.
 */
public class XtomGridView extends GridView {
	private XtomImageWorker imageWorker;

	public XtomGridView(Context context) {
		super(context);
	}

	public XtomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the picture of a cell: task is the index-th picture of the cell at position. The
	 * worker is made on the first call.
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		// The worker is kept for the life of the grid, so all cells share it.
		if (imageWorker == null)
			imageWorker = new XtomImageWorker(getContext());
		imageWorker.loadImage(task);
	}
}

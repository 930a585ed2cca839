/*
 * Stand-in for the xtom.frame library (not served): a ListView that loads the pictures of its rows
 * through an image worker of its own.
 */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class XtomListView extends ListView {
	private XtomImageWorker imageWorker;

	public XtomListView(Context context) {
		super(context);
	}

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the picture of a row: task is the index-th picture of the row at position. The worker
	 * is made on the first call.
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		if (imageWorker == null)
			imageWorker = new XtomImageWorker(getContext());
		imageWorker.loadImage(task);
	}
}

/*
 * Base for adapters of a SlideListView. Subclasses give three layout ids per position, and
 * createConvertView builds a SlideItemView from them. SlideListView calls getSlideModeInPosition
 * on each touch down to know how far the touched row may move.
 */
package com.welvatro.xssh.view.SlideListView;

import android.content.Context;
import android.view.View;

import com.welvatro.hm_FrameWork.HemaAdapter;

/**
 * The adapter of a SlideListView. Each row made by createConvertView holds the front layout and
 * the two back layouts the adapter names for its position; getSlideModeInPosition says which back
 * layouts a slide of that row may show.
 */
public abstract class SlideBaseAdapter extends HemaAdapter {

	public SlideBaseAdapter(Context mContext) {
		super(mContext);
	}

	/** RIGHT unless overridden: a row slides to the left to show its right back view. */
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return SlideListView.SlideMode.RIGHT;
	}

	/** The layout of the row's front view. */
	public abstract int getFrontViewId(int position);

	/** The layout shown under the front when the row slides to the right. */
	public abstract int getLeftBackViewId(int position);

	/** The layout shown under the front when the row slides to the left. */
	public abstract int getRightBackViewId(int position);

	/**
	 * A new row for position, closed, with the front and back layouts inflated into it;
	 * findViewById on it finds the views of all three.
	 */
	protected View createConvertView(int position) {
		// All three ids must name real layouts, since SlideItemView inflates every one of them
		// even when the row's mode never shows that side.
		return new SlideItemView(mContext, getFrontViewId(position),
				getLeftBackViewId(position), getRightBackViewId(position));
	}
}

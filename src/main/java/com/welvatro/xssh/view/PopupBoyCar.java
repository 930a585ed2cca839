/*
 * Wraps a focusable PopupWindow whose only content is a white XtomListView, filled from a list of
 * TypeInfo through a single BoyCarShowAdapter. The caller sets the items and the row click
 * listener, then calls show with an anchor. The width is read from the anchor on every show, so
 * the popup follows an anchor that has been resized since it was built. isShowing and dimiss let
 * the caller open and close it like a toggle.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvatro.xssh.adapter.BoyCarShowAdapter;
import com.welvatro.xssh.model.TypeInfo;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.view.XtomListView;

/**
 * Popup listing the snack car types below the view it drops down from, as wide as that view; the
 * rows come from BoyCarShowAdapter.
 */
public class PopupBoyCar extends XtomObject {
	private Context mContext;
	private PopupWindow mWindow;
	private XtomListView listview;
	private BoyCarShowAdapter adapter;
	private ArrayList<TypeInfo> items;

	public PopupBoyCar(Context mContext) {
		this.mContext = mContext;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets the window close on an outside touch or the back key.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable, so the popup receives the back key and closes on it along with the outside
		// touch.
		mWindow.setFocusable(true);
		listview = new XtomListView(mContext);
		listview.setBackgroundColor(Color.WHITE);
		mWindow.setContentView(listview);
	}

	/** Drops the list down below anchor, as wide as anchor. */
	public void show(LinearLayout anchor) {
		// Before the anchor is laid out its width is 0; the popup then falls back to wrapping its
		// list.
		mWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth()
				: ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placed just below the anchor's bottom-left corner.
		mWindow.showAsDropDown(anchor);
	}

	public void setlistviewclick(AdapterView.OnItemClickListener listener) {
		listview.setOnItemClickListener(listener);
	}

	/**
	 * Only the first call builds the adapter, on that list; later calls refresh it, which shows a
	 * new list only when the same list instance is passed.
	 */
	public void setitems(ArrayList<TypeInfo> items) {
		this.items = items;
		if (adapter == null) {
			adapter = new BoyCarShowAdapter(mContext, listview, this.items);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * For a caller that changed the list in place; before the first setitems there is no adapter
	 * and nothing happens.
	 */
	public void notifyDataSetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}

	public void dimiss() {
		mWindow.dismiss();
	}
}

/*
 * Holds the items of a TagFlowLayout, which asks getCount once in setAdapter and then getView for
 * each position.
 */
package com.welvatro.xssh.view.TagFlowLayout;

import android.view.View;

import java.util.List;

/**
 * Hands TagFlowLayout one tag view for each item of its list.
 */
public abstract class TagAdapter<T> {
	private List<T> datas;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	/** The view of the tag for item t, at position in the list. */
	public abstract View getView(FlowLayout parent, int position, T t);
}

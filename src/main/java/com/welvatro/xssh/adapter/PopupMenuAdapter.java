/*
 * Makes the rows of a popup list out of plain strings, building each row as a TextView in code
 * rather than from a layout. A null list gives no rows.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.util.DensityUtils;

import java.util.List;

import xtom.frame.XtomAdapter;

/**
 * 弹出菜单的适配器：one centred text row per entry; taps go to the popup's item click
 * listener.
 */
public class PopupMenuAdapter extends XtomAdapter {

	private List<String> items;

	public PopupMenuAdapter(Context mContext, List<String> items) {
		super(mContext);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is: padding, gravity, colour and layout params are set
		// only when a new TextView is made, so a reused row only has its text changed.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 12 dp is turned into pixels for the screen's density.
			int padding = DensityUtils.dp2px(mContext, 12);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(mContext.getResources().getColor(R.color.text_show));
			// The params must be the AbsListView kind because the row sits in a list view; the row
			// takes full width and a height that fits its text.
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		tv.setText(items.get(position));
		return tv;
	}
}

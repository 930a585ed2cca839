/*
 * Turns the focused type list into grid cells of item_classify, shifting every index by one so
 * that the list's first entry is left out. No holder is kept, and each bind looks its views up
 * again and sets a fresh listener.
 */
package com.welvatro.xssh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ChihuoActivity;
import com.welvatro.xssh.model.TypeInfo;

import java.util.List;

/**
 * 已关注的吃货类型（编辑面板）
 * <p>
 * Grid of the focused snack types. Index 0 of the list is the synthetic "全部" entry, which is no
 * type of its own and is not shown; tapping a type removes it from the focused list through
 * ChihuoActivity.removeSelectedClassify.
 */
public class SelectedBoyCarAdapter extends BaseHemaAdapter {

	private ChihuoActivity activity;
	private List<TypeInfo> focusList;
	private LayoutInflater inflater;

	public SelectedBoyCarAdapter(ChihuoActivity activity, List<TypeInfo> focusList) {
		super(activity);
		this.activity = activity;
		this.focusList = focusList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		int size = focusList == null ? 0 : focusList.size();
		// A list of 0 or 1 entries gives no cells. With 4 entries there are 3 cells, and positions
		// 0 to 2 read indexes 1 to 3.
		return size > 1 ? size - 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Shifted by one to step over index 0.
		return focusList.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_classify, parent, false);
		}
		final TypeInfo info = focusList.get(position + 1);
		TextView tvClassify = (TextView) convertView.findViewById(R.id.tv_classify);
		tvClassify.setText(info.getName());
		// Every cell takes the focused colour, since every entry in this list is focused.
		tvClassify.setTextColor(mContext.getResources().getColor(R.color.chihuo));
		convertView.findViewById(R.id.iv_line).setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set on every bind, so a recycled cell removes the type it now
				// shows.
				activity.removeSelectedClassify(info);
			}
		});
		return convertView;
	}
}

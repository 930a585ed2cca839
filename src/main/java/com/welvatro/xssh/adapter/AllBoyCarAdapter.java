/*
 * Turns the full type list into grid cells of item_classify, one per TypeInfo, coloured by that
 * type's enable flag. The adapter holds the activity's own list reference, so changes the activity
 * makes to that list show on the next redraw.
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
 * 全部吃货类型（编辑面板）
 * <p>
 * Grid of every snack type from the server; the focused ones (enable true) are drawn in the
 * snack colour. Tapping a type switches its focus through ChihuoActivity.changeFocusType.
 */
public class AllBoyCarAdapter extends BaseHemaAdapter {

	private ChihuoActivity activity;
	private List<TypeInfo> allList;
	private LayoutInflater inflater;

	public AllBoyCarAdapter(ChihuoActivity activity, List<TypeInfo> allList) {
		super(activity);
		this.activity = activity;
		this.allList = allList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return allList == null ? 0 : allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so every call looks its views up again.
			convertView = inflater.inflate(R.layout.item_classify, parent, false);
		}
		final TypeInfo info = allList.get(position);
		TextView tvClassify = (TextView) convertView.findViewById(R.id.tv_classify);
		tvClassify.setText(info.getName());
		tvClassify.setTextColor(mContext.getResources().getColor(
				info.isEnable() ? R.color.chihuo : R.color.text_show));
		// The divider in item_classify is hidden for this grid.
		convertView.findViewById(R.id.iv_line).setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The requested state is the opposite of the current one: a focused type asks to
				// be unfocused, and an unfocused type asks to be focused. A new listener is set on
				// every bind, so a recycled cell always acts on the type it now shows.
				activity.changeFocusType(!info.isEnable(), info);
			}
		});
		return convertView;
	}
}

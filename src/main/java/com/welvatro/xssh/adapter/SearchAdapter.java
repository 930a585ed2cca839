/*
 * Shows the search history strings as TextView rows built in code, and sends a tap back to
 * whichever of two screens owns the list. A null list gives no rows, and recycled rows are reused
 * with only their text and listener replaced.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.SearchActivity;
import com.welvatro.xssh.activity.SearchAddressActivity;
import com.welvatro.xssh.model.SearchInfo;
import com.welvatro.xssh.util.DensityUtils;

import java.util.List;

/**
 * 搜索记录列表的适配器
 * <p>
 * One text row per search string, newest first as the history gives them. Tapping a row puts
 * its string back into the screen's search box (updateView of SearchActivity or
 * SearchAddressActivity).
 */
public class SearchAdapter extends BaseHemaAdapter {

	private List<SearchInfo> searchList;

	public SearchAdapter(Context context, List<SearchInfo> searchList) {
		super(context);
		this.searchList = searchList;
	}

	@Override
	public int getCount() {
		return searchList == null ? 0 : searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 12 dp is turned into pixels for the screen's density.
			int padding = DensityUtils.dp2px(mContext, 12);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextColor(mContext.getResources().getColor(R.color.text_show));
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// The string is held final for the listener. A new listener is set on every bind, so a
		// recycled row reports the string it now shows.
		final String searchStr = searchList.get(position).getSearchStr();
		tv.setText(searchStr);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context picks the target screen; in any other context a tap does nothing.
				if (mContext instanceof SearchActivity) {
					((SearchActivity) mContext).updateView(searchStr);
				} else if (mContext instanceof SearchAddressActivity) {
					((SearchAddressActivity) mContext).updateView(searchStr);
				}
			}
		});
		return tv;
	}
}

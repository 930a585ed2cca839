/*
 * Lists menu rule items for JiayanDetailActivity and marks the one at selectIndex as the current
 * one by disabling its views. Items whose name is "明星单品" use the two-part item_jiayan_two layout,
 * and all others use a single TextView. A tap records the position, asks the activity to refresh
 * the menu for that item's id, tells it whether a type-1 item was chosen, and redraws the list.
 */
package com.welvatro.xssh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.model.RuleItem;

import java.util.List;

/**
 * 点击编辑按钮显示item
 *
 */
public class JiayanOneAdapter extends BaseHemaAdapter {

	private LayoutInflater inflater;
	private JiayanDetailActivity activity;
	private List<RuleItem> menuFoodList;
	/**  默认显示第一个UI*/
	private int selectIndex = 0;

	public JiayanOneAdapter(JiayanDetailActivity activity,
			List<RuleItem> menuFoodList) {
		super(activity);
		this.activity = activity;
		this.menuFoodList = menuFoodList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return menuFoodList == null ? 0 : menuFoodList.size();
	}

	@Override
	public int getItemViewType(int position) {
		String name = menuFoodList.get(position).getName();
		// The result must stay within 0..getViewTypeCount()-1, which is why only 0 and 1 are
		// returned.
		return name.equals("明星单品") ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取每一项的type
		final int type = getItemViewType(position);
		View view = null;
		// A new view is inflated on every call and convertView is not reused, so the enabled state
		// is always set on a fresh view.
		if (type == 0) {
			view = inflater.inflate(R.layout.item_jiayan_one, parent, false);
			((TextView) view).setText(menuFoodList.get(position).getName());
			/**判断当前UI是否是编辑的UI*/
			if (selectIndex == position) {
				// Disabled marks the selected row, so its look comes from the layout's disabled
				// state and it keeps the position recorded by the last click.
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
			}
		} else {
			view = inflater.inflate(R.layout.item_jiayan_two, parent, false);
			LinearLayout llGechi = (LinearLayout) view.findViewById(R.id.ll_gechi);
			TextView tvGc = (TextView) view.findViewById(R.id.tv_gc);
			TextView tvMxdp = (TextView) view.findViewById(R.id.tv_mxdp);
			/**判断当前UI是否是编辑的UI*/
			if (selectIndex == position) {
				llGechi.setEnabled(false);
				tvGc.setEnabled(false);
				tvMxdp.setEnabled(false);
			} else {
				llGechi.setEnabled(true);
				tvGc.setEnabled(true);
				tvMxdp.setEnabled(true);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//  先记录点击的是哪一条
				selectIndex = position;
				activity.freshMenu(menuFoodList.get(position).getId());
				// true when the tapped item uses the two-part layout, false for a plain item.
				activity.setMenuOther(type != 0);
				// 刷新UI
				notifyDataSetChanged();
			}
		});
		return view;
	}
}

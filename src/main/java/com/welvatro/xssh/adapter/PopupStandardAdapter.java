/*
 * Builds one plan row per RuleItem as a TextView made in code, and colours the row whose index
 * equals the stored position. Recycled rows are reused, with their text and colour reset on every
 * bind.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.RuleItem;
import com.welvatro.xssh.util.DensityUtils;

import java.util.List;

/**
 * 套餐规格弹窗的适配器
 * <p>
 * One row per plan with its name; the row set by setPosition (the chosen plan) is drawn in the
 * banquet colour. None is marked until a plan is chosen. Row taps go to the popup's item click
 * listener.
 */
public class PopupStandardAdapter extends BaseHemaAdapter {

	private List<RuleItem> items;
	/** 选中的位置，-1为未选 */
	private int position = -1;

	public PopupStandardAdapter(Context context, List<RuleItem> items) {
		super(context);
		this.items = items;
	}

	/**
	 * Only stores the index and does not redraw the list itself.
	 */
	public void setPosition(int position) {
		this.position = position;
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
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 10 dp is turned into pixels for the screen's density.
			int padding = DensityUtils.dp2px(mContext, 10);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		tv.setText(items.get(position).getName());
		// The colour is set on every bind, not only when a row is created, so a recycled row that
		// used to be the chosen one goes back to the plain colour. For example, with 2 chosen, row
		// 2 gets jiayan and rows 0, 1 and 3 get text_show.
		tv.setTextColor(mContext.getResources().getColor(
				position == this.position ? R.color.jiayan : R.color.text_show));
		return tv;
	}
}

/*
 * Lists addresses for the user to pick one and marks the chosen row with a drawable and a check
 * icon. The chosen index is kept here, and each change is pushed to the owning
 * AddressFromMapActivity through setSelectedAddress. That happens first for index 0 at
 * construction, then on each tap, which also redraws the list.
 */
package com.welvatro.xssh.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.AddressFromMapActivity;
import com.welvatro.xssh.model.AddressInfo;

import java.util.List;

public class SelectAddressAdapter extends BaseHemaAdapter {

	/**
	 * Index into listData of the chosen address; starts at the first row.
	 */
	private int selectIndex = 0;
	private AddressFromMapActivity activity;

	public SelectAddressAdapter(AddressFromMapActivity activity,
			List<AddressInfo> listData) {
		super(activity);
		this.activity = activity;
		inflater = LayoutInflater.from(mContext);
		this.listData = listData;
		drawable = mContext.getResources().getDrawable(R.drawable.positon_s_1);
		// The activity gets a default selection only when there is at least one address.
		if (listData != null && listData.size() > 0)
			activity.setSelectedAddress(listData.get(selectIndex));
	}

	private LayoutInflater inflater;
	private List<AddressInfo> listData;
	private Drawable drawable;

	@Override
	public int getCount() {
		// Unlike the search adapters, an empty list yields no rows and no placeholder.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_address_around,
					parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectIndex = position;
				activity.setSelectedAddress(listData.get(selectIndex));
				notifyChanged();
			}
		});
		return convertView;
	}

	/**
	 * Can also be called after listData changes: it reports the address at selectIndex again and
	 * redraws. The click handler calls it too, so each tap reports the same address twice.
	 */
	public void notifyChanged() {
		if (listData != null && listData.size() > 0)
			activity.setSelectedAddress(listData.get(selectIndex));
		notifyDataSetChanged();
	}

	protected class ViewHolder {

		private TextView tvAddressName, tvAddressDetail;
		private ImageView ivYes;

		public ViewHolder(View convertView) {
			tvAddressName = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			tvAddressDetail = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			ivYes = (ImageView) convertView.findViewById(R.id.iv_yes);
		}

		public void setData(int position) {
			tvAddressName
					.setText(listData.get(position).getAddressName());
			tvAddressDetail
					.setText(listData.get(position).getDetailAddress());
			// Only the chosen row shows the drawable beside its name and the check icon; the else
			// branch clears both so a recycled row does not keep them.
			if (position == selectIndex) {
				tvAddressName
						.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
								null, null);
				ivYes.setVisibility(View.VISIBLE);
			} else {
				tvAddressName.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				ivYes.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Binds a list of AddressInfo to rows of the listitem_address_around layout, showing two texts per
 * row. Rows are recycled: a ViewHolder is made once for each new row and kept in its tag, and each
 * later bind only rewrites the two texts. A null list counts as empty.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.AddressInfo;

import java.util.List;

/**
 * 地址列表的适配器（历史地址、搜索到的地点）
 * <p>
 * Shows each address's name and detail; a tap is handled by the list's item click listener in
 * the activity.
 */
public class AddressAdapter extends BaseHemaAdapter {

	/**
	 * The adapter keeps the caller's list reference, so changes the caller makes to that list show
	 * up on the next redraw.
	 */
	private List<AddressInfo> addressList;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, List<AddressInfo> addressList) {
		super(context);
		this.addressList = addressList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and given a holder; a recycled row brings its holder along
		// in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_address_around,
					parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		AddressInfo info = addressList.get(position);
		holder.tvAddressName.setText(info.getAddressName());
		holder.tvAddressDetail.setText(info.getDetailAddress());
		return convertView;
	}

	class ViewHolder {
		private TextView tvAddressName, tvAddressDetail;

		/**
		 * The check mark is hidden once, when the holder is made. getView never shows it again, so
		 * recycled rows keep it hidden as well.
		 */
		public ViewHolder(View convertView) {
			tvAddressName = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			tvAddressDetail = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			// no row is marked as chosen in this list
			ImageView ivYes = (ImageView) convertView.findViewById(R.id.iv_yes);
			ivYes.setVisibility(View.GONE);
		}
	}
}

/*
 * Shows shopping-cart entries in a SlideListView: each row has a front cart layout, an empty left
 * back layout and a delete right back layout. When the list is null or empty, getView returns the
 * inherited empty view. Otherwise it reuses or creates a row and binds it through
 * ViewHolder.setData. Binding fills the text fields, queues an image-load task on the list view,
 * and connects the row's controls to the activity's remove, decrement and increment cart methods.
 * It also keeps the checkbox tied to the entry's buy flag, asking the activity to refresh after a
 * removal or a checkbox change.
 */
package com.welvatro.xssh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.StoreShopCarActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.SlideListView.SlideBaseAdapter;
import com.welvatro.xssh.view.SlideListView.SlideListView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class StoreShopCarAdapter extends SlideBaseAdapter {

	private List<ShopCarInfo> goodList;
	private SlideListView listView;
	private StoreShopCarActivity activity;

	public StoreShopCarAdapter(StoreShopCarActivity activity,
			SlideListView listView, List<ShopCarInfo> goodList) {
		super(activity);
		this.activity = activity;
		this.goodList = goodList;
		this.listView = listView;
	}

	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return super.getSlideModeInPosition(position);
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_store_shopcar;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return R.layout.item_empty;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.item_delete;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions get type 0 and odd ones type 1, so a recycled view is only handed back to
		// a row of the same parity (position 3 gives type 1); this must agree with
		// getViewTypeCount returning 2.
		return position % 2 == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		int size = goodList == null ? 0 : goodList.size();
		// A null or empty list still reports one row so that getView can draw the empty view;
		// getItem is only meaningful when isEmpty is false.
		return size == 0 ? 1 : goodList.size();
	}

	@Override
	public boolean isEmpty() {
		int size = goodList == null ? 0 : goodList.size();
		return size == 0;
	}

	@Override
	public Object getItem(int position) {
		return goodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		// A recycled view without a holder tag, such as the empty view, cannot be rebound, so a
		// fresh row is built instead.
		if (convertView == null || convertView.getTag() == null) {
			convertView = createConvertView(position);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

	class ViewHolder {
		private CheckBox ivCheckbox;
		private ImageView image, iv_delete;
		private TextView tvName;
		private TextView tvAttribute;
		private TextView tvPrice;
		private ImageView btnSubtract;
		private TextView tvBuyCount;
		private ImageView btnAdd;

		public ViewHolder(View convertView) {
			iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			ivCheckbox = (CheckBox) convertView.findViewById(R.id.iv_checkbox);
			image = (ImageView) convertView.findViewById(R.id.image);
			tvName = (TextView) convertView.findViewById(R.id.tv_name);
			tvAttribute = (TextView) convertView
					.findViewById(R.id.tv_attribute);
			tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			btnSubtract = (ImageView) convertView
					.findViewById(R.id.btn_subtract);
			tvBuyCount = (TextView) convertView.findViewById(R.id.tv_buy_count);
			btnAdd = (ImageView) convertView.findViewById(R.id.btn_add);
		}

		private void setData(final int position) {
			tvName.setText(goodList.get(position).getName());
			String attribute = goodList.get(position).getRule();
			// The attribute line is hidden when there is no rule text, so no bare label is shown.
			if (isNull(attribute)) {
				tvAttribute.setVisibility(View.GONE);
			} else {
				tvAttribute.setVisibility(View.VISIBLE);
				tvAttribute.setText("属性:" + goodList.get(position).getRule());
			}
			tvPrice.setText("￥" + goodList.get(position).getPrice());
			tvBuyCount.setText(goodList.get(position).getBuycount() + "");
			try {
				// The task is registered with the list view under this row's position; an image
				// URL that cannot be parsed falls back to a default drawable.
				URL imgUrl = new URL(goodList.get(position).getImgurl());
				GoodImageTask task = new GoodImageTask(image, imgUrl, mContext);
				listView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				image.setImageResource(R.drawable.head_hite1);
			}

			// Listeners are set again on every bind so they capture the current position rather
			// than the one a recycled row held before.
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.removeFromShopCar(position);
					activity.freashView();
				}
			});

			btnSubtract.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.deleteFromShopCar(goodList.get(position));
				}
			});
			btnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.addToShopCar(goodList.get(position));
				}
			});

			ivCheckbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							goodList.get(position).setBuy(isChecked);
							activity.freashView();
						}
					});
			// Pushes this entry's stored buy flag onto the checkbox so a recycled row does not
			// keep the previous entry's checked state.
			ivCheckbox.setChecked(goodList.get(position).isBuy());
		}
	}

}

/*
 * Binds ShopCarInfo items to listitem_shopcar rows through a ViewHolder kept in each row's tag.
 * isCanChange is fixed at construction and picks between two row forms: an editable row with a
 * count box and buttons, or a read-only row with the count folded into the name. The buttons call
 * back into BaseShopCarActivity with the item the row is showing.
 */
package com.welvatro.xssh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.BaseShopCarActivity;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.ShopCarInfo;

import java.util.List;

/**
 * 购物车列表的适配器
 * <p>
 * One row per cart item with its name, price and count; the add and subtract buttons hand the
 * item to the activity, which asks the server and then refreshes this list.
 */
public class ShopCarAdapter extends BaseHemaAdapter {

	private BaseShopCarActivity activity;
	/**
	 * The caller's list reference is kept, so once the activity changes that list, the rows show
	 * the change on the next redraw.
	 */
	private List<ShopCarInfo> goodList;
	/** 能否在列表里增减数量；false shows "名称  x数量" without the buttons */
	private boolean isCanChange;
	private LayoutInflater inflater;

	public ShopCarAdapter(BaseShopCarActivity activity,
			List<ShopCarInfo> goodList, boolean isCanChange) {
		super(activity);
		this.activity = activity;
		this.goodList = goodList;
		this.isCanChange = isCanChange;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return goodList == null ? 0 : goodList.size();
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
		// Only a fresh row is inflated and given a holder; a recycled row brings its holder along
		// in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_shopcar, parent,
					false);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(goodList.get(position));
		return convertView;
	}

	class ViewHolder {
		private TextView tvGoodName, tvGoodPrice, tvBuyCount;
		private ImageView btnSubtract, btnAdd;
		private LinearLayout llCount;

		public ViewHolder(View view) {
			tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
			tvGoodPrice = (TextView) view.findViewById(R.id.tv_good_price);
			btnSubtract = (ImageView) view.findViewById(R.id.btn_subtract);
			tvBuyCount = (TextView) view.findViewById(R.id.tv_buy_count);
			btnAdd = (ImageView) view.findViewById(R.id.btn_add);
			llCount = (LinearLayout) view.findViewById(R.id.ll_count);
		}

		public void setData(final ShopCarInfo info) {
			// The price is shown as it comes after the yuan sign, so a price of 12.5 shows as
			// ￥12.5.
			tvGoodPrice.setText("￥" + info.getPrice());
			if (isCanChange) {
				llCount.setVisibility(View.VISIBLE);
				tvGoodName.setText(info.getName());
				// Appending "" turns the count into a string whatever its type, so setText never
				// takes it as a resource id.
				tvBuyCount.setText(info.getBuycount() + "");
			} else {
				llCount.setVisibility(View.GONE);
				// With name Tea and count 2, the row reads "Tea  x2".
				tvGoodName.setText(info.getName() + "  x" + info.getBuycount());
			}
			// The item itself is handed over, not its position, so a click on a row bound before
			// the list changed still names the right item.
			btnSubtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the read-only form, a click here does nothing.
					if (isCanChange) {
						activity.deleteFromShopCar(info);
					}
				}
			});
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isCanChange) {
						activity.addToShopCar(info);
					}
				}
			});
		}
	}
}

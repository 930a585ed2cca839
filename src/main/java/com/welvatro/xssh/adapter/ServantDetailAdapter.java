/*
 * Shows a list of goods two per row, each cell with a square image, name, price and, for some
 * service types, a cart icon. getCount packs the goods into rows and records in isDouble whether
 * the last row is full. ViewHolder.setData and setListener read that flag and call getCount again
 * to decide whether the right cell of the last row holds a good. Images load through GoodImageTask
 * objects handed to the XtomListView with the row and cell index. Cart taps go to the owning
 * activity's addToShopCar, and cell taps go to its toActivity with the flat index of the good.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ServantDetailActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.util.DensityUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

public class ServantDetailAdapter extends BaseHemaAdapter {
	/**
	 * Fixed for the adapter's life; ViewHolder reads it once per inflated row view to pick the
	 * cart icon and price colour, so recycled rows keep the same styling.
	 */
	private int type;// 1:吃货，2：外卖，3：嘉宴,4:租聊,5:美业

	private LayoutInflater inflater;
	private ServantDetailActivity activity;
	/**
	 * Shared by every ViewHolder so both images in each row are squares of the same size.
	 */
	private LinearLayout.LayoutParams params;
	private List<GoodInfo> goodList;
	/**
	 * Written by getCount and read while binding, so it reflects the most recent getCount call;
	 * nothing sets it in the constructor.
	 */
	private boolean isDouble;// 数量是否是双数
	private XtomListView listView;

	public ServantDetailAdapter(ServantDetailActivity activity,
			List<GoodInfo> goodList, XtomListView listView, int type) {
		super(activity);
		this.activity = activity;
		this.type = type;
		inflater = LayoutInflater.from(activity);
		int screen_width = DensityUtils.getScreenWidth(activity);
		// Each image is half the screen width after a 10 dp margin. For example, a 1080-pixel
		// screen where 10 dp is 30 px gives 525 by 525 squares.
		int width = (screen_width - DensityUtils.dp2px(activity, 10)) / 2;
		params = new LinearLayout.LayoutParams(width, width);
		this.goodList = goodList;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// Rows are size/2 rounded up: 4 goods give 2 rows with isDouble true, and 5 goods give 3
		// rows with isDouble false. A null or empty list gives 0 rows and leaves isDouble as it
		// was.
		int count = goodList == null ? 0 : goodList.size();
		if (count != 0) {
			if (count % 2 == 0) {
				isDouble = true;
				count = count / 2;
			} else {
				isDouble = false;
				count = count / 2 + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Only a freshly inflated view gets a new holder; a recycled view reuses the holder in its
		// tag, and setData and setListener then rebind every text and listener for the new
		// position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_servant_detail,
					parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		vh.setData(position);
		vh.setListener(position);
		return convertView;
	}

	class ViewHolder {
		private ImageView image1, image2;
		private TextView tvName1, tvPrice1, tvName2, tvPrice2;
		private ImageView ivCar1, ivCar2;
		private LinearLayout ll_view1, ll_view2;

		public ViewHolder(View view) {
			image1 = (ImageView) view.findViewById(R.id.image1);
			tvName1 = (TextView) view.findViewById(R.id.tv_name1);
			tvPrice1 = (TextView) view.findViewById(R.id.tv_price1);
			ivCar1 = (ImageView) view.findViewById(R.id.iv_car1);
			image2 = (ImageView) view.findViewById(R.id.image2);
			tvName2 = (TextView) view.findViewById(R.id.tv_name2);
			tvPrice2 = (TextView) view.findViewById(R.id.tv_price2);
			ivCar2 = (ImageView) view.findViewById(R.id.iv_car2);
			ll_view1 = (LinearLayout) view.findViewById(R.id.ll_view1);
			ll_view2 = (LinearLayout) view.findViewById(R.id.ll_view2);
			image1.setLayoutParams(params);
			image2.setLayoutParams(params);
			// Types 1 and 2 give the cart icons a background and colour the prices, types 3 to 5
			// hide the cart icons, and any other value keeps the layout's defaults.
			switch (type) {// 1:吃货，2：外卖，3：嘉宴,4:租聊,5:美业
			case 1:
				ivCar1.setBackgroundResource(R.drawable.focus_point_1);
				ivCar2.setBackgroundResource(R.drawable.focus_point_1);
				tvPrice1.setTextColor(mContext.getResources().getColor(
						R.color.chihuo));
				tvPrice2.setTextColor(mContext.getResources().getColor(
						R.color.chihuo));
				break;
			case 2:
				ivCar1.setBackgroundResource(R.drawable.focus_point_2);
				ivCar2.setBackgroundResource(R.drawable.focus_point_2);
				tvPrice1.setTextColor(mContext.getResources().getColor(
						R.color.waimai));
				tvPrice2.setTextColor(mContext.getResources().getColor(
						R.color.waimai));
				break;
			case 3:
				ivCar1.setVisibility(View.GONE);
				ivCar2.setVisibility(View.GONE);
				tvPrice1.setTextColor(mContext.getResources().getColor(
						R.color.jiayan));
				tvPrice2.setTextColor(mContext.getResources().getColor(
						R.color.jiayan));
				break;
			case 4:
				ivCar1.setVisibility(View.GONE);
				ivCar2.setVisibility(View.GONE);
				tvPrice1.setTextColor(mContext.getResources().getColor(
						R.color.zuliao));
				tvPrice2.setTextColor(mContext.getResources().getColor(
						R.color.zuliao));
				break;
			case 5:
				ivCar1.setVisibility(View.GONE);
				ivCar2.setVisibility(View.GONE);
				tvPrice1.setTextColor(mContext.getResources().getColor(
						R.color.meiye));
				tvPrice2.setTextColor(mContext.getResources().getColor(
						R.color.meiye));
				break;
			default:
				break;
			}
		}

		/**
		 * Row position maps to goods position*2 on the left and position*2+1 on the right. With 5
		 * goods, row 1 shows goods 2 and 3 and row 2 shows only good 4.
		 */
		public void setData(final int position) {
			tvName1.setText(goodList.get(position * 2).getName());
			tvPrice1.setText("￥" + goodList.get(position * 2).getPrice());
			try {
				URL url1 = new URL(goodList.get(position * 2).getImgurl());
				GoodImageTask task = new GoodImageTask(image1, url1, mContext);
				listView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				image1.setImageResource(R.drawable.head_hite1);
			}
			ivCar1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodInfo info = goodList.get(position * 2);
					// The cart entry carries the good's id, name, price and image URL, with the
					// remaining arguments fixed at 1, "无" and "0".
					activity.addToShopCar(new ShopCarInfo(info.getId(), info
							.getName(), info.getPrice(), 1, "无", "0", info
							.getImgurl()));
				}
			});
			// The right cell is empty only on the last row of an odd-sized list; INVISIBLE rather
			// than GONE keeps the left cell at half the row width.
			if (!isDouble && position == getCount() - 1) {
				ll_view2.setVisibility(View.INVISIBLE);
			} else {
				// Set back to VISIBLE because a recycled view may have hidden it for an earlier
				// last row.
				ll_view2.setVisibility(View.VISIBLE);
				tvName2.setText(goodList.get(position * 2 + 1).getName());
				tvPrice2.setText("￥" + goodList.get(position * 2 + 1).getPrice());
				try {
					URL url2 = new URL(goodList.get(position * 2 + 1)
							.getImgurl());
					GoodImageTask task = new GoodImageTask(image2, url2,
							mContext);
					// Slot index 1 marks the right cell's image task, as 0 marks the left one for
					// the same row.
					listView.addTask(position, 1, task);
				} catch (MalformedURLException e) {
					image2.setImageResource(R.drawable.head_hite1);
				}
				ivCar2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoodInfo info = goodList.get(position * 2 + 1);
						activity.addToShopCar(new ShopCarInfo(info.getId(), info
								.getName(), info.getPrice(), 1, "无", "0", info
								.getImgurl()));
					}
				});
			}
		}

		public void setListener(final int position) {
			ll_view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.toActivity(position * 2);
				}
			});
			ll_view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeats the setData check so the empty right cell of an odd last row never
					// passes an index past the end of goodList.
					if (isDouble || position != getCount() - 1) {
						activity.toActivity(position * 2 + 1);
					}

				}
			});
		}
	}
}

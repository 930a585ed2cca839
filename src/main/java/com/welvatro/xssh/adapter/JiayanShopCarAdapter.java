/*
 * Flattens two order lists into one list view: an optional header and the package rows from
 * goodList, then a header and the extra rows from otherGoodList. getCount measures both lists and
 * stores their lengths in size and otherSize, and getItemViewType and getView read those stored
 * lengths to map a position to a header, a goodList index or an otherGoodList index. In ordering
 * mode the plus and minus buttons send the tapped item back to the detail activity. In the
 * service-hall mode each row shows "name  xN" and its buttons do nothing.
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
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.activity.ServantDetailActivity;
import com.welvatro.xssh.model.MenuInfo;

import java.util.ArrayList;
import java.util.List;

/** 购物车列表的适配器 */
public class JiayanShopCarAdapter extends BaseHemaAdapter {

	/** 以下表示都是整型常量 */
	private static final int MAIN = 1;// 系统套餐下的套餐内点菜
	private static final int OTHER = 2;// 个吃点菜
	/**
	 * HEAD, MAIN and OTHER are 0, 1 and 2, so they fill exactly the range 0..2 that
	 * getViewTypeCount's value of 3 allows.
	 */
	private static final int HEAD = 0;// 套餐内点菜 / 个吃点菜

	private LayoutInflater inflater;
	/** 用户可不可以更改选用的模式（服务大厅为false 套餐点菜为true） */
	private boolean isCanChange = true;
	/** 包含行数据的集合（列表条目） */
	private List<MenuInfo> goodList, otherGoodList;
	/**
	 * Only the first constructor assigns this. The second leaves it null, and every click listener
	 * checks isCanChange before calling it.
	 */
	private JiayanDetailActivity activity;
	/** 集合的长度 */
	private int size, otherSize;

	/**
	 * 构造方法（套餐点菜页面）
	 * 
	 * @param activity
	 */
	public JiayanShopCarAdapter(JiayanDetailActivity activity,
			List<MenuInfo> goodList, List<MenuInfo> otherGoodList) {
		super(activity);
		this.activity = activity;
		this.goodList = goodList;
		this.otherGoodList = otherGoodList;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * 构造方法（服务大厅）
	 * 
	 * @param activity
	 */
	public JiayanShopCarAdapter(ServantDetailActivity activity,
			ArrayList<MenuInfo> goodList, ArrayList<MenuInfo> otherGoodList) {
		super(activity);
		// Turns on display-only rows for the whole life of the adapter, so recycled rows never
		// need their count controls shown again.
		isCanChange = false;
		this.goodList = goodList;
		this.otherGoodList = otherGoodList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// These stored lengths are what getItemViewType and getView use, so getCount must run
		// before them after either list changes.
		size = goodList == null ? 0 : goodList.size();
		otherSize = otherGoodList == null ? 0 : otherGoodList.size();
		int count = 0;
		if (size > 0) {
			count++;
		}
		if (otherSize > 0) {
			count++;
		}
		// A header is counted only for a list that is not empty. With size 2 and otherSize 3 the
		// result is 2+2+3 = 7; with both lists empty it is 0.
		return size + count + otherSize;
	}

	@Override
	public int getViewTypeCount() {
		return 3;// 有3种不同类型的View
	}

	@Override
	public int getItemViewType(int position) {
		// With size 2 and otherSize 3: position 0 is HEAD, 1–2 are MAIN, 3 is HEAD and 4–6 are
		// OTHER. When size is 0 only position 0 is a header.
		if (size > 0) {
			if (position == 0) {// 第一个条目标题
				return HEAD;
			} else if (position >= 1 && position <= size) {// 中间size个条目
				return MAIN;
			} else if (position == size + 1) {// 条目标题
				return HEAD;
			} else {// 最后otherSize个条目
				return OTHER;
			}
		} else {
			if (position == 0) {// 最上方第一个(即第size+1个)条目标题
				return HEAD;
			} else {// 最后otherSize个条目
				return OTHER;
			}
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A view is inflated only when there is nothing to recycle. The list view returns rows of
		// the same view type here, so the tag cast below matches the holder class.
		if (convertView == null) {
			if (type == HEAD) {
				convertView = inflater.inflate(
						R.layout.listitem_jiayanshopcar_head, parent, false);
				HeadViewHolder vh = new HeadViewHolder(convertView);
				convertView.setTag(vh);
			} else if (type == MAIN) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_shopcar_plans, parent, false);
				ViewHolder vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_shopcar, parent, false);
				OthertViewHolder vh = new OthertViewHolder(convertView);
				convertView.setTag(vh);
			}
		}
		if (type == HEAD) {
			HeadViewHolder vh = (HeadViewHolder) convertView.getTag();
			boolean isOther = true;
			// A header at a position above 0 can only be the second one, the header for
			// otherGoodList.
			if (position > 0) {// 如果不是第一个条目，说明是第size+1个条目，即“个吃点菜”条目
				isOther = true;
			} else {
				if (size == 0) {// 如果没有套餐内点菜，标题一定是“个吃点菜”
					isOther = true;
				} else {// 有套餐内点菜则第一个条目一定为“套餐内点菜”条目
					isOther = false;
				}
			}
			vh.setData(isOther);// 设置标题文字
			convertView.setTag(vh);
		} else if (type == MAIN) {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			// The MAIN rows start after the single leading header, so position 1 maps to goodList
			// index 0.
			vh.setData(position - 1);// position需要减去1才是对于goodList集合的位置
		} else {
			OthertViewHolder vh = (OthertViewHolder) convertView.getTag();
			if (size == 0) {// 如果没有套餐内点菜，只需要减去1个标题
				vh.setData(position - 1);// 此position需要减去1才是对于otherGoodList集合的位置
			} else {
				// With size 2, position 4 gives 4-2-2 = 0, the first otherGoodList item. The two
				// headers and the size MAIN rows come before it.
				vh.setData(position - 2 - size);// 此position需要减去2+size才是对于otherGoodList集合的位置
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvGoodName, tvBuyCount;
		private ImageView btnSubtract, btnAdd;
		private LinearLayout llCount;

		public ViewHolder(View view) {
			tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
			btnSubtract = (ImageView) view.findViewById(R.id.btn_subtract);
			tvBuyCount = (TextView) view.findViewById(R.id.tv_buy_count);
			btnAdd = (ImageView) view.findViewById(R.id.btn_add);
			llCount = (LinearLayout) view.findViewById(R.id.ll_count);
		}

		/**
		 * Listeners are attached again on every bind, so a recycled row acts on the position it
		 * now shows.
		 */
		public void setData(final int position) {
			if (!isCanChange) {// 如果是非点菜模式（即服务大厅），“名称  x数量”样式
				llCount.setVisibility(View.GONE);
				tvGoodName.setText(goodList.get(position).getName() + "  x"
						+ goodList.get(position).getCount());
			} else {
				tvGoodName.setText(goodList.get(position).getName());
				tvBuyCount.setText(goodList.get(position).getCount() + "");
			}
			btnSubtract.setOnClickListener(new View.OnClickListener() {// 点击减少数量按钮
						@Override
						public void onClick(View v) {
							// Skips the call if goodList has shrunk so that position is no longer
							// valid.
							if (isCanChange && goodList.size() > position) {
								activity.deleteFromStandardShopCar(goodList
										.get(position));
							}
						}
					});
			btnAdd.setOnClickListener(new View.OnClickListener() {// 点击增加数量按钮
						@Override
						public void onClick(View v) {
							if (isCanChange) {
								activity.addToStandardShopCar(goodList
										.get(position));
							}
						}
					});
		}
	}

	class HeadViewHolder {
		private TextView tvDesc;

		public HeadViewHolder(View view) {
			tvDesc = (TextView) view.findViewById(R.id.tv_desc);
		}

		public void setData(boolean isOther) {
			if (isOther) {
				tvDesc.setText("个吃点菜");
			} else {
				tvDesc.setText("套餐内点菜");
			}
		}
	}

	class OthertViewHolder {
		private TextView tvGoodName, tvBuyCount, tvGoodPrice;
		private ImageView btnSubtract, btnAdd;
		private LinearLayout llCount;

		public OthertViewHolder(View view) {
			tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
			tvGoodPrice = (TextView) view.findViewById(R.id.tv_good_price);
			btnSubtract = (ImageView) view.findViewById(R.id.btn_subtract);
			tvBuyCount = (TextView) view.findViewById(R.id.tv_buy_count);
			btnAdd = (ImageView) view.findViewById(R.id.btn_add);
			llCount = (LinearLayout) view.findViewById(R.id.ll_count);
		}

		public void setData(final int position) {
			// The price is shown in both modes; only the name/count layout depends on isCanChange.
			tvGoodPrice.setText("￥" + otherGoodList.get(position).getPrice());
			if (!isCanChange) {// 如果是非点菜模式（即服务大厅），“名称  x数量”样式
				llCount.setVisibility(View.GONE);
				tvGoodName.setText(otherGoodList.get(position).getName()
						+ "  x" + otherGoodList.get(position).getCount());
			} else {
				tvGoodName.setText(otherGoodList.get(position).getName());
				tvBuyCount.setText(otherGoodList.get(position).getCount() + "");
			}
			btnSubtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isCanChange) {
						activity.deleteFromOtherShopCar(otherGoodList
								.get(position));
					}
				}
			});
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isCanChange) {
						activity.addToOtherShopCar(otherGoodList.get(position));
					}
				}
			});
		}
	}
}

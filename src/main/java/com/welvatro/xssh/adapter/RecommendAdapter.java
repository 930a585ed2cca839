/*
 * Shows goods two per row, pairing items position*2 and position*2+1 in each row, with square
 * images sized to half the screen width. getCount computes the row count and also records whether
 * the item count is even. setData then reads that flag to hide the right-hand cell on the last row
 * of an odd-sized list. The type passed at construction sets the price text colour in initTheme
 * and chooses which detail activity a tap opens. Image downloads are queued on the XtomListView
 * per row position, slot 0 for the left cell and slot 1 for the right.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ChihuoDetailActivity;
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.activity.MeiyeDetailActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.util.DensityUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

public class RecommendAdapter extends BaseHemaAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared by both image views of every row, so all images get the same square size.
	 */
	private LinearLayout.LayoutParams params;
	private List<GoodInfo> goodList;
	private XtomListView listView;
	private boolean isDouble; // 是否偶数个
	private int type;//1吃货，2外卖，3假眼，4租料，5美业，6商城


	public RecommendAdapter(Context context,
			List<GoodInfo> goodList, XtomListView listView,int type) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Half of the screen width after subtracting 10dp; if the screen is 1080px wide and 10dp
		// is 30px, each image is (1080 - 30) / 2 = 525px square.
		int width = (DensityUtils.getScreenWidth(context) - DensityUtils
				.dp2px(context, 10)) / 2;
		params = new LinearLayout.LayoutParams(width, width);
		this.goodList = goodList;
		this.listView = listView;
		this.type =type;
	}

	@Override
	public int getCount() {
		int size = goodList == null ? 0 : goodList.size();
		// Each row holds two items and the count rounds up: 4 items give 2 rows, and 5 items give
		// 3 rows with isDouble false.
		if (size == 0) {
			return 0;
		} else if (size % 2 == 0) {
			isDouble = true;
			return (size / 2);
		} else {
			isDouble = false;
			return (size / 2 + 1);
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

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a null view is inflated; any recycled view must already carry a ViewHolder tag from
		// this adapter.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommend, null, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(position);
		return convertView;
	}

	class ViewHolder {

		private ImageView image1, image2;
		private TextView tv_name1, tv_price1, tv_name2, tv_price2;
		private LinearLayout ll_recommend1, ll_recommend2;

		public ViewHolder(View view) {
			image1 = (ImageView) view.findViewById(R.id.image1);
			image2 = (ImageView) view.findViewById(R.id.image2);
			tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
			tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
			tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
			tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
			ll_recommend1 = (LinearLayout) view
					.findViewById(R.id.ll_recommend1);
			ll_recommend2 = (LinearLayout) view
					.findViewById(R.id.ll_recommend2);
			image1.setLayoutParams(params);
			image2.setLayoutParams(params);
			// Colours are applied once per holder, since type does not change after construction.
			initTheme();
		}
		@SuppressWarnings("deprecation")
		public void setData(final int position) {
			URL url;
			try {
				// The left cell of row position holds item position*2, so row 2 shows items 4 and
				// 5.
				url = new URL(goodList.get(position*2).getImgurl());
				GoodImageTask latestImageTask1 = new GoodImageTask(image1,url, mContext);
				listView.addTask(position, 0, latestImageTask1);
			} catch (MalformedURLException e) {
				image1.setImageResource(R.drawable.head_hite1);
			}
			tv_name1.setText(goodList.get(position*2).getName());
			tv_price1.setText("￥" + goodList.get(position*2).getPrice());
			ll_recommend1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toDetailActivity(position*2);
				}
			});
			// 奇数个最后一个item只显示一个
			if (!isDouble && position == getCount() - 1) {
				ll_recommend2.setVisibility(View.GONE);
			} else {
				ll_recommend2.setVisibility(View.VISIBLE);
				try {
					url = new URL(goodList.get(position*2+1).getImgurl());
					GoodImageTask latestImageTask2 = new GoodImageTask(image2,url, mContext);
					listView.addTask(position, 1, latestImageTask2);
				} catch (MalformedURLException e) {
					image2.setImageResource(R.drawable.head_hite1);
				}
				tv_name2.setText(goodList.get(position*2+1).getName());
				tv_price2.setText("￥" + goodList.get(position*2+1).getPrice());
				ll_recommend2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toDetailActivity(position*2+1);
					}
				});

			}

		}
		
		/**
		 * 跳详情
		 * @param position
		 */
		protected void toDetailActivity(int position) {
			// Every branch passes the item id as type_id. Types 1 and 2 share one activity and
			// pass the type through; types 4 and 5 share another and remap the type. Any type
			// outside 1 to 6 makes a tap do nothing.
			if (type == 6) {
				//商城
				Intent it = new Intent(mContext,ShangchengDetailActivity.class);
				it.putExtra("type_id", goodList.get(position).getId());
				mContext.startActivity(it);
			} else if(type == 1||type == 2){
				//吃货和外卖
				Intent it = new Intent(mContext,ChihuoDetailActivity.class);
				it.putExtra("type", type);
				it.putExtra("type_id", goodList.get(position).getId());
				mContext.startActivity(it);
			} else if(type == 4||type == 5){
				//租料和美业
				Intent it = new Intent(mContext,
						MeiyeDetailActivity.class);
				// Type 5 becomes 1 and type 4 becomes 2 in the extra the detail activity receives.
				it.putExtra("type", type==5?1:2);
				it.putExtra("type_id", goodList.get(position).getId());
				mContext.startActivity(it);
			} else if(type == 3){
				//假眼
				Intent it = new Intent(mContext,
						JiayanDetailActivity.class);
				it.putExtra("from", 0);
				it.putExtra("type_id", goodList.get(position).getId());
				mContext.startActivity(it);
			}
		}

		/**
		 * 设置主题相关颜色
		 */
		private void initTheme() {
			// Type 1 is matched by its own if; the else-if chain after it finds no match for 1, so
			// the colour set here stays.
			if(type == 1){
				tv_price1.setTextColor(mContext.getResources().getColor(R.color.chihuo));
				tv_price2.setTextColor(mContext.getResources().getColor(R.color.chihuo));
			}
			if(type == 2){
				tv_price1.setTextColor(mContext.getResources().getColor(R.color.waimai));
				tv_price2.setTextColor(mContext.getResources().getColor(R.color.waimai));
			} else if(type == 3){
				tv_price1.setTextColor(mContext.getResources().getColor(R.color.jiayan));
				tv_price2.setTextColor(mContext.getResources().getColor(R.color.jiayan));
			} else if(type == 4){
				tv_price1.setTextColor(mContext.getResources().getColor(R.color.zuliao));
				tv_price2.setTextColor(mContext.getResources().getColor(R.color.zuliao));
			} else if(type == 5){
				tv_price1.setTextColor(mContext.getResources().getColor(R.color.meiye));
				tv_price2.setTextColor(mContext.getResources().getColor(R.color.meiye));
			} else if(type == 6){
				tv_price1.setTextColor(mContext.getResources().getColor(R.color.shangcheng));
				tv_price2.setTextColor(mContext.getResources().getColor(R.color.shangcheng));
			}
		}
	}
}

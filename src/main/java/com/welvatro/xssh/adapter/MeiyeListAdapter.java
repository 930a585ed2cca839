/*
 * Shows goods in a grid. Each cell has a name, a price and a square image whose side is half the
 * screen width minus 10dp. Each image is loaded by a GoodImageTask queued on the grid view, and
 * tapping a cell opens MeiyeDetailActivity with the adapter's type and the good's id. An empty or
 * null list still reports one row, which getView fills with the empty view.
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
import com.welvatro.xssh.activity.MeiyeDetailActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.XtomGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/** 美业商品列表的Adapter */
public class MeiyeListAdapter extends BaseHemaAdapter {
	/**
	 * Sent with the detail intent; a value of 2 also switches the price text to the zuliao color.
	 */
	private int type;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params;
	private List<GoodInfo> goodList;
	private XtomGridView gridView;

	public MeiyeListAdapter(Context context, List<GoodInfo> goodList,
			XtomGridView gridView, int type) {
		super(context);
		inflater = LayoutInflater.from(context);
		// For example, a 1080px wide screen where 10dp is 30px gives (1080-30)/2 = 525, so each
		// image is 525x525.
		int width = (DensityUtils.getScreenWidth(context) - DensityUtils
				.dp2px(context, 10.0F)) / 2;
		params = new LinearLayout.LayoutParams(width, width);
		this.type = type;
		this.goodList = goodList;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		int count = goodList == null ? 0 : goodList.size();
		// Returns 1 for an empty list so the grid still has a row for the empty view, while
		// isEmpty reports true.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		int count = goodList == null ? 0 : goodList.size();
		return count == 0;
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		// A recycled view without a holder tag cannot be reused as a cell, so a new one is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.listitem_meiye, null, false);
			ViewHolder vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.setData(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MeiyeDetailActivity.class);
				it.putExtra("type", type);
				it.putExtra("type_id", goodList.get(position).getId());
				mContext.startActivity(it);
			}
		});
		return convertView;

	}

	class ViewHolder {
		private ImageView image;
		private TextView tvName, tvPrice;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			image.setLayoutParams(params);
		}

		public void setData(int position) {
			tvName.setText(goodList.get(position).getName());
			if (type == 2) {
				tvPrice.setTextColor(mContext.getResources().getColor(
						R.color.zuliao));
			}
			tvPrice.setText("￥" + goodList.get(position).getPrice());
			try {
				URL url = new URL(goodList.get(position).getImgurl());
				GoodImageTask task = new GoodImageTask(image, url, mContext);
				// The task is registered under the cell's position with index 0 so the grid view
				// can load the image.
				gridView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				// A URL that cannot be parsed shows the default drawable instead of starting a
				// load.
				image.setImageResource(R.drawable.head_hite1);
			}
		}
	}
}

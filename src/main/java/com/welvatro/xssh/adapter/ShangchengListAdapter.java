/*
 * Shows goods one per cell in an XtomGridView, each with a square image, name and price. A null or
 * empty list is reported as one cell, which getView fills with the base class's empty view.
 * Binding queues the image as a GoodImageTask on the grid view. A tap opens
 * ShangchengDetailActivity with the good's id under the "type_id" extra.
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
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.XtomGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ShangchengListAdapter extends BaseHemaAdapter {

	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params;
	private List<GoodInfo> goodList;
	private XtomGridView gridView;

	public ShangchengListAdapter(Context context, List<GoodInfo> goodList,XtomGridView gridView) {
		super(context);
		inflater = LayoutInflater.from(context);
		int screen_width = DensityUtils.getScreenWidth(context);
		// Uses the same sizing as the two-column list: half the screen width after 10 dp, applied
		// as both width and height of each image.
		int width = (screen_width - DensityUtils.dp2px(context, 10)) / 2;
		params = new LinearLayout.LayoutParams(width, width);
		this.goodList = goodList;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		int count = goodList == null ? 0 : goodList.size();
		// One placeholder cell when empty so that getView runs and returns the empty view; isEmpty
		// reports the real size.
		count = (count == 0) ? 1 : count;
		return count;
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
		ViewHolder vh = null;
		if (isEmpty()) {// 如果列表为空
			return getEmptyView(parent);
		}
		// Views without a holder tag are inflated fresh instead of being cast to ViewHolder.
		if (convertView == null || null == convertView.getTag()) {
			convertView = inflater.inflate(R.layout.listitem_shangcheng, null,
					false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		vh.setData(position);
		// Reset on each bind so the extra always carries the id of the good now shown in the
		// recycled cell.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShangchengDetailActivity.class);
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
			tvPrice.setText("￥" + goodList.get(position).getPrice());
			try {
				URL url = new URL(goodList.get(position).getImgurl());
				GoodImageTask task = new GoodImageTask(image, url, mContext);
				// Registered with the grid view under this position and slot 0; a malformed URL
				// shows a fixed drawable instead.
				gridView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				image.setImageResource(R.drawable.head_hite1);
			}
		}
	}
}

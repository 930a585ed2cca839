/*
 * Backs a grid of goods, each cell showing a square image and a name, and opens
 * JiayanDetailActivity with the good's id when a cell is tapped. An empty or null list still
 * reports one cell, which getView fills with the base adapter's empty view. Images are not set
 * directly: each one is wrapped in a GoodImageTask and queued on the XtomGridView for its
 * position.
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
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.XtomGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 尝鲜列表页面GridView适配器
 *
 */
public class JiayanListAdapter extends BaseHemaAdapter {
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params;
	/** 尝鲜列表集合*/
	private List<GoodInfo> goodList;
	private XtomGridView gridView;

	public JiayanListAdapter(Context context,
			List<GoodInfo> goodList,XtomGridView gridView) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Each cell is half of the screen width after subtracting dp2px(context, 10); for example,
		// a 720 px screen with a 20 px result gives 350 x 350 images.
		int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 10)) / 2;
		params = new LinearLayout.LayoutParams(width,width);
		this.goodList = goodList;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		int count = 0;
		if(goodList != null)
			count = goodList.size();
		// Reporting 1 for an empty list leaves room for the empty-state cell; isEmpty tells that
		// case apart from a list with one real item.
		return count == 0 ? 1:count;
	}

	@Override
	public boolean isEmpty() {
		int count = 0;
		if(goodList != null)
			count = goodList.size();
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
	public View getView(final int position, View convertView,ViewGroup parent) {
		View contentView = null;
		if (isEmpty()) {
			contentView = getEmptyView(parent);
		} else {
			// An empty-state view has no tag, so it is never reused as an item view; instead, a
			// new item view is inflated.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.listitem_jiayan, null,
						false);
				ViewHolder vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			/** 设置每个ItemView的数据*/
			vh.setData(position);
			contentView = convertView;
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/** 跳转到详情页面*/
					Intent it = new Intent(mContext,JiayanDetailActivity.class);
					// The good's id is passed under the key "type_id".
					it.putExtra("type_id", goodList.get(position).getId());
					mContext.startActivity(it);
				}
			});
		}
		return contentView;
	}

	class ViewHolder {
		/** 商品图片*/
		private ImageView image;
		/** 商品名称*/
		private TextView tvName;

		public ViewHolder(View view) {
			super();
			image = (ImageView) view.findViewById(R.id.image);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			image.setLayoutParams(params);
		}
		
		/**设置数据通知界面刷新*/
		public void setData(int position){
			tvName.setText(goodList.get(position).getName());
			try {
				URL url = new URL(goodList.get(position).getImgurl());
				GoodImageTask task = new GoodImageTask(image, url, mContext);
				// The task is queued on the grid under this position rather than loaded here; a
				// bad URL instead shows head_hite1 straight away.
				gridView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				image.setImageResource(R.drawable.head_hite1);
			}
		}
	}
}

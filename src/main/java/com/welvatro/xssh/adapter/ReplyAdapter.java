/*
 * Lists ordered goods with name, optional attribute, price, count and image, and lets the user
 * pick at most one row. The pick is held in selectedPosition, where -1 means none. Tapping a row
 * toggles it, and notifyDataSetChanged rebinds every row so only the chosen one shows a selected
 * checkbox. Callers read the result through getSelectedPosition.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodOrderInfo;
import com.welvatro.xssh.view.XtomMeasureListView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

@SuppressWarnings("deprecation")
public class ReplyAdapter extends BaseHemaAdapter {

	private LayoutInflater inflater;
	private XtomMeasureListView listView;
	private List<GoodOrderInfo> goodList;
	/**
	 * Index into goodList of the single selected row, or -1 when nothing is selected.
	 */
	private int selectedPosition = -1;

	public ReplyAdapter(Context context, XtomMeasureListView listView,
			List<GoodOrderInfo> goodList) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.goodList = goodList;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		int size = goodList == null ? 0 : goodList.size();
		// An empty or null list still reports one row, which getView fills with the empty-state
		// view.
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
		ViewHolder holder;
		if (isEmpty())
			return getEmptyView(parent);
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_customer, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.setData(position);
		return convertView;
	}

	class ViewHolder {

		private ImageView ivCheckbox, image;
		private TextView tvName, tvAttribute, tvPrice, tvCount;
		private LinearLayout father;

		public ViewHolder(View view) {
			ivCheckbox = (ImageView) view.findViewById(R.id.iv_checkbox);
			image = (ImageView) view.findViewById(R.id.image);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			tvCount = (TextView) view.findViewById(R.id.tv_count);
			father = (LinearLayout) view.findViewById(R.id.father);
		}
		
		private void setData(final int position) { 
			URL url;
			tvName.setText(goodList.get(position).getName());
			// Rows with no rule hide the attribute line instead of showing an empty label.
			if (isNull(goodList.get(position).getRule())) {
				tvAttribute.setVisibility(View.GONE);
			} else {
				tvAttribute.setVisibility(View.VISIBLE);
				tvAttribute.setText("属性:" + goodList.get(position).getRule());
			}
			tvPrice.setText("￥" + goodList.get(position).getPrice());
			tvCount.setText("X" + goodList.get(position).getBuycount());
			try {
				url = new URL(goodList.get(position).getImgurl());
				GoodImageTask latestImageTask1 = new GoodImageTask(image, url, mContext);
				// Each row has one image, so it always uses slot 0 for its position.
				listView.addTask(position, 0, latestImageTask1);
			} catch (MalformedURLException e) {
				image.setImageResource(R.drawable.head_hite1);
			}
			father.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The checkbox state reflects selectedPosition as of the last bind, so tapping
					// the selected row clears the pick and tapping any other row moves the pick
					// there.
					if (ivCheckbox.isSelected()) {
						selectedPosition = -1;
					} else {
						selectedPosition = position;
					}
					notifyDataSetChanged();
				}
			});
			// Set on every bind because recycled holders keep the checkbox state of the row they
			// last showed.
			if (selectedPosition == position)
				ivCheckbox.setSelected(true);
			else
				ivCheckbox.setSelected(false);
		}
	}
	
	/**
	 * Returns -1 when no row is selected.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}
}

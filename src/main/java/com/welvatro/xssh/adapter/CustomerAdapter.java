/*
 * Shows a list of ordered goods, one row per GoodOrderInfo, and lets the user tick or untick each
 * good by tapping its row. getIds then joins the cart ids of the ticked goods into one string.
 * When the list is null or empty, getCount still reports one row, and getView fills it with the
 * base class's empty view. Each row's image is loaded by a GoodImageTask that is queued on the
 * XtomMeasureListView under the row position.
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

public class CustomerAdapter extends BaseHemaAdapter{

	private List<GoodOrderInfo> goodList;
	private LayoutInflater inflater;
	private XtomMeasureListView listView;
	
	public CustomerAdapter(Context context, XtomMeasureListView listView ,List<GoodOrderInfo> goodList) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.goodList = goodList;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// An empty or null list still counts as one row, so there is room for the placeholder that
		// getView returns when isEmpty is true.
		int count = goodList==null?0:goodList.size();
		return count==0?1:goodList.size();
	}
	
	@Override
	public boolean isEmpty() {
		int count = goodList==null?0:goodList.size();
		return count==0;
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
		if(isEmpty()) return getEmptyView(parent);
		ViewHolder holder;
		// A recycled view with no tag was not built by this adapter's ViewHolder (for example the
		// empty view), so it is inflated again instead of being reused.
		if(convertView == null || convertView.getTag() == null){
			convertView = inflater.inflate(R.layout.item_customer, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setData(position);
		return convertView;
	}

	class ViewHolder {

		private ImageView ivCheckbox;
		private ImageView image;
		private TextView tvName;
		private TextView tvAttribute;
		private TextView tvPrice;
		private TextView tvCount;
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
			tvName.setText(goodList.get(position).getName());
			// Visibility is set in both branches because a recycled row keeps whatever state its
			// previous good left behind.
			if (isNull(goodList.get(position).getRule())) {
				tvAttribute.setVisibility(View.GONE);
			} else {
				tvAttribute.setVisibility(View.VISIBLE);
				tvAttribute.setText("属性:" + goodList.get(position).getRule());
			}
			tvPrice.setText("￥" + goodList.get(position).getPrice());
			tvCount.setText("X" + goodList.get(position).getBuycount());

			// If the image URL cannot be parsed, the row shows the placeholder drawable. Otherwise
			// the task is queued under (position, 0), since each row has a single image.
			try {
				URL url = new URL(goodList.get(position).getImgurl());
				GoodImageTask task = new GoodImageTask(image, url, mContext);
				listView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				image.setImageResource(R.drawable.head_hite1);
			}

			father.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the good's flag based on what the checkbox currently shows, then
					// redraws. On the redraw, the final line of setData copies the flag back onto
					// the checkbox.
					goodList.get(position).setSelected(!ivCheckbox.isSelected());
					notifyDataSetChanged();
				}
			});
			
			ivCheckbox.setSelected(goodList.get(position).isSelected());
		}

	}
	
	/**
	 * Adds each selected good's cart id followed by a comma, then drops the trailing comma. For
	 * example, selected ids 5 and 9 give "5,9,", which becomes "5,9". With nothing selected the
	 * result is "".
	 */
	public String getIds(){
		String ids = "";
		for(int i = 0 ; i < goodList.size() ; i++){
			if(goodList.get(i).isSelected()){
				ids += goodList.get(i).getCart_id()+",";
			}
		}
		if(ids.endsWith(",")){
			ids = ids.substring(0,ids.length()-1);
		}
		return ids;
	}

}

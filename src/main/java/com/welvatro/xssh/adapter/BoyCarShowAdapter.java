/*
 * Lists TypeInfo entries as rows with an image, name and description. A null or empty list falls
 * back to a single empty-view row. Image loads are not run directly but queued on the XtomListView
 * under the row position. Rows bound while a MyXtomListView is only measuring are returned without
 * data.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.view.MyXtomListView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

/**
 * 菜的适配器
 */
public class BoyCarShowAdapter extends BaseHemaAdapter {
	private Context mContext;
	private List<TypeInfo> eatList;
	private XtomListView listView;

	public BoyCarShowAdapter(Context mContext, XtomListView listView,
			List<TypeInfo> eatList) {
		super(mContext);
		this.mContext = mContext;
		this.listView = listView;
		this.eatList = eatList;
	}

	@Override
	public int getCount() {
		int size = eatList == null ? 0 : eatList.size();
		// One row is reported when the list is empty so getView can return the empty view.
		return size == 0 ? 1 : (size);
	}

	@Override
	public boolean isEmpty() {
		return (eatList == null ? 0 : eatList.size()) == 0;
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		View view = convertView;
		// A recycled view lacking a holder tag is replaced by a freshly inflated row.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_chihuo,
					null);
			ViewHolder vh = new ViewHolder(view);
			view.setTag(vh);
		}
		// skip binding while the list is only being measured
		if (parent instanceof MyXtomListView
				&& ((MyXtomListView) parent).isOnMeasure()) {
			return view;
		}
		// The holder always exists here, from either the inflate step or a recycled view's tag.
		ViewHolder vh = (ViewHolder) view.getTag();
		vh.setData(position, view);
		return view;
	}

	class ViewHolder {
		private ImageView image;
		private TextView name, desc;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			name = (TextView) view.findViewById(R.id.name);
			desc = (TextView) view.findViewById(R.id.desc);
		}

		public void setData(int position, View view) {
			name.setText(eatList.get(position).getName());
			desc.setText(eatList.get(position).getContent());
			try {
				// The task is queued on the list view under this position and index 0. A malformed
				// URL shows the placeholder at once instead of queuing anything.
				URL url = new URL(eatList.get(position).getImgurl());
				GoodImageTask task = new GoodImageTask(image, url, mContext,
						view);
				listView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				image.setImageResource(R.drawable.head_hite1);
			}
		}
	}
}

/*
 * Binds a list of BoyInfo entries into follow-list rows, with a per-row checkbox shown only in
 * edit mode. The type value from setType picks the row colours, which sub-views show and the extra
 * sent to the detail screen. getView reads it on every bind, so set it before rows are drawn.
 * Selection is stored on the BoyInfo objects themselves, so setEdit, the checkbox clicks and
 * getSelectId all work on the same shared list. Avatars load through PersonImageTask jobs handed
 * to the XtomListView.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ServantDetailActivity;
import com.welvatro.xssh.model.BoyInfo;
import com.welvatro.xssh.model.PersonImageTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

public class MyFollowListAdapter extends BaseHemaAdapter {
	/**
	 * Category code read by initTheme and setData; only 1 to 5 are handled, and any other value
	 * leaves colours and visibility as the recycled row last had them.
	 */
	private int type;
	private LayoutInflater inflater;
	private XtomListView listview;
	/**
	 * When true, rows show checkboxes and a row tap does not open the detail screen.
	 */
	private boolean isEdit;
	/**
	 * Held by reference from the constructor and read live on every bind and click.
	 */
	private List<BoyInfo> boyList;

	public MyFollowListAdapter(Context mContext, XtomListView listview,
			List<BoyInfo> boyList) {
		super(mContext);
		inflater = LayoutInflater.from(mContext);
		this.listview = listview;
		this.boyList = boyList;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		// Leaving edit mode clears every selection so the next edit session starts empty; the
		// refresh then hides the checkboxes.
		if (!isEdit) {
			for (BoyInfo info : boyList) {
				info.setSelected(false);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 返回选中的带逗号的字符串
	 */
	public String getSelectId() {
		// Appends each selected id plus a comma, then trims the trailing comma: with ids 3 and 7
		// selected this gives "3,7," and then "3,7"; with nothing selected it returns the empty
		// string.
		String ids = "";
		for (BoyInfo info : boyList) {
			if (info.isSelected()) {
				ids += info.getId();
				ids += ",";
			}
		}

		if (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}

	@Override
	public int getCount() {
		int count = boyList == null ? 0 : boyList.size();
		// An empty or null list still reports one row, so getView has a slot to return the empty
		// placeholder in.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		// Kept apart from getCount, which never returns 0; getView uses this to tell when to show
		// the placeholder.
		int count = boyList == null ? 0 : boyList.size();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		// A recycled view without a holder tag is inflated fresh instead of reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_follow, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(position);

		// The listener is replaced on every bind so it captures this bind's position rather than
		// the one the recycled view was built for.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEdit) {
					Intent it = new Intent(mContext,
							ServantDetailActivity.class);
					it.putExtra("type", type);
					it.putExtra("id", boyList.get(position).getId());
					mContext.startActivity(it);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView ivCheckbox;// 选择列表
		private ImageView ivHead;

		private TextView tvName;
		private RecyclerView rcvItem;// 服务类型
		private TextView tvDistance;
		private TextView tvCount;

		private TextView tvDesc;

		/**
		 * The service-type strip scrolls horizontally; this is set once per holder.
		 */
		private ViewHolder(View view) {
			ivCheckbox = (ImageView) view.findViewById(R.id.iv_checkbox);
			ivHead = (ImageView) view.findViewById(R.id.iv_head);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			rcvItem = (RecyclerView) view.findViewById(R.id.rcv_item);
			tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			tvCount = (TextView) view.findViewById(R.id.tv_count);
			tvDesc = (TextView) view.findViewById(R.id.tv_desc);

			rcvItem.setLayoutManager(new LinearLayoutManager(mContext,
					LinearLayoutManager.HORIZONTAL, false));
		}

		public void setData(final int position) {
			// initTheme runs first so the type-specific branches below can override its tvDesc
			// visibility.
			initTheme();
			tvName.setText(boyList.get(position).getNickname());
			tvDistance.setText(boyList.get(position).getDistance() + "km");
			tvCount.setText(boyList.get(position).getSvcount());
			// For types 4 and 5, svtype is split on commas to fill the strip, so "a,b" gives two
			// items.
			if (type == 4 || type == 5) {
				rcvItem.setAdapter(new XiaosiTypeAdapter(mContext, boyList.get(
						position).getSvtype().split(",")));
			}
			if (type == 1 || type == 2) {
				// Each clause is added only when its field passes isNull, so with only psfee set
				// the text begins with the comma clause; if the result is judged empty, tvDesc is
				// hidden.
				String desc = "";
				if (!isNull(boyList.get(position).getPsfrom())) {
					desc += "最低额度￥" + boyList.get(position).getPsfrom() + "起送";
				}
				if (!isNull(boyList.get(position).getPsfee())) {
					desc += "，配送费￥" + boyList.get(position).getPsfee();
				}
				if (!isNull(boyList.get(position).getPsad())) {
					desc += "，建议提前" + boyList.get(position).getPsad() + "h下单";
				}
				if (isNull(desc)) {
					tvDesc.setVisibility(View.GONE);
				} else {
					tvDesc.setVisibility(View.VISIBLE);
					tvDesc.setText(desc);
				}
			} else {
				tvDesc.setVisibility(View.GONE);
			}

			// The image job is handed to the list view under this row's position; a malformed
			// avatar string shows the default head drawable instead.
			try {
				URL url = new URL(boyList.get(position).getAvatar());
				PersonImageTask task = new PersonImageTask(ivHead, url,
						mContext);
				listview.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				ivHead.setImageResource(R.drawable.head_hite1);
			}

			if (isEdit) {
				ivCheckbox.setVisibility(View.VISIBLE);
			} else {
				ivCheckbox.setVisibility(View.GONE);
			}
			// A tap flips the flag on the BoyInfo itself and redraws, so the new state reaches
			// ivCheckbox through the setSelected call below on the next bind.
			ivCheckbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boyList.get(position).setSelected(
							!boyList.get(position).isSelected());
					notifyDataSetChanged();
				}
			});
			ivCheckbox.setSelected(boyList.get(position).isSelected());
		}

		/**
		 * Sets the name colour and the default visibility of the service strip and description for
		 * types 1 to 5.
		 */
		private void initTheme() {
			if (type == 1) {
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.chihuo));
				rcvItem.setVisibility(View.INVISIBLE);
				tvDesc.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.waimai));
				rcvItem.setVisibility(View.INVISIBLE);
				tvDesc.setVisibility(View.VISIBLE);
			} else if (type == 3) {
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.jiayan));
				rcvItem.setVisibility(View.INVISIBLE);
				tvDesc.setVisibility(View.GONE);
			} else if (type == 4) {
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.zuliao));
				rcvItem.setVisibility(View.VISIBLE);
				tvDesc.setVisibility(View.GONE);
			} else if (type == 5) {
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.meiye));
				rcvItem.setVisibility(View.VISIBLE);
				tvDesc.setVisibility(View.GONE);
			}
		}
	}
}

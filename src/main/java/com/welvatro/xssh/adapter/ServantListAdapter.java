/*
 * Lists service providers, one per row, each with avatar, nickname, distance, a count and a follow
 * label. Depending on the adapter's type, a row also shows either a delivery description or a
 * horizontal strip of service tags. A null or empty list is still reported as one row, for which
 * getView returns the base class's empty view. Each bind rebuilds the row from boyList, queues the
 * avatar as a PersonImageTask on the XtomListView, and wires the row tap to the activity's
 * startServantDetail with the provider's id. The checkbox keeps one selected position in item,
 * which the activity reads with getSelectPosition and resets with clearSelectPosition.
 */
package com.welvatro.xssh.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ServantListActivity;
import com.welvatro.xssh.model.BoyInfo;
import com.welvatro.xssh.model.PersonImageTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

public class ServantListAdapter extends BaseHemaAdapter {

	private LayoutInflater inflater;
	private List<BoyInfo> boyList;
	private int type;// 1:吃货，2：外卖，3：嘉宴,4:租聊,5:美业
	private ServantListActivity activity;
	/**
	 * Position of the checked row, or -1 when none is checked; a tap replaces it, so at most one
	 * row is selected.
	 */
	private int item = -1;
	private XtomListView listview;

	/**
	 * 清除选中的条目
	 */
	public void clearSelectPosition() {
		// Only resets the field; the list must be refreshed before the checkbox appears cleared.
		item = -1;
	}

	public ServantListAdapter(ServantListActivity activity,
			XtomListView listview, List<BoyInfo> boyList, int type) {
		super(activity);
		this.activity = activity;
		inflater = LayoutInflater.from(mContext);
		this.boyList = boyList;
		this.type = type;
		this.listview = listview;
	}

	@Override
	public int getCount() {
		int count = boyList == null ? 0 : boyList.size();
		// An empty list still yields one row so the ListView calls getView, which returns the
		// empty view; isEmpty uses the real size.
		count = (count==0)?1:count;
		return count;
	}

	@Override
	public boolean isEmpty() {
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
		ViewHolder vh = null;
		if (isEmpty()) {// 如果列表为空
			return getEmptyView(parent);
		}
		// A recycled view with no holder tag did not come from this inflation branch, so it is
		// inflated fresh instead of being cast.
		if (convertView == null || null == convertView.getTag()) {
			convertView = inflater.inflate(R.layout.item_servant, parent,
					false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		vh.setData(position);
		// Set on every bind because the captured position changes when the view is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startServantDetail(boyList.get(position).getId());
			}
		});
		return convertView;
	}

	public int getSelectPosition() {
		return item;
	}

	class ViewHolder {
		private ImageView ivHead, ivCheckbox;
		private TextView tvName, tvFollow, tvDistance, tvCount, tvDesc, tvSong;
		private RecyclerView rcvItem;

		/**
		 * The horizontal layout manager is set once per inflated view, and initTheme then applies
		 * the per-type colour and visibility, which stay fixed for this adapter.
		 */
		private ViewHolder(View view) {
			ivHead = (ImageView) view.findViewById(R.id.iv_head);
			ivCheckbox = (ImageView) view.findViewById(R.id.iv_checkbox);
			tvFollow = (TextView) view.findViewById(R.id.tv_follow);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			rcvItem = (RecyclerView) view.findViewById(R.id.rcv_item);
			tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			tvCount = (TextView) view.findViewById(R.id.tv_count);
			tvDesc = (TextView) view.findViewById(R.id.tv_desc);
			tvSong = (TextView) view.findViewById(R.id.tv_song);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(
					mContext, LinearLayoutManager.HORIZONTAL, false);
			rcvItem.setLayoutManager(mLayoutManager);
			initTheme();
		}

		public void setData(final int position) {
			tvName.setText(boyList.get(position).getNickname());
			tvDistance.setText(boyList.get(position).getDistance() + "km");
			tvCount.setText(boyList.get(position).getSvcount());
			// For types 4 and 5 the svtype string is split on commas into one tag per part, so
			// "a,b,c" gives three tags; a new adapter is set on every bind.
			if (type == 4 || type == 5) {
				XiaosiTypeAdapter adapter = new XiaosiTypeAdapter(mContext,
						boyList.get(position).getSvtype().split(","));
				rcvItem.setAdapter(adapter);
			}
			if (boyList.get(position).getFocus().equals("1")) {
				tvFollow.setVisibility(View.VISIBLE);
			} else {
				tvFollow.setVisibility(View.GONE);
			}
			// For type 1 the delivery text appears only when the peisong flag is "1". Each of
			// psfrom, psfee and psad is added only when present and greater than zero, so each
			// must parse as a number when present. For example, psfrom "20", psfee "5" and psad
			// "2" give 最低额度￥20起送，配送费￥5，建议提前2h下单.
			if (type == 1) {// 吃货
				if (boyList.get(position).getPeisong().equals("1")) {
					tvSong.setVisibility(View.VISIBLE);
					String str = "";
					if (!isNull(boyList.get(position).getPsfrom())&&Double.parseDouble(boyList.get(position).getPsfrom())>0) {
						str +=  "最低额度"+"￥" + boyList.get(position).getPsfrom() + "起送";
					}
					if (!isNull(boyList.get(position).getPsfee())&&Double.parseDouble(boyList.get(position).getPsfee())>0) {
						str += "，配送费" + "￥"
								+ boyList.get(position).getPsfee();
					}
					if (!isNull(boyList.get(position).getPsad())&&Double.parseDouble(boyList.get(position).getPsad())>0) {
						str += "，建议提前" + boyList.get(position).getPsad()
								+ "h下单";
					}
					// Hidden when no part qualified, and otherwise set VISIBLE again because a
					// recycled row may have hidden it.
					if (isNull(str)) {
						tvDesc.setVisibility(View.GONE);
					}else{
						tvDesc.setVisibility(View.VISIBLE);
						tvDesc.setText(str);
					}
				} else {
					tvSong.setVisibility(View.GONE);
					tvDesc.setVisibility(View.GONE);
				}
			} else if (type == 2) {// 外卖
				String str = "";
				if (!isNull(boyList.get(position).getPsfrom())&&Double.parseDouble(boyList.get(position).getPsfrom())>0) {
					str = "最低额度"+"￥" + boyList.get(position).getPsfrom() + "起送";
				}
				// Unlike type 1, the fee is checked against the peisong flag as well as its
				// presence.
				if (boyList.get(position).getPeisong().equals("1")&&!isNull(boyList.get(position).getPsfee())&&Double.parseDouble(boyList.get(position).getPsfee())>0) {
					str += "，配送费" + "￥"
							+ boyList.get(position).getPsfee();
				}
				if (!isNull(boyList.get(position).getPsad())&&Double.parseDouble(boyList.get(position).getPsad())>0) {
					str += "，建议提前" + boyList.get(position).getPsad() + "h下单";
				}
				if (isNull(str)) {
					tvDesc.setVisibility(View.GONE);
				}else{
					tvDesc.setVisibility(View.VISIBLE);
					tvDesc.setText(str);
				}
			} else {
				tvDesc.setVisibility(View.GONE);
			}
			try {
				URL url = new URL(boyList.get(position).getAvatar());
				PersonImageTask task = new PersonImageTask(ivHead, url, mContext);
				listview.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				// A malformed avatar URL leaves a fixed drawable in place of the loaded image.
				ivHead.setImageResource(R.drawable.head_hite1);
			}
			ivCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the checked row unchecks it, and tapping another row moves the check
					// there. notifyDataSetChanged rebinds the visible rows so the previously
					// checked one loses its selected state.
					if (item == position) {
						item = -1;
					} else {
						item = position;
					}
					notifyDataSetChanged();
				}
			});
			if (position == item) {
				ivCheckbox.setSelected(true);
			} else {
				ivCheckbox.setSelected(false);
			}
		}

		/**
		 * 初始化主题颜色
		 */
		private void initTheme() {
			if (type == 1) {// 吃货
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.chihuo));
				// INVISIBLE rather than GONE for types 1 to 3, so the tag strip's space in the row
				// is kept.
				rcvItem.setVisibility(View.INVISIBLE);
				tvDesc.setVisibility(View.VISIBLE);
			} else if (type == 2) {// 外卖
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.waimai));
				rcvItem.setVisibility(View.INVISIBLE);
				tvDesc.setVisibility(View.VISIBLE);
			} else if (type == 3) {// 嘉宴
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.jiayan));
				rcvItem.setVisibility(View.INVISIBLE);
				tvDesc.setVisibility(View.GONE);
			} else if (type == 4) {// 租聊
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.zuliao));
				rcvItem.setVisibility(View.VISIBLE);
				tvDesc.setVisibility(View.GONE);
			} else if (type == 5) {// 美业
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.meiye));
				rcvItem.setVisibility(View.VISIBLE);
				tvDesc.setVisibility(View.GONE);
			}
		}
	}
}

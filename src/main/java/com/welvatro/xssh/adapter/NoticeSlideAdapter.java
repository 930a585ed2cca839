/*
 * Feeds NoticeInfo entries into a swipeable list whose rows have a notice front layout, an empty
 * left back and a delete right back. Tapping a row first reports operation "1" for that notice
 * through the activity's network worker. It then picks a target screen from the notice's keytype
 * and the comma-separated parts of its keyid. The delete icon reports operation "3" for the same
 * notice. The list is held by reference and read on every bind and click.
 */
package com.welvatro.xssh.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.AfterSalesProgressActivity;
import com.welvatro.xssh.activity.BoyWalletActivity;
import com.welvatro.xssh.activity.MyCardDetailActivity;
import com.welvatro.xssh.activity.NoticeActivity;
import com.welvatro.xssh.activity.OrderDetailActivity;
import com.welvatro.xssh.activity.TaskDetailActivity;
import com.welvatro.xssh.model.NoticeInfo;
import com.welvatro.xssh.view.SlideListView.SlideBaseAdapter;
import com.welvatro.xssh.view.SlideListView.SlideListView;

import java.util.List;

public class NoticeSlideAdapter extends SlideBaseAdapter {
	/**
	 * Supplies the network worker used by both the row tap and the delete icon.
	 */
	private NoticeActivity activity;
	private List<NoticeInfo> noticeList;

	public NoticeSlideAdapter(NoticeActivity activity,
			List<NoticeInfo> noticeList) {
		super(activity);
		this.activity = activity;
		this.noticeList = noticeList;
	}

	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return super.getSlideModeInPosition(position);
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_notice;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return R.layout.item_empty;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.item_delete;
	}

	/**
	 * Rows alternate between two view types by position parity, which matches the count of 2
	 * below.
	 */
	@Override
	public int getItemViewType(int position) {
		return position % 2 == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		int count = noticeList == null ? 0 : noticeList.size();
		return count == 0 ? 1 : noticeList.size();
	}

	/**
	 * getView uses this to return the placeholder instead of a notice row.
	 */
	public boolean isEmpty() {
		int count = noticeList == null ? 0 : noticeList.size();
		return count == 0;
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		// A view without a holder tag is built anew through the base class's createConvertView for
		// this position.
		if (convertView == null || convertView.getTag() == null) {
			convertView = createConvertView(position);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(position);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The operate call with "1" goes out before any navigation and for every keytype,
				// including "1", which opens nothing.
				activity.getNetWorker().noticeSaveoperate(
						noticeList.get(position).getId(), "1");
				String keytype = noticeList.get(position).getKeytype();
				if (keytype.equals("1")) {
					// no page to open for this notice type
				} else if (keytype.equals("6")) {
					mContext.startActivity(new Intent(mContext,
							BoyWalletActivity.class));
				} else if (keytype.equals("12")) {
					Intent it = new Intent(mContext,
							MyCardDetailActivity.class);
					it.putExtra("id", noticeList.get(position).getKeyid());
					mContext.startActivity(it);
				} else if (keytype.equals("8")) {
					// For keytype "8", keyid holds "status,refundno": "a,b" passes status "a" and
					// refundno "b".
					Intent it = new Intent(mContext,
							AfterSalesProgressActivity.class);
					it.putExtra("status", noticeList.get(position).getKeyid()
							.split(",")[0]);
					it.putExtra("refundno", noticeList.get(position).getKeyid()
							.split(",")[1]);
					mContext.startActivity(it);
				} else if (keytype.equals("2")
						&& noticeList.get(position).getKeyid().split(",")[0]
								.equals("1")) {
						// Keytype "2" with a first keyid part of "1" opens the task screen, so its
						// type extra is always getType("1"), which is 6.
						Intent it = new Intent(mContext,
								TaskDetailActivity.class);
						it.putExtra("type", getType(noticeList.get(position).getKeyid().split(",")[0]));
						it.putExtra("orderId", noticeList.get(position)
								.getKeyid().split(",")[1]);
						mContext.startActivity(it);
				} else {
					// Other keytypes expect keyid as "kind,orderId", with kind mapped through
					// getType. Any exception from a keyid without two parts is caught, so the tap
					// does nothing after the operate call.
					try{
						Intent it = new Intent(mContext,
								OrderDetailActivity.class);
						it.putExtra("type", getType(noticeList.get(position).getKeyid().split(",")[0]));
						it.putExtra("orderId", noticeList.get(position)
								.getKeyid().split(",")[1]);
						mContext.startActivity(it);
					}catch(Exception e){}
				}
			}
		});
		return convertView;
	}

	/**
	 * Maps the first keyid part to a screen type: "1" gives 6, "2" gives 3, "3" gives 2, "4" gives
	 * 1, "5" gives 5, "6" gives 4, and anything else gives 0.
	 */
	private int getType(String keytype) {
		return keytype.equals("1") ? 6
				: keytype.equals("2") ? 3
						: keytype.equals("3") ? 2 : keytype.equals("4") ? 1
								: keytype.equals("5") ? 5
										: keytype.equals("6") ? 4 : 0;
	}

	class ViewHolder {
		ImageView iv_point, iv_delete;
		TextView tv_type_name, tv_notice_time, tv_notice_content;

		public ViewHolder(View convertView) {
			iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
			iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			tv_type_name = (TextView) convertView
					.findViewById(R.id.tv_type_name);
			tv_notice_time = (TextView) convertView
					.findViewById(R.id.tv_notice_time);
			tv_notice_content = (TextView) convertView
					.findViewById(R.id.tv_notice_content);
		}

		private void setData(final int position) {
			NoticeInfo notice = (NoticeInfo) noticeList.get(position);
			tv_type_name.setText(notice.getNickname());
			tv_notice_content.setText(notice.getContent());
			tv_notice_time
					.setText(BaseUtil.transTimeChat(notice.getRegdate()));
			// Looktype "1" shows the point marker and any other value hides it, so a recycled row
			// never keeps a stale marker.
			if (notice.getLooktype().equals("1")) {
				iv_point.setVisibility(View.VISIBLE);
			} else {
				iv_point.setVisibility(View.GONE);
			}
			// Rebound on every bind so the delete targets the notice now at this position.
			iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.getNetWorker().noticeSaveoperate(
							noticeList.get(position).getId(), "3");
				}
			});
		}
	}
}

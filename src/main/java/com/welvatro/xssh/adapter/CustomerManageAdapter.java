/*
 * Lists refund records, one row per RefundInfo. Each row shows the date, a status label, the goods
 * count, the total, and the refunded goods inflated into a nested LinearLayout. Tapping a row
 * opens AfterSalesProgressActivity with the refund number and the raw status code. Depending on
 * the status label, the row shows delete, cancel or reapply buttons. Each button asks for
 * confirmation in a ButtonDialog and then calls refundHide, refundRemove or refundReadd on the
 * owning CustomerManageActivity's net worker. Goods images are queued on the XtomListView by
 * addTask, keyed by row position and goods index.
 */
package com.welvatro.xssh.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.AfterSalesProgressActivity;
import com.welvatro.xssh.activity.CustomerManageActivity;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodOrderInfo;
import com.welvatro.xssh.model.RefundInfo;
import com.welvatro.xssh.view.ButtonDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.view.XtomListView;

public class CustomerManageAdapter extends BaseHemaAdapter {

	private List<RefundInfo> refundList;
	private XtomListView listview;
	private LayoutInflater inflater;
	/**
	 * Held as the concrete activity type so the dialogs can reach getNetWorker for the refund
	 * requests.
	 */
	CustomerManageActivity activity;

	public CustomerManageAdapter(CustomerManageActivity activity,
			List<RefundInfo> refundList, XtomListView listview) {
		super(activity);
		this.activity = activity;
		this.refundList = refundList;
		this.listview = listview;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// As with the placeholder pattern, an empty or null list reports one row, which getView
		// fills with the base class's empty view.
		int count = refundList == null ? 0 : refundList.size();
		return count == 0 ? 1 : refundList.size();
	}

	@Override
	public boolean isEmpty() {
		int count = refundList == null ? 0 : refundList.size();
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
		// Views without a ViewHolder tag, such as the empty placeholder, are inflated again. Only
		// tagged views are reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_customer_manage,
					parent, false);
			ViewHolder vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.setData(position);
		// The row listener is replaced on every bind, so it always reads the refund at the
		// position currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						AfterSalesProgressActivity.class);
				// Both extras are raw values from the RefundInfo. "status" carries the refund code
				// itself, not the label built by getPayType.
				it.putExtra("refundno", refundList.get(position).getRefundno());
				it.putExtra("status", refundList.get(position).getRefund());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Maps a refund code to a label: "1" gives the under-review label, "2" the refund-succeeded
	 * label, and every other value, including an empty string, the refund-failed label. status
	 * must not be null.
	 */
	public String getPayType(String status) {
		return status.equals("1") ? "审核中" : status.equals("2") ? "退款成功"
				: "退款失败";
	}

	class ViewHolder {

		private TextView tvOrderTime;// 时间
		private TextView tvOrderStatus;
		private LinearLayout llOrderGood;
		private TextView tvOrderCount;
		private TextView tvTotalMoney;
		private TextView tvDelete;
		private TextView tvCancel;
		private TextView tvGo;

		private ViewHolder(View view) {
			tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
			tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
			llOrderGood = (LinearLayout) view.findViewById(R.id.ll_order_good);
			tvOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
			tvTotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
			tvDelete = (TextView) view.findViewById(R.id.tv_delete);
			tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
			tvGo = (TextView) view.findViewById(R.id.tv_go);
		}

		public void setData(final int position) {
			tvOrderTime.setText(refundList.get(position).getRefunddate());

			String orderStatus = getPayType(refundList.get(position)
					.getRefund());
			tvOrderStatus.setText(orderStatus);

			tvOrderCount.setText("共" + refundList.get(position).getBuycount()
					+ "件商品 合计：");
			tvTotalMoney.setText(refundList.get(position).getTotal());
			// getPayType returns only these three labels, so exactly one of the three blocks runs.
			// That sets all three buttons' visibility on every bind, which recycled rows depend
			// on.
			if (orderStatus.equals("审核中")) {
				tvDelete.setVisibility(View.GONE);
				tvCancel.setVisibility(View.VISIBLE);
				tvGo.setVisibility(View.GONE);
			}
			if (orderStatus.equals("退款成功")) {
				tvDelete.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.GONE);
				tvGo.setVisibility(View.GONE);
			}
			if (orderStatus.equals("退款失败")) {
				tvDelete.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.GONE);
				tvGo.setVisibility(View.VISIBLE);
			}
			// The goods list must be rebuilt on every bind, because it depends on the refund's
			// keytype and item lists.
			addView(position);

			// Each listener builds its dialog on the first tap and shows the same instance on
			// later taps. A fresh listener, and so a fresh dialog, is made on each bind, bound to
			// the current position.
			tvDelete.setOnClickListener(new View.OnClickListener() {

				private ButtonDialog btn;

				@Override
				public void onClick(View v) {
					if (btn == null) {
						btn = new ButtonDialog(mContext);
						btn.setText("确定删除？");
						btn.setTheme(3);
						btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
						btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
						btn.setButtonListener(new ButtonDialog.OnButtonListener() {

							@Override
							public void onSureButtonClick(ButtonDialog dialog) {
								// Sends the hide request for this refund number and then dismisses
								// the dialog. Any list refresh is left to the activity.
								activity.getNetWorker().refundHide(
										refundList.get(position).getRefundno());
								btn.cancel();
							}

							@Override
							public void onCloseButtonClick(ButtonDialog dialog) {
								btn.cancel();
							}
						});
					}
					btn.show();
				}
			});
			tvCancel.setOnClickListener(new View.OnClickListener() {

				private ButtonDialog btn;

				@Override
				public void onClick(View v) {
					if (btn == null) {
						btn = new ButtonDialog(mContext);
						btn.setText("确定取消申请？");
						btn.setTheme(3);
						btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
						btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
						btn.setButtonListener(new ButtonDialog.OnButtonListener() {

							@Override
							public void onSureButtonClick(ButtonDialog dialog) {
								// Here the dialog is dismissed before the remove request is sent.
								btn.cancel();
								activity.getNetWorker().refundRemove(
										refundList.get(position).getRefundno());
							}

							@Override
							public void onCloseButtonClick(ButtonDialog dialog) {
								btn.cancel();
							}
						});
					}
					btn.show();
				}
			});
			tvGo.setOnClickListener(new View.OnClickListener() {

				private ButtonDialog btn;

				@Override
				public void onClick(View v) {
					if (btn == null) {
						btn = new ButtonDialog(mContext);
						btn.setText("确定重新申请？");
						btn.setTheme(3);
						btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
						btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
						btn.setButtonListener(new ButtonDialog.OnButtonListener() {

							@Override
							public void onSureButtonClick(ButtonDialog dialog) {
								// Sends the reapply request for this refund number, then dismisses
								// the dialog.
								activity.getNetWorker().refundReadd(
										refundList.get(position).getRefundno());
								btn.cancel();
							}

							@Override
							public void onCloseButtonClick(ButtonDialog dialog) {
								btn.cancel();
							}
						});
					}
					btn.show();
				}
			});
		}

		private void addView(int position) {
			// Clears the goods left by a previous bind of this recycled row, so they are not shown
			// twice.
			llOrderGood.removeAllViews();
			// Keytype "1" shows the blog items with their attribute line. Keytype "2" shows blog
			// items, then star items, without attributes. Any other keytype shows only the blog
			// items, without attributes. getKeytype must not be null.
			if (refundList.get(position).getKeytype().equals("1")) {
				for (int i = 0; i < refundList.get(position).getBlogItems()
						.size(); i++) {
					GoodOrderInfo info = refundList.get(position)
							.getBlogItems().get(i);
					View view = inflater.inflate(R.layout.item_order,
							llOrderGood, false);
					ImageView image = (ImageView) view.findViewById(R.id.image);
					TextView tvName = (TextView) view.findViewById(R.id.tv_name);
					TextView tvAttribute = (TextView) view
							.findViewById(R.id.tv_attribute);
					TextView tvPrice = (TextView) view
							.findViewById(R.id.tv_price);
					TextView tvCount = (TextView) view
							.findViewById(R.id.tv_count);
					try {
						URL url = new URL(info.getImgurl());
						GoodImageTask task = new GoodImageTask(image, url,
								mContext, view);
						// Each image in the row uses its own task index i, so the tasks do not
						// replace one another.
						listview.addTask(position, i, task);
					} catch (MalformedURLException e) {
						// If the image URL is malformed, no task is queued and this goods entry
						// shows the placeholder drawable.
						image.setImageResource(R.drawable.head_hite1);
					}
					tvName.setText(info.getName());
					// Only the keytype "1" branch shows the attribute line, and only when isNull
					// does not report the rule as absent.
					if (!isNull(info.getRule())) {
						tvAttribute.setVisibility(View.VISIBLE);
						tvAttribute.setText(info.getRule());
					} else {
						tvAttribute.setVisibility(View.GONE);
					}
					tvPrice.setText("￥" + info.getPrice());
					tvCount.setText("x" + info.getBuycount());
					llOrderGood.addView(view);
				}
				return;
			}
			// Both loops in this branch add their goods to the same container, so star items
			// appear below the blog items.
			if (refundList.get(position).getKeytype().equals("2")) {
				for (int i = 0; i < refundList.get(position).getBlogItems()
						.size(); i++) {
					GoodOrderInfo info = refundList.get(position)
							.getBlogItems().get(i);
					View view = inflater.inflate(R.layout.item_order,
							llOrderGood, false);
					ImageView image = (ImageView) view.findViewById(R.id.image);
					TextView tvName = (TextView) view.findViewById(R.id.tv_name);
					TextView tvAttribute = (TextView) view
							.findViewById(R.id.tv_attribute);
					TextView tvPrice = (TextView) view
							.findViewById(R.id.tv_price);
					TextView tvCount = (TextView) view
							.findViewById(R.id.tv_count);
					try {
						URL url = new URL(info.getImgurl());
						GoodImageTask task = new GoodImageTask(image, url,
								mContext, view);
						listview.addTask(position, i, task);
					} catch (MalformedURLException e) {
						image.setImageResource(R.drawable.head_hite1);
					}
					tvName.setText(info.getName());
					tvAttribute.setVisibility(View.GONE);
					tvPrice.setText("￥" + info.getPrice());
					tvCount.setText("x" + info.getBuycount());
					llOrderGood.addView(view);
				}
				// Runs after every blog item has been added. For example, with 2 blog and 3 star
				// items, the container ends up with 5 goods views.
				for (int i = 0; i < refundList.get(position).getStarItems()
						.size(); i++) {
					GoodOrderInfo info = refundList.get(position)
							.getStarItems().get(i);
					View view = inflater.inflate(R.layout.item_order,
							llOrderGood, false);
					ImageView image = (ImageView) view.findViewById(R.id.image);
					TextView tvName = (TextView) view.findViewById(R.id.tv_name);
					TextView tvAttribute = (TextView) view
							.findViewById(R.id.tv_attribute);
					TextView tvPrice = (TextView) view
							.findViewById(R.id.tv_price);
					TextView tvCount = (TextView) view
							.findViewById(R.id.tv_count);
					try {
						URL url = new URL(info.getImgurl());
						GoodImageTask task = new GoodImageTask(image, url,
								mContext, view);
						// Star item indices continue after the blog items so they differ from
						// them, e.g. 2 blog items put star items at 2, 3, and so on; blog items in
						// this branch use their own index i.
						listview.addTask(position,
								refundList.get(position).getBlogItems().size()
										+ i, task);
					} catch (MalformedURLException e) {
						image.setImageResource(R.drawable.head_hite1);
					}
					tvName.setText(info.getName());
					tvAttribute.setVisibility(View.GONE);
					tvPrice.setText("￥" + info.getPrice());
					tvCount.setText("x" + info.getBuycount());
					llOrderGood.addView(view);
				}
				return;
			}

			// Fallback for any keytype other than "1" or "2". Star items are ignored here.
			for (int i = 0; i < refundList.get(position).getBlogItems().size(); i++) {
				GoodOrderInfo info = refundList.get(position).getBlogItems()
						.get(i);
				View view = inflater.inflate(R.layout.item_order, llOrderGood,
						false);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				TextView tvAttribute = (TextView) view
						.findViewById(R.id.tv_attribute);
				TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
				TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
				try {
					URL url = new URL(info.getImgurl());
					GoodImageTask task = new GoodImageTask(image, url,
							mContext, view);
					listview.addTask(position, i, task);
				} catch (MalformedURLException e) {
					// A malformed URL leaves the image on the placeholder drawable instead of
					// queuing a load task.
					image.setImageResource(R.drawable.head_hite1);
				}
				tvName.setText(info.getName());
				tvAttribute.setVisibility(View.GONE);
				tvPrice.setText("￥" + info.getPrice());
				tvCount.setText("x" + info.getBuycount());
				llOrderGood.addView(view);
			}
		}
	}
}

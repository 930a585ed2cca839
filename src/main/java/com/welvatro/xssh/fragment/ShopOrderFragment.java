/*
 * Shows a shop's orders in a paged list with pull-to-refresh and load-more, filtered by one of
 * five tabs. It also keeps that list current after cancel, receipt and removal actions. Each tab
 * click, refresh or "order" bus event resets pageIndex to 0 and requests that page for the current
 * keytype. The network callbacks toggle a progress indicator, then merge the returned page into
 * orderList and rebind the adapter. A successful order action reloads from the page holding that
 * order. The EventBus registration in onCreate is paired with the unregister in onDestroy.
 */
package com.welvatro.xssh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseFragment;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.CommentActivity;
import com.welvatro.xssh.activity.CustomerActivity;
import com.welvatro.xssh.adapter.OrderListAdapter;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.OrderInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ShopOrderFragment extends BaseFragment {

	private TextView tvAll, tvPay, tvSend, tvGet, tvEvaluate;
	private RefreshLoadmoreLayout flLayout;
	private XtomListView listview;

	private OrderListAdapter adapter;
	/**
	 * Page number for the next list request. Each successful list load increments it, tab switches
	 * and refreshes reset it to 0, and removeAndFresh moves it back to the page holding a changed
	 * order.
	 */
	private int pageIndex = 0;
	/**
	 * Filter code sent with every list request, "1" to "5", one per tab; "1" matches tvAll.
	 */
	private String keytype = "1";
	private ProgressBar progressbar;

	private List<OrderInfo> orderList = new ArrayList<OrderInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_shop_order);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The first load requests page 0 with keytype "1".
		orderList();

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// List loads use the inline progress bar; order actions use a progress dialog instead.
		// callAfterDataBack hides whichever one was shown.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ORDER_LIST:
				progressbar.setVisibility(View.VISIBLE);
				break;
			case CANCEL_SAVE:
				showProgressDialog("订单取消中");
				break;
			case RECEIPT_SAVE:
				showProgressDialog("确认收货中");
				break;
			case ORDER_REMOVE:
				showProgressDialog("订单删除中");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ORDER_LIST:
				progressbar.setVisibility(View.GONE);
				break;
			case CANCEL_SAVE:
			case RECEIPT_SAVE:
			case ORDER_REMOVE:
				cancelProgressDialog();
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ORDER_LIST:
				// The page parameter is a String; "0" means a refresh, and any other value goes
				// down the load-more branch.
				String page = (String) netTask.getParams().get("page");
				@SuppressWarnings("unchecked")
				HemaPageArrayResult<OrderInfo> gResult = (HemaPageArrayResult<OrderInfo>) baseResult;
				List<OrderInfo> tmpOrderList = gResult.getObjects();
				int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
				if (!"0".equals(page)) {// 获取下一页
					flLayout.loadmoreSuccess();
					List<OrderInfo> tempOrderList = new ArrayList<OrderInfo>();
					// Everything from the start of the requested page onward is dropped before the
					// new page is appended, so reloading an earlier page replaces it and every
					// page after it. With a page size of 10, pageIndex 2 and 25 items held,
					// indices 20 to 24 are removed.
					for (int i = pageIndex * sysPagesize; i < orderList.size(); i++) {
						tempOrderList.add(orderList.get(i));
					}
					orderList.removeAll(tempOrderList);
					// An empty page means there is nothing further, so load-more is switched off
					// and the user is told the end was reached.
					if(tmpOrderList.size() > 0){
						orderList.addAll(tmpOrderList);
					}else{
						flLayout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
					}
					// A short page is taken as the last one and disables load-more; a full page
					// keeps it on.
					if (tmpOrderList.size() < sysPagesize) {
						flLayout.setLoadmoreable(false);
					} else {
						flLayout.setLoadmoreable(true);
					}

				} else {// 下拉刷新
					flLayout.refreshSuccess();
					orderList.clear();
					orderList.addAll(tmpOrderList);
					if (tmpOrderList.size() < sysPagesize) {
						flLayout.setLoadmoreable(false);
					} else {
						flLayout.setLoadmoreable(true);
					}

				}
				// This runs after both branches, so pageIndex is 1 after a refresh and points past
				// the page just loaded.
				pageIndex++;
				freshDate();
				break;
			case CANCEL_SAVE:
				String orderId = (String) netTask.getParams().get("order");
				showTextDialog("订单取消成功");
				// The order is looked up by id rather than by position, so it is found wherever it
				// now sits in orderList.
				int position = getPosition(orderId);
				if (position != -1) {
					removeAndFresh(orderId, position);
				}
				break;
			case RECEIPT_SAVE:
				String order = (String) netTask.getParams().get("order");
				showTextDialog("确认收货成功");
				int positionIndex = getPosition(order);
				if (positionIndex != -1) {
					// toComment runs before the reload request and reads the order at
					// positionIndex from the list as it is now.
					toComment(positionIndex);
					removeAndFresh(order, positionIndex);
				}
				break;
			case ORDER_REMOVE:
				String orderNum = (String) netTask.getParams().get("order");
				showTextDialog("订单删除成功");
				int index = getPosition(orderNum);
				if (index != -1) {
					removeAndFresh(orderNum, index);
				}
				break;
		}
	}

	/**
	 * Picks the follow-up screen from the order's keytype. Null or "1" opens CustomerActivity with
	 * from=2, the order id and its blog items. Any other value opens CommentActivity with type 1,
	 * the order id and waiter_id.
	 */
	private void toComment(int position) {
		if(orderList.get(position).getKeytype() == null){
			Intent it = new Intent(getActivity(), CustomerActivity.class);
			it.putExtra("from", 2);
			it.putExtra("order", orderList.get(position).getOrder());//订单id
			it.putParcelableArrayListExtra("goodOrderList", orderList.get(position).getBlogItems());
			startActivity(it);
		}else{
			if (orderList.get(position).getKeytype().equals("1")) {
				Intent it = new Intent(getActivity(), CustomerActivity.class);
				it.putExtra("from", 2);
				it.putExtra("order", orderList.get(position).getOrder());//订单id
				it.putParcelableArrayListExtra("goodOrderList", orderList.get(position).getBlogItems());
				startActivity(it);
			} else {

				Intent it = new Intent(getActivity(), CommentActivity.class);
				it.putExtra("type", 1);
				it.putExtra("order", orderList.get(position).getOrder());
				it.putExtra("waiter_id", orderList.get(position).getWaiter_id());
				startActivity(it);

			}
		}
	}

	// Reloads the list starting from the page that contains the changed order
	private void removeAndFresh(String orderId, int position) {
		int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
		// Integer division finds the page that holds the order. With a page size of 10 and
		// position 23, pageIndex becomes 2. The page parameter is then not "0", so the success
		// handler trims from index 20 and appends the fresh page.
		pageIndex = position/sysPagesize;
		getNetWorker().orderList(keytype, pageIndex);
	}

	/**
	 * Returns the index of the first order whose id equals orderId, or -1 if there is none.
	 * orderId must not be null, or equals throws.
	 */
	private int getPosition(String orderId) {
		for (int i = 0; i < orderList.size(); i++) {
			if (orderId.equals(orderList.get(i).getOrder())) {
				return i;
			}
		}
		return -1;
	}

	private void freshDate() {
		// The adapter is created on the first load and keeps a reference to orderList. Later loads
		// only refresh it, because the list is changed in place.
		if (adapter == null) {
			adapter = new OrderListAdapter(this, orderList, listview);
			adapter.setEmptyString("订单列表为空");
			listview.setAdapter(adapter);
		} else {
			adapter.setEmptyString("订单列表为空");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ORDER_LIST:
				showTextDialog(baseResult.getMsg());
				// The same failure handling serves both refresh and load-more. Page "0" ends the
				// refresh, any other page ends the load-more.
				if ("0".equals(netTask.getParams().get("page"))) {
					flLayout.refreshFailed();
				} else {
					flLayout.loadmoreFailed();
				}
				break;
			case CANCEL_SAVE:
			case RECEIPT_SAVE:
			case ORDER_REMOVE:
				showTextDialog(baseResult.getMsg());
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ORDER_LIST:
				showTextDialog("订单列表获取失败");
				// As for a server failure, page "0" ends the refresh and any other page ends the
				// load-more.
				if ("0".equals(netTask.getParams().get("page"))) {
					flLayout.refreshFailed();
				} else {
					flLayout.loadmoreFailed();
				}
				break;
			case CANCEL_SAVE:
			case RECEIPT_SAVE:
			case ORDER_REMOVE:
				showTextDialog("操作失败");
				break;
		}

	}

	@Override
	protected void findView() {
		tvAll = (TextView) findViewById(R.id.tv_all);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvSend = (TextView) findViewById(R.id.tv_send);
		tvGet = (TextView) findViewById(R.id.tv_get);
		tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		listview = (XtomListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		tvAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tab is re-enabled and then the clicked one is disabled, which marks it as
				// the selected tab and blocks repeat clicks.
				setEnable();
				tvAll.setEnabled(false);
				keytype = "1";
				progressbar.setVisibility(View.VISIBLE);
				orderList();
			}
		});
		tvPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEnable();
				tvPay.setEnabled(false);
				keytype = "2";
				progressbar.setVisibility(View.VISIBLE);
				orderList();
			}
		});
		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEnable();
				tvSend.setEnabled(false);
				keytype = "3";
				progressbar.setVisibility(View.VISIBLE);
				orderList();
			}
		});
		tvGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEnable();
				tvGet.setEnabled(false);
				keytype = "4";
				progressbar.setVisibility(View.VISIBLE);
				orderList();
			}
		});
		tvEvaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEnable();
				tvEvaluate.setEnabled(false);
				keytype = "5";
				progressbar.setVisibility(View.VISIBLE);
				orderList();
			}
		});
		flLayout.setOnStartListener(new StartListener());
	}

	protected void orderList() {
		pageIndex = 0;
		getNetWorker().orderList(keytype, pageIndex);
	}
	
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener{

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			orderList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Load-more requests the current pageIndex without resetting it; it was already
			// advanced by the last successful load.
			getNetWorker().orderList(keytype, pageIndex);
		}
	}

	private void setEnable() {
		tvAll.setEnabled(true);
		tvPay.setEnabled(true);
		tvSend.setEnabled(true);
		tvGet.setEnabled(true);
		tvEvaluate.setEnabled(true);
	}

	public void onEventMainThread(MsgEvent event) {
		// Only events of type "order" trigger a reload from page 0.
		if (event.getType().equals("order")) {
			orderList();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering here stops bus events from reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

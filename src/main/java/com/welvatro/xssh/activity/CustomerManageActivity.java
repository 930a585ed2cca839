/*
 * Shows a paged list of after-sales records fetched from the server, with two tabs that switch the
 * category sent as keytype "1" or "2". Every list request goes through getNetWorker().refundList,
 * and the framework callbacks below show a progress bar or dialog around each request. On success
 * they either replace the whole list (page "0") or splice a later page into refundList, then
 * refresh the adapter. pageIndex is the shared paging state: it names the next page to load, and
 * it is rewound after a remove, hide or re-apply so that only the affected page is fetched again.
 * An EventBus registration, made in onCreate and undone in onDestroy, lets a "customer" event
 * reload the first page.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.CustomerManageAdapter;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.RefundInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CustomerManageActivity extends BaseActivity{
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private ImageButton buttonTitleRight;
	private TextView tvShangpin;//商品
	private TextView tvFuwu;//服务
	private RefreshLoadmoreLayout flLayout;
	private XtomListView listview;
	
	private ProgressBar progressbar;
	private CustomerManageAdapter adapter;
	private List<RefundInfo> refundList = new ArrayList<RefundInfo>();
	/**
	 * Category sent with every list request: "1" when tvShangpin is selected, "2" when tvFuwu is.
	 */
	private String keytype = "1";
	/**
	 * Index of the next page to request; each successful list response advances it by one.
	 */
	private int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_manage);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The first load asks for page 0 of category "1".
		getNetWorker().refundList(keytype, pageIndex);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REFUND_LIST:
			progressbar.setVisibility(View.VISIBLE);
			break;
		case REFUND_REMOVE:
			showProgressDialog("正在删除售后申请");
			break;
		case REFUND_HIDE:
			showProgressDialog("正在删除售后信息");
			break;
		case REFUND_READD:
			showProgressDialog("正在重新申请退款");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REFUND_LIST:
			progressbar.setVisibility(View.GONE);
			break;
		case REFUND_REMOVE:
		case REFUND_HIDE:
		case REFUND_READD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REFUND_LIST:{
				// The page parameter is read back as a String, and "0" marks a full refresh rather
				// than a load-more.
				String page = (String) netTask.getParams().get("page");
				HemaPageArrayResult<RefundInfo> gResult = 
						(HemaPageArrayResult<RefundInfo>) baseResult;
				List<RefundInfo> tmpRefundList = gResult.getObjects();
				int sysPagesize = BaseApplication.getInstance().
						getSysInitInfo().getSys_pagesize();
				// For a later page, every item from pageIndex*sysPagesize onward is dropped before
				// the new page is appended. A page fetched again after a removal therefore
				// replaces its old copy instead of duplicating it. Example: with page size 10,
				// pageIndex 2 and 25 items, items 20 to 24 are removed and the fresh page is
				// added.
				if(!"0".equals(page)){
					flLayout.loadmoreSuccess();
					List<RefundInfo> tempRefundList = new ArrayList<RefundInfo>();
					for (int i = pageIndex*sysPagesize; i < refundList.size(); i++) {
						tempRefundList.add(refundList.get(i));
					}
					refundList.removeAll(tempRefundList);
					if(tmpRefundList.size()>0){
						refundList.addAll(tmpRefundList);
					}else{
						flLayout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext,"已经到最后啦");
					}
					
					// A page shorter than the system page size means there are no more pages, so
					// load-more is turned off.
					if(tmpRefundList.size() < sysPagesize){
						flLayout.setLoadmoreable(false);
					}else{
						flLayout.setLoadmoreable(true);
					}
				}else{
					flLayout.refreshSuccess();
					// Reset to 0 here so that the increment below leaves pageIndex at 1 after a
					// refresh.
					pageIndex = 0;
					refundList.clear();
					refundList.addAll(tmpRefundList);
					if(tmpRefundList.size() < sysPagesize){
						flLayout.setLoadmoreable(false);
					}else{
						flLayout.setLoadmoreable(true);
					}
				}
				pageIndex++;
				freshDate();
			}
			break;
		case REFUND_REMOVE:{
				showTextDialog("已成功取消退款申请！");
				String refundno = (String) netTask.getParams().get("refundno");
				// The item is found by refundno; if it is no longer in the list (-1), nothing is
				// fetched again.
				int index = getPosition(refundno);
				if(index != -1)removeAndFresh(index);
			}
			break;
		case REFUND_HIDE:{
				showTextDialog("已成功删除该售后信息！");
				String refundno = (String) netTask.getParams().get("refundno");
				int index = getPosition(refundno);
				if(index != -1)removeAndFresh(index);
		}
			break;
		case REFUND_READD:{
				showTextDialog("已成功提交退款申请，请等待审核！");
				String refundno = (String) netTask.getParams().get("refundno");
				int index = getPosition(refundno);
				if(index != -1)removeAndFresh(index);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Linear search that returns the first matching index or -1; a null refundno would throw
	 * NullPointerException on equals.
	 */
	private int getPosition(String refundno){
		for (int i = 0; i < refundList.size(); i++) {
			if(refundno.equals(refundList.get(i).getRefundno()))return i;
		}
		return -1;
	}
	
	private void removeAndFresh(int position){
		int sysPagesize = BaseApplication.getInstance().
			getSysInitInfo().getSys_pagesize();
		// Maps the list position to the page that holds it. Example: page size 10 and position 23
		// give page 2, and the response then replaces items 20 onward.
		pageIndex = (position/sysPagesize);
		getNetWorker().refundList(keytype,pageIndex);
	}
	private void freshDate(){
		// The adapter is built once around the same refundList instance, so later calls only need
		// notifyDataSetChanged.
		if(adapter==null){
			adapter = new CustomerManageAdapter(CustomerManageActivity.this, refundList, listview);
			adapter.setEmptyString("暂无售后信息");
			listview.setAdapter(adapter);
		}else{
			adapter.setEmptyString("暂无售后信息");
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REFUND_LIST:
			showTextDialog(baseResult.getMsg());
			// The page parameter decides whether the layout is told that a refresh failed or a
			// load-more failed.
			if("0".equals(netTask.getParams().get("page"))){
				flLayout.refreshFailed();
			}else{
				flLayout.loadmoreFailed();
			}
			break;
		case REFUND_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case REFUND_READD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REFUND_LIST:
			// Reached when no usable server result came back, as opposed to the server reporting
			// an error above.
			showTextDialog("列表获取失败");
			if("0".equals(netTask.getParams().get("page"))){
				flLayout.refreshFailed();
			}else{
				flLayout.loadmoreFailed();
			}
			break;
		case REFUND_REMOVE:
			showTextDialog("删除售后信息失败");
			break;
		case REFUND_READD:
			showTextDialog("重新申请退款失败，请重试");
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (ImageButton) findViewById(R.id.button_title_right);
		tvShangpin = (TextView) findViewById(R.id.tv_shangpin);
		tvFuwu = (TextView) findViewById(R.id.tv_fuwu);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		listview = (XtomListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		
		rlHead.setBackgroundResource(R.color.background_login);
		
		textTitle.setText("售后");
		buttonTitleRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//退出当前
				finish();
			}
		});
		tvShangpin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the chosen tab marks it as current and stops it being tapped again
				// until the other tab is chosen.
				tvShangpin.setEnabled(false);
				tvFuwu.setEnabled(true);
				keytype = "1";
				// pageIndex is not reset here; the page-0 branch of the success callback resets it
				// when the response arrives.
				getNetWorker().refundList(keytype, 0);
			}
		});
		tvFuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvShangpin.setEnabled(true);
				tvFuwu.setEnabled(false);
				keytype = "2";
				getNetWorker().refundList(keytype, 0);
			}
		});
		flLayout.setOnStartListener(new StartListener());
	}
	
	//刷新、加载的监听
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A pull-to-refresh always starts again from the first page.
			pageIndex = 0;
			getNetWorker().refundList(keytype, pageIndex);
		}
		
		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Load-more asks for pageIndex, which already points past the last page received.
			getNetWorker().refundList(keytype, pageIndex);
		}
	}
	
	@Override
	public void onItemClick(int position) {

	}
	
	public void onEventMainThread(MsgEvent event) {
		// Only events of type "customer" reload the list, and they reload the first page of the
		// current category.
		if(event.getType().equals("customer")){
			getNetWorker().refundList(keytype, 0);
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistering pairs with the register call in onCreate, so the bus stops delivering
		// events to the destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

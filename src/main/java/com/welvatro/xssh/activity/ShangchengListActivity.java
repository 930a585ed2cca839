/*
 * Shows a paged grid of goods for the category id taken from the intent, loaded through the
 * BLOG_LIST request and sorted by one of three buttons. onCreate sends the first request; after
 * that, refresh (from the sort buttons) and StartListener (pull-to-refresh and load-more on
 * flLayout) send the others. Each request reads the shared fields id, orderBy and pageIndex.
 * callBackForServerSuccess either replaces or appends to goodList, depending on the request's
 * "page" param, then freshData pushes the list to the grid. The two failure callbacks report the
 * error and end whichever refresh or load-more flLayout is running.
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
import com.welvatro.xssh.adapter.ShangchengListAdapter;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.XtomGridView;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ShangchengListActivity extends BaseActivity {
	private RelativeLayout rl_head;
	private ImageButton titleLeft, titleRight;
	private TextView titleText, tvSale, tvSatisfaction, tvPrice;
	
	private LoadFrameLayout lfl;
	private RefreshLoadmoreLayout flLayout;
	private XtomGridView gridView;
	private ProgressBar progressbar;

	/**
	 * Set in getExras, defaulting to 0 when the extra is absent; findView only sets a title for 1
	 * to 4, so other values keep the layout's title.
	 */
	private int id;// 1为吃，2为喝，3为穿，4为日常
	/**
	 * Reset to 0 by refresh and onStartRefresh, and raised by one after each successful BLOG_LIST
	 * response in either branch; after the first page loads it is 1, so the next load-more asks
	 * for index 1.
	 */
	private int pageIndex = 0;// 请求时的页数
	private int orderBy = 1;//排序方式，1=销量(默认)，2=满意度，4=价格
	private ShangchengListAdapter adapter;
	/**
	 * Never reassigned; it is cleared and refilled in place, so the same instance given to the
	 * adapter in freshData keeps receiving the data.
	 */
	private List<GoodInfo> goodList = new ArrayList<GoodInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; the views used after it, such as progressbar,
		// are bound in findView.
		setContentView(R.layout.activity_shangcheng_list);
		super.onCreate(savedInstanceState);
		getNetWorker().blogList("2", id + "", "0",orderBy, pageIndex);
		progressbar.setVisibility(View.GONE);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			progressbar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			lfl.cancel();
			// A "page" value of "0" marks a first-page response (refresh), and any other value
			// marks a load-more.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
			List<GoodInfo> tmpGoodList = gResult.getObjects();
			pageIndex++;
			if ("0".equals(page)) {
				flLayout.refreshSuccess();
				goodList.clear();
				goodList.addAll(tmpGoodList);

				int sysPagesize = BaseApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				// With a sys_pagesize of 20, a first page of 12 items turns load-more off, while a
				// page of exactly 20 keeps it on.
				if (tmpGoodList.size() < sysPagesize) { // 已经到底了
					flLayout.setLoadmoreable(false);
				} else {
					flLayout.setLoadmoreable(true);
				}
			} else {
				flLayout.loadmoreSuccess();
				// On load-more, only an empty page ends paging and shows the toast; a short
				// non-empty page is appended and leaves load-more enabled.
				if (tmpGoodList.size() > 0) { // 还有数据
					goodList.addAll(tmpGoodList);
				} else {
					flLayout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;

		default:
			break;
		}
	}

	/**
	 * The first call creates the adapter with goodList and gridView and sets its empty text; later
	 * calls only notify it, because the list object never changes.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new ShangchengListAdapter(mContext, goodList,gridView);
			adapter.setEmptyString("暂无数据");
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// The error goes into lfl while that layout is still visible (lfl.cancel runs only on
			// success); otherwise it appears in a dialog.
			if (lfl.isVisibility()) {
				lfl.showError(baseResult.getMsg());
			} else {
				showTextDialog(baseResult.getMsg());
			}
			// Ends whichever flLayout action started this request, so its loading indicator does
			// not stay stuck.
			if ("0".equals(netTask.getParams().get("page"))) {
				flLayout.refreshFailed();
			} else {
				flLayout.loadmoreFailed();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			if (lfl.isVisibility()) {
				lfl.showError("加载失败");
			} else {
				showTextDialog("加载失败");
			}
			if ("0".equals(netTask.getParams().get("page"))) {
				flLayout.refreshFailed();
			} else {
				flLayout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rl_head = (RelativeLayout) this.findViewById(R.id.rl_head);
		titleText = (TextView) this.findViewById(R.id.text_title);
		titleLeft = (ImageButton) this.findViewById(R.id.button_title_left);
		titleRight = (ImageButton) this.findViewById(R.id.button_title_right);
		tvSale = (TextView) this.findViewById(R.id.tv_sale);
		tvSatisfaction = (TextView) this.findViewById(R.id.tv_satisfaction);
		tvPrice = (TextView) this.findViewById(R.id.tv_price);
		lfl = (LoadFrameLayout) this.findViewById(R.id.lfl);
		flLayout = (RefreshLoadmoreLayout) this.findViewById(R.id.fl_layout);
		gridView = (XtomGridView) this.findViewById(R.id.gridView);
		progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
		
		rl_head.setBackgroundResource(R.color.shangcheng);
		// Disabled to mark orderBy 1 as the selected sort at start; each sort click re-enables all
		// three through setEnable, then disables the chosen one.
		tvSale.setEnabled(false);
		titleRight.setVisibility(View.GONE);
		if(id==1){
			titleText.setText("吃");
		}else if(id == 2){
			titleText.setText("喝");
		}else if(id == 3){
			titleText.setText("穿");
		}else if(id == 4){
			titleText.setText("日常");
			
		}
	}

	@Override
	protected void getExras() {
		id = mIntent.getIntExtra("id", 0);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvSale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEnable();
				tvSale.setEnabled(false);
				orderBy = 1;
				refresh();
			}
		});		
		
		tvSatisfaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEnable();
				tvSatisfaction.setEnabled(false);
				orderBy = 2;
				refresh();
			}
		});
		
		tvPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEnable();
				tvPrice.setEnabled(false);
				orderBy = 4;
				refresh();
			}
		});
		flLayout.setOnStartListener(new StartListener());
	}

	@Override
	public void onItemClick(int position) {
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// Restarting from index 0 makes the success callback's "page" check treat the response
			// as a refresh and replace goodList.
			pageIndex = 0;
			getNetWorker().blogList("2",id + "", "0", orderBy,pageIndex);
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Uses the current pageIndex unchanged, since the success callback already advanced
			// it.
			getNetWorker().blogList("2",id + "", "0", orderBy,pageIndex);
		}
	}
	/**
	 * Only the sort buttons call this; it shows progressbar, which callAfterDataBack hides again
	 * when the BLOG_LIST response returns.
	 */
	private void refresh(){
		pageIndex = 0;
		progressbar.setVisibility(View.VISIBLE);
		getNetWorker().blogList("2",id + "", "0", orderBy,pageIndex);
	}
	private void setEnable(){
		tvSale.setEnabled(true);
		tvSatisfaction.setEnabled(true);
		tvPrice.setEnabled(true);
	}
}

/*
 * Shows the results of a keyword search passed in the intent, either as posts or as services
 * filtered by category, in a grid inside a load-more layout. The first page is requested at
 * creation, and each successful reply replaces or extends the shared goodList, advances pageIndex
 * and redraws the grid. When a post search returns nothing on its first page, a second request is
 * sent, and its results fill a recommendation list that reuses the same goodList. A category popup
 * restarts the service search from page 0 with a new type code.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.welvatro.xssh.adapter.RecommendAdapter;
import com.welvatro.xssh.adapter.SearchResultAdapter;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.view.PopupType;
import com.welvatro.xssh.view.XtomGridView;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchResultActivity extends BaseActivity {

	private RelativeLayout rl_head;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private ImageView ivSanjiao;
	private TextView tvSearch;
	private RefreshLoadmoreLayout flLayout;
	private XtomGridView gridView;
	private XtomListView listviewMore;
	private PopupType popupType;// 类型
	private ProgressBar progressbar;

	/**
	 * Search mode from the intent: 1 and 3 search posts, 2 searches services, and 3 also recolours
	 * the header.
	 */
	private int from;
	private String searchStr;
	/**
	 * Category code sent with service searches; the empty string is what the "全部" choice sets.
	 */
	private String searchType = "";
	/**
	 * Single backing list shared by both adapters, so whichever request answered last decides its
	 * contents.
	 */
	private List<GoodInfo> goodList = new ArrayList<GoodInfo>();
	/**
	 * Page to ask for next; reset to 0 for a fresh search and incremented on every successful
	 * reply.
	 */
	private int pageIndex = 0;
	private SearchResultAdapter searchResultAdapter;
	private RecommendAdapter recommendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_result);
		super.onCreate(savedInstanceState);
		// Any other value of from sends no first request here.
		if (from == 1 || from == 3) {
			// The first argument "3" sits where the fallback request below passes "4", and the
			// success handler branches on keytype "3".
			getNetWorker().blogList("3", "0", searchStr, 0, pageIndex);// 搜索帖子
		} else if (from == 2) {
			getNetWorker().serveSearchList(searchStr, searchType, pageIndex);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Both request kinds hide the spinner that serveSearchList or the fallback request shows.
		switch (information) {
		case BLOG_LIST:
			progressbar.setVisibility(View.GONE);
			break;
		case SERVE_SEARCH_LIST:
			progressbar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:// 搜索帖子
			// The page is read back from the request params as a string, so "0" marks a first
			// page. Example: page 0 succeeds, pageIndex becomes 1, and the next load-more asks for
			// page 1.
			String page = (String) netTask.getParams().get("page");
			String keytype = (String) netTask.getParams().get("keytype");
			HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
			List<GoodInfo> tmpGoodList = gResult.getObjects();
			pageIndex++;

			if("3".equals(keytype)){
			// An empty first page of a keyword search triggers the fallback instead of showing an
			// empty grid.
			if ("0".equals(page) && tmpGoodList.size()<=0) {
				// 无搜索结果时改为请求猜你喜欢
				flLayout.setLoadmoreable(false);
				// The list is emptied and the grid redrawn, so it is blank while the fallback
				// loads.
				goodList.clear();
				freshData();// 刷新底部商家数据
				progressbar.setVisibility(View.VISIBLE);
				flLayout.setLoadmoreable(false);
				// Its reply returns through this same case with a keytype other than "3" and lands
				// in the recommendation branch.
				getNetWorker().blogList("4", "0", "0", 0, 0);// 搜索猜你喜欢
			} else {
				listviewMore.setVisibility(View.GONE);
				flLayout.setVisibility(View.VISIBLE);

				if ("0".equals(page)) {
					flLayout.refreshSuccess();
					goodList.clear();
					goodList.addAll(tmpGoodList);
					// With a page size of 10, a first page of 7 items turns load-more off, and one
					// of 10 items leaves it on.
					int sysPagesize = BaseApplication.getInstance()
							.getSysInitInfo().getSys_pagesize();
					if (tmpGoodList.size() < sysPagesize) {
						flLayout.setLoadmoreable(false);
					} else {
						flLayout.setLoadmoreable(true);
					}
				} else {
					flLayout.loadmoreSuccess();
					// An empty later page ends paging and shows an end-of-list toast.
					if (tmpGoodList.size() > 0) {
						goodList.addAll(tmpGoodList);
					} else {
						flLayout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshData();// 刷新底部商家数据
			}
			
			}else{
				// 猜你喜欢的结果
				listviewMore.setVisibility(View.VISIBLE);
				// The grid layout is hidden, not cleared. Its adapter still points at goodList,
				// which now holds the recommendations.
				flLayout.setVisibility(View.GONE);
				goodList.clear();
				goodList.addAll(tmpGoodList);
				freshMoreDate();
				
			}

			break;
		case SERVE_SEARCH_LIST:// 搜索按某个类别搜索
			String page1 = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodInfo> sResult = (HemaPageArrayResult<GoodInfo>) baseResult;
			List<GoodInfo> tmpGoodList1 = sResult.getObjects();
			// Same paging rules as the post search, but with no fallback. An empty first page
			// leaves goodList empty, so the adapter's empty text applies.
			pageIndex++;

			if ("0".equals(page1)) {
				flLayout.refreshSuccess();
				goodList.clear();
				goodList.addAll(tmpGoodList1);
				int sysPagesize = BaseApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				if (tmpGoodList1.size() < sysPagesize) {
					flLayout.setLoadmoreable(false);
				} else {
					flLayout.setLoadmoreable(true);
				}
			} else {
				flLayout.loadmoreSuccess();
				if (tmpGoodList1.size() > 0) {
					goodList.addAll(tmpGoodList1);
				} else {
					flLayout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();// 刷新底部商家数据
			break;
		}
	}

	/**
	 * 刷新搜索结果
	 */
	private void freshData() {
		// The adapter is created once, over the goodList reference, so later changes need only
		// notifyDataSetChanged.
		if (searchResultAdapter == null) {
			searchResultAdapter = new SearchResultAdapter(mContext, goodList,
					gridView, from);
			if(from==2){
				// The empty-result text is set only for service searches.
				searchResultAdapter.setEmptyString("对不起，未搜索到相关服务");
			}
			gridView.setAdapter(searchResultAdapter);
		} else {
			if(from==2){
				searchResultAdapter.setEmptyString("对不起，未搜索到相关服务");
			}
			searchResultAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 刷新猜你喜欢
	 */
	private void freshMoreDate() {
		// Built lazily over the same goodList, like the grid adapter.
		if (recommendAdapter == null) {
			recommendAdapter = new RecommendAdapter(mContext,
					goodList,listviewMore , 6);
			listviewMore.setAdapter(recommendAdapter);
		} else {
			recommendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:// 搜索帖子
			// Both failure paths show a message and call loadmoreFailed, even when the failed
			// request was a first page.
			showTextDialog(baseResult.getMsg());
			flLayout.loadmoreFailed();
			break;
		case SERVE_SEARCH_LIST:
			showTextDialog(baseResult.getMsg());
			// pageIndex is left unchanged, so a retried load-more asks for the same page again.
			flLayout.loadmoreFailed();
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:// 搜索帖子
			showTextDialog("加载失败");
			flLayout.loadmoreFailed();
			break;
		case SERVE_SEARCH_LIST:
			showTextDialog("加载失败");
			flLayout.loadmoreFailed();
			break;
		}
	}

	@Override
	protected void findView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		ivSanjiao = (ImageView) findViewById(R.id.iv_sanjiao);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		gridView = (XtomGridView) findViewById(R.id.gridView);
		listviewMore = (XtomListView) findViewById(R.id.listview_more);
		progressbar = (ProgressBar)findViewById(R.id.progressbar);

		// Pull-to-refresh is switched off, so the layout is used only for load-more.
		flLayout.setRefreshable(false);
		// Inflated against listviewMore without attaching, so it gets list layout params, then is
		// added once as a header.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_recommend_head, listviewMore, false);
		view.findViewById(R.id.view_bg).setBackgroundResource(R.color.jiayan);
		listviewMore.addHeaderView(view);
		
		textTitle.setText("全部");
		// searchStr must already be set from the intent. A null value is concatenated as "null".
		tvSearch.setText("当前搜索：" + searchStr);
		if (from == 1) {
			ivSanjiao.setVisibility(View.GONE);
		} else if (from == 3) {
			ivSanjiao.setVisibility(View.GONE);
			rl_head.setBackgroundResource(R.color.shangcheng);
		} else {
			ivSanjiao.setVisibility(View.VISIBLE);
		}
		popupType = new PopupType(mContext);
	}

	@Override
	protected void getExras() {
		from = mIntent.getIntExtra("from", 0);
		searchStr = mIntent.getStringExtra("searchStr");
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The category popup is ignored in the post search modes.
				if(from==1||from==3){
					return;
				}
				if (popupType.isShowing()) {
					popupType.dimiss();
				} else {
					popupType.showAsDropDown(rl_head);
				}
			}
		});
		ivSanjiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(from==1||from==3){
					return;
				}
				if (popupType.isShowing()) {
					popupType.dimiss();
				} else {
					popupType.showAsDropDown(rl_head);
				}
			}
		});
		// Each category handler records the popup selection index, closes the popup, sets
		// searchType and the title, and restarts the search. The selection index and the type code
		// differ: 外卖 is index 2 but type "3".
		popupType.setAllClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupType.setShow(0);
				popupType.dimiss();
				searchType = "";
				textTitle.setText("全部");
				serveSearchList();
			}
		});
		popupType.setChihuoClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupType.setShow(1);
				popupType.dimiss();
				searchType = "4";
				textTitle.setText("吃货");
				serveSearchList();
			}
		});
		popupType.setJiayanClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupType.setShow(3);
				popupType.dimiss();
				searchType = "2";
				textTitle.setText("家宴");
				serveSearchList();
			}
		});
		popupType.setMeiyeClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupType.setShow(4);
				popupType.dimiss();
				searchType = "5";
				textTitle.setText("美业");
				serveSearchList();
			}
		});
		popupType.setWaimaiClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupType.setShow(2);
				popupType.dimiss();
				searchType = "3";
				textTitle.setText("外卖");
				serveSearchList();
			}
		});
		popupType.setZuliaoClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupType.setShow(5);
				popupType.dimiss();
				searchType = "6";
				textTitle.setText("足疗");
				serveSearchList();
			}
		});
		flLayout.setOnStartListener(new StartListener());
	}

	private void serveSearchList() {
		// Resetting to 0 makes the reply carry page "0", so it replaces goodList instead of
		// appending to it.
		pageIndex = 0;
		progressbar.setVisibility(View.VISIBLE);
		getNetWorker().serveSearchList(searchStr, searchType, pageIndex);
	}

	@Override
	public void onItemClick(int position) {
	}

	/**
	 * Bridges the layout's refresh and load-more gestures to the same request chosen by from as in
	 * onCreate.
	 */
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh restarts from the first page, so its reply replaces the list.
			pageIndex = 0;
			if (from == 1 || from == 3) {
				getNetWorker().blogList("3", "0", searchStr, 0, pageIndex);// 搜索帖子
			} else {
				getNetWorker().serveSearchList(searchStr, searchType, pageIndex);
			}
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Load-more sends the pageIndex advanced by the last successful reply.
			if (from == 1 || from == 3) {
				getNetWorker().blogList("3", "0", searchStr, 0, pageIndex);// 搜索帖子
			} else {
				getNetWorker().serveSearchList(searchStr, searchType, pageIndex);
			}
		}
	}
}

/*
 * Shows a horizontal strip of service categories fetched with type "6" and, below it, a paged grid
 * of goods for the selected category. onCreate requests the categories; on success the first one
 * is selected and page 0 of its goods is requested. Tapping a category or pulling to refresh also
 * requests page 0, while load-more requests the page held in pageIndex. Each successful goods
 * response advances pageIndex and either replaces or extends goodList, which freshDate binds to
 * the grid. The fields id, pageIndex and goodList are shared by all of these paths.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welvatro.xssh.adapter.FocusBoyCarAdapter;
import com.welvatro.xssh.adapter.MeiyeListAdapter;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.RecyclerLayoutManager;
import com.welvatro.xssh.view.PopupMore;
import com.welvatro.xssh.view.XtomGridView;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class ZuliaoActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout rl_head;// 标题栏布局
	private TextView titleText;// 标题
	private ImageButton titleLeft;// 标题左侧按钮
	private ImageButton titleRight;// 标题右侧按钮
	private RecyclerView rcvItem;// 商品按钮列表
	private RefreshLoadmoreLayout flLayout;
	private XtomGridView gridView;
	private ProgressBar progressBar;
	/**
	 * Filled in place by the goods responses; the grid adapter holds this same list, so it must be
	 * cleared and refilled rather than reassigned.
	 */
	private List<GoodInfo> goodList = new ArrayList<>();
	private MeiyeListAdapter meiyeListAdapter;
	private String id;// 商品的类别id
	/**
	 * The page number the next load-more will request; it is reset to 0 for a refresh and advanced
	 * after each successful goods response.
	 */
	private int pageIndex;
	private TextView tvMain, tvOrder, tvMy, tvCard, tvMore;// 底部导航
	private List<TypeInfo> focusBoyCarList = new ArrayList<>();
	private LoadFrameLayout lfl;
	private PopupMore moreMenu;// 标题下拉菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zulao);
		super.onCreate(savedInstanceState);
		getNetWorker().typeList("6");
	}

	/**
	 * The position indexes focusBoyCarList; the spinner shown here is hidden again in
	 * callAfterDataBack once the goods request finishes.
	 */
	@Override
	public void onItemClick(int position) {
		progressBar.setVisibility(View.VISIBLE);
		pageIndex = 0;
		id = focusBoyCarList.get(position).getId();
		getNetWorker().serveList(id, pageIndex);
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
		switch (information) {
		case SERVE_LIST:
			progressBar.setVisibility(View.GONE);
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
		case TYPE_LIST:
			HemaPageArrayResult<TypeInfo> tResult = (HemaPageArrayResult<TypeInfo>) baseResult;
			// The list is replaced by the server's list, and the strip adapter is built on this
			// new reference.
			focusBoyCarList = tResult.getObjects();
			if (focusBoyCarList.size() > 0) {
				focusBoyCarList.get(0).setSelected(true);
				rcvItem.setAdapter(new FocusBoyCarAdapter(this,
						focusBoyCarList, 5));
				// The first category starts selected, so its id becomes the one used by refresh
				// and load-more until another category is tapped.
				id = focusBoyCarList.get(0).getId();
				pageIndex = 0;
				getNetWorker().serveList(id, pageIndex);
				lfl.cancel();
				progressBar.setVisibility(View.VISIBLE);
			} else {
				lfl.showError("足疗类型获取失败");
			}
			break;
		case SERVE_LIST:
			// The page parameter is read back from the finished request, so "0" means this
			// response is a refresh that replaces the list and any other value means a load-more
			// that appends.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
			List<GoodInfo> tmpGoodList = gResult.getObjects();
			// Advanced on every success, so after page 0 arrives pageIndex is 1 and the next
			// load-more asks for page 1.
			pageIndex++;
			if ("0".equals(page)) {
				flLayout.refreshSuccess();
				goodList.clear();
				goodList.addAll(tmpGoodList);
				int sysPagesize = BaseApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load; for example, with a
				// system page size of 20 and 12 items returned, load-more is turned off.
				if (tmpGoodList.size() < sysPagesize) {
					flLayout.setLoadmoreable(false);
				} else {
					flLayout.setLoadmoreable(true);
				}
			} else {
				flLayout.loadmoreSuccess();
				// A later page that comes back empty ends paging and tells the user the end has
				// been reached.
				if (tmpGoodList.size() > 0) {
					goodList.addAll(tmpGoodList);
				} else {
					flLayout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshDate();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the grid adapter on first use around goodList; later calls only notify it, which
	 * works because goodList is the same object that was mutated.
	 */
	private void freshDate() {
		if (meiyeListAdapter == null) {
			meiyeListAdapter = new MeiyeListAdapter(this, goodList, gridView, 2);
			meiyeListAdapter.setEmptyString("暂无数据");
			gridView.setAdapter(meiyeListAdapter);
		} else {
			meiyeListAdapter.setEmptyString("暂无数据");
			meiyeListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// A category failure shows its message in the load frame, since without categories the
		// goods grid has no id to load.
		case TYPE_LIST:
			lfl.showError(baseResult.getMsg());
			break;
		case SERVE_LIST:
			showTextDialog(baseResult.getMsg());
			// A failed page 0 request ends the refresh state; a failed later page ends the
			// load-more state.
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
		case TYPE_LIST:
			lfl.showError("类型获取失败");
			break;
		case SERVE_LIST:
			// This path handles failures where no server result exists, so fixed messages replace
			// the server text; the page 0 check still decides which loading state to end.
			showTextDialog("列表获取失败");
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
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		rcvItem = (RecyclerView) findViewById(R.id.rcv_item);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		gridView = (XtomGridView) findViewById(R.id.gridView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		tvMain = (TextView) findViewById(R.id.tv_main);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvMy = (TextView) findViewById(R.id.tv_my);
		tvCard = (TextView) findViewById(R.id.tv_card);
		tvMore = (TextView) findViewById(R.id.tv_more);

		// The category strip scrolls horizontally.
		RecyclerLayoutManager recyclerLayoutManager = new RecyclerLayoutManager(
				mContext);
		recyclerLayoutManager.setOrientation(RecyclerLayoutManager.HORIZONTAL);
		rcvItem.setLayoutManager(recyclerLayoutManager);
		moreMenu = new PopupMore(mContext);

		titleText.setText("小厮足疗");
		// The header background and menu text share the zuliao colour.
		moreMenu.setTextColor(getResources().getColor(R.color.zuliao));
		rl_head.setBackgroundResource(R.color.zuliao);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		tvMain.setOnClickListener(this);
		tvOrder.setOnClickListener(this);
		tvMy.setOnClickListener(this);
		tvCard.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		moreMenu.setCollectionClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collection and message entries require a logged-in user; without one a dialog is
				// shown and the menu stays open.
				if (null == BaseApplication.getInstance().getUser_2()) {
					showTextDialog("请登录后进行操作");
				} else {
					startActivity(new Intent(mContext,
							MyCollectionActivity.class));
					moreMenu.dimiss();
				}
			}
		});
		moreMenu.setMessageClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == BaseApplication.getInstance().getUser_2()) {
					showTextDialog("请登录后进行操作");
				} else {
					startActivity(new Intent(mContext, NoticeActivity.class));
					moreMenu.dimiss();
				}
			}
		});
		flLayout.setOnStartListener(new StartListener());
	}

	/**
	 * Refresh restarts at page 0 for the current category; load-more reuses pageIndex, which the
	 * last successful response has already advanced.
	 */
	private class StartListener implements OnStartListener {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			pageIndex = 0;
			getNetWorker().serveList(id, pageIndex);
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			getNetWorker().serveList(id, pageIndex);
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but only sent for the tab entries, each of which passes its own
		// view id under "main" so the main screen knows which tab was chosen.
		Intent mainIt = new Intent(mContext, MainActivity.class);
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.tv_my:
			// The profile entry opens its own screen and closes this one, unlike the other tabs,
			// which leave this screen on the stack.
			startActivity(new Intent(mContext, MyActivity.class));
			finish();
			break;
		case R.id.tv_card:
			mainIt.putExtra("main", R.id.tv_card);
			startActivity(mainIt);
			break;
		case R.id.button_title_right:
			// The title's right button toggles the drop-down menu, anchored below the header.
			if (moreMenu.isShowing()) {
				moreMenu.dimiss();
			} else {
				moreMenu.showAsDropDown(rl_head);
			}
			break;
		case R.id.tv_main:
			mainIt.putExtra("main", R.id.tv_main);
			startActivity(mainIt);
			break;
		case R.id.tv_order:
			mainIt.putExtra("main", R.id.tv_order);
			startActivity(mainIt);
			break;
		case R.id.tv_more:
			mainIt.putExtra("main", R.id.tv_more);
			startActivity(mainIt);
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the user's followed entries as a paged, pull-to-refresh list that can be filtered by five
 * category tabs and bulk-removed in an edit mode. Each list request goes through
 * getNetWorker().focusList with the current keytype, coordinates and pageIndex, and the result
 * callbacks switch on the request's BaseHttpInformation. pageIndex, boyList, keytype and type are
 * shared between the click handlers, the refresh listener and those callbacks. A successful
 * removal reloads page 0, and every list reload is rendered through freshData into a single
 * adapter.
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
import com.welvatro.xssh.adapter.MyFollowListAdapter;
import com.welvatro.xssh.model.BoyInfo;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的关注
 */
public class MyFollowActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton buttonTitleLeft;
	private TextView buttonTitleRight;
	private TextView textTitle;
	private XtomListView listview;
	private RelativeLayout rlHead;

	private TextView tvMeirong, tvZuliao, tvChihuo, tvWaimai, tvJiayan,
			tvDelete;

	private RefreshLoadmoreLayout flLayout;
	private MyFollowListAdapter adapter;
	private List<BoyInfo> boyList = new ArrayList<>();
	/**
	 * Index of the next page to request; it is reset to 0 before a reload and advanced after each
	 * successful list response.
	 */
	private int pageIndex = 0;
	/**
	 * Category value sent to the server; it starts matching the tv_meirong tab, which sets keytype
	 * "5" and adapter type 5.
	 */
	private String keytype = "5";
	private ProgressBar progressbar;
	private String lng, lat;
	
	/**
	 * Display type handed to the adapter; it is set separately from keytype, so the two values can
	 * differ for the same tab.
	 */
	private int type=5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_follow);
		super.onCreate(savedInstanceState);
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// If either saved coordinate is missing, both are replaced by the fixed fallback pair so
		// the request always has a position.
		if (isNull(lat) || isNull(lng)) {
			lng = "117.131099";
			lat = "36.656727";
		}

		getNetWorker().focusList(keytype, lng, lat, pageIndex);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only a removal gets a blocking dialog; list loads use the inline progress bar instead,
		// which callAfterDataBack hides.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_REMOVE:
			showProgressDialog("正在取消小厮关注...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_REMOVE:
			cancelProgressDialog();
			break;
		case FOCUS_LIST:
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
		case LOVE_REMOVE:
			// After a removal the list is reloaded from page 0 with the current keytype, so
			// deleted entries drop out and paging restarts.
			pageIndex = 0;
			progressbar.setVisibility(View.VISIBLE);
			getNetWorker().focusList(keytype, lng, lat, pageIndex);
			showTextDialog("取消关注小厮成功！");
			break;
		case FOCUS_LIST:
			// The page parameter recorded on the task decides between replacing the list (page
			// "0") and appending to it.
			String page = (String) netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<BoyInfo> sResult = (HemaPageArrayResult<BoyInfo>) baseResult;
			List<BoyInfo> tmpBoyList = sResult.getObjects();
			// Incremented on every successful response, so the next load-more asks for the
			// following page: after page 0 succeeds, pageIndex is 1.
			pageIndex++;
			if ("0".equals(page)) {
				flLayout.refreshSuccess();
				boyList.clear();
				boyList.addAll(tmpBoyList);
				int sysPagesize = BaseApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means nothing more exists. For
				// example, 7 items against a page size of 10 turns load-more off, while 10 items
				// keeps it on.
				if (tmpBoyList.size() < sysPagesize) {
					flLayout.setLoadmoreable(false);
				} else {
					flLayout.setLoadmoreable(true);
				}
			} else {
				flLayout.loadmoreSuccess();
				// An empty later page is the only signal that paging is finished, so load-more is
				// disabled and a toast is shown.
				if (tmpBoyList.size() > 0) {
					boyList.addAll(tmpBoyList);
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
	 * The adapter is built once over boyList itself, so later loads only mutate that list and
	 * notify. The type is reapplied each time because a tab click can change it between loads.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new MyFollowListAdapter(mContext, listview, boyList);
			adapter.setType(type);
			adapter.setEmptyString("未关注任何小厮！");
			listview.setAdapter(adapter);
		} else {
			adapter.setType(type);
			adapter.setEmptyString("未关注任何小厮！");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case FOCUS_LIST:
			showTextDialog(baseResult.getMsg());
			// Failure handling ends a refresh when the failed request asked for page 0, and a
			// load-more otherwise.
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
		// Unlike the server-failure path, this shows fixed messages and ignores failedType, but it
		// still ends the refresh or load-more in the same way.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_REMOVE:
			showTextDialog("取消关注失败");
			break;
		case FOCUS_LIST:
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
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		tvMeirong = (TextView) findViewById(R.id.tv_meirong);
		tvZuliao = (TextView) findViewById(R.id.tv_zuliao);
		tvChihuo = (TextView) findViewById(R.id.tv_chihuo);
		tvWaimai = (TextView) findViewById(R.id.tv_waimai);
		tvJiayan = (TextView) findViewById(R.id.tv_jiayan);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		listview = (XtomListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("我的关注");
		buttonTitleRight.setVisibility(View.VISIBLE);
		buttonTitleRight.setText("编辑");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
		tvMeirong.setOnClickListener(this);
		tvZuliao.setOnClickListener(this);
		tvChihuo.setOnClickListener(this);
		tvWaimai.setOnClickListener(this);
		tvJiayan.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		flLayout.setOnStartListener(new StartListener());
	}

	private class StartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A pull-down reload starts again from the first page; load-more reuses pageIndex as
			// already advanced by the last success.
			pageIndex = 0;
			getNetWorker().focusList(keytype, lng, lat, pageIndex);
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			getNetWorker().focusList(keytype, lng, lat, pageIndex);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			// Nothing happens before the first list arrives, because the adapter does not exist
			// yet. An empty selection shows a prompt and sends no request.
			if (adapter != null) {
				String ids = adapter.getSelectId();
				if (isNull(ids)) {
					showTextDialog("请选择取消收藏的商品");
					break;
				}
				getNetWorker().loveRemove("2", ids);
			}
			break;
		case R.id.button_title_left:
			finish();
			break;

		case R.id.button_title_right:
			// Edit mode is tracked only by the button's label text; toggling it switches the
			// adapter's edit state and shows or hides the delete button.
			if (buttonTitleRight.getText().toString().trim().equals("编辑")) {
				buttonTitleRight.setText("完成");
				if (adapter != null) {
					adapter.setEdit(true);
				}
				tvDelete.setVisibility(View.VISIBLE);
			} else {
				buttonTitleRight.setText("编辑");
				if (adapter != null) {
					adapter.setEdit(false);;
				}
				tvDelete.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_meirong:
			// setEnable re-enables all five tabs and the chosen one is then disabled, so the
			// disabled tab marks the current filter.
			setEnable();
			tvMeirong.setEnabled(false);
			keytype = "5";
			focusList(5);
			break;
		case R.id.tv_zuliao:
			setEnable();
			tvZuliao.setEnabled(false);
			keytype = "6";
			// The keytype sent to the server and the type given to the adapter are separate
			// values: here "6" is requested while type 4 is displayed.
			focusList(4);
			break;
		case R.id.tv_chihuo:
			setEnable();
			tvChihuo.setEnabled(false);
			keytype = "4";
			focusList(1);
			break;
		case R.id.tv_waimai:
			setEnable();
			tvWaimai.setEnabled(false);
			keytype = "3";
			focusList(2);
			break;
		case R.id.tv_jiayan:
			setEnable();
			tvJiayan.setEnabled(false);
			keytype = "2";
			focusList(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Resetting pageIndex to 0 makes the response take the replace branch, so the old category's
	 * rows are cleared rather than appended to.
	 */
	private void focusList(int type) {
		pageIndex = 0;
		this.type=type;
		progressbar.setVisibility(View.VISIBLE);
		getNetWorker().focusList(keytype, lng, lat,
				pageIndex);
	}

	private void setEnable() {
		tvMeirong.setEnabled(true);
		tvZuliao.setEnabled(true);
		tvChihuo.setEnabled(true);
		tvWaimai.setEnabled(true);
		tvJiayan.setEnabled(true);
	}

	@Override
	public void onItemClick(int position) {
	}

}

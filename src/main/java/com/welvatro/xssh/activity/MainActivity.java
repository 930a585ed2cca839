/*
 * Every tab change goes through the tab field and showTab. getExras and the tab clicks only record
 * the wanted tab. showTab runs only after SysInitInfo is set, whether from the INIT reply or, once
 * it exists, directly from a click or a new intent. A click made before init has answered is
 * therefore remembered and then shown by the INIT success. When init fails, no fragment is ever
 * shown.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseFragmentActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseLocation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.fragment.CardFragment;
import com.welvatro.xssh.fragment.MainFragment;
import com.welvatro.xssh.fragment.MoreFragment;
import com.welvatro.xssh.fragment.OrderFragment;
import com.welvatro.xssh.model.SysInitInfo;

/**
 * The launcher: starts the location and asks the server for its init info first, since the tabs' requests take their URLs
 * from it, then shows the tab the int extra "main" names (R.id.tv_main, tv_order, tv_card or
 * tv_more; tv_main when missing). "我的" is not a tab: it opens MyActivity, as in the tab bars of
 * the module screens.
 */
public class MainActivity extends BaseFragmentActivity implements OnClickListener {
	private TextView tvMain;
	private TextView tvOrder;
	private TextView tvMy;
	private TextView tvCard;
	private TextView tvMore;

	/** The id of the tab view whose fragment is shown. */
	private int tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		// The home tab reads the city that the location saves.
		BaseLocation.getInstance().startLocation();
		// init is sent each time the activity is created; a new intent delivered to an existing
		// instance does not send it again.
		getNetWorker().init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Both setIntent and mIntent are updated, because getExras reads mIntent and must see the
		// new "main" extra rather than the one the activity was started with.
		setIntent(intent);
		mIntent = intent;
		getExras();
		// Before init has answered, the tab is shown by its reply.
		if (BaseApplication.getInstance().getSysInitInfo() != null)
			showTab();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			@SuppressWarnings("unchecked")
			HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
			// The first object is stored, and showTab then shows whichever tab was last asked for
			// by the extra or a click.
			BaseApplication.getInstance().setSysInitInfo(sResult.getObjects().get(0));
			showTab();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// After a failure SysInitInfo stays null, so later clicks only record the tab and no
			// fragment is shown.
			showTextDialog(baseResult.getMsg());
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
		case INIT:
			showTextDialog("初始化失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExras() {
		tab = mIntent.getIntExtra("main", R.id.tv_main);
	}

	@Override
	protected void findView() {
		tvMain = (TextView) findViewById(R.id.tv_main);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvMy = (TextView) findViewById(R.id.tv_my);
		tvCard = (TextView) findViewById(R.id.tv_card);
		tvMore = (TextView) findViewById(R.id.tv_more);
	}

	@Override
	protected void setListener() {
		tvMain.setOnClickListener(this);
		tvOrder.setOnClickListener(this);
		tvMy.setOnClickListener(this);
		tvCard.setOnClickListener(this);
		tvMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tv_my never changes tab, so after returning from MyActivity the previous tab is still
		// shown and still marked.
		if (v.getId() == R.id.tv_my) {
			startActivity(new Intent(mContext, MyActivity.class));
			return;
		}
		tab = v.getId();
		if (BaseApplication.getInstance().getSysInitInfo() != null)
			showTab();
	}

	/** Shows the fragment of the current tab (made once, then kept) and marks its tab view. */
	private void showTab() {
		Class<? extends Fragment> c;
		switch (tab) {
		case R.id.tv_order:
			c = OrderFragment.class;
			break;
		case R.id.tv_card:
			c = CardFragment.class;
			break;
		case R.id.tv_more:
			c = MoreFragment.class;
			break;
		default:
			// tab is reset here so the selection marks below agree with the fragment actually
			// shown.
			tab = R.id.tv_main;
			c = MainFragment.class;
			break;
		}
		toogleFragment(c, R.id.fl_main_content, false);
		// tvMy is never marked because it is not a tab.
		tvMain.setSelected(tab == R.id.tv_main);
		tvOrder.setSelected(tab == R.id.tv_order);
		tvCard.setSelected(tab == R.id.tv_card);
		tvMore.setSelected(tab == R.id.tv_more);
	}
}

/*
 * Shows a profile hub for the user stored in the application. It fetches that user's details from
 * the server, shows the nickname, an unread-message dot and the avatar, and sends taps to other
 * screens. A request goes from initData through getNetWorker().clientGet to the base-class
 * callbacks, which all switch on CLIENT_GET, and ends in loadUserInfo. The activity listens on the
 * default EventBus from onCreate until onDestroy, and events either fetch the user info again or
 * toggle the dot. The user field controls navigation: when it is null, profile taps open login and
 * every other entry only shows a prompt.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.User;
import com.welvatro.xssh.model.UserInfo;
import com.welvatro.xssh.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class MyActivity extends BaseActivity implements OnClickListener {
	private ImageButton btnReturn;
	private RelativeLayout llMessage;
	private ImageView ivPoint;
	private CircleImageView civHead;
	private TextView tvMy;
	private TextView tvCustomerManage;
	private TextView tvCollectionManage;
	private TextView tvFollowManage;
	private TextView tvBoyWallet;
	private TextView tvCardChihuo;
	private TextView tvCardMeiye;
	private TextView tvCardJiayan;
	private TextView tvCardWaimai;
	private TextView tvVoucher;
	private TextView tvSetManage;
	private TextView tvTaskManager;

	/**
	 * Null when no one is signed in; set by initData and read by every click handler.
	 */
	private User user;
	/**
	 * Filled only by a successful CLIENT_GET; loadUserInfo reads it and must not run before that.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my);
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive MsgEvent posts; onDestroy undoes it so the
		// bus stops holding this activity.
		EventBus.getDefault().register(this);
		initData();
	}

	private void initData() {
		// The user is read again from the application on each call. If it is null, no request is
		// sent and the views keep their layout defaults.
		user = BaseApplication.getInstance().getUser_2();
		if (user != null)
			getNetWorker().clientGet(user.getId());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only CLIENT_GET has a case here and in the other callbacks, so any other task passes
		// through with no effect.
		switch (information) {
		case CLIENT_GET:
			showProgressDialog("正在获取用户信息");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Closes the dialog opened in callBeforeDataBack, whatever the result of the request.
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// The result must hold at least one object, because get(0) on an empty list throws.
			HemaArrayResult<UserInfo> uiResult = (HemaArrayResult<UserInfo>) baseResult;
			userInfo = uiResult.getObjects().get(0);
			// Stores the fetched info in the application as well as this field, so other screens
			// can read it.
			BaseApplication.getInstance().setUserInfo(userInfo);
			loadUserInfo();
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Shows the message the server sent with its failure reply.
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// failedType is ignored here; every transport failure shows the same fixed message.
			showTextDialog("获取用户信息失败");
			break;
		}
	}

	

	@Override
	protected void findView() {
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		llMessage = (RelativeLayout) findViewById(R.id.ll_message);
		ivPoint = (ImageView) findViewById(R.id.iv_point);
		civHead = (CircleImageView) findViewById(R.id.civ_head);
		tvMy = (TextView) findViewById(R.id.tv_my);
		tvTaskManager = (TextView) findViewById(R.id.tv_task_manager);
		tvCustomerManage = (TextView) findViewById(R.id.tv_customer_manage);
		tvCollectionManage = (TextView) findViewById(R.id.tv_collection_manage);
		tvFollowManage = (TextView) findViewById(R.id.tv_follow_manage);
		tvBoyWallet = (TextView) findViewById(R.id.tv_boy_wallet);
		tvCardChihuo = (TextView) findViewById(R.id.tv_card_chihuo);
		tvCardMeiye = (TextView) findViewById(R.id.tv_card_meiye);
		tvCardJiayan = (TextView) findViewById(R.id.tv_card_jiayan);
		tvCardWaimai = (TextView) findViewById(R.id.tv_card_waimai);
		tvVoucher = (TextView) findViewById(R.id.tv_voucher);
		tvSetManage = (TextView) findViewById(R.id.tv_set_manage);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no, R.anim.out);
			}
		});

		// The nickname and the avatar share one behaviour. A signed-in user goes to
		// PerfectDataActivity with from=1, and anyone else goes to login.
		tvMy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null)
					startActivity(new Intent(mContext, LoginActivity.class));
				else {
					Intent it = new Intent(mContext, PerfectDataActivity.class);
					it.putExtra("from", 1);
					startActivity(it);
				}
			}
		});
		civHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null)
					startActivity(new Intent(mContext, LoginActivity.class));
				else {
					Intent it = new Intent(mContext, PerfectDataActivity.class);
					it.putExtra("from", 1);
					startActivity(it);
				}
			}
		});
		// Every remaining entry goes through onClick(View) below, which checks for a signed-in
		// user first.
		llMessage.setOnClickListener(this);
		tvTaskManager.setOnClickListener(this);
		tvCustomerManage.setOnClickListener(this);
		tvCollectionManage.setOnClickListener(this);
		tvFollowManage.setOnClickListener(this);
		tvBoyWallet.setOnClickListener(this);
		tvCardChihuo.setOnClickListener(this);
		tvCardMeiye.setOnClickListener(this);
		tvCardJiayan.setOnClickListener(this);
		tvCardWaimai.setOnClickListener(this);
		tvVoucher.setOnClickListener(this);
		tvSetManage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stops every entry when no user is stored, before the view id is even looked at.
		if (user == null) {
			showTextDialog("请登录后进行操作");
			return;
		}
		switch (v.getId()) {
		case R.id.ll_message:
			startActivity(new Intent(mContext, NoticeActivity.class));
			break;
		case R.id.tv_task_manager:
			startActivity(new Intent(mContext, TaskManageActivity.class));
			break;
		case R.id.tv_customer_manage:
			startActivity(new Intent(mContext, CustomerManageActivity.class));
			break;
		case R.id.tv_collection_manage:
			startActivity(new Intent(mContext, MyCollectionActivity.class));
			break;
		case R.id.tv_follow_manage:
			startActivity(new Intent(mContext, MyFollowActivity.class));
			break;
		case R.id.tv_boy_wallet:
			startActivity(new Intent(mContext, BoyWalletActivity.class));
			break;
		// All five card entries open MyCardActivity and differ only in the "type" extra: chihuo 2,
		// meiye 1, jiayan 3, waimai 4, voucher 5.
		case R.id.tv_card_chihuo:
			Intent it = new Intent(mContext, MyCardActivity.class);
			it.putExtra("type", 2);
			startActivity(it);
			break;
		case R.id.tv_card_meiye:
			Intent it1 = new Intent(mContext, MyCardActivity.class);
			it1.putExtra("type", 1);
			startActivity(it1);
			break;
		case R.id.tv_card_jiayan:
			Intent it2 = new Intent(mContext, MyCardActivity.class);
			it2.putExtra("type", 3);
			startActivity(it2);
			break;
		case R.id.tv_card_waimai:
			Intent it3 = new Intent(mContext, MyCardActivity.class);
			it3.putExtra("type", 4);
			startActivity(it3);
			break;
		case R.id.tv_voucher:
			Intent it4 = new Intent(mContext, MyCardActivity.class);
			it4.putExtra("type", 5);
			startActivity(it4);
			break;
		case R.id.tv_set_manage:
			startActivity(new Intent(mContext, SetManageActivity.class));
			break;
		}
	}

	private void loadUserInfo() {
		tvMy.setText(userInfo.getNickname());
		// Any positive unread count shows the dot; for example, 3 shows it and 0 hides it.
		if (userInfo.getNoread() > 0)
			ivPoint.setVisibility(View.VISIBLE);
		else
			ivPoint.setVisibility(View.GONE);
		// Both a malformed avatar URL and a failed image load fall back to the head_icon drawable.
		try {
			URL url = new URL(userInfo.getAvatar());
			imageWorker.loadImage(new XtomImageTask(civHead, url, mContext) {
				@Override
				public void failed() {
					civHead.setImageResource(R.drawable.head_icon);
				}
			});
		} catch (MalformedURLException e) {
			civHead.setImageResource(R.drawable.head_icon);
		}
	}
	
	/**
	 * Named so that EventBus delivers MsgEvent on the main thread, which lets it change views
	 * directly.
	 */
	public void onEventMainThread(MsgEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getType() + ","
				+ event.getMsg();
		log_i(msg);
		// An event with type "userInfo" and message "change" fetches the profile again. An event
		// with type "push" sets the dot from its message, so "2" shows the dot and "0" hides it.
		if (event.getType().equals("userInfo")
				&& event.getMsg().equals("change")) {
			initData();
		} else if (event.getType().equals("push")) {
			if (!event.getMsg().equals("0"))
				ivPoint.setVisibility(View.VISIBLE);
			else
				ivPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	protected boolean onKeyBack() {
		// Handles the hardware back key the same way as the return button; returning true marks
		// the key as handled.
		finish();
		overridePendingTransition(R.anim.no, R.anim.out);
		return true;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before the base teardown runs, so no event reaches this activity while it is
		// being destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

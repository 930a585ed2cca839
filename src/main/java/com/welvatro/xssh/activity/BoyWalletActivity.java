/*
 * Shows a wallet balance and offers records, recharge and withdrawal actions. Each onResume sends
 * the CARD_NUM_GET request, and the base class callbacks handle the reply. They show and hide a
 * progress dialog around it, report failures in a text dialog, and on success write the amount
 * into tvBalance and the balance field. The withdrawal button toggles a two-item popup. Both popup
 * items read balance to decide whether to open WithdrawalsActivity, so a withdrawal can only start
 * after a fetch has stored a positive amount.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.AssetsInfo;
import com.welvatro.xssh.view.PopupMore;

/**
 * 男生钱包
 * 
 */
public class BoyWalletActivity extends BaseActivity {

	private ImageButton buttonTitleLeft;
	private TextView textTitle, tvBalance, tvRecords, tvWithdrawals,
			tvRecharge;
	private RelativeLayout rlHead;
	private PopupMore moreMenu;
	/**
	 * Amount handed to the withdrawal screen. It stays 0.00 until a successful fetch returns a fee
	 * for which isNull is false, and it keeps its last value when a later fetch returns such an
	 * empty fee.
	 */
	private double balance = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_boy_wallet);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is re-fetched on every resume, so it is refreshed after coming back from the
		// recharge or withdrawal screens.
		getNetWorker().cardNumGet();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_NUM_GET:// 获取钱包金额
			showProgressDialog("获取钱包金额");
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
		case CARD_NUM_GET:// 获取钱包金额
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_NUM_GET:// 获取钱包金额
			HemaArrayResult<AssetsInfo> sResult = (HemaArrayResult<AssetsInfo>) baseResult;
			// Only the first returned record is used. Example: fee "12.5" gives the label "￥12.5"
			// and balance 12.5, while an empty fee gives "￥0.0" and leaves balance as it was.
			AssetsInfo tmpAssets = sResult.getObjects().get(0);
			tvBalance.setText(isNull(tmpAssets.getFee()) ? "￥0.0"
					: "￥" + tmpAssets.getFee());
			// 实际可提现余额
			if (!isNull(tmpAssets.getFee())) {
				balance = Double.parseDouble(tmpAssets.getFee());
			}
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
		case CARD_NUM_GET:// 获取钱包金额

			// The server's own message is shown as it is.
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
		case CARD_NUM_GET:// 获取钱包金额

			// This path has no server result to read, so a fixed message is shown instead.
			showTextDialog("钱包金额获取失败");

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
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		tvRecords = (TextView) findViewById(R.id.tv_records);
		tvWithdrawals = (TextView) findViewById(R.id.tv_withdrawals);
		tvRecharge = (TextView) findViewById(R.id.tv_recharge);
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("小厮钱包");

		// The popup entries are labeled in this order. The two click handlers set in setListener
		// open WithdrawalsActivity with from 1 or from 2.
		moreMenu = new PopupMore(mContext);
		moreMenu.setTextColor(getResources().getColor(R.color.background_login));
		moreMenu.setText("银联", "支付宝");
		rlHead.setBackgroundResource(R.color.background_login);
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvRecords.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, ConsumerRecordActivity.class);
				it.putExtra("type", 2);// 男生钱包
				startActivity(it);
			}
		});

		// 提现
		tvWithdrawals.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Tapping the button while the popup is open closes it instead of showing it
				// again.
				if (moreMenu.isShowing()) {
					moreMenu.dimiss();
				} else {
					moreMenu.showAsDropUp(tvWithdrawals);
				}
			}
		});

		// 充值
		tvRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, RewardBoyActivity.class);
				it.putExtra("from", 1);// 从充值按钮过去
				startActivity(it);
			}
		});

		moreMenu.setCollectionClick(new android.view.View.OnClickListener() {// 银联提现

					@Override
					public void onClick(View arg0) {
						moreMenu.dimiss();
						// A zero, negative or never-loaded balance blocks withdrawal. The popup is
						// dismissed first, so it does not stay open behind the dialog.
						if (balance <= 0) {
							showTextDialog("不存在钱包余额，不可提现！");
						} else {

							Intent it = new Intent(mContext,
									WithdrawalsActivity.class);
							it.putExtra("from", 1);// 银联提现
							it.putExtra("balance", balance);// 实际可提现余额
							startActivity(it);
						}
					}
				});
		moreMenu.setMessageClick(new android.view.View.OnClickListener() {// 支付宝提现

					@Override
					public void onClick(View arg0) {
						moreMenu.dimiss();
						// Same guard as the first entry; only the from value sent to
						// WithdrawalsActivity differs.
						if (balance <= 0) {
							showTextDialog("不存在钱包余额，不可提现！");
						} else {

							Intent it = new Intent(mContext,
									WithdrawalsActivity.class);
							it.putExtra("from", 2);// 支付宝提现
							it.putExtra("balance", balance);// 实际可提现余额
							startActivity(it);
						}
					}
				});
	}

	@Override
	public void onItemClick(int position) {

	}
}

/*
 * Runs a wallet withdrawal screen that pays out either to a bank card or to an Alipay account,
 * depending on the integer "from" passed in the intent. The amount is checked against the balance
 * passed in the intent before a password panel appears. Confirming the password sends a CASH_ADD
 * request through the network worker. The base-class callbacks then show progress, error text or
 * success for that request only.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.User;

public class WithdrawalsActivity extends BaseActivity {

	private ImageButton buttonTitleLeft;// 返回按钮
	private TextView textTitle;// 标题

	private LinearLayout llAccount;
	private TextView tvAccountType;
	private TextView tvAccount;
	private TextView tvBalance;
	private EditText etWithdrawCount;
	private TextView tvCardDesc;
	private TextView btnSure;

	private LinearLayout llPassword;
	private ImageView tvClose;
	private EditText etPassword;
	private TextView tvPay;

	/**
	 * Only 1 selects the bank card texts in initTheme; any other value, including the default 0,
	 * gets the Alipay texts, though the account row opens a screen only for 1 or 2.
	 */
	private int from;// 1-银行卡，2-支付宝
	private double balance;
	/**
	 * Set only by the confirm button after it passes validation, and read later by the pay button,
	 * so the amount sent is the one checked against the balance.
	 */
	private double drawalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdrawals);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just at creation, so the account text is re-read from the
		// application's user after returning from the account screens opened by llAccount.
		initTheme();
	}

	/**
	 * Only CASH_ADD has handling in these callbacks; responses to any other request fall through
	 * to default and are ignored here.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_ADD:
			showProgressDialog("正在提现中");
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
		case CASH_ADD:
			cancelProgressDialog();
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
		case CASH_ADD:
			llPassword.setVisibility(View.GONE);
			BaseUtil.closeKeyBoard(mContext, etPassword);
			showTextDialog("提现成功");
			// Posting on a view delays the finish by 1500 ms, so the success dialog stays visible
			// briefly before the screen closes.
			textTitle.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1500);
			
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
		case CASH_ADD:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_ADD:
			// A fixed message is shown here, unlike the server-failure callback, which shows the
			// server's own message.
			showTextDialog("提现失败！");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);

		llAccount = (LinearLayout) findViewById(R.id.ll_account);
		tvAccountType = (TextView) findViewById(R.id.tv_account_type);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		etWithdrawCount = (EditText) findViewById(R.id.et_withdraw_count);
		tvCardDesc = (TextView) findViewById(R.id.tv_card_desc);
		btnSure = (TextView) findViewById(R.id.btn_sure);

		llPassword = (LinearLayout) findViewById(R.id.ll_password);
		tvClose = (ImageView) findViewById(R.id.tv_close);
		etPassword = (EditText) findViewById(R.id.et_password);
		tvPay = (TextView) findViewById(R.id.tv_pay);

		// The password panel starts hidden and is shown only by a validated tap on the confirm
		// button.
		llPassword.setVisibility(View.GONE);
		// Uses balance as already read from the intent; if the extras were not read yet, this
		// shows the default 0.0.
		tvBalance.setText("￥" + balance);
	}

	private void initTheme() {
		User userInfo = BaseApplication.getInstance().getUser_2();
		// Both branches set the text to empty when no account is stored, so the confirm check on
		// tvAccount fails and asks for an account.
		if (from == 1) {
			textTitle.setText("银行卡提现");
			tvAccountType.setText("银行卡信息");
			tvAccount.setHint("输入银行卡信息");
			// The bank account is shown only when both the holder name and the card number are
			// present, joined on two lines.
			if (!isNull(userInfo.getBankuser()) && !isNull(userInfo.getBankcard()))
				tvAccount.setText(userInfo.getBankuser() + "\n"
						+ userInfo.getBankcard());
			else
				tvAccount.setText("");
		} else {
			textTitle.setText("支付宝提现");
			tvAccountType.setText("支付宝信息");
			tvAccount.setHint("输入支付宝信息");
			if (!isNull(userInfo.getAlipay())) {
				tvAccount.setText(userInfo.getAlipay());
			} else {
				tvAccount.setText("");
			}
		}
	}

	@Override
	protected void getExras() {
		from = mIntent.getIntExtra("from", 0);
		balance = mIntent.getDoubleExtra("balance", 0);
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (from == 1)
					startActivity(new Intent(WithdrawalsActivity.this.mContext,
							BankAccountActivity.class));
				if (from == 2)
					startActivity(new Intent(WithdrawalsActivity.this.mContext,
							AlipayAccountActivity.class));
			}
		});
		tvClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llPassword.setVisibility(View.GONE);
				etPassword.clearFocus();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: account, amount present, amount numeric, amount within
				// balance; the first failure shows its message and stops.
				if (tvAccount.getText().toString().trim().length() <= 0) {
					showTextDialog("请填写提现账户！");
					return;
				}
				String money = etWithdrawCount.getText().toString().trim();
				if (money.length() <= 0) {
					showTextDialog("请输入提现金额！");
					return;
				}
				// Text that is not a number is refused like an empty amount.
				try {
					drawalMoney = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					showTextDialog("请输入提现金额！");
					return;
				}
				// An amount equal to the balance passes; e.g. with balance 100, "150" is refused,
				// while "100" or "50" opens the password panel.
				if (drawalMoney > balance) {
					showTextDialog("提现金额应小于钱包余额！");
					return;
				}
				llPassword.setVisibility(View.VISIBLE);
				etPassword.requestFocus();
				BaseUtil.openKeyBoard(mContext);
			}
		});
		tvPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = etPassword.getText().toString().trim();
				if (password.length() <= 0) {
					showTextDialog("请输入提现密码！");
					return;
				}
				// Sends the method selector, the amount validated earlier and the trimmed
				// password; the result returns through the callbacks above.
				getNetWorker().cashAdd(from, drawalMoney, password);
			}
		});
		tvCardDesc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, WebActivity.class);
				it.putExtra("type", 3);
				it.putExtra("title", "账户使用说明");
				startActivity(it);
			}
		});
	}

	@Override
	protected boolean onKeyBack() {
		boolean b;
		// Back closes an open password panel and consumes the key, returning true; only when the
		// panel is hidden does the base handling run.
		if (llPassword.getVisibility() == View.VISIBLE) {
			llPassword.setVisibility(View.GONE);
			b = true;
		} else
			b = super.onKeyBack();
		return b;
	}

	@Override
	public void onItemClick(int position) {
	}

}

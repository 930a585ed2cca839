/*
 * Walks the wallet screens under Robolectric as the logged-in test user, who starts with a 500.00
 * balance, one 充值 record, a bank card in the name of 张三 at 中国工商银行, and an Alipay account. Most
 * tests open the wallet from the my page, pick a withdraw entry from its popup menu, and build the
 * withdrawal screen from the intent the wallet started. After each action, assets, serverAnswer
 * and me read back what the server now holds, so the checks cover both the screen and the stored
 * balance, records and account fields.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.AlipayAccountActivity;
import com.welvatro.xssh.activity.BankAccountActivity;
import com.welvatro.xssh.activity.BankActivity;
import com.welvatro.xssh.activity.BoyWalletActivity;
import com.welvatro.xssh.activity.ConsumerRecordActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.WithdrawalsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 17: the wallet's balance and records, withdrawing, and the bank and Alipay accounts. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {

	@Test
	public void withdrawsToTheBankCard() throws Exception {
		BoyWalletActivity wallet = wallet();
		// The balance loads from the server after the screen opens.
		waitUntil(() -> "￥500.00".equals(text(wallet, R.id.tv_balance)));
		WithdrawalsActivity withdraw = withdrawal(wallet, R.id.tv_collection);
		assertEquals("银行卡提现", text(withdraw, R.id.text_title));
		// The bank entry shows the holder's name and the card number on two lines.
		assertEquals("张三\n6222000000000000000", text(withdraw, R.id.tv_account));
		((TextView) withdraw.findViewById(R.id.et_withdraw_count)).setText("100");
		// The first confirm only checks the amount and reveals the password row; nothing is
		// withdrawn yet.
		withdraw.findViewById(R.id.btn_sure).performClick();
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_password).getVisibility());
		((TextView) withdraw.findViewById(R.id.et_password)).setText("123456");
		withdraw.findViewById(R.id.tv_pay).performClick();
		waitUntil(() -> dialogText().contains("提现成功"));
		// 500.00 less the 100 withdrawn.
		assertEquals("400.00", assets().getString("fee"));
		JSONObject record = serverAnswer("cash_his_list", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		assertEquals("提现到银行卡", record.getString("name"));
	}

	@Test
	public void withdrawalsAreRefused() throws Exception {
		BoyWalletActivity wallet = wallet();
		waitUntil(() -> "￥500.00".equals(text(wallet, R.id.tv_balance)));
		WithdrawalsActivity withdraw = withdrawal(wallet, R.id.tv_message);
		assertEquals("支付宝提现", text(withdraw, R.id.text_title));
		assertEquals("test@example.com", text(withdraw, R.id.tv_account));
		TextView amount = (TextView) withdraw.findViewById(R.id.et_withdraw_count);
		withdraw.findViewById(R.id.btn_sure).performClick();
		assertTrue(dialogText().contains("请输入提现金额！"));
		// More than the balance is stopped on the screen.
		amount.setText("500.01");
		// 500.01 is over the 500.00 balance, so it is stopped on the screen, and the password row
		// stays hidden.
		withdraw.findViewById(R.id.btn_sure).performClick();
		assertTrue(dialogText().contains("提现金额应小于钱包余额！"));
		assertEquals(View.GONE, withdraw.findViewById(R.id.ll_password).getVisibility());
		// A wrong pay password is refused by the server.
		amount.setText("500");
		// 500, the whole balance, gets past the screen check to the password step.
		withdraw.findViewById(R.id.btn_sure).performClick();
		((TextView) withdraw.findViewById(R.id.et_password)).setText("000000");
		withdraw.findViewById(R.id.tv_pay).performClick();
		waitUntil(() -> dialogText().contains("提现密码错误"));
		assertFalse(withdraw.isFinishing());
		// The refused withdrawal leaves the balance untouched.
		assertEquals("500.00", assets().getString("fee"));
	}

	@Test
	public void anEmptyWalletCannotWithdraw() throws Exception {
		startApp();
		logIn();
		// The whole balance is withdrawn straight through the server first, so the wallet opens at
		// 0.00.
		serverAnswer("cash_add", "keytype", "1", "fee", "500", "paypassword", "123456");
		BoyWalletActivity wallet = Robolectric.buildActivity(BoyWalletActivity.class).setup().get();
		waitUntil(() -> "￥0.00".equals(text(wallet, R.id.tv_balance)));
		wallet.findViewById(R.id.tv_withdrawals).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_collection).performClick();
		assertTrue(dialogText().contains("不存在钱包余额，不可提现！"));
		// The refusal happens before any withdrawal screen is started.
		assertTrue(shadowOf(wallet).getNextStartedActivity() == null);
	}

	@Test
	public void showsTheWalletRecords() throws Exception {
		BoyWalletActivity wallet = wallet();
		wallet.findViewById(R.id.tv_records).performClick();
		ConsumerRecordActivity records = follow(wallet);
		ListView rows = (ListView) records.findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter() != null && !rows.getAdapter().isEmpty());
		// Only the starting 充值 of 500.00 is on record.
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("充值", text(row, R.id.tv_desc));
		assertEquals("+￥500.00", text(row, R.id.tv_price));
	}

	@Test
	public void savesTheBankAccount() throws Exception {
		BoyWalletActivity wallet = wallet();
		waitUntil(() -> "￥500.00".equals(text(wallet, R.id.tv_balance)));
		// The controller is kept so that the screen can be paused and resumed later, making it
		// reload the account.
		ActivityController<WithdrawalsActivity> withdrawal = Robolectric.buildActivity(WithdrawalsActivity.class,
				openWithdrawal(wallet, R.id.tv_collection)).setup();
		WithdrawalsActivity withdraw = withdrawal.get();
		withdraw.findViewById(R.id.ll_account).performClick();
		BankAccountActivity account = follow(withdraw);
		assertEquals("中国工商银行", text(account, R.id.tv_bank));

		account.findViewById(R.id.tv_bank).performClick();
		// The for-result intent is peeked so that it is still there for follow, and it is kept to
		// pair with the result at receiveResult.
		Intent pick = shadowOf(account).peekNextStartedActivityForResult().intent;
		BankActivity banks = follow(account);
		ListView list = (ListView) banks.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// The fifth of the five banks listed is 招商银行.
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("招商银行", text(row, R.id.bankname));
		row.findViewById(R.id.bankname).performClick();
		assertTrue(banks.isFinishing());
		// Robolectric does not hand a finished activity's result back by itself, so it is passed
		// to account together with the request intent.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
		assertEquals("招商银行", text(account, R.id.tv_bank));

		((TextView) account.findViewById(R.id.et_account)).setText("6225880000000000");
		// The holder name is left as loaded, so only the bank and the card number change.
		account.findViewById(R.id.button_title_right).performClick();
		waitUntil(account::isFinishing);
		JSONObject user = me();
		assertEquals("招商银行", user.getString("bankname"));
		assertEquals("6225880000000000", user.getString("bankcard"));
		assertEquals("张三", user.getString("bankuser"));
		// The Alipay account is unchanged by saving the bank account.
		assertEquals("test@example.com", user.getString("alipay"));
		// Back on the withdrawal, the new card shows.
		withdrawal.pause().resume();
		// The pause and resume above run onResume again, which reloads tv_account from the new
		// data.
		assertEquals("张三\n6225880000000000", text(withdraw, R.id.tv_account));
	}

	@Test
	public void aBankAccountNeedsEveryField() throws Exception {
		startApp();
		logIn();
		BankAccountActivity account = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
		TextView name = (TextView) account.findViewById(R.id.et_name);
		name.setText("");
		account.findViewById(R.id.button_title_right).performClick();
		assertTrue(dialogText().contains("请填写户主姓名"));
		name.setText("李四");
		((TextView) account.findViewById(R.id.et_account)).setText("");
		// The name field was filled again just before, so only the empty card number is refused
		// here.
		account.findViewById(R.id.button_title_right).performClick();
		assertTrue(dialogText().contains("请填写银行卡号"));
		assertFalse(account.isFinishing());
		// Neither refused save reached the server.
		assertEquals("张三", me().getString("bankuser"));
	}

	@Test
	public void savesTheAlipayAccount() throws Exception {
		BoyWalletActivity wallet = wallet();
		waitUntil(() -> "￥500.00".equals(text(wallet, R.id.tv_balance)));
		ActivityController<WithdrawalsActivity> withdrawal = Robolectric.buildActivity(WithdrawalsActivity.class,
				openWithdrawal(wallet, R.id.tv_message)).setup();
		WithdrawalsActivity withdraw = withdrawal.get();
		withdraw.findViewById(R.id.ll_account).performClick();
		AlipayAccountActivity account = follow(withdraw);
		TextView field = (TextView) account.findViewById(R.id.et_account);
		assertEquals("test@example.com", field.getText().toString());
		field.setText("");
		account.findViewById(R.id.button_title_right).performClick();
		assertTrue(dialogText().contains("请填写支付宝帐号"));
		field.setText("new@example.com");
		account.findViewById(R.id.button_title_right).performClick();
		waitUntil(account::isFinishing);
		JSONObject user = me();
		assertEquals("new@example.com", user.getString("alipay"));
		// Saving the Alipay account leaves the bank card as it was.
		assertEquals("6222000000000000000", user.getString("bankcard"));
		withdrawal.pause().resume();
		assertEquals("new@example.com", text(withdraw, R.id.tv_account));
	}

	// ---- helpers

	/** Starts the app, logs in and opens the wallet from the my page. */
	private BoyWalletActivity wallet() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		my.findViewById(R.id.tv_boy_wallet).performClick();
		return follow(my);
	}

	/** Opens the withdraw menu and picks the bank card (tv_collection) or Alipay (tv_message) entry. */
	private static Intent openWithdrawal(BoyWalletActivity wallet, int entry) {
		wallet.findViewById(R.id.tv_withdrawals).performClick();
		// The withdraw menu is the popup the app showed last. Both the bank and the Alipay entries
		// live inside it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		// The intent is returned instead of an activity, so a caller can keep the controller it
		// builds from it.
		return shadowOf(wallet).getNextStartedActivity();
	}

	private static WithdrawalsActivity withdrawal(BoyWalletActivity wallet, int entry) {
		return Robolectric.buildActivity(WithdrawalsActivity.class, openWithdrawal(wallet, entry)).setup().get();
	}

	private JSONObject assets() throws Exception {
		// The fee of the first entry in infor is the wallet balance.
		return serverAnswer("card_num_get").getJSONArray("infor").getJSONObject(0);
	}

	/** The test user as the server has it now. */
	private JSONObject me() throws Exception {
		// Logging in again returns the stored user record, so its fields show what the account
		// saves wrote.
		return serverAnswer("client_login", "username", "13800000000", "password", "123456")
				.getJSONArray("infor").getJSONObject(0);
	}

}

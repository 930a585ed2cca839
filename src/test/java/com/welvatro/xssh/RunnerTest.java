/*
 * Drives the errand-runner screens under Robolectric. It covers choosing a runner for a cart,
 * which leads to order confirmation, the runner's detail page, following, searching and tipping.
 * Screens are reached by clicking through from the main screen, or built directly from an intent
 * with the extras their callers pass. Checks cover view text, the intents a screen starts, and
 * server answers read through serverAnswer. PayTask.pay answers cancelled unless setNextResult was
 * called, and it keeps the order info it was given for the checks.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.xssh.activity.AddressActivity;
import com.welvatro.xssh.activity.ChihuoListActivity;
import com.welvatro.xssh.activity.ConfirmOrderActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.MyFollowActivity;
import com.welvatro.xssh.activity.RewardBoyActivity;
import com.welvatro.xssh.activity.SearchActivity;
import com.welvatro.xssh.activity.SearchBoyResultActivity;
import com.welvatro.xssh.activity.ServantDetailActivity;
import com.welvatro.xssh.activity.ServantListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: errand runners: list, detail, follow, search and tip. */
@RunWith(RobolectricTestRunner.class)
public class RunnerTest extends AppTestSupport {

	/** The runners for the cart of 烤串车 (the test user's 10 羊肉串), as its booking button opens them. */
	private ServantListActivity openRunners() throws Exception {
		// The app is started and the user logged in first, so the goods screen loads the test
		// user's cart for shop 41.
		startApp();
		logIn();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChihuoListActivity.class);
		it.putExtra("id", "41");
		it.putExtra("name", "烤串车");
		ChihuoListActivity goods = Robolectric.buildActivity(ChihuoListActivity.class, it).setup().get();
		// The booking button is pressed only after iv_point has become visible.
		waitUntil(() -> goods.findViewById(R.id.iv_point).getVisibility() == View.VISIBLE);
		goods.findViewById(R.id.tv_appointment).performClick();
		ServantListActivity runners = follow(goods);
		ListView list = (ListView) runners.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		return runners;
	}

	/** A runner's page as the snacks map opens it (type 1, 吃货). */
	private static ServantDetailActivity openRunner(String id) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ServantDetailActivity.class);
		// Type 1 with type_id "41" are the extras the snacks map passes.
		it.putExtra("type", 1);
		it.putExtra("id", id);
		it.putExtra("type_id", "41");
		ServantDetailActivity detail = Robolectric.buildActivity(ServantDetailActivity.class, it).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_xiaosi_name);
		waitUntil(() -> name.getText().length() > 0);
		return detail;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void choosesARunnerForTheCart() throws Exception {
		ServantListActivity runners = openRunners();
		ListView list = (ListView) runners.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("老王烤串", text(row(list, 0), R.id.tv_name));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_follow).getVisibility());
		// The cart's total, 30.0, is shown above the list.
		assertEquals("￥30.0", text(runners, R.id.tv_price));

		runners.findViewById(R.id.tv_sure).performClick();
		// Confirming without a chosen runner is refused, and no activity is started.
		assertTrue(dialogText().contains("请选择小厮"));
		assertNull(shadowOf(runners).getNextStartedActivity());

		row(list, 0).findViewById(R.id.iv_checkbox).performClick();
		runners.findViewById(R.id.tv_sure).performClick();
		Intent order = shadowOf(runners).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		// The chosen runner's id travels on as servantId.
		assertEquals("1", order.getStringExtra("servantId"));
		// The cart's 30.0 is above the runner's minimum of 20: nothing lacks.
		assertEquals(0, order.getIntExtra("lack", -1));
	}

	@Test
	public void detailShowsTheRunnerAndItsAddressOnTheMap() throws Exception {
		ServantListActivity runners = openRunners();
		row((ListView) runners.findViewById(R.id.listview), 0).performClick();
		ServantDetailActivity detail = follow(runners);
		TextView review = (TextView) detail.findViewById(R.id.tv_message);
		waitUntil(() -> review.getText().length() > 0);
		assertEquals("老王烤串", text(detail, R.id.tv_xiaosi_name));
		assertEquals("深夜也出摊，点赞。", review.getText().toString());
		// 羊肉串, 烤鸡翅 and 烤面筋, two a row under the header.
		ListView goods = (ListView) detail.findViewById(R.id.lv_good);
		// Three goods laid out two per row make two rows, plus one header.
		waitUntil(() -> goods.getAdapter().getCount() == 1 + 2);
		// No loading message stays up once everything has come.
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		detail.findViewById(R.id.tv_address).performClick();
		AddressActivity address = follow(detail);
		// The address screen is titled with the runner's address.
		assertEquals("济南市历下区泉城广场", text(address, R.id.text_title));
	}

	@Test
	public void followsAndUnfollowsFromTheDetail() throws Exception {
		startApp();
		ServantDetailActivity detail = openRunner("1");
		detail.findViewById(R.id.iv_follow).performClick();
		// Following without a logged-in user is refused.
		assertTrue(dialogText().contains("用户未登录不可进行此操作！"));

		logIn();
		detail.findViewById(R.id.iv_follow).performClick();
		// The test user already follows runner 1, so the first click unfollows it and the keytype
		// 4 count drops to 0.
		waitUntil(() -> dialogText().contains("取消关注成功"));
		assertEquals(0, focused("4"));
		detail.findViewById(R.id.iv_follow).performClick();
		// "关注成功" also appears inside "取消关注成功", so excluding "取消" separates the follow message from
		// the earlier unfollow one.
		waitUntil(() -> dialogText().contains("关注成功") && !dialogText().contains("取消"));
		assertEquals(1, focused("4"));
	}

	/** How many runners of the kind the server lists as followed by the test user. */
	private int focused(String keytype) throws Exception {
		JSONObject answer = serverAnswer("focus_list", "keytype", keytype, "page", "0");
		// totalCount is read rather than the length of listItems, so runners beyond page 0 would
		// still be counted.
		return answer.getJSONObject("infor").getInt("totalCount");
	}

	@Test
	public void myFollowsListByKindAndUnfollow() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		my.findViewById(R.id.tv_follow_manage).performClick();
		MyFollowActivity follows = follow(my);
		ListView list = (ListView) follows.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		// The first tab, 美业, has none.
		assertEquals("未关注任何小厮！", ((TextView) row(list, 0)).getText().toString());

		follows.findViewById(R.id.tv_chihuo).performClick();
		waitUntil(() -> !((HemaAdapter) list.getAdapter()).isEmpty());
		assertEquals("老王烤串", text(row(list, 0), R.id.tv_name));

		// The title's right button enters edit mode. Deleting with nothing checked is refused
		// first.
		follows.findViewById(R.id.button_title_right).performClick();
		follows.findViewById(R.id.tv_delete).performClick();
		assertTrue(dialogText().contains("请选择取消收藏的商品"));
		row(list, 0).findViewById(R.id.iv_checkbox).performClick();
		follows.findViewById(R.id.tv_delete).performClick();
		waitUntil(() -> dialogText().contains("取消关注小厮成功！"));
		// The list empties after the unfollow, and the server's count agrees.
		waitUntil(() -> ((HemaAdapter) list.getAdapter()).isEmpty());
		assertEquals(0, focused("4"));
	}

	@Test
	public void searchesRunnersByNameAndKind() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_search).performClick();
		SearchActivity search = follow(main);
		((EditText) search.findViewById(R.id.et_search)).setText("老王");
		// tv_boy searches runners by the text entered in et_search.
		search.findViewById(R.id.tv_boy).performClick();
		SearchBoyResultActivity result = follow(search);
		ListView list = (ListView) result.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("老王烤串", text(row(list, 0), R.id.tv_name));

		// 老王 runs a 吃货 cart, so among the 美业 runners none is found.
		result.findViewById(R.id.text_title).performClick();
		// The kind picker is a PopupWindow, found as the application's latest popup.
		PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		kinds.getContentView().findViewById(R.id.tv_meiye).performClick();
		waitUntil(() -> ((HemaAdapter) list.getAdapter()).isEmpty());
		assertEquals("美业", text(result, R.id.text_title));
		assertEquals("未搜索到该小厮", ((TextView) row(list, 0)).getText().toString());
	}

	/** The tip screen as the review of a runner's order opens it. */
	private static RewardBoyActivity openTip() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), RewardBoyActivity.class);
		it.putExtra("waterId", "1");
		RewardBoyActivity tip = Robolectric.buildActivity(RewardBoyActivity.class, it).setup().get();
		TextView balance = (TextView) tip.findViewById(R.id.tv_wallet_balance);
		// The balance text starts with "(可用" only once the wallet answer has arrived.
		waitUntil(() -> balance.getText().toString().startsWith("(可用"));
		return tip;
	}

	private String walletFee() throws Exception {
		return serverAnswer("card_num_get").getJSONArray("infor").getJSONObject(0).getString("fee");
	}

	@Test
	public void tipsARunnerFromTheWallet() throws Exception {
		startApp();
		logIn();
		RewardBoyActivity tip = openTip();
		assertEquals("(可用￥500.00)", text(tip, R.id.tv_wallet_balance));
		((EditText) tip.findViewById(R.id.et_price)).setText("50");
		tip.findViewById(R.id.ll_wallet).performClick();
		tip.findViewById(R.id.tv_submit).performClick();
		waitUntil(() -> dialogText().contains("小厮打赏成功！"));
		// 500 − 50 leaves 450.00.
		assertEquals("450.00", walletFee());
	}

	@Test
	public void tipBeyondTheWalletNeedsAnotherWayAndStaysUnpaid() throws Exception {
		startApp();
		logIn();
		RewardBoyActivity tip = openTip();
		tip.findViewById(R.id.tv_submit).performClick();
		// An empty amount is refused before any payment way is checked.
		assertTrue(dialogText().contains("请填写充值金额！"));

		((EditText) tip.findViewById(R.id.et_price)).setText("600");
		tip.findViewById(R.id.ll_wallet).performClick();
		tip.findViewById(R.id.tv_submit).performClick();
		// The 600 asked for exceeds the wallet's 500.
		assertTrue(dialogText().contains("当前选择的支付方式余额不足，请添加其他支付方式"));

		// Alipay's stand-in answers that the payment was cancelled.
		tip.findViewById(R.id.ll_zhifubao).performClick();
		tip.findViewById(R.id.tv_submit).performClick();
		// PayTask answers status 6001 with this memo, because no setNextResult was made.
		waitUntil(() -> dialogText().contains("操作已经取消。"));
		// Alipay is asked only for what the wallet's 500 leaves of the 600.
		assertTrue(PayTask.lastOrderInfo().contains("total_fee=\"100.00\""));
		// The screen stays open and the wallet is untouched, since the Alipay part was not paid.
		assertFalse(tip.isFinishing());
		assertEquals("500.00", walletFee());
	}
}

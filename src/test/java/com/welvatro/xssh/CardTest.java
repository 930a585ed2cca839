/*
 * Drives the card screens under Robolectric: each test starts the app, usually logs in, and clicks
 * through screens, taking each started activity with follow. It then checks what the views show
 * and what the server's list endpoints now answer through serverAnswer. waitUntil guards every
 * value that is filled in after a click, such as an adapter, a row's text or a dialog. The
 * expected numbers hang together across the tests: the wallet holds 500, the user owns one snack
 * card with 80 left, the card cart holds one snack card, and there are two coupons, one of them
 * expired.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.CardDetailActivity;
import com.welvatro.xssh.activity.ConsumerRecordActivity;
import com.welvatro.xssh.activity.DonationActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.MyCardActivity;
import com.welvatro.xssh.activity.MyCardDetailActivity;
import com.welvatro.xssh.activity.ServicePayActivity;
import com.welvatro.xssh.fragment.CardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: the card shop, a card's detail and buying it; my cards, giving one away, its records. */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends AppTestSupport {

	@Test
	public void buysCardsFromTheShop() throws Exception {
		MainActivity main = startApp();
		logIn();
		Fragment shop = shop(main);
		// The same ListView serves every tab, so the waits check a row's text and not only a
		// non-null adapter, which would pass before the right cards are listed.
		ListView list = (ListView) shop.getView().findViewById(R.id.listview);
		// The shop opens on the beauty cards; the snack tab lists the two snack cards.
		waitUntil(() -> list.getAdapter() != null && "美业卡300元".equals(text(list, 0, R.id.tv_balance)));
		shop.getView().findViewById(R.id.card_chihuo).performClick();
		// Requiring exactly two rows, with row 0 already the snack card, makes sure the beauty
		// list has been replaced before row 1 is read.
		waitUntil(() -> list.getAdapter().getCount() == 2 && "吃货卡100元".equals(text(list, 0, R.id.tv_balance)));
		assertEquals("吃货卡200元", text(list, 1, R.id.tv_balance));

		// The row built by getView is clicked directly; this opens the detail only because the
		// adapter binds the listener while building the row.
		row(list, 0).performClick();
		CardDetailActivity detail = follow(main);
		TextView total = (TextView) detail.findViewById(R.id.tv_price);
		waitUntil(() -> "吃货卡100元".equals(text(detail, R.id.tv_name)));
		// The card cart already holds one of them; adding raises it to two.
		waitUntil(() -> "￥90.0".equals(total.getText().toString()));
		detail.findViewById(R.id.iv_good_car).performClick();
		// Each card is listed at 90.0, so two in the cart make 180.0.
		waitUntil(() -> "￥180.0".equals(total.getText().toString()));

		// On the detail screen, tv_balance starts payment for the cart total.
		detail.findViewById(R.id.tv_balance).performClick();
		ServicePayActivity pay = follow(detail);
		waitUntil(() -> text(pay, R.id.tv_wallet_balance).contains("500"));
		// The wallet is chosen before confirming; its 500 covers the 180.
		pay.findViewById(R.id.ll_wallet).performClick();
		pay.findViewById(R.id.tv_sure).performClick();
		waitUntil(() -> dialogText().contains("支付成功"));
		// Worked numbers: the one snack card owned plus the two in the cart gives three, and 500 −
		// 180 leaves 320.00. The paid cart is emptied.
		assertEquals(3, count("card_list", "keytype", "4"));
		assertEquals("320.00", walletFee());
		assertEquals(0, count("card_cart_list"));
	}

	@Test
	public void aCardDearerThanTheWalletIsNotBought() throws Exception {
		MainActivity main = startApp();
		logIn();
		Fragment shop = shop(main);
		ListView list = (ListView) shop.getView().findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		shop.getView().findViewById(R.id.card_jiayan).performClick();
		waitUntil(() -> "家宴卡1000元".equals(text(list, 0, R.id.tv_balance)));
		// iv_buy on a row skips the detail and opens payment for that single card straight from
		// the main screen.
		row(list, 0).findViewById(R.id.iv_buy).performClick();
		ServicePayActivity pay = follow(main);
		// The card of 1000 is priced at 900, above the wallet's 500.
		assertEquals("￥900.00", text(pay, R.id.pay_money));
		waitUntil(() -> text(pay, R.id.tv_wallet_balance).contains("500"));
		pay.findViewById(R.id.ll_wallet).performClick();
		pay.findViewById(R.id.tv_sure).performClick();
		assertTrue(dialogText().contains("余额不足"));
		// Nothing was bought and nothing was taken: no keytype 2 card, and the wallet is still
		// 500.00.
		assertEquals(0, count("card_list", "keytype", "2"));
		assertEquals("500.00", walletFee());
	}

	@Test
	public void buyingNeedsAUser() throws Exception {
		MainActivity main = startApp();
		Fragment shop = shop(main);
		ListView list = (ListView) shop.getView().findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		row(list, 0).findViewById(R.id.iv_buy).performClick();
		// Without logIn, the buy button is refused with a dialog and no payment screen is needed.
		assertTrue(dialogText().contains("用户未登录不可进行此操作！"));
	}

	@Test
	public void givesACardAway() throws Exception {
		MainActivity main = startApp();
		logIn();
		// The controller is kept, and not only the activity, so that the screen can be paused and
		// resumed later in the test.
		ActivityController<MyCardActivity> controller = myCards(main, R.id.tv_card_chihuo);
		MyCardActivity cards = controller.get();
		ListView list = (ListView) cards.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		// The card was bought at 100, and one 20 order left 80, as the records test shows.
		assertEquals("余额￥80.00", text(list, 0, R.id.tv_balance));
		View card = row(list, 0);
		assertEquals("转赠", text(card, R.id.tv_do));
		card.findViewById(R.id.fl_do).performClick();

		// The recipient 13900000000 differs from the logged-in user's number. A successful gift
		// finishes the donation screen, and the test waits for that.
		DonationActivity donation = follow(cards);
		((TextView) donation.findViewById(R.id.et_username)).setText("13900000000");
		donation.findViewById(R.id.btn_sure).performClick();
		waitUntil(donation::isFinishing);
		// The card now belongs to the other user, so the test user's snack card count drops from
		// one to zero.
		assertEquals(0, count("card_list", "keytype", "4"));
		// Back on my cards, the list is loaded again and the card is gone.
		controller.pause().resume();
		waitUntil(() -> list.getAdapter().isEmpty());
		// With no rows, the adapter still builds a single TextView at position 0 that holds the
		// empty message. That is why row 0 is read from an empty list here and in the records
		// test.
		assertEquals("不存在该卡券！", ((TextView) row(list, 0)).getText().toString());
	}

	@Test
	public void givingAwayIsRefusedForAWrongUser() throws Exception {
		startApp();
		logIn();
		// Built straight from an intent carrying card id "1", skipping the list.
		DonationActivity donation = Robolectric.buildActivity(DonationActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		TextView username = (TextView) donation.findViewById(R.id.et_username);
		// Three refusals in turn: an empty phone number, the user's own number 13800000000, and a
		// number with no user. The screen stays open and the card stays.
		donation.findViewById(R.id.btn_sure).performClick();
		assertTrue(dialogText().contains("请输入对方的手机号"));
		username.setText("13800000000");
		donation.findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> dialogText().contains("不能转赠给自己"));
		username.setText("13000000000");
		donation.findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> dialogText().contains("该用户不存在"));
		assertFalse(donation.isFinishing());
		assertEquals(1, count("card_list", "keytype", "4"));
	}

	@Test
	public void showsACardAndItsRecords() throws Exception {
		MainActivity main = startApp();
		logIn();
		// Taking get() is enough here, as this screen is never brought back to the front.
		MyCardActivity cards = myCards(main, R.id.tv_card_chihuo).get();
		ListView list = (ListView) cards.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		row(list, 0).performClick();
		MyCardDetailActivity detail = follow(cards);
		waitUntil(() -> "￥80.00".equals(text(detail, R.id.tv_price)));
		assertEquals("吃货卡100元", text(detail, R.id.tv_name));

		detail.findViewById(R.id.tv_records).performClick();
		ConsumerRecordActivity records = follow(detail);
		ListView rows = (ListView) records.findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter() != null && !rows.getAdapter().isEmpty());
		// The one record is the 20 spent on an order, which took the card from 100 to 80.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("订单消费", text(rows, 0, R.id.tv_desc));
		assertEquals("-￥20.00", text(rows, 0, R.id.tv_price));
	}

	@Test
	public void aCardWithoutRecordsSaysSo() throws Exception {
		startApp();
		logIn();
		ConsumerRecordActivity records = Robolectric.buildActivity(ConsumerRecordActivity.class,
				new Intent().putExtra("id", "2").putExtra("type", 1)).setup().get();
		ListView rows = (ListView) records.findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter() != null);
		assertTrue(rows.getAdapter().isEmpty());
		assertEquals("无消费记录", ((TextView) row(rows, 0)).getText().toString());
	}

	@Test
	public void myCardsLeadToTheShop() throws Exception {
		MainActivity main = startApp();
		logIn();
		MyCardActivity cards = myCards(main, R.id.tv_card_meiye).get();
		assertEquals("美业卡", text(cards, R.id.text_title));
		// The title's right button opens a new main screen on the card tab.
		cards.findViewById(R.id.button_title_right).performClick();
		MainActivity shop = follow(cards);
		waitUntil(() -> shop.getSupportFragmentManager().findFragmentByTag(CardFragment.class.getName()) != null);
		assertTrue(shop.getSupportFragmentManager().findFragmentByTag(CardFragment.class.getName()).getView().isShown());
	}

	@Test
	public void deletesAnExpiredCoupon() throws Exception {
		MainActivity main = startApp();
		logIn();
		MyCardActivity coupons = myCards(main, R.id.tv_voucher).get();
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("￥10.00", text(list, 0, R.id.tv_balance));
		// The second coupon is past its date: marked so, and offered for deletion.
		View expired = row(list, 1);
		assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_out_date).getVisibility());
		assertEquals("删除", text(expired, R.id.tv_do));
		// Deletion asks for confirmation first. btn_sure in the latest dialog confirms it.
		expired.findViewById(R.id.fl_do).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("￥10.00", text(list, 0, R.id.tv_balance));
		// The coupon still valid, shown in the row the expired one had, offers no deletion.
		View reused = list.getAdapter().getView(0, expired, list);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.fl_do).getVisibility());
		// One coupon remains on the server.
		assertEquals(1, count("discount_list"));
		// Only the coupon went: the beauty card is still there.
		assertEquals(1, count("card_list", "keytype", "5"));
	}

	// ---- helpers

	/** Opens the card tab of the main screen. */
	private static Fragment shop(MainActivity main) throws Exception {
		// The fragment is looked up with its class name as tag. The wait covers the tab's fragment
		// not yet being there right after the click.
		main.findViewById(R.id.tv_card).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(CardFragment.class.getName()) != null);
		return main.getSupportFragmentManager().findFragmentByTag(CardFragment.class.getName());
	}

	/** How many rows the server's list request answers for the logged-in user. */
	private int count(String endpoint, String... params) throws Exception {
		// params are name and value pairs passed on to the request. The count is the length of the
		// answer's listItems array.
		return serverAnswer(endpoint, params).getJSONObject("infor").getJSONArray("listItems").length();
	}

	private String walletFee() throws Exception {
		// The wallet balance is the fee of the first infor item, a string with two decimals, such
		// as "500.00".
		return serverAnswer("card_num_get").getJSONArray("infor").getJSONObject(0).getString("fee");
	}

	/** Opens my cards of the my page's entry, as a controller so the screen can come back to front. */
	private ActivityController<MyCardActivity> myCards(MainActivity main, int entry) throws Exception {
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		my.findViewById(entry).performClick();
		// The intent MyActivity started is rebuilt by hand with setup, so that the caller gets the
		// controller.
		return Robolectric.buildActivity(MyCardActivity.class, shadowOf(my).getNextStartedActivity()).setup();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row on every call, so two calls never
		// share a view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position, int id) {
		return text(row(list, position), id);
	}

}

/*
 * Tests confirming and paying orders. A mall cart is paid from the wallet, snack and takeout
 * orders are booked through a runner, and unpaid orders are paid from the order list by wallet,
 * card, coupon, Alipay, WeChat or UnionPay. The helpers walk the real screens: confirmMallCart and
 * appointTheOnlyRunner reach ConfirmOrderActivity, payFromOrderList reaches ServicePayActivity,
 * and pickTomorrow and pickFirstAddress fill in the confirm screen. Picker screens hand their
 * choice back through returnFrom. Each payment is checked both on screen and in the balances and
 * orders the server keeps afterwards, so the amounts in the assertions follow from each other.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welvatro.xssh.activity.AddressManageActivity;
import com.welvatro.xssh.activity.CardPayActivity;
import com.welvatro.xssh.activity.ChihuoListActivity;
import com.welvatro.xssh.activity.ConfirmOrderActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.OrderDetailActivity;
import com.welvatro.xssh.activity.ServantListActivity;
import com.welvatro.xssh.activity.ServicePayActivity;
import com.welvatro.xssh.activity.ShangchengActivity;
import com.welvatro.xssh.activity.StoreShopCarActivity;
import com.welvatro.xssh.activity.WaimaiActivity;
import com.welvatro.xssh.activity.WaimaiListActivity;
import com.welvatro.xssh.alipay.Result;
import com.welvatro.xssh.fragment.OrderFragment;
import com.welvatro.xssh.fragment.ServiceOrderFragment;
import com.welvatro.xssh.fragment.ShopOrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 14: confirm an order and pay it from the wallet, a card, a coupon or a payment app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PayTest extends AppTestSupport {

	@Test
	public void paysAMallOrderFromTheWallet() throws Exception {
		ConfirmOrderActivity confirm = confirmMallCart();
		TextView freight = (TextView) confirm.findViewById(R.id.tv_freight);
		TextView wallet = (TextView) confirm.findViewById(R.id.tv_wallet_balance);
		// Freight and wallet balance arrive separately, and both are waited for before the totals
		// are read.
		waitUntil(() -> "￥10.0".equals(freight.getText().toString()) && wallet.getText().length() > 0);
		assertEquals("(可用￥500.00)", wallet.getText().toString());
		// The amount to pay is goods plus freight: 79.8 in the cart and 10.0 freight give 89.8.
		assertEquals("￥89.8", text(confirm, R.id.tv_paid));

		pickFirstAddress(confirm);
		assertEquals("泉城路100号", text(confirm, R.id.tv_address));
		// The wallet must be chosen before tv_sure is tapped. Without a way to pay the order is
		// refused, as aMallOrderNeedsAnAddressAndAWayToPayBeforeItIsMade shows.
		confirm.findViewById(R.id.ll_wallet).performClick();
		confirm.findViewById(R.id.tv_sure).performClick();
		waitForDialog("支付成功");
		// The confirm screen opens the order detail only after a delay. Advancing the clock by 1.5
		// s starts it, so follow can find it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		OrderDetailActivity detail = follow(confirm);
		TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
		waitUntil(() -> "订单状态：待发货".equals(status.getText().toString()));
		// The wallet showed 500.00, so paying 89.80 leaves 410.20.
		assertEquals("410.20", serverAnswer("card_num_get").getJSONArray("infor").getJSONObject(0).getString("fee"));
	}

	/** A snack order from the runners of the cart: a delivery time and place, and a snack card paying it all. */
	@Test
	public void paysASnackOrderWithASnackCard() throws Exception {
		startApp();
		logIn();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChihuoListActivity.class);
		// The snack goods screen is started directly, with the cart's id and name passed as
		// extras.
		it.putExtra("id", "41");
		it.putExtra("name", "烤串车");
		ChihuoListActivity goods = Robolectric.buildActivity(ChihuoListActivity.class, it).setup().get();
		TextView cart = (TextView) goods.findViewById(R.id.tv_boycar_price);
		// This user's cart already holds 30.0 of goods when the screen loads.
		waitUntil(() -> "30.0".equals(cart.getText().toString()));
		ConfirmOrderActivity confirm = appointTheOnlyRunner(goods);
		TextView cards = (TextView) confirm.findViewById(R.id.tv_card_count);
		// The confirm screen counts the user's snack cards once they have loaded: there is one.
		waitUntil(() -> "1张".equals(cards.getText().toString()));
		// The runner delivers: 30 of goods and 5 of delivery.
		assertEquals("(含餐费￥30.0，配送费￥5.0)", text(confirm, R.id.tv_money_desc));
		// 30.0 of goods plus 5.0 of delivery gives 35.0.
		assertEquals("￥35.0", text(confirm, R.id.tv_paid));

		confirm.findViewById(R.id.tv_time).performClick();
		// Picks tomorrow, from 10 to 11, in the time dialog that the tap opened.
		pickTomorrow(10, 11);
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		// The expected day is worked out from the device clock in the same format, so the check
		// holds on any date.
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(tomorrow.getTime());
		assertEquals(day + " 10:00~11:00", text(confirm, R.id.tv_time));
		confirm.findViewById(R.id.tv_service_address).performClick();
		AddressManageActivity places = follow(confirm);
		ListView placeList = (ListView) places.findViewById(R.id.listview);
		// The user has two service places. Tapping row 0 finishes the picker with that place.
		waitUntil(() -> placeList.getChildCount() == 2);
		placeList.getChildAt(0).performClick();
		// Runs pending main-looper work so the confirm screen shows the place that came back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("济南市历下区泉城广场", text(confirm, R.id.tv_service_address));

		confirm.findViewById(R.id.ll_card).performClick();
		CardPayActivity snackCards = follow(confirm);
		ListView cardList = (ListView) snackCards.findViewById(R.id.listview);
		waitUntil(() -> cardList.getChildCount() == 1 && !cardList.getAdapter().isEmpty());
		// fl_select ticks the card, and the title's right button confirms the choice and finishes
		// the picker.
		cardList.getChildAt(0).findViewById(R.id.fl_select).performClick();
		snackCards.findViewById(R.id.button_title_right).performClick();
		// returnFrom passes the picker's result back to the confirm screen.
		returnFrom(confirm, snackCards);

		confirm.findViewById(R.id.tv_sure).performClick();
		waitForDialog("支付成功");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		OrderDetailActivity detail = follow(confirm);
		TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
		waitUntil(() -> "订单状态：待消费".equals(status.getText().toString()));
		// The detail shows the start of the picked window, with seconds.
		assertEquals(day + " 10:00:00", text(detail, R.id.tv_time));
		// The card paid what the confirm screen showed, delivery included.
		assertEquals("45.00", serverAnswer("card_list", "keytype", "4").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0).getString("fee"));
	}

	/** A takeout lunch brought to the door: the order stored and paid holds the runner's delivery fee. */
	@Test
	public void paysATakeoutOrderWithItsDeliveryFee() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.iv_waimai).performClick();
		WaimaiActivity waimai = follow(main);
		waimai.findViewById(R.id.iv_lunch).performClick();
		WaimaiListActivity lunch = follow(waimai);
		// Reads the takeout goods grid and the cart price shown inside rl_car.
		android.widget.GridView goods = (android.widget.GridView) lunch.findViewById(R.id.gridView);
		TextView cart = (TextView) lunch.findViewById(R.id.rl_car).findViewById(R.id.tv_price);
		// The cart starts empty for this list, at 0.0.
		waitUntil(() -> goods.getChildCount() > 0 && "￥0.0".equals(cart.getText().toString()));
		// Adds the first lunch item, priced 22.0, to the cart.
		goods.getChildAt(0).findViewById(R.id.iv_car).performClick();
		waitUntil(() -> "￥22.0".equals(cart.getText().toString()));
		ConfirmOrderActivity confirm = appointTheOnlyRunner(lunch);
		assertEquals("(含餐费￥22.0，配送费￥4.0)", text(confirm, R.id.tv_money_desc));
		// 22.0 of food plus 4.0 of delivery gives 26.0.
		assertEquals("￥26.0", text(confirm, R.id.tv_paid));

		confirm.findViewById(R.id.tv_time).performClick();
		pickTomorrow(12, 13);
		pickFirstServiceAddress(confirm);
		TextView wallet = (TextView) confirm.findViewById(R.id.tv_wallet_balance);
		// The wallet balance must have arrived before the wallet is chosen.
		waitUntil(() -> wallet.getText().length() > 0);
		confirm.findViewById(R.id.ll_wallet).performClick();
		confirm.findViewById(R.id.tv_sure).performClick();
		waitForDialog("支付成功");
		// The first order in the server's keytype 1 list is the one just paid, and its total
		// includes the delivery fee.
		JSONObject order = serverAnswer("client_order_list", "keytype", "1", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		assertEquals("26.00", order.getString("total"));
		// 500.00 less 26.00 leaves 474.00 in the wallet.
		assertEquals("474.00", serverAnswer("card_num_get").getJSONArray("infor").getJSONObject(0).getString("fee"));
	}

	/** From a cart's screen, appoints the only runner it lists and opens the confirm screen. */
	private static ConfirmOrderActivity appointTheOnlyRunner(Activity cart) throws Exception {
		// tv_appointment opens the list of runners for the cart.
		cart.findViewById(R.id.tv_appointment).performClick();
		ServantListActivity runners = follow(cart);
		ListView runnerList = (ListView) runners.findViewById(R.id.listview);
		// Exactly one runner is offered. Its checkbox is ticked, and tv_sure goes on to the
		// confirm screen.
		waitUntil(() -> runnerList.getChildCount() == 1);
		runnerList.getChildAt(0).findViewById(R.id.iv_checkbox).performClick();
		runners.findViewById(R.id.tv_sure).performClick();
		return follow(runners);
	}

	/**
	 * In the date picker shown last (its days starting today), picks tomorrow from the hour to the
	 * end hour and confirms.
	 */
	private static void pickTomorrow(int hour, int end) {
		// The picker sits in the latest dialog, and its views are gathered from that dialog
		// window's decor view.
		ViewGroup frame = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		java.util.List<View> views = new java.util.ArrayList<View>();
		collect(frame, views);
		java.util.List<NumberPicker> wheels = new java.util.ArrayList<NumberPicker>();
		for (View v : views)
			if (v instanceof NumberPicker)
				wheels.add((NumberPicker) v);
		// Wheels are taken in view-tree order. Wheel 0 is the day counted from today, so 1 is
		// tomorrow, and wheels 1 and 2 are the start and end hours.
		wheels.get(0).setValue(1);
		wheels.get(1).setValue(hour);
		wheels.get(2).setValue(end);
		// The dialog's confirm control is found by its text.
		for (View v : views)
			if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString()))
				v.performClick();
	}

	private static void collect(View view, java.util.List<View> views) {
		views.add(view);
		// The walk stops at a NumberPicker, so its inner views are never collected, and only the
		// pickers themselves end up as wheels.
		if (view instanceof ViewGroup && !(view instanceof NumberPicker))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), views);
	}

	@Test
	public void aMallOrderNeedsAnAddressAndAWayToPayBeforeItIsMade() throws Exception {
		ConfirmOrderActivity confirm = confirmMallCart();
		TextView freight = (TextView) confirm.findViewById(R.id.tv_freight);
		waitUntil(() -> freight.getText().length() > 0);
		// Tapping tv_sure before any address is chosen is refused first.
		confirm.findViewById(R.id.tv_sure).performClick();
		assertTrue(dialogText().contains("请添加您的收货位置"));
		pickFirstAddress(confirm);
		// Neither the wallet nor a payment app is chosen.
		confirm.findViewById(R.id.tv_sure).performClick();
		// With an address but no way to pay, the refusal names the payment method instead.
		assertTrue(dialogText().contains("当前选择的支付方式余额不足，请添加其他支付方式"));
		shadowOf(Looper.getMainLooper()).idle();
		// Runs pending work, then checks that no next screen was started.
		assertNull(shadowOf(confirm).getNextStartedActivity());
		// No order was made: the goods are still in the cart.
		assertEquals(1, serverAnswer("cart_list", "keytype", "1").getJSONObject("infor").getInt("totalCount"));
	}

	/** Alipay's stand-in answers "cancelled": the order stays unpaid; only a 9000 answer counts as paid. */
	@Test
	public void alipayPaysOnlyWhenAlipaySaysPaid() throws Exception {
		MainActivity main = startApp();
		logIn();
		// Row 1 of the shop list is the unpaid order 20240110100001, with 68.00 to pay.
		ServicePayActivity pay = payFromOrderList(main, R.id.tv_shop, 1);
		assertEquals("68.00", text(pay, R.id.pay_money));
		pay.findViewById(R.id.ll_zhifubao).performClick();
		// No result has been set beforehand, so PayTask answers with a cancellation, and the
		// dialog shows that answer's memo.
		pay.findViewById(R.id.tv_sure).performClick();
		waitForDialog("操作已经取消。");
		// The pay screen opens the order detail only after a delay, and advancing the clock starts
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		OrderDetailActivity detail = follow(pay);
		TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
		waitUntil(() -> "订单状态：待付款".equals(status.getText().toString()));

		// Paying again from the detail, Alipay now reports the payment done.
		detail.findViewById(R.id.tv_go).performClick();
		ServicePayActivity again = follow(detail);
		again.findViewById(R.id.ll_zhifubao).performClick();
		// Sets the next Alipay answer to resultStatus 9000, the one status counted as paid.
		PayTask.setNextResult("resultStatus={9000};memo={};result={success=\"true\"}");
		again.findViewById(R.id.tv_sure).performClick();
		waitForDialog("支付成功");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// After a paid answer, the pay screen starts OrderDetailActivity.
		assertEquals(OrderDetailActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** WeChat's stand-in answers "cancelled": the order stays unpaid; a paid answer goes on as paid. */
	@Test
	public void weixinPayGoesOnOnlyWhenWeixinSaysPaid() throws Exception {
		MainActivity main = startApp();
		logIn();
		ServicePayActivity pay = payFromOrderList(main, R.id.tv_shop, 1);
		pay.findViewById(R.id.ll_weixin).performClick();
		pay.findViewById(R.id.tv_sure).performClick();
		// WeChat pay starts another activity, and the test waits until it is there.
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The started activity is run, and it finishes at once with the cancelled answer.
		assertTrue(follow(pay).isFinishing());
		waitForDialog("已取消了微信支付");
		// The cancelled payment leaves the order at payflag "0" on the server.
		assertEquals("0", serverAnswer("client_order_get", "order", "20240110100001")
				.getJSONArray("infor").getJSONObject(0).getString("payflag"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		OrderDetailActivity detail = follow(pay);
		TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
		waitUntil(() -> "订单状态：待付款".equals(status.getText().toString()));

		detail.findViewById(R.id.tv_go).performClick();
		ServicePayActivity again = follow(detail);
		again.findViewById(R.id.ll_weixin).performClick();
		// Sets the next WeChat answer to 0, which is taken as paid.
		WXAPIFactory.setNextResult(0);
		again.findViewById(R.id.tv_sure).performClick();
		waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		// The started activity is run before the success dialog is waited for.
		follow(again);
		waitForDialog("支付成功");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(OrderDetailActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unionPayCancelledLeavesTheOrderUnpaid() throws Exception {
		MainActivity main = startApp();
		logIn();
		ServicePayActivity pay = payFromOrderList(main, R.id.tv_shop, 1);
		pay.findViewById(R.id.ll_yinlian).performClick();
		pay.findViewById(R.id.tv_sure).performClick();
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The UnionPay screen finishes with its result, and returnFrom passes it back. The pay
		// screen then reports the cancellation in a dialog.
		returnFrom(pay, follow(pay));
		assertTrue(dialogText().contains("已取消了银联支付"));
		// The order stays at payflag "0".
		assertEquals("0", serverAnswer("client_order_get", "order", "20240110100001")
				.getJSONArray("infor").getJSONObject(0).getString("payflag"));
	}

	/** A snack order paid with a coupon and the rest from a snack card; the expired coupon is not offered. */
	@Test
	public void paysWithACouponAndACard() throws Exception {
		MainActivity main = startApp();
		logIn();
		// Row 0 of the service list is order 20240110100007.
		ServicePayActivity pay = payFromOrderList(main, R.id.tv_service, 0);
		TextView cards = (TextView) pay.findViewById(R.id.tv_card_count);
		waitUntil(() -> "1张".equals(cards.getText().toString()));

		pay.findViewById(R.id.ll_voucher).performClick();
		CardPayActivity coupons = follow(pay);
		ListView couponList = (ListView) coupons.findViewById(R.id.listview);
		// Only the unexpired coupon is listed: one row with a 10.00 balance.
		waitUntil(() -> couponList.getChildCount() == 1 && couponList.getAdapter().getCount() == 1);
		assertEquals("余额￥10.00", text(couponList.getChildAt(0), R.id.tv_balance));
		couponList.getChildAt(0).findViewById(R.id.fl_select).performClick();
		coupons.findViewById(R.id.button_title_right).performClick();
		returnFrom(pay, coupons);
		// The coupon's 10.00 comes off the order, which leaves 20.0 to pay.
		assertEquals("￥20.0", text(pay, R.id.tv_paid));

		pay.findViewById(R.id.ll_card).performClick();
		CardPayActivity snackCards = follow(pay);
		ListView cardList = (ListView) snackCards.findViewById(R.id.listview);
		waitUntil(() -> cardList.getChildCount() == 1 && !cardList.getAdapter().isEmpty());
		cardList.getChildAt(0).findViewById(R.id.fl_select).performClick();
		snackCards.findViewById(R.id.button_title_right).performClick();
		returnFrom(pay, snackCards);

		pay.findViewById(R.id.tv_sure).performClick();
		waitForDialog("支付成功");
		JSONObject order = serverAnswer("client_order_get", "order", "20240110100007")
				.getJSONArray("infor").getJSONObject(0);
		// The server stores the order as payflag "6", with the coupon's 10.00 as discount.
		assertEquals("6", order.getString("payflag"));
		assertEquals("10.00", order.getString("discount"));
		JSONObject card = serverAnswer("card_list", "keytype", "4").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		// The card paid the remaining 20.00 and now shows 60.00.
		assertEquals("60.00", card.getString("fee"));
		// The coupon is used up; only the expired one is left.
		JSONArray left = serverAnswer("discount_list").getJSONObject("infor").getJSONArray("listItems");
		assertEquals(1, left.length());
		// Coupon 102 is the expired one, which was never offered.
		assertEquals("102", left.getJSONObject(0).getString("id"));
	}

	@Test
	public void aCardTypeTheUserHasNoneOfShowsAnEmptyList() throws Exception {
		MainActivity main = startApp();
		logIn();
		// Row 1 of the service list is an order whose card type the user has none of.
		ServicePayActivity pay = payFromOrderList(main, R.id.tv_service, 1);
		pay.findViewById(R.id.ll_card).performClick();
		CardPayActivity takeoutCards = follow(pay);
		ListView list = (ListView) takeoutCards.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
		assertTrue(list.getAdapter().isEmpty());
		// The list lays out one TextView with the empty message while its adapter reports empty.
		assertEquals("未拥有该类型卡券", ((TextView) list.getChildAt(0)).getText().toString());
	}

	@Test
	public void readsAlipaysResultString() {
		Result paid = new Result("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
		// The text between the braces after result= is kept as it is, quotes and "&" included.
		assertEquals(9000, paid.getResultStatus());
		assertEquals("partner=\"2088\"&success=\"true\"", paid.getResult());
		// No result text: the memo says why.
		Result cancelled = new Result(PayTask.NOT_PAID);
		// NOT_PAID carries status 6001, and its memo is what getResult returns.
		assertEquals(6001, cancelled.getResultStatus());
		assertEquals("操作已经取消。", cancelled.getResult());
		// A value may hold braces; only a "}" before ";" or the end closes it.
		Result failed = new Result("result={a={b}&c=d};resultStatus={4000}");
		// The inner "{b}" does not end the value, because its "}" is followed by "&". The fields
		// may also come in any order.
		assertEquals("a={b}&c=d", failed.getResult());
		assertEquals(4000, failed.getResultStatus());
		// An empty status gives -1.
		assertEquals(-1, new Result("resultStatus={};memo={x}").getResultStatus());
		// A null string gives status -1 and an empty result.
		assertEquals(-1, new Result(null).getResultStatus());
		assertEquals("", new Result(null).getResult());
	}

	/** Opens the order tab's list (tv_service or tv_shop) and the pay screen of the row at index. */
	private static ServicePayActivity payFromOrderList(MainActivity main, int listTab, int index) throws Exception {
		main.findViewById(R.id.tv_order).performClick();
		String tag = OrderFragment.class.getName();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		OrderFragment tab = (OrderFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
		tab.getView().findViewById(listTab).performClick();
		// The child fragment to look for follows from the tab that was tapped: any id other than
		// tv_shop means the service list.
		Class<?> c = listTab == R.id.tv_shop ? ShopOrderFragment.class : ServiceOrderFragment.class;
		waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag(c.getName()) != null
				&& tab.getChildFragmentManager().findFragmentByTag(c.getName()).getView() != null);
		ListView list = (ListView) tab.getChildFragmentManager().findFragmentByTag(c.getName()).getView()
				.findViewById(R.id.listview);
		// The row must be laid out and the adapter filled before the row's tv_go pay button can be
		// tapped.
		waitUntil(() -> list.getChildCount() > index && list.getAdapter() != null && !list.getAdapter().isEmpty());
		list.getChildAt(index).findViewById(R.id.tv_go).performClick();
		return follow(main);
	}

	/** Hands the result the callee finished with back to the caller that started it for one. */
	private static void returnFrom(Activity caller, Activity callee) {
		// The callee must already be finishing, meaning it has set its result.
		assertTrue(callee.isFinishing());
		// receiveResult hands the callee's result code and intent to the caller as the answer to
		// the callee's starting intent. idle then runs whatever the caller does with it.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in, opens the mall from the home tab, its cart, ticks all and settles it. */
	private ConfirmOrderActivity confirmMallCart() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.iv_shangcheng).performClick();
		ShangchengActivity mall = follow(main);
		TextView price = (TextView) mall.findViewById(R.id.tv_price);
		// The mall shows 79.8 once the cart total has loaded.
		waitUntil(() -> "￥79.8".equals(price.getText().toString()));
		mall.findViewById(R.id.fl_balance).performClick();
		StoreShopCarActivity cart = follow(mall);
		((android.widget.CheckBox) cart.findViewById(R.id.cb_all)).setChecked(true);
		// Settles the cart through tv_balance, with every item ticked by cb_all just above.
		cart.findViewById(R.id.tv_balance).performClick();
		return follow(cart);
	}

	private static void pickFirstAddress(ConfirmOrderActivity confirm) throws Exception {
		confirm.findViewById(R.id.tv_add_address).performClick();
		AddressManageActivity addresses = follow(confirm);
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		// The user has three addresses. Tapping row 0 hands it back to the confirm screen.
		waitUntil(() -> list.getChildCount() == 3);
		list.getChildAt(0).performClick();
		// Runs pending main-looper work so the confirm screen shows the chosen address.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a dialog saying the text; fails with the texts of the dialogs shown. */
	private static void waitForDialog(String text) throws Exception {
		try {
			// A timeout in waitUntil arrives as an AssertionError. It is thrown again with the
			// texts of the shown dialogs, so the failure says what was on screen.
			waitUntil(() -> shownDialogsText().contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no dialog \"" + text + "\" in: " + shownDialogsText());
		}
	}
}

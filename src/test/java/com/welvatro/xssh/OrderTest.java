/*
 * Tests the order tab's two lists, service orders and shop orders, and the order detail screen, by
 * tapping through the real screens and checking row texts and the server's stored orders. orderTab
 * opens the tab from the home screen, list finds a child fragment's ListView by its class-name
 * tag, and shopOrders combines the two and waits for rows. The 2000dp-tall screen set by Config
 * lets each ListView lay out all of its rows as children, and the many getChildCount and
 * getChildAt checks depend on that. Several tests check that a change made in the detail screen
 * also shows in the list behind it.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.CustomerActivity;
import com.welvatro.xssh.activity.LoginActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.OrderDetailActivity;
import com.welvatro.xssh.fragment.OrderFragment;
import com.welvatro.xssh.fragment.ServiceOrderFragment;
import com.welvatro.xssh.fragment.ShopOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 13: the order lists, an order's detail, and cancelling, receiving and deleting orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderTest extends AppTestSupport {

	@Test
	public void cancelsAnUnpaidShopOrderFromTheOrderTab() throws Exception {
		MainActivity main = startApp();
		logIn();
		OrderFragment tab = orderTab(main);
		// The service orders come first: the user's four, newest first.
		ListView services = list(tab, ServiceOrderFragment.class);
		// Row 0 is the unpaid order, row 2 awaits a review and row 3 awaits consumption.
		waitUntil(() -> services.getChildCount() == 4);
		assertEquals("20240110100007", text(services.getChildAt(0), R.id.tv_order_number));
		assertEquals("待付款", text(services.getChildAt(0), R.id.tv_order_status));
		assertEquals("待评价", text(services.getChildAt(2), R.id.tv_order_status));
		assertEquals("待消费", text(services.getChildAt(3), R.id.tv_order_status));

		// The shop list's fragment is looked up only after its tab has been tapped, since list
		// waits for it to exist.
		tab.getView().findViewById(R.id.tv_shop).performClick();
		ListView shop = list(tab, ShopOrderFragment.class);
		waitUntil(() -> shop.getChildCount() == 2);
		// Row 1 is the unpaid order 20240110100001, which carries the 10.00 freight. Row 0 has
		// none, so its freight line is hidden.
		View unpaid = shop.getChildAt(1);
		assertEquals("20240110100001", text(unpaid, R.id.tv_order_number));
		assertEquals("待付款", text(unpaid, R.id.tv_order_status));
		// A mall order's freight shows when it has one.
		assertEquals("(含运费￥10.00)", text(unpaid, R.id.tv_freight));
		assertEquals(View.GONE, shop.getChildAt(0).findViewById(R.id.tv_freight).getVisibility());
		unpaid.findViewById(R.id.tv_cancel).performClick();
		// btn_sure confirms the dialog that the cancel button opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForDialog("订单取消成功");
		// The row is updated in place to the closed status, and the server records the cancel as
		// payflag "5".
		waitUntil(() -> "交易关闭".equals(text(shop.getChildAt(1), R.id.tv_order_status)));
		assertEquals("5", serverAnswer("client_order_get", "order", "20240110100001")
				.getJSONArray("infor").getJSONObject(0).getString("payflag"));
	}

	@Test
	public void receivesAnOrderFromItsDetailAndTheListFollows() throws Exception {
		MainActivity main = startApp();
		logIn();
		ListView shop = shopOrders(main);
		// Row 0 is the order waiting for receipt. Tapping the row opens its detail.
		shop.getChildAt(0).performClick();
		OrderDetailActivity detail = follow(main);
		TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
		waitUntil(() -> "订单状态：待收货".equals(status.getText().toString()));
		assertEquals("快递公司：顺丰速运", text(detail.getWindow().getDecorView(), R.id.tv_express_company));
		assertEquals("快递单号：SF1234567890", text(detail.getWindow().getDecorView(), R.id.tv_order_express));
		// ll_order holds one view per goods entry of the order, here two.
		assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.ll_order)).getChildCount());

		TextView go = (TextView) detail.findViewById(R.id.tv_go);
		assertEquals("确认收货", go.getText().toString());
		go.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// Once receipt is confirmed, the status moves on and the same tv_go button turns into the
		// review button.
		waitUntil(() -> "订单状态：待评价".equals(status.getText().toString()));
		assertEquals("去评价", go.getText().toString());
		// The list behind heard of the change and shows it too.
		waitUntil(() -> "待评价".equals(text(shop.getChildAt(0), R.id.tv_order_status)));
	}

	@Test
	public void deletingFromTheDetailClosesItAndDropsTheOrder() throws Exception {
		MainActivity main = startApp();
		logIn();
		ListView shop = shopOrders(main);
		// Row 1 is the unpaid order, which offers delete in its detail.
		shop.getChildAt(1).performClick();
		OrderDetailActivity detail = follow(main);
		TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
		waitUntil(() -> "订单状态：待付款".equals(status.getText().toString()));
		detail.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForDialog("订单删除成功");
		// The detail screen finishes only after a delay. Advancing the main looper's clock by 1.5
		// s runs that step before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(detail.isFinishing());
		// The list drops the deleted order, which leaves only 20240110100002.
		waitUntil(() -> shop.getChildCount() == 1);
		assertEquals("20240110100002", text(shop.getChildAt(0), R.id.tv_order_number));
	}

	@Test
	public void theTabsMarkTheListShown() throws Exception {
		MainActivity main = startApp();
		logIn();
		OrderFragment tab = orderTab(main);
		TextView service = (TextView) tab.getView().findViewById(R.id.tv_service);
		TextView shop = (TextView) tab.getView().findViewById(R.id.tv_shop);
		// The tab for the list on show is disabled, so it can't be tapped again, and its text
		// color differs from the other tab's.
		assertFalse(service.isEnabled());
		assertTrue(shop.isEnabled());
		assertNotEquals(service.getCurrentTextColor(), shop.getCurrentTextColor());
		ListView services = list(tab, ServiceOrderFragment.class);
		waitUntil(() -> services.getChildCount() == 4);
		// The service list's filter tabs sit three parents above the ListView. This path breaks if
		// the layout nesting changes.
		View serviceTabs = (View) services.getParent().getParent().getParent();
		assertFalse(serviceTabs.findViewById(R.id.tv_all).isEnabled());

		// Filtering to orders awaiting consumption leaves only the one such order. That filter tab
		// becomes disabled, and tv_all is enabled again.
		serviceTabs.findViewById(R.id.tv_consumption).performClick();
		waitUntil(() -> services.getChildCount() == 1 && !services.getAdapter().isEmpty());
		assertEquals("待消费", text(services.getChildAt(0), R.id.tv_order_status));
		assertFalse(serviceTabs.findViewById(R.id.tv_consumption).isEnabled());
		assertTrue(serviceTabs.findViewById(R.id.tv_all).isEnabled());

		// Switching lists swaps which of the two top tabs is disabled.
		shop.performClick();
		assertFalse(shop.isEnabled());
		assertTrue(service.isEnabled());
	}

	@Test
	public void aTabWithNoOrdersSaysSo() throws Exception {
		MainActivity main = startApp();
		logIn();
		ListView shop = shopOrders(main);
		((View) shop.getParent().getParent().getParent()).findViewById(R.id.tv_send).performClick();
		// The filter tapped above has no orders for this user. The list still lays out one child,
		// a TextView with the empty message, while its adapter reports empty.
		waitUntil(() -> shop.getAdapter().isEmpty());
		waitUntil(() -> shop.getChildCount() == 1);
		assertEquals("订单列表为空", ((TextView) shop.getChildAt(0)).getText().toString());
	}

	/** A user with twelve orders: the second page comes at the list's end, and a change there keeps both pages. */
	@Test
	public void loadsTheSecondPageAndKeepsItWhenAnOrderThereChanges() throws Exception {
		MainActivity main = startApp();
		// Logs in through the login screen, not through logIn, as a second user, 13700000100, who
		// has twelve shop orders.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).setIsTaskRoot(false);
		((TextView) login.findViewById(R.id.et_username)).setText("13700000100");
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// getUser_2 is set once this login has finished, so the order tab can then load this
		// user's orders.
		waitUntil(() -> BaseApplication.getInstance().getUser_2() != null);

		ListView shop = shopOrders(main);
		// Twelve rows mean that the second page was loaded and appended after the first. Row 11 is
		// the oldest order, 20240201100001.
		waitUntil(() -> shop.getChildCount() == 12);
		View last = shop.getChildAt(11);
		assertEquals("20240201100001", text(last, R.id.tv_order_number));
		// Confirms receipt on the last row, which came from the second page.
		last.findViewById(R.id.tv_go).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForDialog("确认收货成功");
		// The order is then to be reviewed, on the screen that picks the goods to review.
		assertEquals(CustomerActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The row updates in place, and all twelve rows are still there with the newest first, so
		// the change did not drop the second page.
		waitUntil(() -> "待评价".equals(text(shop.getChildAt(11), R.id.tv_order_status)));
		assertEquals(12, shop.getChildCount());
		assertEquals("20240201100012", text(shop.getChildAt(0), R.id.tv_order_number));
	}

	/** Opens the order tab, then its shop orders, and waits for their first page. */
	/** An order's goods rows stay shown once their pictures have loaded. */
	@Test
	public void goodsRowsStayWhenTheirPicturesLoad() throws Exception {
		MainActivity main = startApp();
		logIn();
		// Takes the first goods row of the first shop order.
		View good = ((android.view.ViewGroup) shopOrders(main).getChildAt(0).findViewById(R.id.ll_order_good))
				.getChildAt(0);
		android.widget.ImageView image = (android.widget.ImageView) good.findViewById(R.id.image);
		// Waits for the picture to arrive before checking that the row is still visible.
		waitUntil(() -> image.getDrawable() != null);
		assertEquals(View.VISIBLE, good.getVisibility());
	}

	private static ListView shopOrders(MainActivity main) throws Exception {
		OrderFragment tab = orderTab(main);
		tab.getView().findViewById(R.id.tv_shop).performClick();
		ListView shop = list(tab, ShopOrderFragment.class);
		// Rows are counted as laid-out children, so the wait ends only once the adapter holds data
		// and the list has laid out at least one row.
		waitUntil(() -> shop.getAdapter() != null && !shop.getAdapter().isEmpty() && shop.getChildCount() > 0);
		return shop;
	}

	private static OrderFragment orderTab(MainActivity main) throws Exception {
		main.findViewById(R.id.tv_order).performClick();
		String tag = OrderFragment.class.getName();
		// The tab's fragment is added under its class name as tag, and the click may return before
		// it is there.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (OrderFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListView list(OrderFragment tab, Class<? extends Fragment> c) throws Exception {
		// The child fragment must exist and must have created its view before its ListView can be
		// found.
		waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag(c.getName()) != null
				&& tab.getChildFragmentManager().findFragmentByTag(c.getName()).getView() != null);
		return (ListView) tab.getChildFragmentManager().findFragmentByTag(c.getName()).getView()
				.findViewById(R.id.listview);
	}

	/** Waits for a dialog saying the text; fails with the texts of the dialogs shown. */
	private static void waitForDialog(String text) throws Exception {
		try {
			// waitUntil ends a timeout with an AssertionError. It is caught and thrown again with
			// the text of every shown dialog, so a failure shows what was actually said.
			waitUntil(() -> shownDialogsText().contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no dialog \"" + text + "\" in: " + shownDialogsText());
		}
	}
}

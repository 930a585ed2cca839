/*
 * Drives the beauty and foot-massage screens under Robolectric, from the main screen through a
 * service's list and detail, its cart, the choice of a servant and the order confirmation. After
 * each screen step it checks what the server then answers. Every test starts the app first, and
 * most log in before touching the cart. Each step waits for asynchronous loading before it reads a
 * view. Screens are reached by clicking and then following the activity the previous screen
 * started, so a click must come before its follow. One test posts bus events directly to check
 * which one closes an open detail screen.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.activity.ConfirmOrderActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MeiyeActivity;
import com.welvatro.xssh.activity.MeiyeDetailActivity;
import com.welvatro.xssh.activity.OrderDetailActivity;
import com.welvatro.xssh.activity.ServantListActivity;
import com.welvatro.xssh.activity.ZuliaoActivity;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** Job 9: beauty and foot massage: service types, their lists, a service's detail, book, order and follow it. */
@RunWith(RobolectricTestRunner.class)
public class BeautyTest extends AppTestSupport {

	/**
	 * Walks the whole booking path, reading the cart and the order list back from the server so
	 * that the screens and the stored data are checked together.
	 */
	@Test
	public void booksABeautyService() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.iv_meiye).performClick();
		MeiyeActivity beauty = follow(main);
		ViewGroup grid = (ViewGroup) beauty.findViewById(R.id.gridView);
		// Waiting for one known row proves the grid has loaded before the category is switched;
		// the returned row is not needed here.
		rowShowing(grid, "日式美甲");
		// Choosing a category reloads the same grid, so the next row is looked up only after this
		// click.
		rowShowing((ViewGroup) beauty.findViewById(R.id.rcv_item), "美发").performClick();
		rowShowing(grid, "上门洗剪吹").performClick();
		MeiyeDetailActivity detail = follow(beauty);
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		waitUntil(() -> "上门洗剪吹".equals(name.getText().toString()));
		// The detail shows the unit price with two decimals while the total below shows one, so
		// each string is compared exactly as formatted.
		assertEquals("￥48.00", ((TextView) detail.findViewById(R.id.tv_good_price)).getText().toString());

		detail.findViewById(R.id.iv_good_car).performClick();
		TextView total = (TextView) detail.findViewById(R.id.tv_price);
		waitUntil(() -> "￥48.0".equals(total.getText().toString()));
		// The server's cart for this type must hold the added service as its first row.
		JSONObject cart = serverAnswer("cart_list", "keytype", "5", "type_id", "53").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		assertEquals("503", cart.getString("keyid"));

		detail.findViewById(R.id.tv_appointment).performClick();
		// peek leaves the intent queued, so follow can still start the servant list from it below.
		Intent booking = shadowOf(detail).peekNextStartedActivity();
		// The booking intent carries the type, the service id and the cart rows, and its first
		// row's id must match the server's cart row.
		assertEquals(5, booking.getIntExtra("type", 0));
		assertEquals("53", booking.getStringExtra("type_id"));
		ArrayList<ShopCarInfo> items = booking.getParcelableArrayListExtra("shopCarList");
		assertEquals(cart.getString("id"), items.get(0).getId());
		ServantListActivity runners = follow(detail);
		// Ticks the checkbox inside the named servant's row rather than clicking the row itself.
		rowShowing((ViewGroup) runners.findViewById(R.id.listview), "美甲师小美").findViewById(R.id.iv_checkbox)
				.performClick();
		runners.findViewById(R.id.tv_sure).performClick();
		ConfirmOrderActivity confirm = follow(runners);
		assertTrue(showsText(rowShowing((ViewGroup) confirm.findViewById(R.id.ll_order), "上门洗剪吹"), "x1"));
		assertEquals("￥48.0", text(confirm, R.id.tv_paid));

		// A service needs a time and a place.
		confirm.findViewById(R.id.ll_zhifubao).performClick();
		confirm.findViewById(R.id.tv_sure).performClick();
		// Without a time the order is refused first; the place is asked for only once a time is
		// picked.
		assertTrue(dialogText().contains("请选择预约时间"));
		confirm.findViewById(R.id.tv_time).performClick();
		pickOnLatestDialog(1, 10);
		confirm.findViewById(R.id.tv_sure).performClick();
		assertTrue(dialogText().contains("请选择服务位置"));
		pickFirstServiceAddress(confirm);
		confirm.findViewById(R.id.tv_sure).performClick();

		// The order is made unpaid; Alipay's stand-in does not pay, so its detail opens to be paid.
		waitUntil(() -> shownDialogsText().contains("操作已经取消。"));
		// Placing the order closes the detail and servant screens, leaving the confirm screen to
		// open the order's detail.
		assertTrue(detail.isFinishing() && runners.isFinishing());
		JSONObject order = serverAnswer("client_order_list", "keytype", "2", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		// The newest order in list keytype 2 carries the 48.00 total, and ordering empties this
		// cart type.
		assertEquals("48.00", order.getString("total"));
		assertEquals("5", order.getString("waiter_id"));
		assertEquals(0, serverAnswer("cart_list", "keytype", "5").getJSONObject("infor").getInt("totalCount"));
		// Advances the main looper's clock by 1.5 s so that a delayed step of the confirm screen
		// runs before its started screen is followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		OrderDetailActivity placed = follow(confirm);
		TextView status = (TextView) placed.findViewById(R.id.tv_order_status);
		// The order detail loads asynchronously, so its status is polled before the paid amount is
		// compared with the booked price.
		waitUntil(() -> "订单状态：待付款".equals(status.getText().toString()));
		assertEquals("￥48.0", text(placed, R.id.tv_paid));
	}

	/**
	 * Checks the detail's cart guards in order: adding without a user, booking with an empty cart,
	 * and adding the same service twice.
	 */
	@Test
	public void bookingIsOneServiceAtATimeAndNeedsAUser() throws Exception {
		startApp();
		MeiyeDetailActivity detail = openService("501", 1);
		detail.findViewById(R.id.iv_good_car).performClick();
		assertTrue(dialogText().contains("请登录后进行操作"));
		logIn();
		detail.findViewById(R.id.tv_appointment).performClick();
		assertTrue(dialogText().contains("请选择要预约的商品"));
		detail.findViewById(R.id.iv_good_car).performClick();
		TextView total = (TextView) detail.findViewById(R.id.tv_price);
		waitUntil(() -> "￥128.0".equals(total.getText().toString()));
		detail.findViewById(R.id.iv_good_car).performClick();
		assertTrue(dialogText().contains("本服务只能单次预约哦~"));
		// The second add was refused, so the server still holds a single cart row.
		assertEquals(1, serverAnswer("cart_list", "keytype", "5").getJSONObject("infor").getInt("totalCount"));
	}

	/**
	 * Following twice toggles: the first click adds the service to the loved list and the second
	 * removes it, checked against the server each time.
	 */
	@Test
	public void followsAFootMassage() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.iv_zuliao).performClick();
		ZuliaoActivity massage = follow(main);
		ViewGroup grid = (ViewGroup) massage.findViewById(R.id.gridView);
		rowShowing(grid, "中药泡脚");
		rowShowing((ViewGroup) massage.findViewById(R.id.rcv_item), "按摩").performClick();
		rowShowing(grid, "全身按摩").performClick();
		MeiyeDetailActivity detail = follow(massage);
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		waitUntil(() -> "全身按摩".equals(name.getText().toString()));
		detail.findViewById(R.id.button_follow).performClick();
		waitUntil(() -> dialogText().contains("商品关注添加成功"));
		JSONObject loved = serverAnswer("love_list", "keytype", "6", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		assertEquals("602", loved.getString("id"));
		detail.findViewById(R.id.button_follow).performClick();
		waitUntil(() -> dialogText().contains("取消商品关注成功"));
		assertEquals(0, serverAnswer("love_list", "keytype", "6", "page", "0").getJSONObject("infor").getInt("totalCount"));
	}

	@Test
	public void closesOnlyWhenThisServiceIsOrdered() throws Exception {
		startApp();
		MeiyeDetailActivity detail = openService("501", 1);
		// As the order screens announce a mall order, then an order of this service.
		EventBus.getDefault().post(new MsgEvent("cleanShopCar", "shangcheng"));
		EventBus.getDefault().post(new MsgEvent("cleanShopCar", "502"));
		// Neither a mall order nor another service's id closes the screen; only the id it was
		// opened with does.
		assertTrue(!detail.isFinishing());
		EventBus.getDefault().post(new MsgEvent("cleanShopCar", "501"));
		assertTrue(detail.isFinishing());
	}

	/** The service's detail, opened as its list opens it, once it shows. */
	private static MeiyeDetailActivity openService(String id, int type) throws Exception {
		// The intent carries the same type and type_id extras a list click passes; setup drives
		// the screen to resumed, and a non-empty name shows that its detail request has answered.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeiyeDetailActivity.class)
				.putExtra("type", type).putExtra("type_id", id);
		MeiyeDetailActivity detail = Robolectric.buildActivity(MeiyeDetailActivity.class, intent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		waitUntil(() -> name.getText().length() > 0);
		return detail;
	}
}

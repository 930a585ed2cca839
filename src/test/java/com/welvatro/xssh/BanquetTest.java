/*
 * Drives the home-banquet screens under Robolectric. They cover the banquet list with its type and
 * people filters, the banquet detail with its dish menu and plan standards, star dishes priced on
 * top of a plan, a dish's detail, and booking a chef. They also go through the confirm screen,
 * with its kitchen ware, time, hours, payment and address, and publishing a banquet as a task.
 * pickStandard chooses a plan, and fillPlan fills the 588元标准 plan with exactly 4 cold and 8 hot
 * dishes, the amounts the plan checks on the detail screen enforce. Each step waits for the
 * server's data to show before clicking, and orders and tasks are then checked against what
 * serverAnswer gets back.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.xssh.activity.ConfirmOrderActivity;
import com.welvatro.xssh.activity.DishesDetailActivity;
import com.welvatro.xssh.activity.JiayanActivity;
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.OrderDetailActivity;
import com.welvatro.xssh.activity.ReleaseTask;
import com.welvatro.xssh.activity.ServantListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 8: home banquets: choose one, its menu and dishes, the plan standard, a chef, and order it. */
@RunWith(RobolectricTestRunner.class)
public class BanquetTest extends AppTestSupport {

	@Test
	public void ordersDishesToAPlanAndBooksAChef() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.iv_jiayan).performClick();
		JiayanActivity banquets = follow(main);
		// The first type, 中式家宴, for any number of people.
		rowShowing((ViewGroup) banquets.findViewById(R.id.gridView), "四人家常宴");
		rowShowing((ViewGroup) banquets.findViewById(R.id.gridView), "八人中式家宴").performClick();
		JiayanDetailActivity detail = follow(banquets);
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		waitUntil(() -> "八人中式家宴".equals(name.getText().toString()));
		assertEquals("￥588.00", ((TextView) detail.findViewById(R.id.tv_total_price)).getText().toString());
		ViewGroup dishes = (ViewGroup) detail.findViewById(R.id.lv_dish);
		// The plan's standard must be chosen before a dish goes in.
		rowShowing(dishes, "拍黄瓜").findViewById(R.id.iv_car).performClick();
		assertTrue(dialogText().contains("请选择套餐标准"));
		fillPlan(detail);
		detail.findViewById(R.id.tv_appointment).performClick();

		ServantListActivity chefs = follow(detail);
		// A chef is chosen by his row's checkbox; tv_sure then carries the choice to the confirm
		// screen.
		rowShowing((ViewGroup) chefs.findViewById(R.id.listview), "厨师刘师傅").findViewById(R.id.iv_checkbox)
				.performClick();
		chefs.findViewById(R.id.tv_sure).performClick();
		ConfirmOrderActivity confirm = follow(chefs);
		assertEquals("厨师刘师傅", text(confirm, R.id.tv_boy));
		// Before any hours are chosen, the price is just the plan's 588.0.
		assertEquals("￥588.0", text(confirm, R.id.tv_paid));

		// The kitchen's wares come from the server; the chef is paid by the hour.
		confirm.findViewById(R.id.tv_kitchen).performClick();
		ListView wares = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		View steamer = rowShowing(wares, "蒸锅");
		// Clicking an item needs its position among the list's children.
		wares.performItemClick(steamer, wares.indexOfChild(steamer), 0);
		confirm.findViewById(R.id.tv_time).performClick();
		// Sets the time dialog's first two wheels to 1 and 18 and confirms.
		pickOnLatestDialog(1, 18);
		confirm.findViewById(R.id.tv_service_time).performClick();
		// Picks 2 on the hours wheel.
		pickOnLatestDialog(2);
		assertEquals("2h", text(confirm, R.id.tv_service_time));
		// For 2 hours the chef fee shows as two parts, ￥200.0 + ￥200.0, on top of the meal's
		// ￥588.0.
		assertEquals("(含餐费￥588.0，厨师费用￥200.0+￥200.0)", text(confirm, R.id.tv_money_desc));
		// 588.0 + 200.0 + 200.0 = 988.0.
		assertEquals("￥988.0", text(confirm, R.id.tv_paid));
		confirm.findViewById(R.id.ll_zhifubao).performClick();
		confirm.findViewById(R.id.tv_sure).performClick();
		// With no service place yet, paying is refused with a prompt.
		assertTrue(dialogText().contains("请选择服务位置"));
		pickFirstServiceAddress(confirm);
		confirm.findViewById(R.id.tv_sure).performClick();

		// The order is made unpaid; Alipay's stand-in does not pay, so its detail opens to be paid.
		waitUntil(() -> shownDialogsText().contains("操作已经取消。"));
		// Placing the order closes the chef list along the way.
		assertTrue(chefs.isFinishing());
		JSONObject order = serverAnswer("client_order_list", "keytype", "2", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		assertEquals("988.00", order.getString("total"));
		assertEquals("蒸锅", order.getString("ware"));
		assertEquals("7", order.getString("waiter_id"));
		assertEquals("1", order.getString("rule_id"));
		JSONArray plan = order.getJSONArray("menuItems");
		assertEquals(2, plan.length());
		// These buycounts match fillPlan: 4 of the cold dish and 8 of the hot one.
		assertEquals(4, plan.getJSONObject(0).getInt("buycount"));
		assertEquals(8, plan.getJSONObject(1).getInt("buycount"));
		// The order detail is started on a delay, so the clock is moved past it before following.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		OrderDetailActivity placed = follow(confirm);
		TextView status = (TextView) placed.findViewById(R.id.tv_order_status);
		waitUntil(() -> "订单状态：待付款".equals(status.getText().toString()));
		assertEquals("￥988.0", text(placed, R.id.tv_paid));
		assertEquals("2h", text(placed, R.id.tv_service_time));
	}

	/** A banquet published as a task asks for the service address first, then goes out. */
	@Test
	public void aBanquetTaskNeedsAnAddress() throws Exception {
		startApp();
		logIn();
		// Banquet 201 is 八人中式家宴, as the task check below shows.
		JiayanDetailActivity detail = openBanquet("201");
		fillPlan(detail);
		detail.findViewById(R.id.tv_release).performClick();
		ReleaseTask release = follow(detail);
		release.findViewById(R.id.tv_order_time).performClick();
		pickOnLatestDialog(1, 18);
		release.findViewById(R.id.tv_kitchen).performClick();
		ListView wares = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		View steamer = rowShowing(wares, "蒸锅");
		wares.performItemClick(steamer, wares.indexOfChild(steamer), 0);
		release.findViewById(R.id.tv_service_time).performClick();
		pickOnLatestDialog(2);
		// tv_pay with no address shows the prompt and leaves the screen open.
		release.findViewById(R.id.tv_pay).performClick();
		assertTrue(dialogText().contains("请选择服务位置"));
		assertTrue(!release.isFinishing());

		// Addresses and publishing go the same way as for other tasks, so TaskTest's helpers are
		// reused.
		TaskTest.pickAddress(release);
		TaskTest.publish(release);
		JSONObject task = serverAnswer("my_task_list", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		assertEquals("八人中式家宴", task.getJSONArray("blogItems").getJSONObject(0).getString("name"));
		assertEquals("济南市历下区泉城广场", task.getString("address"));
		// The published plan is gone from the banquet's screen, so a new one is asked for.
		assertEquals("套餐标准", text(detail, R.id.tv_standard));
	}

	@Test
	public void filtersByTypeAndPeopleAndRecommendsWhenNoneFits() throws Exception {
		MainActivity main = startApp();
		// Browsing banquets needs no log-in.
		main.findViewById(R.id.iv_jiayan).performClick();
		JiayanActivity banquets = follow(main);
		GridView grid = (GridView) banquets.findViewById(R.id.gridView);
		rowShowing(grid, "四人家常宴");
		ViewGroup people = (ViewGroup) banquets.findViewById(R.id.rcv_people);
		rowShowing(people, "人数不限");
		// The people icon opens the sizes; picking one reloads the list.
		people.getChildAt(0).findViewById(R.id.iv_people).performClick();
		TextView any = (TextView) rowShowing(people, "人数不限").findViewById(R.id.tv_number);
		TextView six = (TextView) rowShowing(people, "6-8人").findViewById(R.id.tv_number);
		// The current choice stands out from the others.
		assertTrue(any.getCurrentTextColor() != six.getCurrentTextColor());
		six.performClick();
		waitUntil(() -> grid.getChildCount() == 1 && showsText(grid.getChildAt(0), "八人中式家宴"));
		// After a pick the sizes list holds two children.
		assertEquals(2, people.getChildCount());
		// No western banquet for 6-8 people: the recommended ones show instead.
		rowShowing((ViewGroup) banquets.findViewById(R.id.rcv_item), "西式家宴").performClick();
		ListView recommended = (ListView) banquets.findViewById(R.id.listview_more);
		rowShowing(recommended, "西式烛光晚餐");
		rowShowing(recommended, "八人中式家宴");
		// When no banquet fits, the recommended list shows and fl_layout is hidden.
		assertEquals(View.GONE, banquets.findViewById(R.id.fl_layout).getVisibility());
	}

	@Test
	public void planStandardIsEnforced() throws Exception {
		startApp();
		JiayanDetailActivity detail = openBanquet("201");
		ViewGroup dishes = (ViewGroup) detail.findViewById(R.id.lv_dish);
		// Without a user, adding a dish is refused before any plan check.
		rowShowing(dishes, "拍黄瓜").findViewById(R.id.iv_car).performClick();
		assertTrue(dialogText().contains("用户未登录不可进行此操作"));
		logIn();
		pickStandard(detail, "588元标准");
		// Four of the cold dish fill the plan's cold dishes.
		for (int i = 0; i < 4; i++)
			rowShowing(dishes, "拍黄瓜").findViewById(R.id.iv_car).performClick();
		// The plan takes four cold dishes, no more.
		rowShowing(dishes, "凉拌木耳").findViewById(R.id.iv_car).performClick();
		assertTrue(dialogText().contains("凉菜已达套餐上限"));
		detail.findViewById(R.id.tv_appointment).performClick();
		// With no hot dish added, all 8 the plan needs are missing, and no chef list opens.
		assertTrue(dialogText().contains("您点的热菜缺少8个达到套餐标准"));
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		// Another plan empties the cart.
		pickStandard(detail, "888元标准");
		detail.findViewById(R.id.rl_car).performClick();
		assertTrue(dialogText().contains("购物车为空"));
	}

	@Test
	public void starDishesArePricedOnTopOfThePlan() throws Exception {
		startApp();
		logIn();
		JiayanDetailActivity detail = openBanquet("201");
		// The 明星单品 tab lists the dishes priced apart from the plan.
		rowShowing((ViewGroup) detail.findViewById(R.id.lv_item), "明星单品").performClick();
		ViewGroup dishes = (ViewGroup) detail.findViewById(R.id.lv_dish);
		View prawns = rowShowing(dishes, "油焖大虾");
		assertTrue(showsText(prawns, "￥88.00"));
		prawns.findViewById(R.id.iv_car).performClick();
		prawns.findViewById(R.id.iv_car).performClick();
		// Two prawns at ￥88.00 add 2 × 88.0 = 176.0 to the plan's 588.0 and are shown as a
		// separate part.
		assertEquals("￥588.0+￥176.0", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
		detail.findViewById(R.id.rl_car).performClick();
		ViewGroup cart = (ViewGroup) detail.findViewById(R.id.listview);
		rowShowing(cart, "个吃点菜");
		// Both taps went into one cart row with a count of 2.
		assertTrue(showsText(rowShowing(cart, "油焖大虾"), "2"));
	}

	@Test
	public void dishShowsItsDetail() throws Exception {
		startApp();
		JiayanDetailActivity detail = openBanquet("201");
		// The dish's name, not its cart icon, opens its detail.
		rowShowing((ViewGroup) detail.findViewById(R.id.lv_dish), "凉拌木耳").findViewById(R.id.tv_name).performClick();
		DishesDetailActivity dish = follow(detail);
		TextView content = (TextView) dish.findViewById(R.id.tv_content);
		waitUntil(() -> "凉拌木耳：选用新鲜食材，现场烹制。".equals(content.getText().toString()));
	}

	/** The banquet's detail, opened as its list opens it, once its menu shows. */
	private static JiayanDetailActivity openBanquet(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiayanDetailActivity.class)
				.putExtra("type_id", id);
		// Built directly, with no log-in or list screen in between.
		JiayanDetailActivity detail = Robolectric.buildActivity(JiayanDetailActivity.class, intent).setup().get();
		// The menu has loaded once its first cold dish shows.
		rowShowing((ViewGroup) detail.findViewById(R.id.lv_dish), "拍黄瓜");
		return detail;
	}

	/** Picks the 588元标准 plan and fills it: 4 cold dishes and 8 hot ones. */
	private static void fillPlan(JiayanDetailActivity detail) throws Exception {
		pickStandard(detail, "588元标准");
		ViewGroup dishes = (ViewGroup) detail.findViewById(R.id.lv_dish);
		for (int i = 0; i < 4; i++)
			rowShowing(dishes, "拍黄瓜").findViewById(R.id.iv_car).performClick();
		// The hot dishes are on their own tab, so it must be chosen before adding them.
		rowShowing((ViewGroup) detail.findViewById(R.id.lv_item), "热菜").performClick();
		for (int i = 0; i < 8; i++)
			rowShowing(dishes, "糖醋鲤鱼").findViewById(R.id.iv_car).performClick();
	}

	/** Opens the plan popup and picks the plan, then waits for its standards. */
	private static void pickStandard(JiayanDetailActivity detail, String plan) throws Exception {
		detail.findViewById(R.id.tv_standard).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView plans = (ListView) popup.getContentView().findViewById(R.id.listview);
		View row = rowShowing(plans, plan);
		// Clicking the row chooses the plan and closes the popup.
		plans.performItemClick(row, plans.indexOfChild(row), 0);
		TextView standard = (TextView) detail.findViewById(R.id.tv_standard);
		// The detail shows the plan's name only once its standards have loaded.
		waitUntil(() -> plan.equals(standard.getText().toString()));
	}
}

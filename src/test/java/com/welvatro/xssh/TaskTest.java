/*
 * Drives the app's task screens under Robolectric as the logged-in test user and checks both the
 * screens and what serverAnswer then reports. Each test walks from the cart list to the publish
 * screen, picks a time on the picker dialog and sometimes an address, publishes, and often pays
 * from the wallet. Wait screens are built through startWaiting so that leaveWaitScreens can pause,
 * stop and destroy them after every test, which ends their countdown and polling. The picker field
 * carries the open time dialog across pickTime calls in one test, so a refused time is retried on
 * the same dialog. The overdue order OVERDUE is the user's one task to begin with, so task counts
 * start at one.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.xssh.activity.AddressManageActivity;
import com.welvatro.xssh.activity.ChihuoListActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.ReleaseTask;
import com.welvatro.xssh.activity.ServicePayActivity;
import com.welvatro.xssh.activity.TaskDetailActivity;
import com.welvatro.xssh.activity.TaskManageActivity;
import com.welvatro.xssh.activity.WaitListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Job 12: tasks: publish, manage, detail, wait for a runner. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest extends AppTestSupport {
	/** The test user's task that nobody took in time: 黄焖鸡米饭 of 快餐 (外卖). */
	private static final String OVERDUE = "20240110100005";

	/** The publish screen for the cart of 烤串车 (the test user's 10 羊肉串), from its publish button. */
	private ReleaseTask openRelease() throws Exception {
		// The goods screen below is built straight from an intent rather than reached by clicks,
		// so the app and the session have to exist before it loads as the test user.
		startApp();
		logIn();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChihuoListActivity.class);
		it.putExtra("id", "41");
		it.putExtra("name", "烤串车");
		ChihuoListActivity goods = Robolectric.buildActivity(ChihuoListActivity.class, it).setup().get();
		// iv_point showing is taken as the sign that the list has loaded; clicking publish earlier
		// could act on a screen with no cart data yet.
		waitUntil(() -> goods.findViewById(R.id.iv_point).getVisibility() == View.VISIBLE);
		goods.findViewById(R.id.tv_release).performClick();
		// follow gives the activity that the click on goods started, typed as the publish screen.
		return follow(goods);
	}

	/** The time picker last opened. */
	private Dialog picker;

	/**
	 * Picks tomorrow from the hour start to the hour end on the time picker and confirms; the
	 * picker stays open when the time is refused.
	 */
	private void pickTime(ReleaseTask release, int start, int end) {
		// A dialog still showing here is one that refused the last time, so it is reused; clicking
		// tv_order_time again would stack a second picker.
		if (picker == null || !picker.isShowing()) {
			release.findViewById(R.id.tv_order_time).performClick();
			picker = ShadowDialog.getLatestDialog();
		}
		// Wheels are gathered depth-first, and the calls below take 0 as the day, 1 as the start
		// hour and 2 as the end hour. For example, pickTime(release, 10, 12) sets the wheels to 1,
		// 10 and 12, which shows as tomorrow's "10:00~12:00".
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		View content = picker.getWindow().getDecorView();
		find(content, NumberPicker.class, wheels);
		wheels.get(0).setValue(1);
		wheels.get(1).setValue(start);
		wheels.get(2).setValue(end);
		List<TextView> texts = new ArrayList<TextView>();
		find(content, TextView.class, texts);
		// Every TextView in the whole dialog is searched, so the confirm button is found wherever
		// the layout puts it.
		for (TextView text : texts)
			if (text.getText().toString().equals("确定"))
				text.performClick();
	}

	/** Gathers the views of the class under view. */
	private static <T extends View> void find(View view, Class<T> type, List<T> found) {
		// The recursion stops at a match, so views nested inside a matching group are never
		// gathered. A non-group that does not match is skipped.
		if (type.isInstance(view))
			found.add(type.cast(view));
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
	}

	/** Picks the user's first service address on the address screen and waits for its district. */
	static void pickAddress(ReleaseTask release) throws Exception {
		release.findViewById(R.id.tv_address).performClick();
		AddressManageActivity addresses = follow(release);
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		// This clicks a fresh row view from the adapter, not a ListView item click, so only a
		// listener set on the row view itself fires.
		list.getAdapter().getView(0, null, list).performClick();
		// The pick is done once the latest dialog is not a progress dialog or is no longer
		// showing.
		waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("济南市历下区泉城广场", text(release, R.id.tv_address));
	}

	/** Publishes and confirms; the order made goes to the pay screen. */
	static ServicePayActivity publish(ReleaseTask release) throws Exception {
		// tv_pay only opens the confirm dialog, and btn_sure sends the order. The publish screen
		// finishes once the order is made, and only then is the pay screen it started followed.
		release.findViewById(R.id.tv_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(release::isFinishing);
		return follow(release);
	}

	private JSONArray tasks() throws Exception {
		// Page 0 of the user's tasks as the server holds them now, newest first, as the tests that
		// read index 0 assume.
		return serverAnswer("my_task_list", "page", "0").getJSONObject("infor").getJSONArray("listItems");
	}

	private static String tomorrow() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		// Formatted like the dates the picker shows and the server stores, so it can be compared
		// with both.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
	}

	/** The wait screens started, left (paused and destroyed) after each test. */
	private final List<ActivityController<WaitListActivity>> waitScreens =
			new ArrayList<ActivityController<WaitListActivity>>();

	/**
	 * Opens a wait screen as follow does, keeping it to leave after the test: leaving stops its
	 * countdown and its polling for runners, which would otherwise run on into later tests.
	 */
	private WaitListActivity startWaiting(Intent intent) {
		// The screen is recorded before setup runs, so one whose setup fails partway is still left
		// in leaveWaitScreens.
		ActivityController<WaitListActivity> screen = Robolectric.buildActivity(WaitListActivity.class, intent);
		waitScreens.add(screen);
		return screen.setup().get();
	}

	@After
	public void leaveWaitScreens() {
		// The calls run in lifecycle order. JUnit makes a new test instance for every test, so the
		// list only ever holds that test's screens.
		for (ActivityController<WaitListActivity> screen : waitScreens)
			screen.pause().stop().destroy();
	}

	@Test
	public void publishesTheCartAndWaitsForARunner() throws Exception {
		ReleaseTask release = openRelease();
		assertEquals("烤串车", text(release, R.id.tv_type_show));
		assertEquals("￥30.0", text(release, R.id.tv_money));
		pickTime(release, 10, 12);
		assertEquals(tomorrow() + " 10:00~12:00", text(release, R.id.tv_order_time));
		// tv_mode_self makes the user come to the runner, and the server stores that as servemode
		// "2".
		release.findViewById(R.id.tv_mode_self).performClick();
		ServicePayActivity pay = publish(release);
		assertEquals("￥30.0", text(pay, R.id.pay_money));
		JSONObject task = tasks().getJSONObject(0);
		// The server keeps seconds, so the picked hours 10 and 12 come back as 10:00:00 and
		// 12:00:00.
		assertEquals(tomorrow() + " 10:00:00", task.getString("svfrom"));
		assertEquals(tomorrow() + " 12:00:00", task.getString("svto"));
		assertEquals("2", task.getString("servemode"));

		// Paid from the wallet, the task waits for a runner.
		payFromWallet(pay);
		// The pay screen's next started activity is the wait screen. It is built through
		// startWaiting rather than follow so that it is left after the test.
		WaitListActivity waiting = startWaiting(shadowOf(pay).getNextStartedActivity());
		// min1 stays empty until the countdown first ticks.
		waitUntil(() -> text(waiting, R.id.min1).length() > 0);
		// Less than the 15 minutes a task waits are left.
		assertEquals("001", text(waiting, R.id.hour1) + text(waiting, R.id.hour2) + text(waiting, R.id.min1));
		// The release-again button stays hidden while the task is still within its wait.
		assertEquals(View.GONE, waiting.findViewById(R.id.tv_re_release).getVisibility());
		// 老王烤串, the runner of 烤串车, is on the map.
		MapView map = (MapView) waiting.findViewById(R.id.map);
		// The runner's marker only appears after the screen has polled the server.
		waitUntil(() -> map.getMap().getMapScreenMarkers().size() == 1);
		assertEquals("老王烤串", map.getMap().getMapScreenMarkers().get(0).getTitle());
	}

	/** Pays on the pay screen from the wallet and lets it go on to the wait screen. */
	private static void payFromWallet(ServicePayActivity pay) throws Exception {
		TextView balance = (TextView) pay.findViewById(R.id.tv_wallet_balance);
		// The wallet entry is only chosen after the balance has loaded, shown by its "(可用" prefix.
		waitUntil(() -> balance.getText().toString().startsWith("(可用"));
		pay.findViewById(R.id.ll_wallet).performClick();
		pay.findViewById(R.id.tv_sure).performClick();
		waitUntil(() -> dialogText().contains("支付成功"));
		// The main looper is advanced 1.5 s so that any delayed step queued after 支付成功 runs;
		// without this the wait screen may not have been started when getNextStartedActivity is
		// read.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
	}

	/** The wallet's balance on the server, and its newest record as "name fee". */
	private String wallet() throws Exception {
		// Index 0 of page 0 is taken as the newest record. The balance is the fee of
		// card_num_get's first entry, so a 30.00 order taken from 500.00 reads "470.00 订单支付
		// -30.00".
		JSONObject record = serverAnswer("cash_his_list", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0);
		return serverAnswer("card_num_get").getJSONArray("infor").getJSONObject(0).getString("fee")
				+ " " + record.getString("name") + " " + record.getString("fee");
	}

	/** Publishes the 烤串车 cart for tomorrow, picked up by the user, and pays it from the wallet. */
	private ServicePayActivity publishAndPay() throws Exception {
		ReleaseTask release = openRelease();
		pickTime(release, 10, 12);
		release.findViewById(R.id.tv_mode_self).performClick();
		ServicePayActivity pay = publish(release);
		payFromWallet(pay);
		return pay;
	}

		/** A paid task cancelled while it waits gives its money back to the wallet. */
	@Test
	public void cancellingAPaidTaskGivesItsMoneyBack() throws Exception {
		ServicePayActivity pay = publishAndPay();
		// The starting 500.00 less the 30.0 cart price.
		assertEquals("470.00 订单支付 -30.00", wallet());
		WaitListActivity waiting = startWaiting(shadowOf(pay).getNextStartedActivity());
		// On the wait screen, button_title_right cancels the task and asks for confirmation first.
		waiting.findViewById(R.id.button_title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> dialogText().contains("订单取消成功"));
		// The refund of 30.00 brings the balance back to 500.00 and is the newest record.
		assertEquals("500.00 任务退款 30.00", wallet());
	}

	/** A paid task nobody took in time gives its money back, and released again it is paid anew. */
	@Test
	public void aPaidTaskNobodyTookIsRefundedAndPaidAgain() throws Exception {
		ServicePayActivity pay = publishAndPay();
		// The server's waits are ended before the wait screen opens, so the screen first sees a
		// task that nobody took.
		server.endTaskWaits();
		WaitListActivity waiting = startWaiting(shadowOf(pay).getNextStartedActivity());
		waitUntil(() -> waiting.findViewById(R.id.tv_re_release).getVisibility() == View.VISIBLE);
		// The refund is already made on the timeout, before anything is released again.
		assertEquals("500.00 任务退款 30.00", wallet());

		waiting.findViewById(R.id.tv_re_release).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(waiting::isFinishing);
		ReleaseTask again = follow(waiting);
		pickTime(again, 14, 15);
		again.findViewById(R.id.tv_mode_self).performClick();
		payFromWallet(publish(again));
		// Paid again, 30.00 leaves the refunded 500.00. The task count stays at 2 because
		// releasing again reuses the same task rather than adding one.
		assertEquals("470.00 订单支付 -30.00", wallet());
		// The same task again: the user's other one is the overdue 黄焖鸡米饭.
		assertEquals(2, tasks().length());
	}

	/** Two tasks of one day stand under one date header in the task list. */
	@Test
	public void theTaskListGroupsTheTasksOfADay() throws Exception {
		ReleaseTask release = openRelease();
		pickTime(release, 10, 12);
		release.findViewById(R.id.tv_mode_self).performClick();
		// Published but not paid; the order_add call below puts OVERDUE on the same day so that
		// the list holds two tasks of tomorrow.
		publish(release);
		// The overdue task released again for the same day, with the time as the app posts it.
		serverAnswer("order_add", "order", OVERDUE, "servemode", "2", "waiter_id", "0",
				"svfrom", tomorrow() + " 18:00", "svto", tomorrow() + " 19:00");
		TaskManageActivity manage = Robolectric.buildActivity(TaskManageActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.listview);
		// The adapter is set before the server answers, so the test waits for both rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Both tasks fall on tomorrow, so only the first row shows the date header and the second
		// hides it.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.time).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.time).getVisibility());
	}

	@Test
	public void publishRefusesAMissingTimeOrPlace() throws Exception {
		ReleaseTask release = openRelease();
		release.findViewById(R.id.tv_pay).performClick();
		// With no time picked, the check happens on the screen before anything is sent.
		assertTrue(dialogText().contains("请选择预约时间"));

		// An end hour before the start hour is refused, the field stays empty, and the picker
		// stays open for the next pickTime to reuse.
		pickTime(release, 12, 10);
		assertTrue(dialogText().contains("请选择当前及以后时间"));
		assertEquals("", text(release, R.id.tv_order_time));

		// Brought to the place, the runner needs an address.
		pickTime(release, 10, 12);
		// The default mode brings the runner to a place, so without an address the publish is
		// refused.
		release.findViewById(R.id.tv_pay).performClick();
		assertTrue(dialogText().contains("请选择服务位置"));
		assertFalse(release.isFinishing());
		// Only OVERDUE is on the server, so nothing was published.
		assertEquals(1, tasks().length());
	}

	@Test
	public void comingToTheRunnerLeavesAPickedAddressOut() throws Exception {
		ReleaseTask release = openRelease();
		pickTime(release, 10, 12);
		pickAddress(release);
		release.findViewById(R.id.tv_mode_self).performClick();
		publish(release);
		// Choosing to come to the runner after picking an address still posts servemode "2".
		assertEquals("2", tasks().getJSONObject(0).getString("servemode"));
	}

	/** The task list openOverdueTask went through. */
	private ListView taskList;

	/**
	 * Reaches the overdue task's detail the way a user would: from the my page through the task
	 * manager to the first row. It keeps the list in taskList so that cancelsATaskFromItsDetail
	 * can watch it refresh.
	 */
	private TaskDetailActivity openOverdueTask() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		my.findViewById(R.id.tv_task_manager).performClick();
		TaskManageActivity manage = follow(my);
		ListView list = taskList = (ListView) manage.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		// Row 0 is OVERDUE because it is the user's only task.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("快餐-外卖", ((TextView) row.findViewById(R.id.tv_task_name)).getText().toString());
		assertEquals("无人接单", ((TextView) row.findViewById(R.id.tv_task_status)).getText().toString());
		row.findViewById(R.id.ll_content).performClick();
		TaskDetailActivity detail = follow(manage);
		// The status is empty until the detail has loaded from the server.
		waitUntil(() -> text(detail, R.id.tv_order_status).length() > 0);
		return detail;
	}

	@Test
	public void cancelsATaskFromItsDetail() throws Exception {
		TaskDetailActivity detail = openOverdueTask();
		assertEquals("订单状态：无人接单", text(detail, R.id.tv_order_status));
		// A task that no runner took has no progress to show.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_view_progress).getVisibility());
		detail.findViewById(R.id.tv_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> dialogText().contains("任务预约取消成功！"));
		assertEquals(0, tasks().length());
		// The task list heard of it and shows the list the server now has.
		waitUntil(() -> ((HemaAdapter) taskList.getAdapter()).isEmpty());
		// An empty adapter still builds a placeholder row at position 0, a bare TextView with the
		// empty-list message.
		assertEquals("暂无任务信息", ((TextView) taskList.getAdapter().getView(0, null, taskList)).getText().toString());
	}

	@Test
	public void releasesAnOverdueTaskAgainFromItsDetail() throws Exception {
		TaskDetailActivity detail = openOverdueTask();
		detail.findViewById(R.id.tv_release).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		ReleaseTask release = follow(detail);
		assertEquals("快餐", text(release, R.id.tv_type_show));
		// The price is the overdue task's own 快餐 price, not the cart's.
		assertEquals("￥22.0", text(release, R.id.tv_money));
		pickTime(release, 18, 19);
		pickAddress(release);
		publish(release);
		// The same task waits again, now at the place picked.
		JSONArray tasks = tasks();
		assertEquals(1, tasks.length());
		// Releasing again keeps the same order number, clears its overdue flag and stores the
		// address just picked.
		assertEquals(OVERDUE, tasks.getJSONObject(0).getString("order"));
		assertEquals("0", tasks.getJSONObject(0).getString("overdue"));
		assertEquals("济南市历下区泉城广场", tasks.getJSONObject(0).getString("address"));
	}

	/** The wait screen of the overdue task, as the pay screen opens it. */
	private WaitListActivity openWaiting() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), WaitListActivity.class);
		// Type 2 and the order number are what the pay screen passes. Because OVERDUE is already
		// past its wait, the release-again button shows.
		it.putExtra("type", 2);
		it.putExtra("order", OVERDUE);
		WaitListActivity waiting = startWaiting(it);
		waitUntil(() -> waiting.findViewById(R.id.tv_re_release).getVisibility() == View.VISIBLE);
		return waiting;
	}

	@Test
	public void waitingOverTheTimeOffersToReleaseTheSameTask() throws Exception {
		startApp();
		logIn();
		WaitListActivity waiting = openWaiting();
		assertEquals("没有小厮接单，预约失败，您可以选择", text(waiting, R.id.tv_desc));
		// The countdown reads zero minutes for a task past its wait.
		assertEquals("00", text(waiting, R.id.min1) + text(waiting, R.id.min2));
		waiting.findViewById(R.id.tv_re_release).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(waiting::isFinishing);
		ReleaseTask release = follow(waiting);
		assertEquals("￥22.0", text(release, R.id.tv_money));
		pickTime(release, 18, 19);
		pickAddress(release);
		publish(release);
		assertEquals(1, tasks().length());
		assertEquals("0", tasks().getJSONObject(0).getString("overdue"));
	}

	@Test
	public void cancelsWhileWaiting() throws Exception {
		startApp();
		logIn();
		WaitListActivity waiting = openWaiting();
		waiting.findViewById(R.id.button_title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> dialogText().contains("订单取消成功"));
		// After the cancel, the server no longer knows the order at all.
		assertEquals("任务不存在", serverAnswer("task_get", "order", OVERDUE).getString("msg"));
	}
}

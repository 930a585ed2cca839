/*
 * Robolectric tests that drive the address screens from the app's own entry points. The settings
 * lead to the delivery and service address lists, and the order and takeout screens open the
 * pickers with their intent extras. Each test works the views as a user would, waits for slow
 * answers with waitUntil, and checks both the screens and the lists the server reports afterwards.
 * The last tests use AddressInfoDBHelper directly for the search history.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welvatro.xssh.activity.AddressFromMapActivity;
import com.welvatro.xssh.activity.AddressManageActivity;
import com.welvatro.xssh.activity.ChangeAddressActivity;
import com.welvatro.xssh.activity.EditAddressActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.SearchAddressActivity;
import com.welvatro.xssh.activity.SetManageActivity;
import com.welvatro.xssh.db.AddressInfoDBHelper;
import com.welvatro.xssh.model.Address;
import com.welvatro.xssh.model.AddressInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** Job 18: the delivery and service addresses, editing them, picking one on the map or by search. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestSupport {

	/**
	 * Adds a third delivery address through the editor, then checks it in the server list and in
	 * the reloaded screen.
	 */
	@Test
	public void addsADeliveryAddress() throws Exception {
		AddressManageActivity manage = addresses(R.id.tv_address);
		ListView list = (ListView) manage.findViewById(R.id.listview);
		// The adapter appears only once the list answer has arrived.
		waitUntil(() -> list.getAdapter() != null);
		// Two addresses and the row that adds one.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("张三    13800000000", text(row(list, 0), R.id.tv_name));
		assertEquals("泉城路100号", text(row(list, 0), R.id.tv_address));
		row(list, 2).performClick();

		EditAddressActivity edit = follow(manage);
		assertEquals("编辑收货地址", text(edit, R.id.text_title));
		// A new delivery address has no detail row; the service form instead hides the region row.
		assertEquals(View.GONE, edit.findViewById(R.id.ll_detail_address).getVisibility());
		// Waits for the app's city data before the region picker is opened.
		waitUntil(() -> BaseApplication.getInstance().getCity() != null);
		((TextView) edit.findViewById(R.id.et_name)).setText("王五");
		((TextView) edit.findViewById(R.id.et_phone)).setText("13912345678");
		edit.findViewById(R.id.tv_province).performClick();
		// The region picker opens on 山东 济南; the district wheel is turned to its second entry.
		Dialog picker = ShadowDialog.getLatestDialog();
		List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<NumberPicker>());
		assertEquals(3, wheels.size());
		wheels.get(2).setValue(1);
		button(picker, "确定").performClick();
		assertEquals("山东 济南 市中区", text(edit, R.id.tv_province));
		((TextView) edit.findViewById(R.id.et_address)).setText("经四路5号");
		edit.findViewById(R.id.button_title_right).performClick();

		// The save is confirmed in a dialog before the list reloads.
		waitUntil(() -> dialogText().contains("收货地址保存成功"));
		// Index 2, because the new entry comes after the account's two; the picker's region text
		// is stored as the district.
		JSONObject added = saved("addr_list").getJSONObject(2);
		assertEquals("山东 济南 市中区", added.getString("district"));
		assertEquals("经四路5号", added.getString("addr"));
		// The list reloads: three addresses fill it, so the add row is gone.
		waitUntil(() -> "王五    13912345678".equals(text(row(list, 2), R.id.tv_name)));
		assertEquals(3, list.getAdapter().getCount());
	}

	/**
	 * Edits the street of the first address and deletes the second.
	 */
	@Test
	public void editsAndRemovesDeliveryAddresses() throws Exception {
		AddressManageActivity manage = addresses(R.id.tv_address);
		ListView list = (ListView) manage.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		row(list, 0).findViewById(R.id.fl_edit).performClick();
		EditAddressActivity edit = follow(manage);
		assertEquals("张三", text(edit, R.id.et_name));
		// The stored district is shown as it was stored, without the spaces the picker puts
		// between names.
		assertEquals("山东济南历下区", text(edit, R.id.tv_province));
		TextView street = (TextView) edit.findViewById(R.id.et_address);
		assertEquals("泉城路100号", street.getText().toString());
		street.setText("泉城路200号");
		edit.findViewById(R.id.button_title_right).performClick();
		waitUntil(() -> "泉城路200号".equals(text(row(list, 0), R.id.tv_address)));
		JSONObject first = saved("addr_list").getJSONObject(0);
		// The edited entry keeps its id, so the edit updates the entry instead of adding one.
		assertEquals("1", first.getString("id"));
		assertEquals("泉城路200号", first.getString("addr"));

		row(list, 1).findViewById(R.id.fl_delete).performClick();
		// The row leaves the list at once; the server copy is checked afterwards, since it changes
		// later.
		assertEquals(2, list.getAdapter().getCount());
		waitUntil(() -> saved("addr_list").length() == 1);
	}

	/**
	 * In choosing mode, a tap on a row posts that address on the EventBus and closes the list.
	 */
	@Test
	public void picksAnAddressForAnOrder() throws Exception {
		startApp();
		logIn();
		Picked picked = new Picked();
		EventBus.getDefault().register(picked);
		try {
			// As the mall's order confirmation opens it: the delivery addresses, to choose one.
			AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class,
					new Intent().putExtra("type", 6).putExtra("from", 1)).setup().get();
			assertEquals("选择收货地址", text(manage, R.id.text_title));
			ListView list = (ListView) manage.findViewById(R.id.listview);
			waitUntil(() -> list.getAdapter() != null);
			row(list, 1).performClick();
			// The list closes right on the tap; the address reaches the subscriber afterwards.
			assertTrue(manage.isFinishing());
			waitUntil(() -> picked.address != null);
			assertEquals("李四", picked.address.getName());
			assertEquals("香港中路8号", picked.address.getAddr());
		} finally {
			EventBus.getDefault().unregister(picked);
		}
	}

	/** Receives the address a screen posts, as the order screens do. */
	public static class Picked {
		Address address;

		/**
		 * This EventBus calls methods named onEventMainThread that take the posted type, and it
		 * runs them on the main thread.
		 */
		public void onEventMainThread(Address address) {
			this.address = address;
		}
	}

	/**
	 * Each press shows only the first check that fails, in form order: name, phone, phone format,
	 * region, street.
	 */
	@Test
	public void wrongAddressInputIsStopped() throws Exception {
		startApp();
		logIn();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
				new Intent().putExtra("type", 0).putExtra("from", 3)).setup().get();
		View done = edit.findViewById(R.id.button_title_right);
		done.performClick();
		assertTrue(dialogText().contains("请输入收件人姓名"));
		((TextView) edit.findViewById(R.id.et_name)).setText("王五");
		done.performClick();
		assertTrue(dialogText().contains("请输入收件人电话号码"));
		TextView phone = (TextView) edit.findViewById(R.id.et_phone);
		// A number of the right length with a rejected start, then one a digit short: both give
		// the same message.
		phone.setText("12812345678");
		done.performClick();
		assertTrue(dialogText().contains("您输入的收件人电话号码不正确"));
		phone.setText("1391234567");
		done.performClick();
		assertTrue(dialogText().contains("您输入的收件人电话号码不正确"));
		phone.setText("13912345678");
		done.performClick();
		assertTrue(dialogText().contains("请选择省、市、区县"));
		((TextView) edit.findViewById(R.id.tv_province)).setText("山东 济南 历下区");
		done.performClick();
		assertTrue(dialogText().contains("请填写收件人详细地址"));
		// Nothing was saved, so the account still has its two addresses.
		assertEquals(2, saved("addr_list").length());
	}

	/**
	 * A service address takes its street and coordinates from the map screen.
	 */
	@Test
	public void addsAServiceAddressPickedOnTheMap() throws Exception {
		AddressManageActivity manage = addresses(R.id.tv_service_address);
		assertEquals("管理服务地址", text(manage, R.id.text_title));
		ListView list = (ListView) manage.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("济南市历下区泉城广场", text(row(list, 0), R.id.tv_address));
		row(list, 1).performClick();
		EditAddressActivity edit = follow(manage);
		assertEquals("编辑服务地址", text(edit, R.id.text_title));
		// A service address has no region row.
		assertEquals(View.GONE, edit.findViewById(R.id.ll_province).getVisibility());

		edit.findViewById(R.id.tv_detail_address).performClick();
		// The request intent is kept so the map's result can be handed back to the editor by hand,
		// since Robolectric does not deliver results by itself.
		Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
		AddressFromMapActivity map = follow(edit);
		ListView places = (ListView) map.findViewById(R.id.lv_address);
		// The place found for the current position first, then the places around it.
		waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
		assertEquals("当前位置", text(places.getAdapter().getView(0, null, places), R.id.tv_address_name));
		// Index 2 is a nearby place, not the current-position row at 0.
		View second = places.getAdapter().getView(2, null, places);
		String place = text(second, R.id.tv_address_detail);
		second.performClick();
		assertEquals(place, text(map, R.id.et_address));
		map.findViewById(R.id.button_title_right).performClick();
		assertTrue(map.isFinishing());
		// Calls the editor's onActivityResult with the result the map set.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals(place, text(edit, R.id.tv_detail_address));

		((TextView) edit.findViewById(R.id.et_name)).setText("王五");
		((TextView) edit.findViewById(R.id.et_phone)).setText("13912345678");
		edit.findViewById(R.id.button_title_right).performClick();
		waitUntil(() -> dialogText().contains("服务地址保存成功"));
		JSONObject added = saved("svaddr_list").getJSONObject(1);
		assertEquals(place, added.getString("addr"));
		AddressInfo picked = (AddressInfo) shadowOf(map).getResultIntent().getSerializableExtra("address");
		// The server keeps the coordinates as strings; they are parsed and compared with the
		// picked ones within 1e-9.
		assertEquals(picked.getLat(), Double.parseDouble(added.getString("lat")), 1e-9);
		assertEquals(picked.getLng(), Double.parseDouble(added.getString("lng")), 1e-9);
		// One address and the add row before the save, two addresses and the add row after it.
		waitUntil(() -> list.getAdapter().getCount() == 3);
	}

	/**
	 * A search result goes back to the takeout screen and appears in the history the next time
	 * that screen opens.
	 */
	@Test
	public void searchesAnAddressAndKeepsItInTheHistory() throws Exception {
		startApp();
		// As the takeout list opens it, to change the place it delivers to.
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		change.findViewById(R.id.tv_search).performClick();
		Intent asked = shadowOf(change).peekNextStartedActivityForResult().intent;
		SearchAddressActivity search = follow(change);
		((TextView) search.findViewById(R.id.et_search)).setText("大明湖");
		TextView go = (TextView) search.findViewById(R.id.tv_search);
		assertEquals("搜索", go.getText().toString());
		go.performClick();
		ListView results = (ListView) search.findViewById(R.id.listview);
		waitUntil(() -> results.getAdapter().getCount() == 10);
		// performItemClick takes the view, the position and the id, as a tap on the row would pass
		// them.
		results.performItemClick(results.getAdapter().getView(3, null, results), 3, 0);
		assertTrue(search.isFinishing());
		AddressInfo found = (AddressInfo) shadowOf(search).getResultIntent().getSerializableExtra("address");
		assertEquals("大明湖(4)", found.getAddressName());

		// The place goes back to the takeout list, and into the history.
		shadowOf(change).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		// The change screen closes on the search result and passes it on as its own result.
		assertTrue(change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		assertEquals("大明湖(4)",
				((AddressInfo) shadowOf(change).getResultIntent().getSerializableExtra("address")).getAddressName());
		// A new instance reads the history back from storage, so the entry must have been saved.
		ChangeAddressActivity again = Robolectric.buildActivity(ChangeAddressActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		ListView history = (ListView) again.findViewById(R.id.listview);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("大明湖(4)", ((AddressInfo) history.getAdapter().getItem(0)).getAddressName());
	}

	@Test
	public void takesTheCurrentPlace() throws Exception {
		startApp();
		// As the home banquet screen opens it.
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		change.findViewById(R.id.fl_location).performClick();
		// Locating takes time; the screen closes once it has the place.
		waitUntil(change::isFinishing);
		AddressInfo here = (AddressInfo) shadowOf(change).getResultIntent().getSerializableExtra("address");
		assertEquals("泺源大街", here.getAddressName());
		assertEquals("山东省济南市历下区泺源大街泉城广场", here.getDetailAddress());
		// The current place also enters the history.
		assertEquals("泺源大街", change.getHistoryAddressList().get(0).getAddressName());
	}

	@Test
	public void clearsTheSearchHistory() throws Exception {
		startApp();
		// Seeds one history entry before the screen opens, so the screen lists it.
		AddressInfoDBHelper db = new AddressInfoDBHelper(RuntimeEnvironment.getApplication());
		db.insertOrUpdate(new AddressInfo("泉城广场", "济南市历下区", 36.66, 117.02));
		SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listview);
		// The place, and below it the row that clears the history.
		assertEquals(2, list.getAdapter().getCount());
		search.findViewById(R.id.ll_clear).performClick();
		// Both the place and the clear row go.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(db.select().isEmpty());
	}

	/** The history keeps one entry a place (name and detail), the last saved first, until cleared. */
	@Test
	public void historyReplacesTheSamePlaceAndClears() {
		// Four saves: one place, a second, the first again with new coordinates, and the second
		// name with another detail. The result is three entries, newest first, and the re-saved
		// one carries its new coordinates.
		AddressInfoDBHelper db = new AddressInfoDBHelper(RuntimeEnvironment.getApplication());
		db.insertOrUpdate(new AddressInfo("泉城广场", "济南市历下区", 36.66, 117.02));
		db.insertOrUpdate(new AddressInfo("大明湖", "济南市历下区", 36.67, 117.03));
		db.insertOrUpdate(new AddressInfo("泉城广场", "济南市历下区", 36.70, 117.10));
		// Same name, other detail: another place.
		db.insertOrUpdate(new AddressInfo("大明湖", "济南市天桥区", 36.68, 117.00));
		List<AddressInfo> list = db.select();
		assertEquals(3, list.size());
		assertEquals("济南市天桥区", list.get(0).getDetailAddress());
		assertEquals("泉城广场", list.get(1).getAddressName());
		assertEquals(36.70, list.get(1).getLat(), 1e-9);
		assertEquals(117.10, list.get(1).getLng(), 1e-9);
		assertEquals("大明湖", list.get(2).getAddressName());
		db.clear();
		assertTrue(db.select().isEmpty());
	}

	// ---- helpers

	/** Starts the app, logs in and opens the address list of a settings entry. */
	private AddressManageActivity addresses(int entry) throws Exception {
		// Walks the path a user takes: the my tab, then the settings, then the chosen entry.
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		my.findViewById(R.id.tv_set_manage).performClick();
		SetManageActivity settings = follow(my);
		settings.findViewById(entry).performClick();
		return follow(settings);
	}

	/** The addresses the server's list request answers for the logged-in user. */
	private JSONArray saved(String endpoint) throws Exception {
		// The entries sit under infor.listItems in the answer.
		return serverAnswer(endpoint).getJSONObject("infor").getJSONArray("listItems");
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view from the adapter's current data on each call, so a check made after
		// a reload sees the new data.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Depth first, so the wheels come in view order.
	 */
	private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
		if (view instanceof NumberPicker)
			found.add((NumberPicker) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				wheels(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	private static View button(Dialog dialog, String text) {
		List<View> found = new ArrayList<View>();
		// Finds views whose text contains the given text, ignoring case, and takes the first one.
		dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text,
				View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

}

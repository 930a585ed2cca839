/*
 * Covers the snack screens end to end. The path runs from the home tab into ChihuoActivity's list
 * of types, on to ChihuoMapActivity's runner markers, then ChihuoListActivity's goods and cart,
 * and ChihuoDetailActivity's follow button. Most tests log in first, because cart, follow and
 * saved-type actions depend on a user; the guest tests check the refusals and the map's own
 * refreshing. Assertions check both the screen and the server's stored state read back through
 * serverAnswer, so a change that updates only one of them fails.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.welvatro.xssh.activity.ChihuoActivity;
import com.welvatro.xssh.activity.ChihuoDetailActivity;
import com.welvatro.xssh.activity.ChihuoListActivity;
import com.welvatro.xssh.activity.ChihuoMapActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.ServantDetailActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 6: snacks, from the home tab's snack entry: types, runners map, goods, cart, favourite. */
@RunWith(RobolectricTestRunner.class)
public class SnackTest extends AppTestSupport {

	@Test
	public void picksATypeOnTheMapAndAddsAGoodToTheCart() throws Exception {
		MainActivity main = startApp();
		logIn();
		ChihuoActivity chihuo = openSnacks(main);
		AbsListView types = (AbsListView) chihuo.findViewById(R.id.listview);
		// The snack adverts of the city, and, as the test user chose no favourites, every snack
		// type of the server.
		ViewGroup adverts = (ViewGroup) chihuo.findViewById(R.id.ll_point);
		waitUntil(() -> adverts.getChildCount() == 2);
		// Three types, 烤串车 first; tapping row 0 opens the map for that type.
		assertEquals(3, types.getAdapter().getCount());
		assertEquals("烤串车", text(row(types, 0), R.id.name));
		types.performItemClick(row(types, 0), 0, 0);
		ChihuoMapActivity map = follow(chihuo);
		// The runners of that type, on the map.
		waitUntil(() -> titles(map).equals("[老王烤串]"));
		// tv_order_food opens the goods list of the type shown on the map.
		map.findViewById(R.id.tv_order_food).performClick();
		ChihuoListActivity list = follow(map);
		GridView goods = (GridView) list.findViewById(R.id.gridView);
		TextView total = (TextView) list.findViewById(R.id.rl_car).findViewById(R.id.tv_price);
		// Three goods of the type; the cart already holds ten 羊肉串 at 3.00.
		waitUntil(() -> goods.getAdapter() != null && "￥30.0".equals(total.getText().toString()));
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals("烤鸡翅", text(row(goods, 1), R.id.tv_name));
		// iv_car adds one piece; 烤鸡翅 raises the total from ￥30.0 to ￥38.0, so it costs 8.0.
		row(goods, 1).findViewById(R.id.iv_car).performClick();
		waitUntil(() -> "￥38.0".equals(total.getText().toString()));
		JSONArray cart = cart("41");
		// The existing row stays first and the new good is the second row, hence index 1.
		assertEquals(2, cart.length());
		assertEquals("402", cart.getJSONObject(1).getString("keyid"));
	}

	@Test
	public void showsOneTypeAndSwitchesTypeOnTheMap() throws Exception {
		MainActivity main = startApp();
		logIn();
		ChihuoActivity chihuo = openSnacks(main);
		RecyclerView tabs = (RecyclerView) chihuo.findViewById(R.id.rcv_item);
		// RecyclerView children exist only after layout, so waiting for four confirms 全部 plus the
		// three types.
		waitUntil(() -> tabs.getChildCount() == 4);
		// The tabs: 全部, then the types; a type's tab leaves only that type in the list.
		assertEquals("奶茶车", text(tabs.getChildAt(3), R.id.tv_classify));
		tabs.getChildAt(3).performClick();
		AbsListView types = (AbsListView) chihuo.findViewById(R.id.listview);
		// A tab filters the list asynchronously, so count and name are checked together in one
		// wait.
		waitUntil(() -> types.getAdapter().getCount() == 1 && "奶茶车".equals(text(row(types, 0), R.id.name)));
		types.performItemClick(row(types, 0), 0, 0);
		ChihuoMapActivity map = follow(chihuo);
		assertEquals("奶茶车", ((TextView) map.findViewById(R.id.tv_boy_car)).getText().toString());
		waitUntil(() -> titles(map).equals("[小李奶茶]"));
		// rl_boy_car opens a popup whose content view is the type list itself, so it can be
		// clicked by row.
		map.findViewById(R.id.rl_boy_car).performClick();
		AbsListView choices = (AbsListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		// Row 1 of the popup is 煎饼车; choosing it renames the map's type and reloads the markers.
		choices.performItemClick(row(choices, 1), 1, 1);
		assertEquals("煎饼车", ((TextView) map.findViewById(R.id.tv_boy_car)).getText().toString());
		waitUntil(() -> titles(map).equals("[张姐煎饼]"));
	}

	@Test
	public void aGuestSeesTheRunnersToo() throws Exception {
		MainActivity main = startApp();
		ChihuoActivity chihuo = openSnacks(main);
		AbsListView types = (AbsListView) chihuo.findViewById(R.id.listview);
		types.performItemClick(row(types, 1), 1, 1);
		// Without a user the map asks for the runners by itself, until it is left.
		ActivityController<ChihuoMapActivity> map = Robolectric.buildActivity(ChihuoMapActivity.class,
				shadowOf(chihuo).getNextStartedActivity()).setup();
		try {
			waitUntil(() -> titles(map.get()).equals("[张姐煎饼]"));
			// A tap on the runner shows what the runner offers; a tap on that opens the runner.
			AMap amap = ((MapView) map.get().findViewById(R.id.map)).getMap();
			// 张姐煎饼 is the only marker on screen, so get(0) is that runner.
			Marker runner = amap.getMapScreenMarkers().get(0);
			amap.clickMarker(runner);
			View window = runner.getInfoWindowView();
			assertEquals("距离1.2km", text(window, R.id.tv_distance));
			// 张姐煎饼 does not deliver.
			assertEquals(View.GONE, window.findViewById(R.id.tv_song).getVisibility());
			window.performClick();
			Intent runnerScreen = shadowOf(map.get()).getNextStartedActivity();
			assertEquals(ServantDetailActivity.class.getName(), runnerScreen.getComponent().getClassName());
			assertEquals("2", runnerScreen.getStringExtra("id"));
		} finally {
			// Pausing is how the map is left, so its repeated requests end even when an assertion
			// above fails.
			map.pause();
		}
	}

	@Test
	public void savesTheFavouriteTypes() throws Exception {
		MainActivity main = startApp();
		logIn();
		ChihuoActivity chihuo = openSnacks(main);
		// iv_down opens the favourites editor; gv_selected starts with all three types chosen.
		chihuo.findViewById(R.id.iv_down).performClick();
		GridView chosen = (GridView) chihuo.findViewById(R.id.gv_selected);
		assertEquals("煎饼车", text(row(chosen, 1), R.id.tv_classify));
		// Clicking a chosen type removes it from the choice, here 煎饼车, leaving two.
		row(chosen, 1).performClick();
		chihuo.findViewById(R.id.iv_up).performClick();
		waitUntil(() -> dialogText().contains("喜好小吃保存成功"));
		AbsListView types = (AbsListView) chihuo.findViewById(R.id.listview);
		assertEquals(2, types.getAdapter().getCount());
		// The saved choice is read back through a fresh login answer, whose foodie field holds the
		// kept type ids joined by commas.
		assertEquals("41,43", serverAnswer("client_login", "username", "13800000000", "password", "123456")
				.getJSONArray("infor").getJSONObject(0).getString("foodie"));
		// Opened again, the snacks show only the favourites.
		chihuo = openSnacks(main);
		types = (AbsListView) chihuo.findViewById(R.id.listview);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals("奶茶车", text(row(types, 1), R.id.name));
	}

	@Test
	public void noFavouritesAreRefused() throws Exception {
		MainActivity main = startApp();
		logIn();
		ChihuoActivity chihuo = openSnacks(main);
		chihuo.findViewById(R.id.iv_down).performClick();
		GridView chosen = (GridView) chihuo.findViewById(R.id.gv_selected);
		// Removes the three chosen types one at a time; left is how many should remain after each
		// click: 2, then 1, then 0.
		for (int left = 2; left >= 0; left--) {
			row(chosen, 0).performClick();
			// shown copies left because a lambda may capture only effectively final locals.
			int shown = left;
			waitUntil(() -> chosen.getChildCount() == shown);
		}
		chihuo.findViewById(R.id.iv_up).performClick();
		assertTrue(dialogText().contains("喜好列表不可为空！"));
		// The refused save leaves the editor open and the server's foodie field empty.
		assertTrue(chihuo.findViewById(R.id.sv_item_eat).isShown());
		assertEquals("", serverAnswer("client_login", "username", "13800000000", "password", "123456")
				.getJSONArray("infor").getJSONObject(0).getString("foodie"));
	}

	@Test
	public void followsAndUnfollowsAGoodFromItsDetail() throws Exception {
		startApp();
		logIn();
		ChihuoListActivity list = openList();
		GridView goods = (GridView) list.findViewById(R.id.gridView);
		// 羊肉串, which the test user follows.
		goods.performItemClick(row(goods, 0), 0, 0);
		ChihuoDetailActivity detail = follow(list);
		ImageButton follow = (ImageButton) detail.findViewById(R.id.button_follow);
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		waitUntil(() -> "羊肉串".equals(name.getText().toString()));
		assertEquals("￥3.00", ((TextView) detail.findViewById(R.id.tv_good_price)).getText().toString());
		// The drawable's resource id shows the state: follow2 for followed, unfollow_2 for not.
		assertEquals(R.drawable.follow2, shadowOf(follow.getDrawable()).getCreatedFromResId());
		follow.performClick();
		waitUntil(() -> dialogText().contains("取消商品关注成功"));
		assertEquals(R.drawable.unfollow_2, shadowOf(follow.getDrawable()).getCreatedFromResId());
		// After unfollowing, the server's followed list is empty; following again stores the good
		// as id 401.
		assertEquals(0, loves().length());
		follow.performClick();
		waitUntil(() -> dialogText().contains("商品关注添加成功"));
		assertEquals("401", loves().getJSONObject(0).getString("id"));
	}

	@Test
	public void takesGoodsOutOfTheCart() throws Exception {
		startApp();
		logIn();
		ChihuoListActivity list = openList();
		TextView total = (TextView) list.findViewById(R.id.rl_car).findViewById(R.id.tv_price);
		waitUntil(() -> "￥30.0".equals(total.getText().toString()));
		// Clicking rl_car opens the cart panel, whose listview holds the cart rows.
		list.findViewById(R.id.rl_car).performClick();
		AbsListView cart = (AbsListView) list.findViewById(R.id.listview);
		assertEquals("10", text(row(cart, 0), R.id.tv_buy_count));
		// btn_subtract takes off one piece: 9 at 3.00 gives ￥27.0, and the server's count drops to
		// 9.
		row(cart, 0).findViewById(R.id.btn_subtract).performClick();
		waitUntil(() -> "￥27.0".equals(total.getText().toString()));
		assertEquals(9, cart("41").getJSONObject(0).getInt("buycount"));
		// tv_delete empties the cart: the total goes to ￥0.0, the panel hides and the server holds
		// no rows.
		list.findViewById(R.id.tv_delete).performClick();
		waitUntil(() -> "￥0.0".equals(total.getText().toString()));
		assertEquals(View.GONE, list.findViewById(R.id.ll_shop_car).getVisibility());
		assertEquals(0, cart("41").length());
	}

	@Test
	public void aGuestIsAskedToLogInAndFindsTheCartEmpty() throws Exception {
		startApp();
		ChihuoListActivity list = openList();
		GridView goods = (GridView) list.findViewById(R.id.gridView);
		waitUntil(() -> goods.getAdapter() != null);
		row(goods, 0).findViewById(R.id.iv_car).performClick();
		assertTrue(dialogText().contains("用户未登录不可进行此操作！"));
		list.findViewById(R.id.rl_car).performClick();
		// A guest's cart click reports an empty cart and leaves the panel hidden.
		assertTrue(dialogText().contains("购物车为空"));
		assertEquals(View.GONE, list.findViewById(R.id.ll_shop_car).getVisibility());
	}

	private ChihuoActivity openSnacks(MainActivity main) throws Exception {
		main.findViewById(R.id.iv_chihuo).performClick();
		ChihuoActivity chihuo = follow(main);
		AbsListView types = (AbsListView) chihuo.findViewById(R.id.listview);
		// Waiting for the types adapter lets callers read rows straight away.
		waitUntil(() -> types.getAdapter() != null);
		return chihuo;
	}

	/** The goods of 烤串车, opened as the runners map opens them. */
	private static ChihuoListActivity openList() {
		// Builds the goods list directly from the type's id and name extras, skipping the home
		// tab, the types and the map.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChihuoListActivity.class);
		intent.putExtra("id", "41");
		intent.putExtra("name", "烤串车");
		return Robolectric.buildActivity(ChihuoListActivity.class, intent).setup().get();
	}

	/** The titles of the markers on the map, as "[a, b]". */
	private static String titles(ChihuoMapActivity map) {
		StringBuilder titles = new StringBuilder();
		// A separator goes before every title but the first, so two markers give [a, b] and none
		// gives [].
		for (Marker marker : ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers())
			titles.append(titles.length() == 0 ? "" : ", ").append(marker.getTitle());
		return "[" + titles + "]";
	}

	/** The row of a list shown at the position, once the list has laid it out. */
	private static View row(AbsListView list, int position) throws Exception {
		// Positions belong to the adapter, children to the screen, so the child index is position
		// minus the first visible position. With row 0 first visible, position 1 is child 1, and
		// the wait holds until there are at least two children.
		waitUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The snack cart rows the server holds for the test user and the type. */
	private JSONArray cart(String typeId) throws Exception {
		// Reads the first page of cart rows for one type and unwraps infor.listItems.
		return serverAnswer("cart_list", "keytype", "4", "type_id", typeId, "page", "0")
				.getJSONObject("infor").getJSONArray("listItems");
	}

	/** The snacks the server has as the test user's favourites. */
	private JSONArray loves() throws Exception {
		return serverAnswer("love_list", "keytype", "4", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems");
	}
}

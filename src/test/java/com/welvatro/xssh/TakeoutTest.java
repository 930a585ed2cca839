/*
 * Walks the takeout screens from the home tab: WaimaiActivity's meal buttons open
 * WaimaiListActivity. Its type tabs, goods grid, cart total and appointment button are then tried
 * with and without a user. One test empties the amap.street and amap.district system properties to
 * make locating the address fail, and the After method clears them. Cart changes are checked both
 * on the screen's total and in the server's stored cart for the type.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvatro.xssh.activity.ChangeAddressActivity;
import com.welvatro.xssh.activity.ChihuoDetailActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.ServantListActivity;
import com.welvatro.xssh.activity.WaimaiActivity;
import com.welvatro.xssh.activity.WaimaiListActivity;
import com.welvatro.xssh.model.AddressInfo;
import com.welvatro.xssh.model.ShopCarInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 7: takeout, from the home tab's takeout entry: a meal's goods by type, and the cart. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutTest extends AppTestSupport {

	@After
	public void clearPosition() {
		// Clearing both properties after every test keeps one test's emptied address from reaching
		// the others.
		System.clearProperty("amap.street");
		System.clearProperty("amap.district");
	}

	@Test
	public void addsALunchToTheCart() throws Exception {
		MainActivity main = startApp();
		logIn();
		WaimaiListActivity list = openMeal(main, R.id.iv_lunch);
		GridView goods = (GridView) list.findViewById(R.id.gridView);
		waitUntil(() -> goods.getAdapter() != null);
		// Where the user is, and the lunch goods of the first type, 快餐.
		assertEquals("泺源大街", ((TextView) list.findViewById(R.id.text_title)).getText().toString());
		assertEquals("快餐", text(tab(list, 0), R.id.tv_classify));
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("鸡排饭", text(row(goods, 1), R.id.tv_name));
		TextView total = (TextView) list.findViewById(R.id.rl_car).findViewById(R.id.tv_price);
		// The total comes from the server's cart, empty here, so it is awaited before adding.
		waitUntil(() -> "￥0.0".equals(total.getText().toString()));
		row(goods, 1).findViewById(R.id.iv_car).performClick();
		// 鸡排饭 costs 20.0, so one piece gives ￥20.0, and the cart for type 31 then holds just that
		// good.
		waitUntil(() -> "￥20.0".equals(total.getText().toString()));
		JSONArray cart = cart("31");
		assertEquals(1, cart.length());
		assertEquals("304", cart.getJSONObject(0).getString("keyid"));
	}

	@Test
	public void anotherTypeShowsItsGoodsAndCart() throws Exception {
		MainActivity main = startApp();
		logIn();
		WaimaiListActivity list = openMeal(main, R.id.iv_dinner);
		GridView goods = (GridView) list.findViewById(R.id.gridView);
		waitUntil(() -> goods.getAdapter() != null);
		TextView total = (TextView) list.findViewById(R.id.rl_car).findViewById(R.id.tv_price);
		waitUntil(() -> "￥0.0".equals(total.getText().toString()));
		row(goods, 0).findViewById(R.id.iv_car).performClick();
		waitUntil(() -> "￥22.0".equals(total.getText().toString()));
		// Tab 1 is 面食; switching reloads both the goods and the cart for that type.
		tab(list, 1).performClick();
		waitUntil(() -> goods.getAdapter().getCount() == 1 && "牛肉面".equals(text(row(goods, 0), R.id.tv_name)));
		assertEquals("面食", ((TextView) list.findViewById(R.id.tv_boycar_name)).getText().toString());
		// The cart of 面食 is empty; that of 快餐 stays on the server.
		waitUntil(() -> "￥0.0".equals(total.getText().toString()));
		// The 快餐 row survives the switch because the server keeps a cart per type.
		assertEquals(1, cart("31").length());
	}

	@Test
	public void aMealWithoutGoodsOfTheTypeShowsTheRecommended() throws Exception {
		MainActivity main = startApp();
		WaimaiListActivity list = openMeal(main, R.id.iv_breakfast);
		AbsListView recommended = (AbsListView) list.findViewById(R.id.listview_more);
		// No breakfast of 快餐; the recommended breakfast, below the list's head, instead.
		waitUntil(() -> recommended.isShown() && recommended.getAdapter().getCount() == 2);
		assertTrue(!list.findViewById(R.id.fl_layout).isShown());
		View row = row(recommended, 1);
		assertEquals("豆浆油条", text(row, R.id.tv_name1));
		// Row 1 holds one good only; its second half, ll_recommend2, is gone.
		assertEquals(View.GONE, row.findViewById(R.id.ll_recommend2).getVisibility());
		row.findViewById(R.id.ll_recommend1).performClick();
		ChihuoDetailActivity detail = follow(list);
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		waitUntil(() -> "豆浆油条".equals(name.getText().toString()));
	}

	@Test
	public void withoutAnAddressTheUserPicksOne() throws Exception {
		// With street and district empty, locating fails and the list shows a message asking for
		// an address.
		System.setProperty("amap.street", "");
		System.setProperty("amap.district", "");
		MainActivity main = startApp();
		WaimaiListActivity list = openMeal(main, R.id.iv_lunch);
		assertTrue(allText(list.findViewById(R.id.lfl)).contains("地址区域索引失败，请手动选择地址区域"));
		list.findViewById(R.id.text_title).performClick();
		Intent picker = shadowOf(list).getNextStartedActivity();
		assertEquals(ChangeAddressActivity.class.getName(), picker.getComponent().getClassName());
		// The address picker answers as it does when an address is chosen.
		Intent chosen = new Intent(list, WaimaiListActivity.class);
		chosen.putExtra("address", new AddressInfo("经十路", "济南市历下区经十路", 36.65, 117.05));
		// receiveResult delivers the picker's answer to the list as an activity result, with the
		// AddressInfo under the address extra.
		shadowOf(list).receiveResult(picker, Activity.RESULT_OK, chosen);
		GridView goods = (GridView) list.findViewById(R.id.gridView);
		// Once an address is set the goods load: the two lunch goods of 快餐, titled by the chosen
		// address name.
		waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		assertEquals("经十路", ((TextView) list.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void anAppointmentNeedsAUserAndGoods() throws Exception {
		MainActivity main = startApp();
		WaimaiListActivity list = openMeal(main, R.id.iv_lunch);
		GridView goods = (GridView) list.findViewById(R.id.gridView);
		waitUntil(() -> goods.getAdapter() != null);
		list.findViewById(R.id.tv_appointment).performClick();
		assertTrue(dialogText().contains("用户未登录不可进行此操作！"));
		logIn();
		list.findViewById(R.id.tv_appointment).performClick();
		// A logged-in user with an empty cart is refused as well.
		assertTrue(dialogText().contains("请选择要预约的商品"));
		row(goods, 0).findViewById(R.id.iv_car).performClick();
		TextView total = (TextView) list.findViewById(R.id.rl_car).findViewById(R.id.tv_price);
		// 黄焖鸡米饭 is row 0 and costs 22.0.
		waitUntil(() -> "￥22.0".equals(total.getText().toString()));
		list.findViewById(R.id.tv_appointment).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// With a user and goods, the appointment opens ServantListActivity, passing the type id
		// and the cart rows as a parcelable list.
		assertEquals(ServantListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("31", next.getStringExtra("type_id"));
		ArrayList<ShopCarInfo> handed = next.getParcelableArrayListExtra("shopCarList");
		assertEquals("黄焖鸡米饭", handed.get(0).getName());
	}

	private WaimaiListActivity openMeal(MainActivity main, int meal) throws Exception {
		// meal is one of R.id.iv_breakfast, R.id.iv_lunch or R.id.iv_dinner on the takeout screen.
		main.findViewById(R.id.iv_waimai).performClick();
		WaimaiActivity waimai = follow(main);
		waimai.findViewById(meal).performClick();
		return follow(waimai);
	}

	/** The type tab at the position, once the server's types are laid out. */
	private static View tab(WaimaiListActivity list, int position) throws Exception {
		RecyclerView tabs = (RecyclerView) list.findViewById(R.id.rcv_item);
		// Tabs are RecyclerView children, present only after layout, hence the wait.
		waitUntil(() -> tabs.getChildCount() > position);
		return tabs.getChildAt(position);
	}

	/** The row of a list shown at the position, once the list has laid it out. */
	private static View row(AbsListView list, int position) throws Exception {
		// Child index is position minus the first visible position; the wait holds until that
		// child is laid out.
		waitUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The texts of the views below the view, joined by newlines. */
	private static String allText(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
		return texts.toString();
	}

	/** The takeout cart rows the server holds for the test user and the type. */
	private JSONArray cart(String typeId) throws Exception {
		// The same cart query as the snack test with another keytype value.
		return serverAnswer("cart_list", "keytype", "3", "type_id", typeId, "page", "0")
				.getJSONObject("infor").getJSONArray("listItems");
	}
}

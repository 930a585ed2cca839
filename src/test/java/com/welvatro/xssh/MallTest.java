/*
 * Drives the mall through its screens: the home with its cart total and adverts, a category grid
 * with sorting and paging, a good's detail with its size picker, and the cart with counts and
 * settlement. Rows are found by their visible text through rowShowing. cartRow reads the server's
 * cart_list answer for keytype 1 again on each call, so it gives the server's state at that
 * moment. The tests expect the logged-in user's cart to start with the 500g pancake good twice at
 * 39.9 each, which is why the home total begins at 79.8.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.ShangchengActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.activity.ShangchengListActivity;
import com.welvatro.xssh.activity.StoreShopCarActivity;
import com.welvatro.xssh.model.ShopCarInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Job 10: the mall: its home, a category list, a good's detail and the cart. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppTestSupport {

	@Test
	public void putsAGoodOfTheChosenSizeInTheCart() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.iv_shangcheng).performClick();
		ShangchengActivity mall = follow(main);
		TextView total = (TextView) mall.findViewById(R.id.tv_price);
		// 79.8 is two of the 500g good at 39.9.
		waitUntil(() -> "￥79.8".equals(total.getText().toString()));
		// The two mall adverts the server has for 济南.
		waitUntil(() -> mall.findViewById(R.id.ll_point) != null
				&& ((ViewGroup) mall.findViewById(R.id.ll_point)).getChildCount() == 2);
		mall.findViewById(R.id.tv_eat).performClick();
		ShangchengListActivity eat = follow(mall);
		// Tapping a grid row opens that good's detail screen.
		rowShowing((ViewGroup) eat.findViewById(R.id.gridView), "山东煎饼礼盒").performClick();
		ShangchengDetailActivity detail = follow(eat);
		TextView name = (TextView) detail.findViewById(R.id.tv_good_name);
		waitUntil(() -> "山东煎饼礼盒".equals(name.getText().toString()));
		TextView reply = (TextView) detail.findViewById(R.id.tv_message);
		waitUntil(() -> "送人很有面子。".equals(reply.getText().toString()));

		// Add to cart first opens the size picker; nothing is sent until tv_sure is tapped.
		detail.findViewById(R.id.tv_add_shopcar).performClick();
		ViewGroup sizes = (ViewGroup) detail.findViewById(R.id.fl_attribute);
		rowShowing(sizes, "1000g").performClick();
		// One tap on btn_add raises the count from 1 to 2, which the server row checked below
		// confirms.
		detail.findViewById(R.id.btn_add).performClick();
		detail.findViewById(R.id.tv_sure).performClick();
		waitUntil(() -> dialogText().contains("添加成功，在购物车等您~"));
		JSONArray cart = serverAnswer("cart_list", "keytype", "1").getJSONObject("infor").getJSONArray("listItems");
		// The new row is appended, so it is the last one in the list.
		JSONObject added = cart.getJSONObject(cart.length() - 1);
		assertEquals("101", added.getString("keyid"));
		assertEquals("1000g", added.getString("rule"));
		assertEquals(2, added.getInt("buycount"));
	}

	@Test
	public void changesTheCartAndSettlesIt() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.iv_shangcheng).performClick();
		ShangchengActivity mall = follow(main);
		TextView total = (TextView) mall.findViewById(R.id.tv_price);
		waitUntil(() -> "￥79.8".equals(total.getText().toString()));
		mall.findViewById(R.id.fl_balance).performClick();
		StoreShopCarActivity cart = follow(mall);
		ViewGroup list = (ViewGroup) cart.findViewById(R.id.listview);
		View pancakes = rowShowing(list, "山东煎饼礼盒");
		assertTrue(showsText(pancakes, "属性:500g"));
		TextView all = (TextView) cart.findViewById(R.id.tv_all_price);
		// The total counts only checked rows, so it reads 0.0 until cb_all checks them all.
		assertEquals("￥0.0", all.getText().toString());
		cart.findViewById(R.id.cb_all).performClick();
		assertEquals("￥79.8", all.getText().toString());

		rowShowing(list, "山东煎饼礼盒").findViewById(R.id.btn_subtract).performClick();
		// One subtract drops the count from 2 to 1: 79.8 − 39.9 = 39.9. Row id "1" is this good's
		// cart row on the server.
		waitUntil(() -> "￥39.9".equals(all.getText().toString()));
		assertEquals(1, cartRow("1").getInt("buycount"));
		rowShowing(list, "山东煎饼礼盒").findViewById(R.id.btn_add).performClick();
		waitUntil(() -> "￥79.8".equals(all.getText().toString()));
		assertEquals(2, cartRow("1").getInt("buycount"));

		cart.findViewById(R.id.tv_balance).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals("com.welvatro.xssh.activity.ConfirmOrderActivity", order.getComponent().getClassName());
		// Settling opens the order screen with type 6 and the checked rows, here one, as
		// parcelables.
		assertEquals(6, order.getIntExtra("type", 0));
		assertEquals(1, order.getParcelableArrayListExtra("shopCarList").size());
	}

	@Test
	public void changesTheRowOfTheSizeTapped() throws Exception {
		startApp();
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangchengDetailActivity.class)
				.putExtra("type_id", "101");
		ShangchengDetailActivity detail = Robolectric.buildActivity(ShangchengDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.tv_add_shopcar).performClick();
		// The 1000g size is confirmed at the default count of 1, which adds a second row beside
		// the 500g one.
		rowShowing((ViewGroup) detail.findViewById(R.id.fl_attribute), "1000g").performClick();
		detail.findViewById(R.id.tv_sure).performClick();
		waitUntil(() -> dialogText().contains("添加成功，在购物车等您~"));
		// The cart now holds the good in two sizes: 500g twice, 1000g once.
		ShangchengActivity mall = Robolectric.buildActivity(ShangchengActivity.class).setup().get();
		TextView total = (TextView) mall.findViewById(R.id.tv_price);
		// 79.8 + 39.9 = 119.7. Only the prefix is checked, so the way the sum is rounded or
		// formatted does not matter.
		waitUntil(() -> total.getText().toString().startsWith("￥119."));
		mall.findViewById(R.id.fl_balance).performClick();
		StoreShopCarActivity cart = follow(mall);
		ViewGroup list = (ViewGroup) cart.findViewById(R.id.listview);
		// A change on the 1000g row leaves the 500g row untouched, and the subtract on the 500g
		// row leaves the 1000g row untouched, so rows are told apart by size.
		rowShowing(list, "属性:1000g").findViewById(R.id.btn_add).performClick();
		waitUntil(() -> showsText(rowShowing(list, "属性:1000g"), "2"));
		assertTrue(showsText(rowShowing(list, "属性:500g"), "2"));
		rowShowing(list, "属性:500g").findViewById(R.id.btn_subtract).performClick();
		waitUntil(() -> showsText(rowShowing(list, "属性:500g"), "1"));
		assertEquals(1, cartRow("1").getInt("buycount"));
		assertTrue(showsText(rowShowing(list, "属性:1000g"), "2"));
	}

	@Test
	public void buyingNowNeedsOneSizePickedOnScreen() throws Exception {
		startApp();
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangchengDetailActivity.class)
				.putExtra("type_id", "105");
		ShangchengDetailActivity detail = Robolectric.buildActivity(ShangchengDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.tv_buy).performClick();
		ViewGroup sizes = (ViewGroup) detail.findViewById(R.id.fl_attribute);
		TextView small = (TextView) rowShowing(sizes, "S");
		TextView medium = (TextView) rowShowing(sizes, "M");
		// The count starts at 1, and going lower is refused with a dialog.
		detail.findViewById(R.id.btn_subtract).performClick();
		assertTrue(dialogText().contains("最小购买数量为1"));
		// Confirming with no size picked is refused.
		detail.findViewById(R.id.tv_sure).performClick();
		assertTrue(dialogText().contains("请选择商品属性"));
		// One size at a time, and the picked one looks picked.
		int plain = medium.getCurrentTextColor();
		small.performClick();
		// Picking M after S clears S, so only one size is ever selected.
		medium.performClick();
		assertTrue(medium.isSelected() && !small.isSelected());
		assertTrue(medium.getCurrentTextColor() != plain && small.getCurrentTextColor() == plain);
		detail.findViewById(R.id.tv_sure).performClick();

		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.welvatro.xssh.activity.ConfirmOrderActivity", order.getComponent().getClassName());
		ShopCarInfo bought = (ShopCarInfo) order.getParcelableArrayListExtra("shopCarList").get(0);
		assertEquals("M", bought.getRule());
		// Bought at once: a row of its own, which the server keeps out of the cart.
		assertTrue(bought.getId() != null);
		// Buy-now makes its own server row with an id, but that row never appears in the cart
		// list.
		assertEquals(null, cartRow(bought.getId()));
	}

	@Test
	public void sortsACategoryByPrice() throws Exception {
		startApp();
		// The extra id 1 opens the same category as the mall's tv_eat entry.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangchengListActivity.class).putExtra("id", 1);
		ShangchengListActivity eat = Robolectric.buildActivity(ShangchengListActivity.class, intent).setup().get();
		ViewGroup grid = (ViewGroup) eat.findViewById(R.id.gridView);
		// Best sellers first.
		waitUntil(() -> grid.getChildCount() > 1 && showsText(grid.getChildAt(0), "山东煎饼礼盒")
				&& showsText(grid.getChildAt(1), "德州扒鸡"));
		// Tapping price reorders the grid. The active sort's tab turns disabled and the other is
		// enabled again.
		eat.findViewById(R.id.tv_price).performClick();
		waitUntil(() -> showsText(grid.getChildAt(0), "周村烧饼") && showsText(grid.getChildAt(1), "山东煎饼礼盒"));
		assertTrue(!eat.findViewById(R.id.tv_price).isEnabled() && eat.findViewById(R.id.tv_sale).isEnabled());
	}

	@Test
	public void pagesTheMallsGoodsToTheEnd() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.iv_shangcheng).performClick();
		ShangchengActivity mall = follow(main);
		ListView list = (ListView) mall.findViewById(R.id.listview);
		// A header and five rows of two: the first page of ten.
		waitUntil(() -> list.getCount() == 6);
		// Scrolling to the last row loads the next page, which adds exactly one grid row here.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() == 7);
		// Scrolling back to the top and running the main looper makes the next jump to the end a
		// new scroll to the bottom, so it asks for another page.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		// The end-of-list toast comes with no new rows, so paging stops once the server has
		// nothing left.
		assertEquals(7, list.getCount());
	}

	@Test
	public void advertsOpenTheirGoods() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.iv_shangcheng).performClick();
		ShangchengActivity mall = follow(main);
		waitUntil(() -> mall.findViewById(R.id.vp_ad) != null
				&& ((ViewGroup) mall.findViewById(R.id.vp_ad)).getChildCount() > 1);
		ViewGroup adverts = (ViewGroup) mall.findViewById(R.id.vp_ad);
		Set<String> opened = new HashSet<String>();
		// Each advert page is tapped in turn. Collecting the ids in a set makes the result
		// independent of the pager's child order.
		for (int i = 0; i < adverts.getChildCount(); i++) {
			adverts.getChildAt(i).performClick();
			Intent detail = shadowOf(mall).getNextStartedActivity();
			assertEquals(ShangchengDetailActivity.class.getName(), detail.getComponent().getClassName());
			opened.add(detail.getStringExtra("type_id"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("103", "105")), opened);
	}

	@Test
	public void emptyCartIsNotOpened() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.iv_shangcheng).performClick();
		ShangchengActivity mall = follow(main);
		// Without logging in the cart is empty, so tapping it shows a dialog instead of opening a
		// screen.
		mall.findViewById(R.id.fl_balance).performClick();
		assertTrue(dialogText().contains("购物车为空"));
		assertEquals(null, shadowOf(mall).getNextStartedActivity());
	}

	/** The user's mall cart row as the server has it now, or null. */
	private JSONObject cartRow(String id) throws Exception {
		// Asks the server again on every call; this row's "id" is compared as a string, and null
		// comes back when no row matches.
		JSONArray cart = serverAnswer("cart_list", "keytype", "1").getJSONObject("infor").getJSONArray("listItems");
		for (int i = 0; i < cart.length(); i++)
			if (cart.getJSONObject(i).getString("id").equals(id))
				return cart.getJSONObject(i);
		return null;
	}
}

/*
 * Drives city and district choice under Robolectric: the main screen's district panel, the city
 * screen with its location, history and sorted city rows, and the result that screen hands back.
 * The city screen's result is delivered to the main screen by hand with receiveResult. Afterwards
 * the tests check the position text, the reloaded district grid and adverts, and the saved
 * preferences. The grid and list are read through their adapters, and the current district is the
 * one whose text view is disabled. One test sets the amap.city system property and always clears
 * it afterwards.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.CityActivity;
import com.welvatro.xssh.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Job 2: pick a city on the home tab's city screen, and a district of it in the panel. */
@RunWith(RobolectricTestRunner.class)
public class CityTest extends AppTestSupport {

	@Test
	public void picksACityAndTheHomeTabFollows() throws Exception {
		MainActivity main = startApp();
		ViewPager adverts = (ViewPager) main.findViewById(R.id.vp_main);
		// Both the adverts and the app's city list must have loaded before the panel can show
		// districts.
		waitUntil(() -> adverts.getAdapter() != null && BaseApplication.getInstance().getCityList() != null);
		main.findViewById(R.id.tv_position).performClick();
		// Seven districts make up the starting city's grid before any change.
		waitUntil(() -> districts(main).size() == 7);
		main.findViewById(R.id.rl_city_select).performClick();
		// Peeked, not taken, so follow can start the city screen and the same request can later
		// receive its result.
		Intent request = shadowOf(main).peekNextStartedActivity();
		CityActivity city = follow(main);
		ListView list = (ListView) city.findViewById(R.id.listview);
		// The cities of the server sorted by letter, after the location and history rows.
		assertEquals("[北京, 广州, 济南, 青岛, 上海, 深圳, 烟台]", cityNames(list).toString());
		// City rows start at adapter position 2; 青岛 is index 3 among the sorted names, so position
		// 5 is tapped.
		tapRow(list, cityNames(list).indexOf("青岛") + 2);
		assertTrue(city.isFinishing());
		// A finished screen's result does not reach its caller here on its own, so the main screen
		// receives it explicitly.
		shadowOf(main).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());

		assertEquals("青岛", ((TextView) main.findViewById(R.id.tv_position)).getText().toString());
		// The district grid and the adverts reload for 青岛, which has one advert: one page, no dots.
		waitUntil(() -> districts(main).equals(list("全部", "市南区", "市北区")));
		waitUntil(() -> adverts.getAdapter().getCount() == 1);
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
		// A new city resets the choice to the first grid entry and stores the city under lastcity.
		assertEquals("全部", selectedDistrict(main));
		assertEquals("青岛", XtomSharedPreferencesUtil.get(main, "lastcity"));
	}

	@Test
	public void picksADistrictAndKeepsIt() throws Exception {
		MainActivity main = startApp();
		waitUntil(() -> BaseApplication.getInstance().getCityList() != null);
		main.findViewById(R.id.tv_position).performClick();
		View panel = main.findViewById(R.id.ll_district);
		assertTrue(panel.getVisibility() == View.VISIBLE);
		waitUntil(() -> districts(main).size() == 7);
		// The located district is the one marked, in another colour than the rest.
		assertEquals("历下区", selectedDistrict(main));
		assertTrue(((TextView) districtView(main, "历下区")).getCurrentTextColor()
				!= ((TextView) districtView(main, "槐荫区")).getCurrentTextColor());
		// Picking a district closes the panel, saves it under lastdistance and moves the mark to
		// it.
		districtView(main, "槐荫区").performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("槐荫区", XtomSharedPreferencesUtil.get(main, "lastdistance"));
		assertEquals("槐荫区", selectedDistrict(main));
	}

	@Test
	public void historyShowsTheLatestPickFirstAndPicksFromIt() throws Exception {
		startApp();
		// Each city screen is built directly, and a tap on a city row adds that city to the
		// history the next screen shows.
		CityActivity first = Robolectric.buildActivity(CityActivity.class).setup().get();
		ListView list = (ListView) first.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		tapRow(list, cityNames(list).indexOf("烟台") + 2);
		CityActivity second = Robolectric.buildActivity(CityActivity.class).setup().get();
		ListView list2 = (ListView) second.findViewById(R.id.listview);
		tapRow(list2, cityNames(list2).indexOf("上海") + 2);

		CityActivity third = Robolectric.buildActivity(CityActivity.class).setup().get();
		ListView list3 = (ListView) third.findViewById(R.id.listview);
		// Row 1 of the list holds the history grid.
		GridView history = (GridView) list3.getAdapter().getView(1, null, list3).findViewById(R.id.lastgv);
		// 烟台 was picked first and 上海 second, so the history lists 上海 then 烟台.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("上海", text(history.getAdapter().getView(0, null, history), R.id.tv_district));
		assertEquals("烟台", text(history.getAdapter().getView(1, null, history), R.id.tv_district));
		// Clicking history position 1 returns 烟台 with its id; no view is needed for the click.
		history.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
		assertEquals("烟台", shadowOf(third).getResultIntent().getStringExtra("city"));
		assertEquals("370600", shadowOf(third).getResultIntent().getStringExtra("cityId"));
	}

	@Test
	public void pickingTheLocatedCityAgainKeepsTheDistrict() throws Exception {
		MainActivity main = startApp();
		waitUntil(() -> BaseApplication.getInstance().getCityList() != null);
		main.findViewById(R.id.tv_position).performClick();
		waitUntil(() -> districts(main).size() == 7);
		main.findViewById(R.id.rl_city_select).performClick();
		Intent request = shadowOf(main).peekNextStartedActivity();
		CityActivity city = follow(main);
		ListView list = (ListView) city.findViewById(R.id.listview);
		View location = list.getAdapter().getView(0, null, list);
		assertEquals("济南", text(location, R.id.site));
		// Tapping the location row's site picks the located city, 济南.
		location.findViewById(R.id.site).performClick();
		assertEquals("370100", shadowOf(city).getResultIntent().getStringExtra("cityId"));
		shadowOf(main).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());

		// Unlike a new city, the located city keeps the district 历下区 and the full seven-district
		// grid.
		assertEquals("历下区", XtomSharedPreferencesUtil.get(main, "lastdistance"));
		assertEquals("历下区", selectedDistrict(main));
		assertEquals(7, districts(main).size());
	}

	@Test
	public void aCityWithoutDistrictsOnTheServerIsSaidSo() throws Exception {
		// System properties are JVM-wide, so the finally block clears this one for the tests that
		// follow.
		System.setProperty("amap.city", "拉萨");
		try {
			MainActivity main = startApp();
			waitUntil(() -> BaseApplication.getInstance().getCityList() != null);
			main.findViewById(R.id.tv_position).performClick();
			assertTrue(dialogText().contains("未索引到该城市区域"));
			assertEquals(0, districts(main).size());
		} finally {
			System.clearProperty("amap.city");
		}
	}

	/**
	 * Builds an ArrayList to compare with districts through List.equals, which checks both the
	 * elements and their order.
	 */
	private static List<String> list(String... names) {
		List<String> list = new ArrayList<String>();
		for (String name : names)
			list.add(name);
		return list;
	}

	/** The names of the city rows, which follow the location and history rows. */
	private static List<String> cityNames(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Starting at 2 skips the location and history rows, so a name's index plus 2 is its
		// adapter position.
		for (int i = 2; i < adapter.getCount(); i++)
			names.add(text(adapter.getView(i, null, list), R.id.city_name));
		return names;
	}

	private static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, 0);
	}

	private static List<String> districts(MainActivity main) {
		List<String> names = new ArrayList<String>();
		GridView grid = (GridView) main.findViewById(R.id.gv_district);
		// A grid not yet loaded gives an empty list, so waits can poll this before the adapter
		// exists.
		if (grid.getAdapter() != null)
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_district));
		return names;
	}

	/** The district shown as the current choice: its text is disabled. */
	private static String selectedDistrict(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.gv_district);
		String selected = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView tv = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_district);
			if (!tv.isEnabled()) {
				// Fails the test if more than one district is disabled; with none marked the
				// result is null.
				assertFalse("one district is marked", selected != null);
				selected = tv.getText().toString();
			}
		}
		return selected;
	}

	private static View districtView(MainActivity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gv_district);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tv = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_district);
			if (name.equals(((TextView) tv).getText().toString()))
				return tv;
		}
		// Naming the missing district makes the failure point at the expected data.
		throw new AssertionError("no district " + name);
	}

}

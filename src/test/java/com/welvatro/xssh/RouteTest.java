/*
 * Checks the route search reached from a runner's detail page: the address screen opens a search
 * from my position to the runner's address, the bus, car and walk buttons switch the list, a bus
 * row opens the map with its steps, and the swap button searches the other way. The helpers build
 * the detail screen with the extras the runner list passes, wait for its address, then follow into
 * the address and route screens. With no stored latitude, the list shows only its no-route
 * message.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.AddressActivity;
import com.welvatro.xssh.activity.RouteMapActivity;
import com.welvatro.xssh.activity.RouteSearchActivity;
import com.welvatro.xssh.activity.ServantDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Job 19: the routes from my position to a runner's service address, and one of them on the map. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends AppTestSupport {

	@Test
	public void showsTheRoutesToARunnersAddressAndOneOnTheMap() throws Exception {
		RouteSearchActivity routes = openRoutesToRunner6();
		ListView list = (ListView) routes.findViewById(R.id.route_list);
		// temp_t1 holds the start of the search and temp_t2 its end.
		assertEquals("我的位置", text(routes, R.id.temp_t1));
		assertEquals("济南市天桥区北园大街", text(routes, R.id.temp_t2));
		assertEquals("1路", rowText(list, 0));
		routes.findViewById(R.id.car_btn).performClick();
		// Car rows give the total distance with one decimal and the minutes; the row text is the
		// assertion message so a mismatch shows it.
		assertTrue(rowText(list, 0), rowText(list, 0).matches("总计\\d+\\.\\d公里,预计\\d+分钟"));

		routes.findViewById(R.id.bus_btn).performClick();
		// The first row's view from the adapter is clicked, which starts the map for that route.
		list.getAdapter().getView(0, null, list).performClick();
		RouteMapActivity map = follow(routes);
		assertEquals("1路", text(map, R.id.route_2));
		ViewGroup steps = (ViewGroup) map.findViewById(R.id.liner_lay);
		// The steps are added after the map screen opens: walk to the start stop, ride, then walk
		// to the destination.
		waitUntil(() -> steps.getChildCount() == 3);
		assertTrue(stepText(steps, 0), stepText(steps, 0).matches("步行\\d+米,到达起点站"));
		assertTrue(stepText(steps, 1), stepText(steps, 1).matches("乘坐1路经过\\d+站,到达终点站下车"));
		assertTrue(stepText(steps, 2), stepText(steps, 2).matches("步行\\d+米,到达目的地"));
	}

	@Test
	public void swappingSearchesTheOtherWayWithoutKeepingOldRoutes() throws Exception {
		RouteSearchActivity routes = openRoutesToRunner6();
		routes.findViewById(R.id.turnbtn).performClick();
		assertEquals("济南市天桥区北园大街", text(routes, R.id.temp_t1));
		assertEquals("我的位置", text(routes, R.id.temp_t2));
		ListView list = (ListView) routes.findViewById(R.id.route_list);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// Still one row after switching to walking, so each search replaces the old routes rather
		// than adding to them.
		assertEquals(1, list.getAdapter().getCount());
		routes.findViewById(R.id.walk_btn).performClick();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void withoutMyPositionNoRouteIsFound() throws Exception {
		startApp();
		// The position the app's start located is forgotten.
		waitUntil(() -> !isNull(XtomSharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "lat")));
		// An empty latitude counts as none, just as isNull treats null and empty alike.
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lat", "");
		RouteSearchActivity routes = openRoutes(runner6Address());
		ListView list = (ListView) routes.findViewById(R.id.route_list);
		assertEquals("抱歉\n没有查到公交线路", allText(list.getAdapter().getView(0, null, list)));
		routes.findViewById(R.id.car_btn).performClick();
		assertEquals("抱歉\n没有查到驾车线路", allText(list.getAdapter().getView(0, null, list)));
	}

	/** From the app's start: runner 6's detail (as the runner list opens it), his address, its routes. */
	private RouteSearchActivity openRoutesToRunner6() throws Exception {
		startApp();
		return openRoutes(runner6Address());
	}

	private AddressActivity runner6Address() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ServantDetailActivity.class);
		// These extras match what the runner list passes for this runner.
		it.putExtra("type", 4);
		it.putExtra("id", "6");
		it.putExtra("type_id", "601");
		ServantDetailActivity detail = Robolectric.buildActivity(ServantDetailActivity.class, it).setup().get();
		TextView address = (TextView) detail.findViewById(R.id.tv_address);
		waitUntil(() -> address.getText().length() > 0);
		address.performClick();
		return follow(detail);
	}

	private static RouteSearchActivity openRoutes(AddressActivity address) throws Exception {
		address.findViewById(R.id.button_title_right).performClick();
		RouteSearchActivity routes = follow(address);
		ListView list = (ListView) routes.findViewById(R.id.route_list);
		// A visible list with an adapter means the first search has answered.
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		return routes;
	}

	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.route_txt)).getText().toString();
	}

	private static String stepText(ViewGroup steps, int index) {
		return ((TextView) steps.getChildAt(index).findViewById(R.id.route_bus_txt)).getText().toString();
	}

	private static boolean isNull(String text) {
		return text == null || text.isEmpty();
	}

	/**
	 * Collects the text of every TextView depth first, so a row made of several views compares as
	 * one string.
	 */
	private static String allText(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(allText(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}
}

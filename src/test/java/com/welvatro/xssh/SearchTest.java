/*
 * Drives the search flow through the real screens. Each test starts the app, types a term into
 * SearchActivity, chooses the shop or service target and checks what SearchResultActivity lists
 * and which detail screen a tapped cell starts. The helpers at the bottom read rendered views
 * rather than model objects, so every expectation is what a user would see. Results come from the
 * test server's fixed data, hence the exact counts and names. waitUntil is used wherever a screen
 * fills only after a server answer.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.ChihuoDetailActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.SearchActivity;
import com.welvatro.xssh.activity.SearchResultActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.view.XtomGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 20: search the shop and the services from the home tab, narrow by kind, and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

	@Test
	public void searchesTheShopFromHomeAndOpensAResult() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_search).performClick();
		// follow is used wherever a click starts a new screen, to get that screen as a live
		// activity.
		SearchActivity search = follow(main);
		((TextView) search.findViewById(R.id.et_search)).setText("煎饼");
		// Once the field holds text, the history list is hidden and the row offering shop and
		// service takes its place, so tv_shop can be clicked next.
		assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_select).getVisibility());
		search.findViewById(R.id.tv_shop).performClick();
		SearchResultActivity result = follow(search);
		assertEquals("当前搜索：煎饼", ((TextView) result.findViewById(R.id.tv_search)).getText().toString());
		XtomGridView grid = (XtomGridView) result.findViewById(R.id.gridView);
		// The grid's adapter is set only after the server answers, so a null adapter means the
		// results are still loading.
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("山东煎饼礼盒", name(grid, 0));
		// getView builds a fresh cell for position 0, and clicking it runs the cell's handler. The
		// started intent is then read from the shadow instead of building the detail screen.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(ShangchengDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("type_id"));
	}

	@Test
	public void serviceSearchNarrowsByKindAndOpensTheService() throws Exception {
		SearchResultActivity result = searchFor(startApp(), "鸡", R.id.tv_service);
		XtomGridView grid = (XtomGridView) result.findViewById(R.id.gridView);
		waitUntil(() -> grid.getAdapter() != null);
		// 黄焖鸡米饭, 鸡排饭, 烤鸡翅 and 鸡蛋灌饼.
		assertEquals(4, grid.getAdapter().getCount());
		// The title doubles as the kind filter: clicking it opens a popup whose tv_waimai entry
		// narrows the results to takeout and renames the title.
		result.findViewById(R.id.text_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_waimai).performClick();
		assertEquals("外卖", ((TextView) result.findViewById(R.id.text_title)).getText().toString());
		// The narrowed list comes from a new request, so the test waits for the count to drop from
		// 4 to 2 rather than reading it at once.
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals("黄焖鸡米饭", name(grid, 0));
		assertEquals("鸡排饭", name(grid, 1));
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(ChihuoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing type extra fails here instead of passing.
		assertEquals(2, detail.getIntExtra("type", 0));
		assertEquals("304", detail.getStringExtra("type_id"));
	}

	@Test
	public void emptyResultsShowWhatTheUserMayLikeOrSayNothingWasFound() throws Exception {
		MainActivity main = startApp();
		SearchResultActivity shop = searchFor(main, "火锅", R.id.tv_shop);
		ListView more = (ListView) shop.findViewById(R.id.listview_more);
		// For 火锅 the shop has no match, and the screen switches asynchronously from fl_layout to
		// listview_more, hence the wait on visibility.
		waitUntil(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, shop.findViewById(R.id.fl_layout).getVisibility());
		// The ten goods of the guess-you-like page, two a row.
		waitUntil(() -> more.getAdapter() != null);
		// The list carries header or footer views, so getAdapter is a HeaderViewListAdapter and
		// the wrapped adapter is counted: ten goods at two a row give 5 rows.
		assertEquals(5, ((HeaderViewListAdapter) more.getAdapter()).getWrappedAdapter().getCount());

		SearchResultActivity services = searchFor(main, "火锅", R.id.tv_service);
		XtomGridView grid = (XtomGridView) services.findViewById(R.id.gridView);
		waitUntil(() -> grid.getAdapter() != null);
		// The service grid reports no data yet still builds a cell at position 0 carrying the
		// not-found message, so emptiness and the message are checked separately.
		assertTrue(((ListAdapter) grid.getAdapter()).isEmpty());
		assertEquals("对不起，未搜索到相关服务", allText(grid.getAdapter().getView(0, null, grid)));
	}

	@Test
	public void historyListsEachTermOnceNewestFirstUntilCleared() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_search).performClick();
		// Built with its own controller, rather than with follow, so the test can later pause and
		// resume this same instance.
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		SearchActivity search = controller.get();
		ListView history = (ListView) search.findViewById(R.id.listview);
		assertEquals(0, adapter(history).getCount());
		TextView field = (TextView) search.findViewById(R.id.et_search);
		// Each click starts a result screen that is never built; only the history the search keeps
		// matters here.
		for (String term : new String[] {"煎饼", "绿茶", "煎饼"}) {
			field.setText(term);
			search.findViewById(R.id.tv_shop).performClick();
		}
		field.setText("");
		// Back on the search screen.
		controller.pause().resume();
		assertEquals(View.VISIBLE, history.getVisibility());
		// A repeated term is kept once and moves to the front: 煎饼, 绿茶, 煎饼 leave 煎饼 then 绿茶, two
		// rows.
		assertEquals(2, adapter(history).getCount());
		// The single footer is the clear row; after clearing it is gone along with the terms.
		assertEquals(1, history.getFooterViewsCount());
		assertEquals("煎饼", historyText(history, 0));
		assertEquals("绿茶", historyText(history, 1));
		// Tapping a history row puts its term back into the field, which then reads 绿茶.
		adapter(history).getView(1, null, history).performClick();
		assertEquals("绿茶", field.getText().toString());

		// Opened again, the history offers its clear button.
		main.findViewById(R.id.btn_search).performClick();
		SearchActivity again = follow(main);
		ListView list = (ListView) again.findViewById(R.id.listview);
		assertEquals(2, adapter(list).getCount());
		list.findViewById(R.id.ll_clear).performClick();
		assertEquals(0, adapter(list).getCount());
		assertEquals(0, list.getFooterViewsCount());
		main.findViewById(R.id.btn_search).performClick();
		// A third search screen still finds no history, so clearing reached stored history and not
		// only the shown list.
		assertEquals(0, adapter((ListView) follow(main).findViewById(R.id.listview)).getCount());
	}

	/** Searches from the home tab's search button. */
	private static SearchResultActivity searchFor(MainActivity main, String term, int target) throws Exception {
		// target is R.id.tv_shop or R.id.tv_service, clicked after the term is typed so the choice
		// row is showing.
		main.findViewById(R.id.btn_search).performClick();
		SearchActivity search = follow(main);
		((TextView) search.findViewById(R.id.et_search)).setText(term);
		search.findViewById(target).performClick();
		return follow(search);
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwrapping makes counts and positions refer to data rows only, so a header or footer is
		// never counted as history.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	private static String historyText(ListView history, int position) {
		return ((TextView) adapter(history).getView(position, null, history)).getText().toString();
	}

	private static String name(XtomGridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
	}

	private static String allText(View view) {
		// Recurses depth first and joins texts with no separator, so a message split over several
		// TextViews compares as one string; views that are neither text nor groups add nothing.
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				text.append(allText(((android.view.ViewGroup) view).getChildAt(i)));
		return text.toString();
	}
}

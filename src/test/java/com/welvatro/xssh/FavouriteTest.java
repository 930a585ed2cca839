/*
 * Robolectric tests of the favourites screen, reached from the home screen's my page after logging
 * in. Each test opens the screen with openFavourites, switches the kind of favourite with
 * showKind, and then reads cells that cell builds straight from the grid's adapter. A removal is
 * checked on screen and also against the server's love_list answer for each keytype, which shows
 * that a delete in one kind leaves the other kinds as they were. Because cell asks the adapter for
 * a new view on every call, each read shows the adapter's current data, not an old laid-out child.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.xssh.activity.ChihuoDetailActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.MyCollectionActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.view.XtomGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: the user's favourites by kind, opened from the my page; open one, remove some. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest extends AppTestSupport {

	@Test
	public void removesAFavouriteChosenInEditMode() throws Exception {
		MyCollectionActivity favourites = openFavourites();
		// The first kind shown is empty, and its cell holds the empty notice instead of a tv_name,
		// so the check below joins all the cell's text with allText.
		XtomGridView grid = (XtomGridView) favourites.findViewById(R.id.gridView);
		// The first kind shown, beauty, holds none.
		assertEquals("暂无收藏商品", allText(cell(grid, 0)));
		// showKind returns only after the progress bar hides, so the adapter count below belongs
		// to the newly loaded kind.
		showKind(favourites, R.id.tv_chihuo);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("羊肉串", name(grid, 0));

		// The title's right button switches edit mode on and off; the delete bar is visible only
		// while edit mode is on.
		favourites.findViewById(R.id.button_title_right).performClick();
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_delete).getVisibility());
		// The click lands on a detached view, yet the choice sticks, because the selection is
		// stored in the adapter's data that later cell views read.
		cell(grid, 0).findViewById(R.id.iv_checkbox).performClick();
		favourites.findViewById(R.id.tv_delete).performClick();
		// The removal is a server round trip. The test waits for the success dialog and then for
		// the adapter to empty, because the grid reloads only after that.
		waitUntil(() -> dialogText().contains("收藏商品删除成功！"));
		waitUntil(() -> ((ListAdapter) grid.getAdapter()).isEmpty());
		// The keytype 4 list now counts none while keytype 1 still counts one, so only one kind
		// lost a row.
		assertEquals(0, serverAnswer("love_list", "keytype", "4", "page", "0").getJSONObject("infor")
				.getInt("totalCount"));
		assertEquals(1, serverAnswer("love_list", "keytype", "1", "page", "0").getJSONObject("infor")
				.getInt("totalCount"));
	}

	@Test
	public void deletingNeedsAChoiceAndLeavingEditModeDropsIt() throws Exception {
		MyCollectionActivity favourites = openFavourites();
		XtomGridView grid = (XtomGridView) favourites.findViewById(R.id.gridView);
		showKind(favourites, R.id.tv_shangcheng);
		View edit = favourites.findViewById(R.id.button_title_right);
		edit.performClick();
		// With nothing checked, delete shows the choose prompt and sends no request; the server
		// count checked at the end of this test confirms that.
		favourites.findViewById(R.id.tv_delete).performClick();
		assertTrue(dialogText().contains("请选择取消收藏的商品"));
		cell(grid, 0).findViewById(R.id.iv_checkbox).performClick();
		// A newly built cell shows the check, which proves the choice is held by the adapter and
		// not by a single view.
		assertTrue(cell(grid, 0).findViewById(R.id.iv_checkbox).isSelected());
		// In edit mode a tap on the good opens nothing.
		cell(grid, 0).performClick();
		// A null next intent means the tap in edit mode started no activity.
		assertNull(shadowOf(favourites).getNextStartedActivity());

		// Leaving edit mode hides the delete bar. Entering again at 70 shows the earlier check
		// cleared, so leaving edit mode drops every choice.
		edit.performClick();
		assertEquals(View.GONE, favourites.findViewById(R.id.tv_delete).getVisibility());
		edit.performClick();
		assertFalse(cell(grid, 0).findViewById(R.id.iv_checkbox).isSelected());
		favourites.findViewById(R.id.tv_delete).performClick();
		assertTrue(dialogText().contains("请选择取消收藏的商品"));
		// Two delete attempts with no choice left the server's count unchanged.
		assertEquals(1, serverAnswer("love_list", "keytype", "1", "page", "0").getJSONObject("infor")
				.getInt("totalCount"));
	}

	@Test
	public void aFavouriteOpensTheDetailOfItsKind() throws Exception {
		MyCollectionActivity favourites = openFavourites();
		XtomGridView grid = (XtomGridView) favourites.findViewById(R.id.gridView);
		showKind(favourites, R.id.tv_shangcheng);
		assertEquals("德州扒鸡", name(grid, 0));
		cell(grid, 0).performClick();
		// A shop favourite opens ShangchengDetailActivity and passes its id as the string extra
		// type_id.
		Intent shop = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ShangchengDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("102", shop.getStringExtra("type_id"));

		showKind(favourites, R.id.tv_chihuo);
		cell(grid, 0).performClick();
		Intent snack = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ChihuoDetailActivity.class.getName(), snack.getComponent().getClassName());
		// A snack favourite opens a different detail screen and also needs the int extra type,
		// here 1, beside type_id. The extras depend on the kind of favourite.
		assertEquals(1, snack.getIntExtra("type", 0));
		assertEquals("401", snack.getStringExtra("type_id"));
	}

	/** Logs in and opens the favourites from the my page of the home screen. */
	private MyCollectionActivity openFavourites() throws Exception {
		// startApp comes before logIn so the app exists when logIn runs; the screens are then
		// reached by taps, as a user would.
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		my.findViewById(R.id.tv_collection_manage).performClick();
		MyCollectionActivity favourites = follow(my);
		XtomGridView grid = (XtomGridView) favourites.findViewById(R.id.gridView);
		// A non-null adapter marks the end of the first list load; reading cells before then would
		// fail.
		waitUntil(() -> grid.getAdapter() != null);
		return favourites;
	}

	private static void showKind(MyCollectionActivity favourites, int tab) throws Exception {
		favourites.findViewById(tab).performClick();
		// The tapped tab turns disabled to mark it as the current one, so this assert confirms the
		// tap switched kinds.
		assertFalse(favourites.findViewById(tab).isEnabled());
		// The progress bar going back to GONE is the sign that this kind's list has arrived.
		waitUntil(() -> favourites.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}

	private static View cell(XtomGridView grid, int position) {
		// convertView is null, so the adapter inflates a new view on every call. The view is never
		// attached to the grid, so clicks on it reach only the listeners the adapter sets.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String name(XtomGridView grid, int position) {
		return ((TextView) cell(grid, position).findViewById(R.id.tv_name)).getText().toString();
	}

	/**
	 * Walks the tree depth-first and joins TextView texts in child order. A view that is neither a
	 * TextView nor a group adds nothing, so a group holding "a" and a subgroup holding "b" gives
	 * "ab".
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

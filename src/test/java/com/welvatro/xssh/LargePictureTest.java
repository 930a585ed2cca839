/*
 * Checks that tapping a picture in a shop good's detail carousel opens ShowLargePicActivity with
 * all of the good's picture URLs, with its pager starting on the tapped picture, and that a tap on
 * the large picture closes it. currentPage finds the page in view from its layout position,
 * because a ViewPager's child order need not follow page order.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 23: a good's picture tapped on its detail screen, shown large, from the one tapped on. */
@RunWith(RobolectricTestRunner.class)
public class LargePictureTest extends AppTestSupport {

	@Test
	public void showsTheGoodsPicturesLargeFromTheOneTapped() throws Exception {
		startApp();
		// As the home tab's advert and the favourites open a shop good.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShangchengDetailActivity.class);
		// Good 101 has two pictures, as the URL list asserted below shows.
		it.putExtra("type_id", "101");
		ShangchengDetailActivity detail = Robolectric.buildActivity(ShangchengDetailActivity.class, it).setup()
				.get();
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.vp_ad);
		waitUntil(() -> pictures.getAdapter() != null);
		// Moving on one page without smooth scrolling puts the second picture in view, which is
		// why the large pager is expected at index 1.
		pictures.setCurrentItem(pictures.getCurrentItem() + 1, false);
		// Pages are placed only at layout, so the tap waits until one sits at the scroll position.
		waitUntil(() -> currentPage(pictures) != null);
		currentPage(pictures).performClick();

		// The good's two pictures, from the second one.

		ShowLargePicActivity large = follow(detail);
		// The URLs arrive in the imagelist extra in display order, built on the test server's
		// root.
		assertEquals(Arrays.asList(server.getRoot() + "images/good101.png", server.getRoot() + "images/good101b.png"),
				large.getIntent().getStringArrayListExtra("imagelist"));
		// The large screen's content is a single ViewPager, the first child of
		// android.R.id.content.
		ViewPager pager = (ViewPager) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The tap waits for the drawable to load so that it lands on a page that is fully shown.
		waitUntil(() -> currentPage(pager) != null && ((ImageView) currentPage(pager)).getDrawable() != null);
		// A tap closes it.
		currentPage(pager).performClick();
		assertTrue(large.isFinishing());
	}

	/** The page of the pager in view: the one laid out where the pager has scrolled to. */
	private static View currentPage(ViewPager pager) {
		// A page is current when its left edge equals the pager's scrollX. With a width of 480,
		// page 1 sits at left 480, and scrollX is 480 after setCurrentItem(1). Before layout,
		// every left and scrollX are 0, so the width check stops the first child from matching too
		// early.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getWidth() > 0)
				return pager.getChildAt(i);
		return null;
	}
}

/*
 * Checks the first screen. After start, the home tab shows the city and one dot per advert from
 * the server. Each tab button then brings its fragment into view. Fragments are found by a tag
 * equal to their class name, and waits cover the asynchronous server answers and fragment
 * transactions.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.fragment.CardFragment;
import com.welvatro.xssh.fragment.MainFragment;
import com.welvatro.xssh.fragment.MoreFragment;
import com.welvatro.xssh.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: open the app, see the home tab filled from the server, switch tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void homeTabShowsTheServersAdverts() throws Exception {
		MainActivity main = startApp();
		ViewPager adverts = (ViewPager) main.findViewById(R.id.vp_main);
		// The pager's adapter is set only after the adverts arrive, so the checks wait for it.
		waitUntil(() -> adverts.getAdapter() != null);
		assertEquals("济南", ((TextView) main.findViewById(R.id.tv_position)).getText().toString());
		// One dot a page, for the three adverts the server has for 济南.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
	}

	@Test
	public void switchesTabs() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.tv_order).performClick();
		assertShown(main, OrderFragment.class);
		main.findViewById(R.id.tv_card).performClick();
		assertShown(main, CardFragment.class);
		main.findViewById(R.id.tv_more).performClick();
		assertShown(main, MoreFragment.class);
		// Returning to tv_main last checks that the home fragment shows again after being hidden.
		main.findViewById(R.id.tv_main).performClick();
		assertShown(main, MainFragment.class);
	}

	private static void assertShown(MainActivity main, Class<?> fragment) throws Exception {
		// Waits until the fragment, tagged with its class name, has been added.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(fragment.getName()) != null);
		View view = main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
		// The simple name labels a failed assertion, telling which tab did not show.
		assertTrue(fragment.getSimpleName(), view.isShown());
	}
}

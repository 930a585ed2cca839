/*
 * Starts the app against the test server and prints a summary of the home tab instead of
 * asserting: the city, the number of advert dots and the tab labels. It waits for the adverts'
 * adapter first, so the printed counts reflect the server's answer.
 */
package com.welvatro.xssh;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (see the README): the server replacement and MainActivity under
 * Robolectric, printing what the home tab shows. Not one of the tests: its name matches no test
 * pattern, so only -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		MainActivity main = startApp();
		ViewPager adverts = (ViewPager) main.findViewById(R.id.vp_main);
		waitUntil(() -> adverts.getAdapter() != null);
		System.out.println("xssh started against the server replacement at " + server.getRoot());
		System.out.println("home tab, city: " + text(main, R.id.tv_position));
		System.out.println("adverts: " + ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
		StringBuilder tabs = new StringBuilder();
		for (int id : new int[] { R.id.tv_main, R.id.tv_order, R.id.tv_my, R.id.tv_card, R.id.tv_more }) {
			View tab = main.findViewById(id);
			// Each label is preceded by a space and followed by * when that tab's view is
			// selected.
			tabs.append(' ').append(text(main, id)).append(tab.isSelected() ? "*" : "");
		}
		System.out.println("tabs (* shown):" + tabs);
	}

}

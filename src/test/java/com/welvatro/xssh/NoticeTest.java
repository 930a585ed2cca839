/*
 * Tests the notice list reached from the my page. The tests cover the rows' contents and unread
 * dots, deleting one notice, opening what a notice refers to, and the title menu's mark-all-read
 * and clear-all entries. Each test goes through openNotices, which logs in, walks from the home
 * screen to the list, and keeps the my page in the field my so its own unread dot can be checked
 * later. Rows are read by building them straight from the adapter, and the server's stored state
 * is checked through serverAnswer after each action.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.xssh.activity.BoyWalletActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.MyCardDetailActivity;
import com.welvatro.xssh.activity.NoticeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: the notices of the user, opened from the my page: read, open, delete, all read, clear. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppTestSupport {
	/**
	 * Set by openNotices. The mark-all-read test reads the unread dot on this page.
	 */
	private MyActivity my;

	@Test
	public void listsTheNoticesNewestFirstAndDeletesOne() throws Exception {
		NoticeActivity notices = openNotices();
		ListView list = (ListView) notices.findViewById(R.id.listview);
		// There are three notices, newest first: row 0 is a card notice, row 1 a wallet notice and
		// row 2 a system notice, as the later checks show.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("会员卡", rowText(list, 0, R.id.tv_type_name));
		assertEquals("您的钱包已到账500元。", rowText(list, 1, R.id.tv_notice_content));
		// Only the unread notices carry the dot.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_point).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_point).getVisibility());

		// Deletes the middle notice. The list reloads to two rows, and the system notice moves up
		// to row 1.
		row(list, 1).findViewById(R.id.iv_delete).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("系统通知", rowText(list, 1, R.id.tv_type_name));
		JSONArray left = serverAnswer("notice_list", "page", "0").getJSONObject("infor").getJSONArray("listItems");
		assertEquals(2, left.length());
		// The server keeps ids 3 and 1 in that order, so the deleted row was id 2 and the
		// newest-first order still holds.
		assertEquals("3", left.getJSONObject(0).getString("id"));
		assertEquals("1", left.getJSONObject(1).getString("id"));
	}

	@Test
	public void tappingANoticeMarksItReadAndOpensWhatItIsAbout() throws Exception {
		NoticeActivity notices = openNotices();
		ListView list = (ListView) notices.findViewById(R.id.listview);
		row(list, 1).performClick();
		// The wallet notice opens BoyWalletActivity at once. Its dot goes away only after the
		// server has marked the notice read, hence the wait.
		Intent wallet = shadowOf(notices).getNextStartedActivity();
		assertEquals(BoyWalletActivity.class.getName(), wallet.getComponent().getClassName());
		waitUntil(() -> row(list, 1).findViewById(R.id.iv_point).getVisibility() == View.GONE);
		// Position 1 on the server is the same notice as row 1, and its looktype is now "2".
		assertEquals("2", serverNotice(1).getString("looktype"));

		row(list, 0).performClick();
		Intent card = shadowOf(notices).getNextStartedActivity();
		assertEquals(MyCardDetailActivity.class.getName(), card.getComponent().getClassName());
		// The card notice passes its card id "1" to MyCardDetailActivity in the "id" extra.
		assertEquals("1", card.getStringExtra("id"));

		// A system notice opens nothing.
		row(list, 2).performClick();
		assertNull(shadowOf(notices).getNextStartedActivity());
		waitUntil(() -> row(list, 2).findViewById(R.id.iv_point).getVisibility() == View.GONE);
	}

	@Test
	public void marksAllReadThenClearsAllAndRefusesOnAnEmptyList() throws Exception {
		NoticeActivity notices = openNotices();
		ListView list = (ListView) notices.findViewById(R.id.listview);
		// The my page shows its dot while unread notices remain. Marking all read hides this dot
		// along with the rows' dots.
		assertEquals(View.VISIBLE, my.findViewById(R.id.iv_point).getVisibility());
		// In this screen the menu entry tv_message marks all notices read.
		menu(notices, R.id.tv_message);
		waitUntil(() -> row(list, 1).findViewById(R.id.iv_point).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_point).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.iv_point).getVisibility());
		// The server's unread count, noread, drops to 0.
		assertEquals(0, serverAnswer("client_get").getJSONArray("infor").getJSONObject(0).getInt("noread"));

		// The menu entry tv_collection clears every notice.
		menu(notices, R.id.tv_collection);
		waitUntil(() -> list.getAdapter().isEmpty());
		// An empty adapter still yields a row at position 0 that holds only the empty-list
		// message, so allText gathers all of its text.
		assertEquals("不存在系统通知", allText(list.getAdapter().getView(0, null, list)));
		assertEquals(0, serverAnswer("notice_list", "page", "0").getJSONObject("infor").getInt("totalCount"));
		menu(notices, R.id.tv_collection);
		// A second clear on the now empty list is refused with a dialog.
		assertTrue(dialogText().contains("不存在通知信息，无法操作！"));
	}

	/** Logs in, opens the my page from the home screen and its message row. */
	private NoticeActivity openNotices() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		my = follow(main);
		// The my page counts as ready once its tv_my field shows the logged-in user's name.
		waitUntil(() -> "测试用户".equals(((TextView) my.findViewById(R.id.tv_my)).getText().toString()));
		my.findViewById(R.id.ll_message).performClick();
		NoticeActivity notices = follow(my);
		ListView list = (ListView) notices.findViewById(R.id.listview);
		// The list has no adapter until the notices have loaded, and every test reads its rows
		// through the adapter.
		waitUntil(() -> list.getAdapter() != null);
		return notices;
	}

	/** Opens the title's menu and taps one of its two entries. */
	private static void menu(NoticeActivity notices, int entry) {
		notices.findViewById(R.id.button_title_right).performClick();
		// The menu is a popup window, so the entry is looked up in the latest popup's content view
		// and not in the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry)
				.performClick();
	}

	private org.json.JSONObject serverNotice(int position) throws Exception {
		return serverAnswer("notice_list", "page", "0").getJSONObject("infor").getJSONArray("listItems")
				.getJSONObject(position);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
		// can be read whatever the list's layout. Each call builds a new view, so every check sees
		// the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static String allText(View view) {
		// A TextView gives its own text, and a group gives its children's texts joined in order.
		// Any other view gives "".
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(allText(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}
}

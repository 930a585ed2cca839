/*
 * Exercises the more tab and the settings screen: feedback with and without a log-in, the
 * statement, a failed share, the update check against an older and an equal app version, clearing
 * the cache and dialling the service phone. openSettings reaches settings through the my page only
 * after the avatar has entered the image cache, so the cache test has something to clear. Version
 * comparison is also tested directly through HemaUtil.isNeedUpDate and BaseUpGrade.upGrade.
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
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.xssh.activity.FeedbackActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.SetManageActivity;
import com.welvatro.xssh.activity.StatementActivity;
import com.welvatro.xssh.model.SysInitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.image.cache.XtomImageCache;

/** Job 5: the more tab (statement, feedback) and the settings (share, update check, cache, phone). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestSupport {

	@Test
	public void sendsFeedbackFromTheMoreTab() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_more).performClick();
		waitUntil(() -> main.findViewById(R.id.tv_feedback) != null);
		main.findViewById(R.id.tv_feedback).performClick();
		FeedbackActivity feedback = follow(main);
		// Submitting empty content is refused with a dialog before any request is sent.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertTrue(dialogText().contains("请输入反馈内容"));
		((TextView) feedback.findViewById(R.id.et_content)).setText("配送很快，赞");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitUntil(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackAsksToLogInAndTheStatementOpensWithout() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.tv_more).performClick();
		waitUntil(() -> main.findViewById(R.id.tv_feedback) != null);
		main.findViewById(R.id.tv_feedback).performClick();
		// Logged out, feedback shows the log-in prompt and starts nothing, while the statement
		// still opens.
		assertTrue(dialogText().contains("请登录后进行操作"));
		assertNull(shadowOf(main).peekNextStartedActivity());
		main.findViewById(R.id.tv_user_protocol).performClick();
		StatementActivity statement = follow(main);
		assertEquals("用户协议", ((TextView) statement.findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void settingsSaySharingFailed() throws Exception {
		SetManageActivity settings = openSettings();
		settings.findViewById(R.id.tv_soft_share).performClick();
		waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateCheckSaysTheAppIsTheNewest() throws Exception {
		SetManageActivity settings = openSettings();
		settings.findViewById(R.id.tv_soft_update).performClick();
		waitUntil(() -> dialogText().contains("当前客户端版本是1.0.0,服务器最新版本是1.0.0,已经是最新版本了~"));
	}

	@Test
	public void updateCheckOffersTheServersDownloadToAnOlderApp() throws Exception {
		// The installed versionName is set to 0.9.5, so the app sees itself as older than the
		// server's 1.0.0.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.5";
		SetManageActivity settings = openSettings();
		settings.findViewById(R.id.tv_soft_update).performClick();
		waitUntil(() -> dialogText().contains("当前客户端版本是0.9.5,服务器最新版本是1.0.0,确定要升级吗？"));
		viewWithText("升级").performClick();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Upgrading opens the server's apk URL with ACTION_VIEW.
		assertEquals(server.getRoot() + "download/xssh.apk", download.getDataString());
	}

	@Test
	public void clearsTheCacheAndDialsTheServicePhone() throws Exception {
		SetManageActivity settings = openSettings();
		TextView cache = (TextView) settings.findViewById(R.id.tv_cache);
		assertFalse(cache.getText().toString().equals("0.00KB"));
		// The pictures of the screens before (adverts, avatar) have all come when the cache stays
		// the same size for a while.
		long[] size = { -1, 0 };
		waitUntil(() -> {
			long now = XtomImageCache.getInstance(settings).getCacheSize();
			size[1] = now == size[0] ? size[1] + 1 : 0;
			size[0] = now;
			return size[1] >= 30;
		});
		settings.findViewById(R.id.ll_clear_cache).performClick();
		waitUntil(() -> dialogText().contains("清除完成"));
		assertEquals("0.00KB", cache.getText().toString());

		settings.findViewById(R.id.tv_comtact_service).performClick();
		assertTrue(dialogText().contains("确定要拨打电话？"));
		// The dial waits for confirmation, and btn_sure in the latest dialog gives it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
	}

	@Test
	public void versionsCompareNumberByNumber() throws Exception {
		// Parts are compared as numbers, not as text, so 9 is less than 10.
		assertTrue(HemaUtil.isNeedUpDate("1.2.9", "1.2.10"));
		assertTrue(HemaUtil.isNeedUpDate("1.0", "1.0.1"));
		assertTrue(HemaUtil.isNeedUpDate("1.9.9", "2.0"));
		assertFalse(HemaUtil.isNeedUpDate("1.2.10", "1.2.9"));
		// A missing part counts as zero, so 1.2 equals 1.2.0. Spaces around a part are ignored,
		// and a null server version never asks for an update.
		assertFalse(HemaUtil.isNeedUpDate("1.2", "1.2.0"));
		assertFalse(HemaUtil.isNeedUpDate("1.0.0", " 1.0.0 "));
		assertFalse(HemaUtil.isNeedUpDate("1.0.0", null));

		// The upgrade itself checks again, and opens nothing when the server is not newer.
		startApp();
		SetManageActivity settings = Robolectric.buildActivity(SetManageActivity.class).setup().get();
		SysInitInfo same = BaseApplication.getInstance().getSysInitInfo();
		// Passing the app's own SysInitInfo makes the server version equal to the current one.
		new BaseUpGrade(settings).upGrade(same);
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已经是最新版本了~"));
	}

	/**
	 * The settings screen, opened from the my page of the logged-in test user once that page has
	 * shown the avatar (which fills the image cache).
	 */
	private SetManageActivity openSettings() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		// Waiting for the avatar to enter the cache ensures the cache is not empty when settings
		// opens.
		waitUntil(() -> XtomImageCache.getInstance(my).getCacheSize() > 0);
		my.findViewById(R.id.tv_set_manage).performClick();
		return follow(my);
	}

	/** The view of the dialog shown last whose text is the given one. */
	private static View viewWithText(String text) {
		// Searches the latest dialog's whole decor view; a missing text fails with a message that
		// names it.
		View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (found == null)
			throw new AssertionError("no " + text + " in the dialog");
		return found;
	}

	private static View find(View view, String text) {
		// A match must equal the whole text, not contain it. The search is depth-first, and the
		// first match found wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}

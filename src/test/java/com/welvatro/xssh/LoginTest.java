/*
 * Covers logging in from the my page, a refused password, logging out from settings, and the reuse
 * of a single new session token after the server expires the old ones. Results are checked in
 * three places: the login screen finishing, the values saved through XtomSharedPreferencesUtil,
 * and BaseApplication's getUser_2, which the tests expect to be null after a refusal or a log-out.
 * The server's token count shows how many sessions are still live.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.welvatro.xssh.activity.LoginActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.PerfectDataActivity;
import com.welvatro.xssh.activity.SetManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Job 3: log in from the app's start, a refused password, and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	@Test
	public void logsInFromMyPage() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		// While logged out, the name field of the my page leads to LoginActivity; after logging
		// in, the same field shows the user's name.
		my.findViewById(R.id.tv_my).performClick();
		LoginActivity login = follow(my);
		// The login activity is marked as not the task's root, as it is when opened over the my
		// page.
		shadowOf(login).setIsTaskRoot(false);
		((TextView) login.findViewById(R.id.et_username)).setText("13800000000");
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(login::isFinishing);
		// A successful log-in saves the username into the preferences.
		assertEquals("13800000000", XtomSharedPreferencesUtil.get(login, "username"));
		// Back on the my page, which loads the profile of the user now logged in.
		TextView name = (TextView) my.findViewById(R.id.tv_my);
		// The my page reloads the profile when the user comes back, so the name appears without
		// reopening the page.
		waitUntil(() -> "测试用户".equals(name.getText().toString()));
	}

	@Test
	public void wrongPasswordIsRefusedOnScreen() throws Exception {
		startApp();
		// LoginActivity is built directly; startApp was still run first so the application is set
		// up.
		LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_username)).setText("13800000000");
		((TextView) login.findViewById(R.id.et_password)).setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> dialogText().contains("用户名或密码错误"));
		// A refused log-in sets no user and leaves the login screen open.
		assertNull(BaseApplication.getInstance().getUser_2());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void logsOutFromSettings() throws Exception {
		startApp();
		logIn();
		SetManageActivity settings = org.robolectric.Robolectric.buildActivity(SetManageActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		// Log-out asks for confirmation first, and btn_sure in the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> BaseApplication.getInstance().getUser_2() == null);
		// Log-out clears the saved password as well as the user.
		assertEquals("", XtomSharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "password"));
		assertTrue(dialogText().contains("退出登录成功"));
	}

	/** After the sessions time out, one log-in again serves the later requests and the log-out. */
	@Test
	public void keepsTheTokenOfTheLogInAgain() throws Exception {
		MainActivity main = startApp();
		logIn();
		// After expireTokens, the next requests fail their session until the app logs in again.
		server.expireTokens();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		TextView name = (TextView) my.findViewById(R.id.tv_my);
		waitUntil(() -> "测试用户".equals(name.getText().toString()));
		name.performClick();
		PerfectDataActivity profile = follow(my);
		TextView nickname = (TextView) profile.findViewById(R.id.et_nickname);
		waitUntil(() -> "测试用户".equals(nickname.getText().toString()));
		// The my page and profile requests together produced one new token, not one each, so a
		// single log-in again served all of them.
		assertEquals(1, server.liveTokens());

		SetManageActivity settings = org.robolectric.Robolectric.buildActivity(SetManageActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> BaseApplication.getInstance().getUser_2() == null);
		// Log-out releases that one token, leaving none live on the server.
		assertEquals(0, server.liveTokens());
	}
}

/*
 * Drives the profile screens end to end under Robolectric: each test starts the app, usually logs
 * the test user in, clicks through to a screen, fills its fields and waits for the server's answer
 * before asserting on toasts, dialogs, stored preferences or the user info held by
 * BaseApplication. openMyPage, withdrawalScreen and fill are the shared steps, and follow is how
 * each click reaches the screen it started. The avatar test also registers OnePicture under the
 * media store authority so that the album screen has exactly one picture to offer. Requests answer
 * asynchronously, so every check that depends on the server comes after a waitUntil rather than
 * straight after the click.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.xssh.activity.AlbumActivity;
import com.welvatro.xssh.activity.LoginActivity;
import com.welvatro.xssh.activity.MainActivity;
import com.welvatro.xssh.activity.MyActivity;
import com.welvatro.xssh.activity.PasswordManageActivity;
import com.welvatro.xssh.activity.PerfectDataActivity;
import com.welvatro.xssh.activity.ResetPWActivity;
import com.welvatro.xssh.activity.SetManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Job 4: the my page, completing the profile (avatar included), and changing the passwords. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

	@Test
	public void completesTheProfileFromMyPage() throws Exception {
		// openMyPage returns only once the nickname shows, so the profile has loaded before the
		// unread-notice dot is checked.
		MyActivity my = openMyPage();
		// The test user has unread notices.
		assertEquals(View.VISIBLE, my.findViewById(R.id.iv_point).getVisibility());
		// Clicking the name opens the profile editor.
		my.findViewById(R.id.tv_my).performClick();
		PerfectDataActivity profile = follow(my);
		TextView nickname = (TextView) profile.findViewById(R.id.et_nickname);
		// The editor loads its own fields, so the test waits for the nickname before reading
		// birthday and sex.
		waitUntil(() -> "测试用户".equals(nickname.getText().toString()));
		assertEquals("1990-01-01", ((TextView) profile.findViewById(R.id.et_birthday)).getText().toString());
		assertTrue(((RadioButton) profile.findViewById(R.id.rb_man)).isChecked());

		// Both nickname and sex change, so the later checks can tell the saved values from the
		// loaded ones.
		nickname.setText("小明");
		((RadioButton) profile.findViewById(R.id.rb_woman)).setChecked(true);
		profile.findViewById(R.id.btn_save).performClick();
		// The editor finishes only after the save round trip, so isFinishing marks when the toast
		// can be read.
		waitUntil(profile::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The my page loads the profile again from the server.
		TextView name = (TextView) my.findViewById(R.id.tv_my);
		waitUntil(() -> "小明".equals(name.getText().toString()));
		// Sex is read from the app-wide user info, which shows that the refresh reached the stored
		// user and not only the label.
		assertEquals("女", BaseApplication.getInstance().getUserInfo().getSex());
	}

	@Test
	public void myPageAsksToLogInFirst() throws Exception {
		// There is no logIn here, so the my page opens without a user.
		MainActivity main = startApp();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		// The wallet is refused with a dialog; peekNextStartedActivity leaves the started-activity
		// queue untouched, so the avatar click after it is checked on its own.
		my.findViewById(R.id.tv_boy_wallet).performClick();
		assertTrue(dialogText().contains("请登录后进行操作"));
		assertNull(shadowOf(my).peekNextStartedActivity());
		my.findViewById(R.id.civ_head).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uploadsAnAvatarPickedInTheAlbum() throws Exception {
		// The picture lives in a temporary file, and its path is what the fake media store hands
		// back.
		File picture = File.createTempFile("avatar", ".png");
		Files.write(picture.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		// Registering before the app starts routes the album screen's media store queries to
		// OnePicture.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new OnePicture(picture.getPath()));
		MyActivity my = openMyPage();
		my.findViewById(R.id.civ_head).performClick();
		PerfectDataActivity profile = follow(my);
		profile.findViewById(R.id.iv_avatar).performClick();
		// The avatar click shows a popup of ways to get a picture, found through the application's
		// latest popup window.
		ListView ways = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		ways.performItemClick(null, 1, 0); // 从相册选择
		// The request intent is kept so that receiveResult can later hand the album's result back
		// against it.
		Intent request = shadowOf(profile).peekNextStartedActivity();
		AlbumActivity album = follow(profile);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		// Position 0 is the only picture OnePicture lists; the title button then confirms the
		// choice.
		grid.performItemClick(null, 0, 0);
		album.findViewById(R.id.button_title_right).performClick();
		// Robolectric does not pass results between activities by itself, so the album's result
		// code and intent are given to the profile screen here, which starts the upload.
		shadowOf(profile).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		// The server keeps the upload as the avatar, and the my page reloads it.
		waitUntil(() -> BaseApplication.getInstance().getUserInfo().getAvatar().endsWith("/uploads/1.png"));
	}

	@Test
	public void changesTheLogInPasswordWithACode() throws Exception {
		MyActivity my = openMyPage();
		// The route is my page, then settings, then password management, then the login-password
		// change, each screen reached by follow.
		my.findViewById(R.id.tv_set_manage).performClick();
		SetManageActivity settings = follow(my);
		settings.findViewById(R.id.tv_password_manage).performClick();
		PasswordManageActivity passwords = follow(settings);
		passwords.findViewById(R.id.tv_change_sign_password).performClick();
		ResetPWActivity reset = follow(passwords);
		// The code screen shows the logged-in user's mobile number without being told it.
		assertEquals("13800000000", ((TextView) reset.findViewById(R.id.tv_mobile)).getText().toString());
		reset.findViewById(R.id.btn_code).performClick();
		// Waiting for the toast means the code request has finished before the form is sent.
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		fill(reset, R.id.et_code, "1234");
		fill(reset, R.id.et_new_password, "abc888");
		fill(reset, R.id.et_confirm_password, "abc888");
		reset.findViewById(R.id.btn_submit).performClick();
		waitUntil(reset::isFinishing);
		// After success the new password is also kept in preferences under "password".
		assertEquals("abc888", XtomSharedPreferencesUtil.get(reset, "password"));

		// The server now takes the new password.
		BaseApplication.getInstance().setUser(null);
		// With the user cleared, a fresh login with the new password proves the server changed it,
		// not only the local copy; a non-null getUser_2 marks the login as done.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, R.id.et_username, "13800000000");
		fill(login, R.id.et_password, "abc888");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> BaseApplication.getInstance().getUser_2() != null);
	}

	@Test
	public void changesTheWithdrawalPasswordWithTheOldOne() throws Exception {
		startApp();
		logIn();
		// With "from" 2 the screen asks for the old password instead of a code.
		ResetPWActivity reset = withdrawalScreen();
		fill(reset, R.id.et_old_password, "123456");
		fill(reset, R.id.et_new_password, "888888");
		fill(reset, R.id.et_confirm_password, "888888");
		reset.findViewById(R.id.btn_submit).performClick();
		waitUntil(reset::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The old one is refused now.
		ResetPWActivity again = withdrawalScreen();
		fill(again, R.id.et_old_password, "123456");
		fill(again, R.id.et_new_password, "999999");
		fill(again, R.id.et_confirm_password, "999999");
		again.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> dialogText().contains("原密码错误"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void aWrongCodeIsRefusedByTheServer() throws Exception {
		startApp();
		logIn();
		// With "from" 1 the code variant opens directly, skipping the navigation the
		// login-password test goes through.
		ResetPWActivity reset = Robolectric.buildActivity(ResetPWActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		reset.findViewById(R.id.btn_code).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// "9999" differs from the "1234" that the accepted change uses.
		fill(reset, R.id.et_code, "9999");
		fill(reset, R.id.et_new_password, "abc888");
		fill(reset, R.id.et_confirm_password, "abc888");
		reset.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> dialogText().contains("验证码错误"));
		assertFalse(reset.isFinishing());
		// After a refused change the stored password keeps its starting value.
		assertEquals("123456", XtomSharedPreferencesUtil.get(reset, "password"));
	}

	@Test
	public void wrongInputsAreStoppedOnScreen() throws Exception {
		startApp();
		logIn();
		PerfectDataActivity profile = Robolectric.buildActivity(PerfectDataActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		TextView nickname = (TextView) profile.findViewById(R.id.et_nickname);
		waitUntil(() -> nickname.getText().length() > 0);
		// A nickname of one space is still refused, so the editor trims before checking.
		nickname.setText(" ");
		profile.findViewById(R.id.btn_save).performClick();
		// No wait is needed: these checks run on screen before any request, so the dialog is
		// already up.
		assertTrue(dialogText().contains("请输入昵称"));

		ResetPWActivity code = Robolectric.buildActivity(ResetPWActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		fill(code, R.id.et_new_password, "abc888");
		fill(code, R.id.et_confirm_password, "abc888");
		// The code field is still empty; once it is filled, a confirmation one character off
		// yields the mismatch message instead, showing that the code is checked first.
		code.findViewById(R.id.btn_submit).performClick();
		assertTrue(dialogText().contains("请输入验证码"));
		fill(code, R.id.et_code, "1234");
		fill(code, R.id.et_confirm_password, "abc889");
		code.findViewById(R.id.btn_submit).performClick();
		assertTrue(dialogText().contains("两次输入的密码不一致"));

		ResetPWActivity old = withdrawalScreen();
		fill(old, R.id.et_new_password, "888888");
		fill(old, R.id.et_confirm_password, "888888");
		old.findViewById(R.id.btn_submit).performClick();
		// An empty old password is refused before the new ones are sent.
		assertTrue(dialogText().contains("请输入原密码"));
	}

	/** The my page of the logged-in test user, opened from the app's start, once its profile shows. */
	private MyActivity openMyPage() throws Exception {
		MainActivity main = startApp();
		logIn();
		main.findViewById(R.id.tv_my).performClick();
		MyActivity my = follow(main);
		TextView name = (TextView) my.findViewById(R.id.tv_my);
		// Waiting for the nickname means callers get a page whose profile request has answered.
		waitUntil(() -> "测试用户".equals(name.getText().toString()));
		return my;
	}

	/** The withdrawal password screen, as PasswordManageActivity opens it. */
	private static ResetPWActivity withdrawalScreen() {
		return Robolectric.buildActivity(ResetPWActivity.class, new Intent().putExtra("from", 2)).setup().get();
	}

	/**
	 * Casting to TextView lets EditText fields and plain labels be set alike.
	 */
	private static void fill(android.app.Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The device's media store, holding one picture. */
	private static class OnePicture extends ContentProvider {
		/**
		 * The file path returned as the only media row.
		 */
		private final String path;

		OnePicture(String path) {
			this.path = path;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri, projection or selection, gets one row holding only
			// the DATA column set to path.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Writes and types are unsupported: insert returns null, and delete and update report
			// zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

package com.welvatro.xssh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.activity.LoginActivity;
import com.welvatro.xssh.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.XsshServer;

/**
 * Starts the server replacement for each test on a free port and points the app at it through the
 * xssh.sys_root setting.
 */
public abstract class AppTestSupport {
	protected XsshServer server;

	@Before
	public void startServer() {
		server = new XsshServer(new File("stubs/server/data.json"));
		server.start(0);
		System.setProperty("xssh.sys_root", server.getRoot());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("xssh.sys_root");
	}

	/** Starts the app's launcher and waits until the server's init info has come. */
	protected MainActivity startApp() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> BaseApplication.getInstance_2().getSysInitInfo() != null);
		return main;
	}

	/** Opens the screen that the given one started last, as Android would, and lets it settle. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(c, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	/** Logs in as the test user through the log-in screen, as a screen that needs a user does. */
	protected static void logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).setIsTaskRoot(false);
		((TextView) login.findViewById(R.id.et_username)).setText("13800000000");
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> BaseApplication.getInstance_2().getUser_2() != null);
	}

	/** The texts the dialog shown last holds, joined by newlines. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder text = new StringBuilder();
		if (dialog != null)
			collectText(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collectText(View view, StringBuilder text) {
		if (view instanceof TextView)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}

	/** Runs the main looper, where replies of background requests arrive, until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}
}

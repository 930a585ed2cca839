/*
 * Base class for the app's Robolectric tests. Before each test it starts a fresh XsshServer on a
 * free port and passes its root to the app through the xssh.sys_root property; after each test it
 * stops the server and resets global state. The helpers drive screens the way a user would.
 * startApp and logIn bring the app to a usable state, follow opens whatever a click started, and
 * waitUntil runs the main looper until the background replies have changed the views. Other
 * helpers read dialog texts, find rows by their text, set picker wheels, and send requests
 * straight to the server to check what it stored.
 */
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
		// The path is relative to the working directory the tests run in.
		server = new XsshServer(new File("stubs/server/data.json"));
		// Port 0 lets the system choose a free port.
		server.start(0);
		// Must be set before startApp, since the app takes its server root from this property.
		System.setProperty("xssh.sys_root", server.getRoot());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// Replies still on their way land in this test, not in the next one's app.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.clearProperty("xssh.sys_root");
		// Otherwise this test's screens would still hear later tests' events.
		dropEventBus();
	}

	/** Starts the app's launcher and waits until the server's init info has come. */
	protected MainActivity startApp() throws Exception {
		// setup runs create, start and resume, so the launcher begins its requests right away.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> BaseApplication.getInstance().getSysInitInfo() != null);
		return main;
	}

	/** Opens the screen that the given one started last, as Android would, and lets it settle. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		// Pops the intent; if the screen started nothing, this is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The new screen gets the very intent the app built, extras included.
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
		// The user is set on the application only when the log-in reply has been handled.
		waitUntil(() -> BaseApplication.getInstance().getUser_2() != null);
	}

	/** The texts the dialog shown last holds, joined by newlines. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder text = new StringBuilder();
		// With no dialog shown yet, the text is empty.
		if (dialog != null)
			collectText(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collectText(View view, StringBuilder text) {
		// Buttons extend TextView, so their labels are collected too.
		if (view instanceof TextView)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}

	/**
	 * Runs the main looper, where replies of background requests arrive, until the condition holds;
	 * a condition that throws (a view not there yet) does not hold.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Each wait has 15 s of wall time, in rounds of one looper idle and a 10 ms sleep.
		long end = System.currentTimeMillis() + 15000;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call())
					return;
				// A later false result clears the error, so only a last attempt that threw is
				// rethrown.
				last = null;
			} catch (Exception e) {
				last = e;
			}
			Thread.sleep(10);
		}
		// Rethrowing the last error tells why the condition failed, not just that time ran out.
		if (last != null)
			throw last;
		fail("timed out");
	}

	/**
	 * What the server answers now to the request (the url path after the service root, e.g.
	 * "cart_list") with the fields given as key, value pairs; "token" is the logged-in user's.
	 */
	protected org.json.JSONObject serverAnswer(String endpoint, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// With no logged-in user the body has no token, so it begins with '&'.
		com.welvatro.xssh.model.User user = BaseApplication.getInstance().getUser_2();
		if (user != null)
			body.append("token=").append(java.net.URLEncoder.encode(user.getToken(), "UTF-8"));
		// The pairs are read two at a time, and a lone trailing key is ignored; for example
		// ("refund_list", "keytype", "2", "page", "0") sends token=…&keytype=2&page=0.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			body.append('&').append(java.net.URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
					.append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
				server.getRoot() + "index.php/Webservice/V100/" + endpoint).openConnection();
		// Setting doOutput makes HttpURLConnection send the body as a POST.
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the Scanner return the whole response as one token.
			return new org.json.JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/**
	 * The texts of every dialog shown so far (each with the text it holds now), joined by
	 * newlines: a message stays found when a progress dialog is shown after it.
	 */
	protected static String shownDialogsText() {
		StringBuilder text = new StringBuilder();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			collectText(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	/** The child of the list (or grid, or any view group) that shows the text, once it shows. */
	protected static View rowShowing(ViewGroup list, String text) throws Exception {
		// A one-element array lets the lambda hand back the row it found.
		View[] found = new View[1];
		waitUntil(() -> {
			// The search stops at the first matching child.
			for (int i = 0; i < list.getChildCount() && found[0] == null; i++)
				if (showsText(list.getChildAt(i), text))
					found[0] = list.getChildAt(i);
			return found[0] != null;
		});
		return found[0];
	}

	/** True when the view, or a view inside it, is a TextView showing exactly the text. */
	protected static boolean showsText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (showsText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/**
	 * Gives the app a new default event bus. A test's screens are never destroyed, so without
	 * this they stay registered and hear the events of the tests after it.
	 */
	private static void dropEventBus() throws Exception {
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		// The field is private, so reflection must make it writable first.
		bus.setAccessible(true);
		// With the field null, EventBus.getDefault creates a new bus the next time the app asks
		// for one.
		bus.set(null, null);
	}

	/**
	 * On the picker dialog shown last (DatePickerDialog, HourPickerDialog), sets its wheels in turn
	 * to the values given and taps "确定".
	 */
	protected static void pickOnLatestDialog(int... values) {
		java.util.List<View> views = new java.util.ArrayList<View>();
		collectViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
		int wheel = 0;
		// Wheels get their values in the depth-first order of the view tree, and wheels beyond the
		// values given are left as they are.
		for (View v : views)
			if (v instanceof android.widget.NumberPicker && wheel < values.length)
				((android.widget.NumberPicker) v).setValue(values[wheel++]);
		// Every TextView labelled 确定 is clicked, after all wheels are set.
		for (View v : views)
			if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString()))
				v.performClick();
	}

	private static void collectViews(View view, java.util.List<View> views) {
		views.add(view);
		// A NumberPicker's inner views are not collected, only the picker itself.
		if (view instanceof ViewGroup && !(view instanceof android.widget.NumberPicker))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectViews(((ViewGroup) view).getChildAt(i), views);
	}

	/** From an order's confirm screen, opens the service addresses and picks the first. */
	protected static void pickFirstServiceAddress(Activity confirm) throws Exception {
		confirm.findViewById(R.id.tv_service_address).performClick();
		Activity places = follow(confirm);
		ViewGroup list = (ViewGroup) places.findViewById(R.id.listview);
		waitUntil(() -> list.getChildCount() > 0);
		// Picking a place hands it back to the confirm screen; the idle lets that land before the
		// caller reads it.
		list.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the TextView with the id inside the view. */
	protected static String text(View view, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the activity's TextView with the id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

package com.welvatro.xssh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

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

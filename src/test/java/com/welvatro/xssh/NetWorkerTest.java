/*
 * Drives BaseNetWorker against the test server and records each listener callback it makes, in
 * order, as "kind NAME" strings in calls. Recorder is the only writer of calls and result. Each
 * test starts a request, waits for the "after" entry of its task, then checks the recorded
 * sequence and the last server result. initApp runs the init request first and stores its answer
 * on the application, and every test relies on this because later requests read the service
 * address from there.
 */
package com.welvatro.xssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.model.SysInitInfo;
import com.welvatro.xssh.model.User;
import com.welvatro.xssh.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The net layer: BaseNetWorker's requests through HemaNetWorker against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkerTest extends AppTestSupport {
	/**
	 * Holds one entry per callback, such as "before CLIENT_LOGIN". It is cleared after setup and
	 * after logIn, so each assertion sees only the requests that follow.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Holds the last result handed to onServerSuccess or onServerFailed. onExecuteFailed and
	 * onAutoLoginFailed leave it as it was.
	 */
	private HemaBaseResult result;
	private BaseNetWorker worker;

	@Before
	public void initApp() throws Exception {
		worker = new BaseNetWorker(RuntimeEnvironment.getApplication());
		worker.setOnTaskExecuteListener(new Recorder());
		worker.init();
		// The "after INIT" entry marks the end of the init request, so result is read only once it
		// holds the init answer.
		waitUntil(() -> calls.contains("after INIT"));
		SysInitInfo info = ((HemaArrayResult<SysInitInfo>) result).getObjects().get(0);
		// The init answer's service address must lie under the server's root, so that the requests
		// made later in the test reach this server.
		assertTrue(info.getSys_web_service().startsWith(server.getRoot()));
		BaseApplication.getInstance().setSysInitInfo(info);
		// Drops the INIT entries so the sequence assertions below list only the test's own calls.
		calls.clear();
	}

	@Test
	public void logsIn() throws Exception {
		worker.clientLogin("13800000000", "123456");
		waitUntil(() -> calls.contains("after CLIENT_LOGIN"));
		// onPostExecute is recorded before onServerSuccess, so "after" comes before "success" in
		// the list.
		assertEquals("[before CLIENT_LOGIN, after CLIENT_LOGIN, success CLIENT_LOGIN]", calls.toString());
		User user = ((HemaArrayResult<User>) result).getObjects().get(0);
		assertEquals("13800000000", user.getMobile());
		assertFalse(user.getToken().isEmpty());
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		worker.clientLogin("13800000000", "654321");
		waitUntil(() -> calls.contains("after CLIENT_LOGIN"));
		assertTrue(calls.contains("failed CLIENT_LOGIN"));
		// The message is taken from the server's refusal, which is passed to onServerFailed.
		assertEquals("用户名或密码错误", result.getMsg());
	}

	@Test
	public void unreachableServerFailsToGetData() throws Exception {
		// With the server stopped no answer arrives. The request therefore ends in onExecuteFailed
		// with FAILED_HTTP, not in onServerFailed.
		server.stop();
		worker.clientLogin("13800000000", "123456");
		waitUntil(() -> calls.contains("after CLIENT_LOGIN"));
		assertTrue(calls.contains("getDataFailed CLIENT_LOGIN " + HemaNetWorker.FAILED_HTTP));
	}

	/** A request whose token has expired logs in again with the kept credentials and goes through. */
	@Test
	public void expiredTokenLogsInAgain() throws Exception {
		User user = logIn("123456");
		server.expireTokens();
		worker.clientGet(user.getId());
		waitUntil(() -> calls.contains("after CLIENT_GET"));
		// The login that the worker makes again behind the scenes records no CLIENT_LOGIN entries.
		// The listener sees only the CLIENT_GET task.
		assertEquals("[before CLIENT_GET, after CLIENT_GET, success CLIENT_GET]", calls.toString());
		assertNotNull(((HemaArrayResult<UserInfo>) result).getObjects().get(0).getNickname());
	}

	/** When logging in again is refused, the screen hears of it through onAutoLoginFailed. */
	@Test
	public void refusedLogInAgainReachesTheScreen() throws Exception {
		// The kept password "badpass" differs from the account's "123456", so the login made again
		// after the tokens expire is refused.
		User user = logIn("badpass");
		server.expireTokens();
		worker.clientGet(user.getId());
		waitUntil(() -> calls.contains("after CLIENT_GET"));
		// The entry holds the task name, then failedType, then the error code of the refused
		// login's result: here failedType is 0 and the code is 102.
		assertTrue(calls.contains("autoLoginFailed CLIENT_GET 0 102"));
	}

	/** Logs in, keeps the user as the app does, and keeps the given password for logging in again. */
	private User logIn(String keptPassword) throws Exception {
		worker.clientLogin("13800000000", "123456");
		waitUntil(() -> calls.contains("after CLIENT_LOGIN"));
		User user = ((HemaArrayResult<User>) result).getObjects().get(0);
		// Logging in again uses the user set on the application and the "username" and "password"
		// preferences saved below.
		BaseApplication.getInstance().setUser(user);
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", "13800000000");
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", keptPassword);
		calls.clear();
		assertNotNull(user.getId());
		return user;
	}

	private class Recorder implements HemaNetWorker.OnTaskExecuteListener {
		private String name(HemaNetTask task) {
			// The task's http information is cast to BaseHttpInformation, and its name() supplies
			// the label used in every entry.
			return ((BaseHttpInformation) task.getHttpInformation()).name();
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			calls.add("before " + name(netTask));
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			calls.add("after " + name(netTask));
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			result = baseResult;
			calls.add("success " + name(netTask));
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			result = baseResult;
			calls.add("failed " + name(netTask));
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
			calls.add("getDataFailed " + name(netTask) + " " + failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType,
				HemaBaseResult baseResult) {
			calls.add("autoLoginFailed " + name(netTask) + " " + failedType + " " + baseResult.getError_code());
			return true;
		}
	}
}

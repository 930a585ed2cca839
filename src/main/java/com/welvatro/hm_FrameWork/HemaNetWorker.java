/*
 * executeTask hands each request to send, which posts it on a thread pool, parses the reply and
 * passes the outcome to done on the main thread. done either reports it to the listener or, on a
 * token refusal, parks the task in waiting and starts clientLogin; the log-in's own reply goes to
 * loginDone, which resends the parked tasks once with the new token or fails them all. waiting and
 * repeated are changed only in done and loginDone, which handler runs on the main thread.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each task's parameters by HTTP POST to the task's URL on a background thread, has the task
 * parse the JSON reply into its result, and tells the listener on the main thread. A request the
 * server refuses for its token is held while the worker logs in again through clientLogin(), then
 * sent once more with the new token.
 */
public abstract class HemaNetWorker {
	/** failedType: the server refused; a result is given. */
	public static final int FAILED_SERVER = 0;
	/** failedType: no reply could be had or read. */
	public static final int FAILED_HTTP = 1;
	/** The server's error_code for a token that is no longer valid. */
	public static final int ERROR_TOKEN = 200;

	/**
	 * Static, so every worker shares one pool that makes threads as requests need them.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	protected Context mContext;
	private OnTaskExecuteListener listener;
	/**
	 * Never set back to false, so once cancelled the worker delivers no further reply, the
	 * log-in's included.
	 */
	private boolean cancelled;
	/** Set while clientLogin() runs, so the request it makes is known as the log-in again. */
	private boolean loggingIn;
	/**
	 * The request clientLogin made; while it is not null a log-in is under way, and further
	 * refused tasks just join waiting.
	 */
	private HemaNetTask loginTask;
	private ArrayList<HemaNetTask> waiting = new ArrayList<HemaNetTask>();
	/**
	 * Tasks already resent once after a log-in; a second token refusal for one of them is reported
	 * as an ordinary server failure instead of starting another log-in.
	 */
	private HashSet<HemaNetTask> repeated = new HashSet<HemaNetTask>();

	public HemaNetWorker(Context context) {
		this.mContext = context;
	}

	/** Logs in again with the kept credentials, through executeTask. */
	public abstract void clientLogin();

	/** True when the user logged in through a third party, so there is no password to log in again. */
	public abstract boolean thirdSave();

	/** The log-in again through clientLogin() succeeded with this result: keep its user. */
	protected void onLoggedInAgain(HemaBaseResult result) {
	}

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.listener = listener;
	}

	/** Drops the replies still to come, as when the screen that asked for them is gone. */
	public void cancelTasks() {
		cancelled = true;
	}

	public void executeTask(HemaNetTask task) {
		// Calls made from inside clientLogin are marked as the log-in and get no onPreExecute, so
		// the screen never hears of that request; this holds only if clientLogin calls executeTask
		// before it returns.
		if (loggingIn) {
			loginTask = task;
		} else if (listener != null) {
			listener.onPreExecute(this, task);
		}
		send(task);
	}

	private void send(final HemaNetTask task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				HemaBaseResult result = null;
				// Any failure here, from the connection, an HTTP status of 400 or more, bad JSON,
				// parsing or a result that is not a HemaBaseResult, leaves result null, which done
				// reports as FAILED_HTTP.
				try {
					json = new JSONObject(post(task));
					result = (HemaBaseResult) task.parse(json);
				} catch (Exception e) {
					result = null;
				}
				final JSONObject reply = json;
				final HemaBaseResult parsed = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread at delivery, so a cancel made after the
						// request left still drops its answer.
						if (!cancelled)
							done(task, reply, parsed);
					}
				});
			}
		});
	}

	private void done(HemaNetTask task, JSONObject json, HemaBaseResult result) {
		if (task == loginTask) {
			loginDone(json, result);
			return;
		}
		// Task T comes back with error_code 200 and is parked; after the log-in it is resent and
		// put in repeated, so if it is refused with 200 again this test fails and it reaches
		// onServerFailed.
		if (result != null && !result.isSuccess()
				&& result.getError_code() == ERROR_TOKEN && !repeated.contains(task)) {
			if (thirdSave()) {
				autoLoginFailed(task, FAILED_SERVER, result);
				return;
			}
			waiting.add(task);
			// Only the first refused task starts a log-in; the rest wait for the same one.
			if (loginTask == null) {
				loggingIn = true;
				clientLogin();
				loggingIn = false;
			}
			return;
		}
		// Leaving repeated here lets the same task object trigger a log-in again if it is sent
		// later.
		repeated.remove(task);
		if (listener == null)
			return;
		listener.onPostExecute(this, task);
		if (result == null)
			listener.onExecuteFailed(this, task, FAILED_HTTP);
		else if (result.isSuccess())
			listener.onServerSuccess(this, task, result);
		else
			listener.onServerFailed(this, task, result);
	}

	/** The log-in again has answered: the held requests go again with its token, or fail. */
	private void loginDone(JSONObject json, HemaBaseResult result) {
		// Cleared first so a refusal after this can start a new log-in; waiting is copied and
		// emptied so the loop does not walk the list that done adds to.
		loginTask = null;
		ArrayList<HemaNetTask> tasks = new ArrayList<HemaNetTask>(waiting);
		waiting.clear();
		String token = null;
		if (result != null && result.isSuccess()) {
			onLoggedInAgain(result);
			// The new token is read from the first object of the reply's "infor" array; a missing
			// array, object or token leaves it null, and every parked task then fails.
			JSONObject user = json.optJSONArray("infor") == null ? null
					: json.optJSONArray("infor").optJSONObject(0);
			token = user == null ? null : user.optString("token", null);
		}
		for (HemaNetTask task : tasks) {
			if (token != null) {
				// Only a task that already sends a token gets the new one, written into its own
				// params map.
				if (task.getParams().containsKey("token"))
					task.getParams().put("token", token);
				repeated.add(task);
				send(task);
			} else {
				// Without a log-in result the failure is FAILED_HTTP; otherwise it is
				// FAILED_SERVER with the log-in's result, not the task's own.
				autoLoginFailed(task, result == null ? FAILED_HTTP : FAILED_SERVER, result);
			}
		}
	}

	private void autoLoginFailed(HemaNetTask task, int failedType, HemaBaseResult result) {
		if (listener == null)
			return;
		listener.onPostExecute(this, task);
		if (listener.onAutoLoginFailed(this, task, failedType, result))
			return;
		if (result == null)
			listener.onExecuteFailed(this, task, FAILED_HTTP);
		else
			listener.onServerFailed(this, task, result);
	}

	/** Posts the task's fields (as a form, or multipart when it has files) and returns the reply. */
	private String post(HemaNetTask task) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(task.getPath()).openConnection();
		// 10 s to connect and 30 s to read; a timeout throws and ends as FAILED_HTTP.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		HashMap<String, String> params = task.getParams();
		HashMap<String, String> files = task.getFiles();
		if (files == null || files.isEmpty()) {
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder body = new StringBuilder();
			if (params != null)
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Pairs are joined with '&' in the map's iteration order: {"id":"7","q":"a b"}
					// becomes id=7&q=a+b or q=a+b&id=7.
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(valueOf(entry.getValue()), "UTF-8"));
				}
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		} else {
			String boundary = "----HemaNetWorker" + System.nanoTime();
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			if (params != null)
				for (Map.Entry<String, String> entry : params.entrySet())
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + valueOf(entry.getValue()) + "\r\n")
							.getBytes("UTF-8"));
			for (Map.Entry<String, String> entry : files.entrySet()) {
				// The map's value is a file path; a missing file throws and the request ends as
				// FAILED_HTTP.
				File file = new File(entry.getValue());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		if (connection.getResponseCode() >= 400)
			throw new IOException("HTTP " + connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		copy(in, reply);
		in.close();
		return reply.toString("UTF-8");
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
	}

	/** What a screen hears of its requests, all on the main thread. */
	public interface OnTaskExecuteListener {
		void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult);

		void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult);

		void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType);

		/** Returns true when it handled the failure, so the screen hears nothing more of the request. */
		boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType,
				HemaBaseResult baseResult);
	}
}

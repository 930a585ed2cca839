/*
 * Gives each screen a fixed start-up order, a lazily made HemaNetWorker whose callbacks it turns
 * into the abstract call... methods, and one reusable progress dialog. onCreate registers the
 * screen with XtomActivityManager and onDestroy removes it, cancels the worker's pending replies
 * and closes the dialog, so a reply arriving after the screen is gone is dropped. The back key
 * goes through onKeyBack, which subclasses can override.
 */
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageWorker;

/**
 * The base of the app's screens. A subclass sets its layout before calling onCreate, which then
 * reads the extras, looks up the views and sets the listeners; the replies of its requests come
 * back through the call... methods on the main thread.
 */
public abstract class HemaActivity extends Activity {
	protected Activity mContext;
	protected Intent mIntent;
	public XtomImageWorker imageWorker;
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext, mIntent and imageWorker are set before the three hooks below run, so getExras,
		// findView and setListener can already use them.
		mContext = this;
		mIntent = getIntent();
		imageWorker = new XtomImageWorker(this);
		XtomActivityManager.add(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// netWorker is null when the screen never asked for it, so there is nothing to cancel.
		if (netWorker != null)
			netWorker.cancelTasks();
		// Closing the dialog here keeps a still-showing progress dialog from outliving its window
		// when the screen is destroyed.
		cancelProgressDialog();
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's result is whatever onKeyBack returns; true tells the system the key was
		// consumed, so it does nothing else with it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return onKeyBack();
		return super.onKeyDown(keyCode, event);
	}

	/** The back key; closes the screen unless a subclass does otherwise. */
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		// The worker is made once and reused, with the listener attached at creation, so every
		// request of this screen shares it and onDestroy's cancelTasks reaches them all.
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	/**
	 * Logging in again for a refused token failed; failedType is HemaNetWorker.FAILED_SERVER with
	 * the server's answer, or FAILED_HTTP. Returns true when handled.
	 */
	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask,
			int failedType, HemaBaseResult baseResult);

	public abstract void showTextDialog(String text);

	public abstract void showTextDialog(int text);

	public abstract void cancelTextDialog();

	public void showProgressDialog(String text) {
		// The dialog is made once and reused with a new message; it cannot be cancelled, so the
		// back key does not close it while a request runs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	protected boolean isNull(String str) {
		// Only the blank check trims: " " and "null" give true, but " null " gives false.
		return str == null || "".equals(str.trim()) || "null".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg == null ? "null" : msg);
	}

	private class NetTaskExecuteListener implements HemaNetWorker.OnTaskExecuteListener {
		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType, HemaBaseResult baseResult) {
			// Only this callback passes the worker on and returns a value; the others drop the
			// worker and forward just the task and result.
			return HemaActivity.this.onAutoLoginFailed(netWorker, netTask, failedType, baseResult);
		}
	}
}

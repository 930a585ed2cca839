/*
 * Mirrors HemaActivity on a FragmentActivity so the screen can host support fragments, without an
 * image worker. onCreate registers the screen with XtomActivityManager and runs getExras, findView
 * and setListener in that order; onDestroy cancels the worker's pending replies, closes the
 * progress dialog and unregisters. toogleFragment shows one fragment per class in a container, and
 * HemaFragment relies on this class's showTextDialog to show its messages.
 */
package com.welvatro.hm_FrameWork;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;

/**
 * HemaActivity for screens that hold fragments: the same life cycle and request callbacks.
 */
public abstract class HemaFragmentActivity extends FragmentActivity {
	protected FragmentActivity mContext;
	protected Intent mIntent;
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// mContext and mIntent are ready before the three hooks below run.
		mIntent = getIntent();
		XtomActivityManager.add(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// The worker exists only if getNetWorker was called; cancelling it makes replies that
		// arrive after the screen is gone be dropped.
		if (netWorker != null)
			netWorker.cancelTasks();
		cancelProgressDialog();
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return onKeyBack();
		return super.onKeyDown(keyCode, event);
	}

	/** The back key; closes the screen unless a subclass does otherwise. */
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	/**
	 * Shows the fragment of the given class in the container, made on first use and found again by
	 * its class name afterwards; the other fragments there are hidden, or removed when isReplace.
	 */
	public void toogleFragment(Class<? extends Fragment> c, int containerId, boolean isReplace) {
		// Uses the activity's support manager, so containerId is a view in this activity's layout,
		// and the class name as tag keeps one instance per class.
		FragmentManager manager = getSupportFragmentManager();
		String tag = c.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		// With isReplace true a new fragment replaces whatever the container holds; with false it
		// is added beside them and the loop below hides the rest. Showing A then B with false
		// leaves A hidden under B, and showing A again hides B and shows A without making a new
		// one.
		if (fragment == null) {
			try {
				// The class needs a public no-argument constructor; a failure here is rethrown as
				// a RuntimeException.
				fragment = c.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (isReplace)
				transaction.replace(containerId, fragment, tag);
			else
				transaction.add(containerId, fragment, tag);
		}
		if (manager.getFragments() != null)
			for (Fragment other : manager.getFragments()) {
				// Skips null slots, the fragment being shown, and fragments in other containers.
				if (other == null || other == fragment || other.getId() != containerId)
					continue;
				if (isReplace)
					transaction.remove(other);
				else
					transaction.hide(other);
			}
		transaction.show(fragment);
		// Does not throw when called after the state was saved, but the change may then be lost on
		// restore.
		transaction.commitAllowingStateLoss();
	}

	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		// Made once, on first use, with the listener attached, so all requests of this screen
		// share it.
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

	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask,
			int failedType, HemaBaseResult baseResult);

	public abstract void showTextDialog(String text);

	public abstract void showTextDialog(int text);

	public abstract void cancelTextDialog();

	public void showProgressDialog(String text) {
		// Built once and reused with a new message; not cancellable, so it stays until
		// cancelProgressDialog.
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
			// The answer is returned as it is: true keeps the worker from also passing the failure
			// on to callBackForServerFailed or callBackForGetDataFailed.
			return HemaFragmentActivity.this.onAutoLoginFailed(netWorker, netTask, failedType, baseResult);
		}
	}
}

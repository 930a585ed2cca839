/*
 * Gives a fragment the same request plumbing as HemaActivity: a lazily made HemaNetWorker whose
 * callbacks become the abstract call... methods, cancelled along with the progress dialog in
 * onDestroy. The view is inflated once by setContentView and kept in rootView, which onCreateView
 * hands back every time, and toogleFragment switches child fragments inside it. Text messages go
 * to the host activity's dialog when the host is a HemaFragmentActivity.
 */
package com.welvatro.hm_FrameWork;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * The base of the app's fragments. A subclass sets its layout before calling onCreate, which then
 * looks up the views and sets the listeners; the replies of its requests come back through the
 * call... methods on the main thread.
 */
public abstract class HemaFragment extends Fragment {
	protected View rootView;
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;

	public void setContentView(int layoutResID) {
		// Inflated with no parent and kept for the fragment's whole life; findViewById and
		// onCreateView both use rootView, so this must run before super.onCreate, where findView
		// runs.
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same rootView is returned whenever the view is made again, and a view can have only
		// one parent, so it is first taken out of the container it was last added to.
		if (rootView.getParent() != null)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (netWorker != null)
			netWorker.cancelTasks();
		cancelProgressDialog();
		super.onDestroy();
	}

	/**
	 * Shows the fragment of the given class in the container, made on first use and found again by
	 * its class name afterwards; the other fragments there are hidden, or removed when isReplace.
	 */
	public void toogleFragment(Class<? extends Fragment> c, int containerId, boolean isReplace) {
		// The child fragment manager is used, so containerId must lie inside this fragment's own
		// view.
		FragmentManager manager = getChildFragmentManager();
		// The class name is the tag, so each class has at most one instance here: toggling A, B,
		// then A again with isReplace false adds A, adds B and hides A, then finds A, hides B and
		// shows A.
		String tag = c.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				// Needs a public no-argument constructor; any failure is rethrown unchecked.
				fragment = c.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (isReplace)
				transaction.replace(containerId, fragment, tag);
			else
				transaction.add(containerId, fragment, tag);
		}
		// getFragments can be null while none has been added yet; null entries and fragments in
		// other containers are skipped.
		if (manager.getFragments() != null)
			for (Fragment other : manager.getFragments()) {
				if (other == null || other == fragment || other.getId() != containerId)
					continue;
				if (isReplace)
					transaction.remove(other);
				else
					transaction.hide(other);
			}
		transaction.show(fragment);
		// Commits even after the state was saved instead of throwing, at the cost that this change
		// may be lost when the state is restored.
		transaction.commitAllowingStateLoss();
	}

	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		// Made once on first use with the listener attached, so onDestroy's cancelTasks reaches
		// every request the fragment made.
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask,
			int failedType, HemaBaseResult baseResult);

	/** Shows the text through the activity's text dialog when it has one, else as a toast. */
	public void showTextDialog(String text) {
		// A host that is not a HemaFragmentActivity gets a short toast, and a detached fragment
		// shows nothing.
		if (getActivity() instanceof HemaFragmentActivity)
			((HemaFragmentActivity) getActivity()).showTextDialog(text);
		else if (getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String text) {
		// Made once against the host activity and reused; the back key cannot cancel it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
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
		// " " and "null" give true, but " null " gives false, since only the blank check trims.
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
			return HemaFragment.this.onAutoLoginFailed(netWorker, netTask, failedType, baseResult);
		}
	}
}

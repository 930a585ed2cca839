/*
 * Shared base for the app's fragment activities: it supplies a BaseNetWorker to the framework,
 * widens which strings count as empty, sends the user back to login on one auto-login error, keeps
 * one reusable text dialog and hides the soft keyboard when the screen is pressed. It also stores
 * the last chosen city and district in shared preferences under keys separate from the ones
 * BaseLocation writes, so a location fix does not overwrite a manual choice.
 */
package com.welvatro.xssh;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvatro.hm_FrameWork.HemaFragmentActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.activity.LoginActivity;
import com.welvatro.xssh.view.TextDialog;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class BaseFragmentActivity extends HemaFragmentActivity {
	private TextDialog dialog;
	@Override
	public BaseNetWorker getNetWorker() {
		return (BaseNetWorker) super.getNetWorker();
	}

	@Override
	protected HemaNetWorker initNetWorker() {
		return new BaseNetWorker(mContext);
	}

	@Override
	protected boolean isNull(String str) {
		if ("".equals(str)) {
			return true;
		}
		if (str == null) {
			return true;
		}
		if ("null".equals(str)) {
			return true;
		}
		if ("无".equals(str)) {
			return true;
		}
		return false;
	}

	@Override
	public BaseApplication getApplicationContext() {
		return (BaseApplication) super.getApplicationContext();
	}
	
	/**
	 * Handles only failedType 0 with error code 102: every activity is finished, LoginActivity is
	 * started and true is returned; any other type or code returns false.
	 */
	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		switch (failedType) {
		case 0:
			switch (baseResult.getError_code()) {
			case 102:
				/**
				 * 错误码102：结束所有页面并返回登录界面
				 */
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				startActivity(it);
				return true;
			default:
				break;
			}
			break;

		default:
			break;
		}
		return false;
	}
	@Override
	public void showTextDialog(String text) {
		// One TextDialog is created on first use and shared by both overloads, so a second call
		// changes the text of the same dialog.
		if (dialog == null) {
			dialog = new TextDialog(this);
		}
		dialog.setText(text);
		dialog.show();
	}

	@Override
	public void showTextDialog(int res) {
		if (dialog == null) {
			dialog = new TextDialog(this);
		}
		dialog.setText(res);
		dialog.show();
	}

	@Override
	public void cancelTextDialog() {
		// Does nothing if no dialog has been shown yet.
		if (dialog != null) {
			dialog.cancel();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden when BaseUtil.isShouldHideInput accepts the focused
		// view and event; the event then goes through the normal Activity dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (BaseUtil.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	/**
	 * 保存城市名字
	 */
	public void saveCityName(String cityName){
    	// Stored under "lastcity", the same key getCityName reads.
    	XtomSharedPreferencesUtil.save(BaseFragmentActivity.this, "lastcity", cityName);
    	
    }
    /**
     * 获取城市名
     */
    public String getCityName(){
    	
    	return  XtomSharedPreferencesUtil.get(BaseFragmentActivity.this,"lastcity");
    	
    }
    
    /**
	 * 保存县区名字
	 */
	public void saveDistrictName(String districtName){
    	// The district is stored under "lastdistance", which getDistrictName must match.
    	XtomSharedPreferencesUtil.save(BaseFragmentActivity.this, "lastdistance", districtName);
    	
    }
    /**
     * 获取县区名
     */
    public String getDistrictName(){
    	
    	return  XtomSharedPreferencesUtil.get(BaseFragmentActivity.this,"lastdistance");
    	
    }
}

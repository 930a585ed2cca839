/*
 * Logs a user in. The login button requires both the phone number and the password, then calls
 * clientLogin. When CLIENT_LOGIN succeeds, the first user in the reply becomes the application's
 * user, the credentials that were sent are saved, and an event tells other screens about the
 * change. The screen then closes, opening MainActivity first when it is the root of its task. Any
 * failure leaves the screen open with a dialog, and in that case nothing is saved.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.User;

import de.greenrobot.event.EventBus;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录: keeps the user and the credentials (under "username" and "password", where the log-in
 * again of BaseNetWorker.clientLogin() reads them) and closes, so the screen that opened it shows
 * the user.
 */
public class LoginActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private EditText etUsername;
	private EditText etPassword;
	private Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// The reply carries the user as the first element of its array, and that object
			// replaces the user the application holds.
			BaseApplication.getInstance().setUser(uResult.getObjects().get(0));
			// The credentials are taken from the request parameters rather than the fields, so the
			// stored values are the trimmed ones that the server accepted.
			XtomSharedPreferencesUtil.save(mContext, "username",
					netTask.getParams().get("username"));
			XtomSharedPreferencesUtil.save(mContext, "password",
					netTask.getParams().get("password"));
			// MyActivity reloads the user on this event.
			EventBus.getDefault().post(new MsgEvent("userInfo", "change"));
			// Opened by onAutoLoginFailed after every screen was closed: nothing to go back to.
			if (isTaskRoot())
				startActivity(new Intent(mContext, MainActivity.class));
			// finish comes after startActivity, so the main screen is already launched before the
			// root of the task goes away.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			// A rejected login, such as a wrong password, shows the server's text; the user and
			// the saved credentials stay as they were.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			// This covers requests that got no usable reply, whatever the failedType.
			showTextDialog("登录失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("登录");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = etUsername.getText().toString().trim();
				// The password is trimmed too, so leading and trailing spaces are dropped both
				// before sending and in what is saved.
				String password = etPassword.getText().toString().trim();
				// The phone number is checked first, so when both fields are empty only the phone
				// prompt appears.
				if (isNull(username)) {
					showTextDialog("请输入手机号");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入密码");
					return;
				}
				getNetWorker().clientLogin(username, password);
			}
		});
	}

	@Override
	public void onItemClick(int position) {

	}
}

/*
 * Runs a password-change screen in one of two modes, picked from the launch intent. getExras reads
 * the mode, findView hides the fields that mode does not use, and the submit button checks the
 * input and starts the first request. Each answer comes back through the callBack methods, which
 * show a progress dialog around the request and report failures in a text dialog. In the log-in
 * mode they also chain the code check into the reset request. The screen closes itself once a
 * change succeeds.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * Changes a password; the int extra "from" says which. 1, the log-in password: a code is sent to
 * the user's mobile (code_get), checked (code_verify, which answers a temp_token) and the password
 * reset with it (password_reset, keytype "1"). 2, the withdrawal password: changed with the old
 * one (password_save, keytype 2).
 */
public class ResetPWActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private LinearLayout llCode;
	private TextView tvMobile;
	private EditText etCode;
	private Button btnCode;
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etConfirmPassword;
	private Button btnSubmit;

	/**
	 * Set once by getExras and read by findView and submit; 1 picks the log-in password and every
	 * other value the withdrawal password.
	 */
	private int from;
	/**
	 * The signed-in user: its mobile is shown and used for the code requests, and its token is
	 * used for the withdrawal-password request.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and tvMobile is used right after it, although
		// tvMobile is only assigned in findView.
		setContentView(R.layout.activity_reset_pw);
		super.onCreate(savedInstanceState);
		user = BaseApplication.getInstance().getUser_2();
		tvMobile.setText(user.getMobile());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CODE_GET:
			showProgressDialog("正在获取验证码");
			break;
		case CODE_VERIFY:
		case PASSWORD_RESET:
		case PASSWORD_SAVE:
			showProgressDialog("正在提交");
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
		case CODE_GET:
		case CODE_VERIFY:
		case PASSWORD_RESET:
		case PASSWORD_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, "验证码已发送");
			break;
		case CODE_VERIFY:
			// The temp token is the first object of the verify answer. The new password is read
			// from its field again at this point rather than taken from submit, and keytype "1"
			// marks the log-in password.
			String tempToken = ((HemaArrayResult<String>) baseResult).getObjects().get(0);
			getNetWorker().passwordReset(tempToken,
					etNewPassword.getText().toString().trim(), "1");
			break;
		case PASSWORD_RESET:
			// The log-in again of BaseNetWorker.clientLogin() reads the kept password.
			XtomSharedPreferencesUtil.save(mContext, "password",
					netTask.getParams().get("new_password"));
			XtomToastUtil.showShortToast(mContext, "修改成功");
			// The screen closes only after the server accepts the change; on a rejection it stays
			// open and shows the server message instead.
			finish();
			break;
		case PASSWORD_SAVE:
			XtomToastUtil.showShortToast(mContext, "修改成功");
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
		case CODE_GET:
		case CODE_VERIFY:
		case PASSWORD_RESET:
		case PASSWORD_SAVE:
			// Whatever the server rejects, its own message is shown, for all four requests alike.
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
		case CODE_GET:
			// When no answer arrives at all, a fixed text is shown: one for the code request, and
			// one shared by the three submit requests.
			showTextDialog("获取验证码失败");
			break;
		case CODE_VERIFY:
		case PASSWORD_RESET:
		case PASSWORD_SAVE:
			showTextDialog("修改失败");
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
		llCode = (LinearLayout) findViewById(R.id.ll_code);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		etCode = (EditText) findViewById(R.id.et_code);
		btnCode = (Button) findViewById(R.id.btn_code);
		etOldPassword = (EditText) findViewById(R.id.et_old_password);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		rlHead.setBackgroundResource(R.color.background_login);
		// from is read here, so getExras must already have run; with from still 0 the withdrawal
		// layout would show. Mode 1 needs no old password, and the other mode needs no code row.
		if (from == 1) {
			textTitle.setText("修改登录密码");
			etOldPassword.setVisibility(View.GONE);
		} else {
			textTitle.setText("修改提现密码");
			llCode.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getExras() {
		// A missing extra gives 1, the log-in password.
		from = mIntent.getIntExtra("from", 1);
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.btn_code:
			// The code always goes to the stored mobile, not to any typed number.
			getNetWorker().codeGet(user.getMobile());
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in order and stops at the first problem with a dialog: the code in mode 1
	 * or the old password otherwise, then a non-empty new password, then a match with the
	 * confirmation. All values are trimmed first, so "abc " and "abc" count as equal. In mode 1
	 * this only sends code_verify; the reset is sent when the verify answer arrives.
	 */
	private void submit() {
		String code = etCode.getText().toString().trim();
		String oldPassword = etOldPassword.getText().toString().trim();
		String newPassword = etNewPassword.getText().toString().trim();
		String confirmPassword = etConfirmPassword.getText().toString().trim();
		if (from == 1 && isNull(code)) {
			showTextDialog("请输入验证码");
			return;
		}
		if (from != 1 && isNull(oldPassword)) {
			showTextDialog("请输入原密码");
			return;
		}
		if (isNull(newPassword)) {
			showTextDialog("请输入新密码");
			return;
		}
		if (!newPassword.equals(confirmPassword)) {
			showTextDialog("两次输入的密码不一致");
			return;
		}
		if (from == 1)
			getNetWorker().codeVerify(user.getMobile(), code);
		else
			getNetWorker().passwordSave(user.getToken(), from, oldPassword, newPassword);
	}

	@Override
	public void onItemClick(int position) {

	}
}

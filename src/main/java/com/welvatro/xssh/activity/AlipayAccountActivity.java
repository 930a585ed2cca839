/*
 * Lets the logged-in user edit their Alipay account. The field is prefilled from the user that the
 * application holds, and the confirm button in the title bar sends the trimmed text through
 * bankSave. The BANK_SAVE callbacks then either store the value on that user and close, or keep
 * the screen open with a dialog. etAccount is used right after super.onCreate, so the views are
 * already bound by then, and the layout has to be set before that call.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.User;

/**
 * 支付宝帐号
 * <p>
 * Saves the Alipay account with bankSave(alipay), which resends the stored bank fields. On
 * success the logged-in user is updated, so WithdrawalsActivity shows the account on return.
 */
public class AlipayAccountActivity extends BaseActivity {
	private EditText etAccount;
	private ImageButton buttonTitleLeft;
	private TextView buttonTitleRight;
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to run before super.onCreate so that the view lookups find this
		// layout; onCreate reads etAccount straight after super returns.
		setContentView(R.layout.activity_alipay_account);
		super.onCreate(savedInstanceState);
		User userInfo = BaseApplication.getInstance().getUser_2();
		// An account that was saved before is shown for editing; when there is none, the field
		// keeps its layout text.
		if (!isNull(userInfo.getAlipay())) {
			etAccount.setText(userInfo.getAlipay());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			// Each callback switches on the request type, so only the bank save reacts here; any
			// other request falls through to default untouched.
			showProgressDialog("正在保存支付宝信息");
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
		case BANK_SAVE:
			// This closes the dialog that callBeforeDataBack opened for the same request.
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
		case BANK_SAVE:
			// As in BankAccountActivity, the saved value is taken from the request parameters.
			User userInfo = BaseApplication.getInstance().getUser_2();
			// Only the alipay field of the held user changes, and setUser writes the object back
			// so the application holds the new account.
			userInfo.setAlipay((String) netTask.getParams().get("alipay"));
			BaseApplication.getInstance().setUser(userInfo);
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
		case BANK_SAVE:
			// The server's own message is shown and the screen stays open, so the entry can be
			// corrected and sent again.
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
		case BANK_SAVE:
			// This runs when no usable reply came back; failedType is ignored, so every such case
			// shows the same text.
			showTextDialog("支付宝信息保存失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		etAccount = (EditText) findViewById(R.id.et_account);
		// The right title view acts as the confirm button; setListener gives it the text "确定".
		buttonTitleRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		textTitle.setText("支付宝帐号");
		buttonTitleRight.setText("确定");
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = etAccount.getText().toString().trim();
				// The text is trimmed before the check, so "   " becomes "" and is refused with a
				// prompt without any request being sent.
				if (isNull(account)) {
					showTextDialog("请填写支付宝帐号");
					return;
				}
				getNetWorker().bankSave(account);
			}
		});
	}

	@Override
	public void onItemClick(int position) {
	}
}

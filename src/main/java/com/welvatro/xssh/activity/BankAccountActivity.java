/*
 * Edits the signed-in user's bank account details: the fields are prefilled from the user cached
 * in BaseApplication, the bank is picked in BankActivity and returned as a serialized Bank, and
 * the confirm button validates the input and sends a bankSave request. The network callbacks act
 * only on BANK_SAVE: a progress dialog spans the request, failures show a dialog, and success
 * copies the sent values into the cached user and closes the screen.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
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
import com.welvatro.xssh.model.Bank;
import com.welvatro.xssh.model.User;

/**
 * 银行卡帐号
 */
public class BankAccountActivity extends BaseActivity {
	private TextView tvBank;
	private EditText etName, etAccount;
	private ImageButton buttonTitleLeft;
	private TextView buttonTitleRight;
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank_account);
		super.onCreate(savedInstanceState);
		// setData dereferences etName, tvBank and etAccount, which only findView assigns, so
		// findView must have run by the time this is called.
		setData();
	}

	/**
	 * 添加默认数据
	 */
	private void setData() {
		// The cached user must be non-null here; a null field is shown as empty text.
		User userInfo = BaseApplication.getInstance().getUser_2();
		if(!isNull(userInfo.getBankuser())) {
			etName.setText(userInfo.getBankuser());
		} else {
			etName.setText("");
		}
		if(!isNull(userInfo.getBankname())) {
			tvBank.setText(userInfo.getBankname());
		} else {
			tvBank.setText("");
		}
		if(!isNull(userInfo.getBankcard())) {
			etAccount.setText(userInfo.getBankcard());
		} else {
			etAccount.setText("");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			showProgressDialog("正在保存银行卡信息");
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
			User userInfo = BaseApplication.getInstance().getUser_2();
			// The cached user is updated from the request's own parameters, read under the keys
			// bankuser, bankname and bankcard, not from the server result, so what is stored is
			// exactly what was sent.
			userInfo.setBankuser((String) netTask.getParams().get("bankuser"));
			userInfo.setBankname((String) netTask.getParams().get("bankname"));
			userInfo.setBankcard((String) netTask.getParams().get("bankcard"));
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
			showTextDialog("银行卡信息保存失败");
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
		tvBank = (TextView) findViewById(R.id.tv_bank);
		etName = (EditText) findViewById(R.id.et_name);
		etAccount = (EditText) findViewById(R.id.et_account);
		// Made visible to serve as the confirm button whose text and handler setListener assigns.
		buttonTitleRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		textTitle.setText("银行卡帐号");
		buttonTitleRight.setText("确定");
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvBank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 100 is the one onActivityResult matches to read the chosen bank.
				startActivityForResult(new Intent(mContext, BankActivity.class), 100);
			}
		});
		buttonTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in the order bank, name, account, and the first empty one
				// shows a prompt and aborts. The bank sent is the name displayed in tvBank,
				// whether prefilled or picked.
				String bank = tvBank.getText().toString();
				if(isNull(bank)){
					showTextDialog("请选择银行");
					return;
				}
				String name = etName.getText().toString();
				if(isNull(name)){
					showTextDialog("请填写户主姓名");
					return;
				}
				String account = etAccount.getText().toString();
				if(isNull(account)){
					showTextDialog("请填写银行卡号");
					return;
				}
				getNetWorker().bankSave(name, bank, account);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of BankActivity, keeps the current
		// bank text, and super is then not called. An OK result for code 100 must carry a Bank
		// under the extra "bank".
		if(resultCode == RESULT_OK) {
			if(requestCode == 100) {
				Bank bank = (Bank) data.getSerializableExtra("bank");
				tvBank.setText(bank.getName());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemClick(int position) {
	}
}

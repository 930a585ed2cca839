/*
 * Gives one card to another user. getExras reads the card id, and the sure button checks that a
 * phone number was entered before sending cardSave(id, username). On success, the CARD_SAVE
 * callbacks show a toast and close the screen; on failure, they leave it open with an error
 * dialog.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 转赠卡券
 * <p>
 * Gives the card of the extra "id" to the user whose account name (phone number) is entered.
 * MyCardActivity reloads its list in onResume, so nothing is posted back.
 */
public class DonationActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private EditText etUsername;
	private TextView btnSure;
	/**
	 * This is the card id from the extra "id"; it is null when the caller sets no such extra, and
	 * is then passed to cardSave as it is.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_donation);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_SAVE:
			showProgressDialog("正在转赠");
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
		case CARD_SAVE:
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
		case CARD_SAVE:
			// A toast is used rather than a dialog because the screen closes straight after it.
			XtomToastUtil.showShortToast(mContext, "转赠成功");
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
		case CARD_SAVE:
			// The server's message is shown and the screen stays open, so a different number can
			// be entered.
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
		case CARD_SAVE:
			// This covers requests that got no usable reply; the same text is shown whatever
			// failedType is.
			showTextDialog("转赠失败");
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
		btnSure = (TextView) findViewById(R.id.btn_sure);
		// The header takes the login colour, the same as the other account screens here.
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("转赠");
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = etUsername.getText().toString().trim();
				// Only emptiness is checked here; whether the number belongs to a user is left to
				// the server's reply.
				if (isNull(username)) {
					showTextDialog("请输入对方的手机号");
					return;
				}
				// Both values are sent unchanged, and the only input check on this screen is the
				// emptiness test above.
				getNetWorker().cardSave(id, username);
			}
		});
	}

	@Override
	public void onItemClick(int position) {
	}
}

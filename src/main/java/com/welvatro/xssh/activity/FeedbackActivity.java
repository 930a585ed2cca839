/*
 * Sends one piece of feedback. The submit button trims the text, refuses it with a dialog when it
 * is empty, and otherwise sends it through adviceAdd. The ADVICE_ADD callbacks show and close a
 * progress dialog; on success they show a toast and close the screen, and otherwise they show the
 * server's message or a fixed failure text. No state is kept beyond the views, so nothing is
 * passed back to the caller.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
 * 意见反馈: sends the text the user writes (advice_add) and closes.
 */
public class FeedbackActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private EditText etContent;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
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
		case ADVICE_ADD:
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
		case ADVICE_ADD:
			XtomToastUtil.showShortToast(mContext, "提交成功");
			// The screen closes after the toast and the text is not kept, so opening feedback
			// again starts with an empty field.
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
		case ADVICE_ADD:
			// The typed text stays in the field, so the user can submit it again without retyping.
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
		case ADVICE_ADD:
			// This covers requests that got no usable reply; failedType does not change the
			// message.
			showTextDialog("提交失败");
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
		etContent = (EditText) findViewById(R.id.et_content);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// The header takes the login colour, like the other account screens.
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("意见反馈");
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
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString().trim();
				// A text made only of spaces trims to "" and is refused before any request is
				// made; spaces inside the text are kept.
				if (isNull(content)) {
					showTextDialog("请输入反馈内容");
					return;
				}
				getNetWorker().adviceAdd(content);
			}
		});
	}

	@Override
	public void onItemClick(int position) {

	}
}

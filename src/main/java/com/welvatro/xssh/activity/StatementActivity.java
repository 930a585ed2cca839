/*
 * Shows a fixed text page under a head bar with a back button. Only findView and setListener do
 * any work: they set the head colour and title and make the back button close the screen. The
 * request callbacks, getExras and onItemClick are empty overrides.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;

/**
 * 用户协议: a plain text page; neither the init info nor the requests name a server page for it,
 * so the text is the layout's. It makes no requests.
 */
public class StatementActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, in the same order as the password screen uses.
		setContentView(R.layout.activity_statement);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		// The head bar takes the same background colour as the password screen.
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("用户协议");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// An anonymous listener is needed here because this class does not itself implement
		// OnClickListener.
		buttonTitleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(int position) {

	}
}

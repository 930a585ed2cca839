/*
 * A "More" tab page with three text entries that open other screens: the user protocol statement,
 * feedback, and an about page shown in the web activity. findView binds the title bar and the
 * three entries. setListener then hides both title buttons, sets the title text and attaches one
 * click listener per entry. Only the feedback entry checks for a logged-in user before opening its
 * screen.
 */
package com.welvatro.xssh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseFragment;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.FeedbackActivity;
import com.welvatro.xssh.activity.StatementActivity;
import com.welvatro.xssh.activity.WebActivity;

public class MoreFragment extends BaseFragment {

	private TextView tvUserProtocol, tvFeedback, tvAboutUs, titleText;
	private ImageButton titleLeft;
	private TextView titleRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate is called, so the base class's creation logic
		// already sees this fragment's content view.
		setContentView(R.layout.fragment_more);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (TextView) findViewById(R.id.button_title_right);
		tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
		tvFeedback = (TextView) findViewById(R.id.tv_feedback);
		tvAboutUs = (TextView) findViewById(R.id.tv_about_us);
	}

	@Override
	protected void setListener() {
		titleRight.setVisibility(View.GONE);
		titleLeft.setVisibility(View.GONE);
		titleText.setText("更多");

		tvUserProtocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), StatementActivity.class);
				getActivity().startActivity(it);
			}
		});

		tvFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no stored user (getUser_2 returns null), a login prompt dialog is shown
				// instead of opening the feedback screen.
				if (BaseApplication.getInstance().getUser_2() == null) {
					showTextDialog("请登录后进行操作");
				} else {
					getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
				}
			}
		});

		tvAboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), WebActivity.class);
				// The extras type 1 and the about-us title are what set this launch of WebActivity
				// apart from other uses of that screen.
				it.putExtra("type", 1);
				it.putExtra("title", "关于我们");
				getActivity().startActivity(it);
			}
		});
	}

}

/*
 * The panel is one child laid over the content in the same frame; visibility alone switches
 * between loading, error and content, and bringToFront keeps the panel above children added from
 * the layout or later.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.xssh.util.DensityUtils;

/**
 * A FrameLayout that covers its content with a loading panel (a spinner and "加载中...") from the
 * start. cancel() takes the panel away and shows the content; showError puts a message in place of
 * the spinner. The panel stays above the content and takes its touches while it shows.
 */
public class LoadFrameLayout extends FrameLayout {
	private LinearLayout panel;
	private ProgressBar progressBar;
	private TextView textView;

	public LoadFrameLayout(Context context) {
		this(context, null);
	}

	public LoadFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setBackgroundColor(Color.WHITE);
		// Clickable so touches on the panel stop there and never reach the content below.
		panel.setClickable(true);

		progressBar = new ProgressBar(context);
		panel.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setText("加载中...");
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		int pad = DensityUtils.dp2px(context, 10);
		textView.setPadding(pad, pad, pad, pad);
		panel.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Added here, so it is the first child and would be drawn under children inflated later
		// without the call in onFinishInflate.
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// the children from the layout come after the panel, which must stay on top
		panel.bringToFront();
	}

	/** Takes the loading panel away and shows the content. */
	public void cancel() {
		// GONE, not INVISIBLE, so the panel neither takes space nor catches touches.
		panel.setVisibility(View.GONE);
	}

	/** Shows the panel again with msg in place of the spinner. */
	public void showError(String msg) {
		// Nothing here shows the spinner or the loading text again, so after an error the panel
		// stays in error form.
		progressBar.setVisibility(View.GONE);
		textView.setText(msg);
		panel.setVisibility(View.VISIBLE);
		// Moved up again in case children were added after onFinishInflate.
		panel.bringToFront();
	}

	/** Whether the loading or error panel shows. */
	public boolean isVisibility() {
		return panel.getVisibility() == View.VISIBLE;
	}
}

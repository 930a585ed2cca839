/*
 * An order tab page that hosts two child lists, service orders and shop orders, in the fl_content
 * container and switches between them with two tab labels. onCreate puts the service list in
 * first. Each label's click listener then swaps in its own list and flips the enabled state of
 * both labels.
 */
package com.welvatro.xssh.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseFragment;
import com.welvatro.xssh.R;

public class OrderFragment extends BaseFragment {
	/**
	 * The two tab labels. The disabled one marks the list on show, and because a disabled view
	 * fires no click, tapping the current tab does nothing.
	 */
	private TextView tvService, tvShop;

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
		tvService = (TextView) findViewById(R.id.tv_service);
		tvShop = (TextView) findViewById(R.id.tv_shop);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_order);
		super.onCreate(savedInstanceState);
		// Service orders are shown first; the layout starts with tvService disabled, marking it as
		// the current tab.
		toogleFragment(ServiceOrderFragment.class, R.id.fl_content, false);
	}

	@Override
	protected void setListener() {
		tvService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleFragment(ServiceOrderFragment.class, R.id.fl_content, false);
				// Disable the tapped label and re-enable the other, so exactly one tab is current
				// after each switch.
				tvService.setEnabled(false);
				tvShop.setEnabled(true);
			}
		});
		tvShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleFragment(ShopOrderFragment.class, R.id.fl_content, false);
				tvService.setEnabled(true);
				tvShop.setEnabled(false);
			}
		});
	}
}

/*
 * Lets the user pick one bank and returns it to the caller. onCreate requests bank_list. The
 * success callback copies the reply into banks and binds BankAdapter the first time a reply
 * arrives. The adapter calls setBank for the tapped row, which returns that bank and closes the
 * screen. A failed request only shows a dialog, and no adapter exists until a success arrives.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.BankAdapter;
import com.welvatro.xssh.model.Bank;

import java.util.ArrayList;

/**
 * 选择银行
 * <p>
 * Lists the banks of bank_list; the tapped one goes back as the Serializable extra "bank".
 */
public class BankActivity extends BaseActivity {
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private ListView listview;
	/** Shared with the adapter, so it is refilled in place. */
	private ArrayList<Bank> banks = new ArrayList<Bank>();
	private BankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank);
		super.onCreate(savedInstanceState);
		// The list is requested once each time the screen is created; rows appear only after the
		// success callback.
		getNetWorker().bankList();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:
			showProgressDialog("正在获取银行列表");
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
		case BANK_LIST:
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
		case BANK_LIST:
			HemaArrayResult<Bank> bResult = (HemaArrayResult<Bank>) baseResult;
			// A second reply replaces the rows instead of appending to them: a reply of 3 banks
			// followed by one of 5 leaves exactly 5 in the list.
			banks.clear();
			banks.addAll(bResult.getObjects());
			// The adapter is created on the first reply only; later replies just notify it that
			// the shared list changed.
			if (adapter == null) {
				adapter = new BankAdapter(this, banks);
				// This is the text the adapter shows when the reply holds no banks.
				adapter.setEmptyString("暂无银行");
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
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
		case BANK_LIST:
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
		case BANK_LIST:
			showTextDialog("获取银行列表失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		listview = (ListView) findViewById(R.id.listview);
		textTitle.setText("选择银行");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Called by BankAdapter when a bank is tapped.
	 */
	public void setBank(Bank bank) {
		Intent intent = new Intent();
		intent.putExtra("bank", bank);
		// RESULT_OK together with the bank lets the opening screen read "bank" in
		// onActivityResult; leaving through the title button calls finish without a result, so the
		// caller sees RESULT_CANCELED.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Taps arrive through setBank from the adapter, so this framework hook stays empty.
	 */
	@Override
	public void onItemClick(int position) {
	}
}

/*
 * Lists banks for the bank-choice screen and reports a tapped bank to BankActivity.setBank. Each
 * name view carries its Bank as a tag and shares the adapter as its click listener, so one onClick
 * serves every row. An empty or null list yields a single row from getEmptyView.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.BankActivity;
import com.welvatro.xssh.model.Bank;

import java.util.ArrayList;

/**
 * 选择银行界面adapter
 */
public class BankAdapter extends BaseHemaAdapter implements View.OnClickListener {
	private BankActivity bankActivity;
	private ArrayList<Bank> banks;

	public BankAdapter(BankActivity bankActivity, ArrayList<Bank> banks) {
		super(bankActivity);
		this.bankActivity = bankActivity;
		this.banks = banks;
	}

	@Override
	public int getCount() {
		int size = banks == null ? 0 : banks.size();
		// Reporting one row when the list is empty gives getView a slot for the empty view.
		return size == 0 ? 1 : banks.size();
	}

	@Override
	public boolean isEmpty() {
		int size = banks == null ? 0 : banks.size();
		return size == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		// A recycled view without a holder tag is not reused; a fresh row is inflated instead.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_bank, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(holder);
		}
		Bank bank = banks.get(position);
		setData(position, holder, bank);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Bank bank) {
		holder.bankname.setText(bank.getName());
		holder.bankname.setTag(bank);
		holder.bankname.setOnClickListener(this);

	}

	private void findView(View view, ViewHolder holder) {
		holder.bankname = (TextView) view.findViewById(R.id.bankname);

	}

	@Override
	public void onClick(View v) {
		// Only the bank name id is handled. The Bank comes from the tag set in setData.
		switch (v.getId()) {
		case R.id.bankname:
			Bank bank = (Bank) v.getTag();
			bankActivity.setBank(bank);
			break;

		default:
			break;
		}
	}

	private static class ViewHolder {
		TextView bankname;
	}

}

/*
 * Shows the history of an after-sale refund as a vertical timeline, one row per RefundHisInfo. The
 * row at position 0 is drawn as the current step: its connecting line is hidden, its dot is
 * highlighted and its text uses accent colours. Every later row uses the plain dot and grey text.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.RefundHisInfo;

import java.util.List;

public class AfterSaleProgressAdapter extends BaseHemaAdapter {

	private List<RefundHisInfo> refundList;
	private LayoutInflater inflater;

	public AfterSaleProgressAdapter(Context mContext,
			List<RefundHisInfo> refundList) {
		super(mContext);
		this.refundList = refundList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return refundList == null ? 0 : refundList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh = null;
		// A new row gets its holder attached here. The holder is then read back from the tag for
		// new and recycled rows alike.
		if (view == null) {
			view = inflater.inflate(R.layout.item_progress, parent, false);
			vh = new ViewHolder(view);
			view.setTag(vh);
		}
		vh = (ViewHolder) view.getTag();
		vh.setData(position);

		return view;
	}

	class ViewHolder {
		private View line;
		private ImageView ivPoint;
		private TextView tvStatus;
		private TextView tvTime;

		public ViewHolder(View view) {
			line = view.findViewById(R.id.line);
			ivPoint = (ImageView) view.findViewById(R.id.iv_point);
			tvStatus = (TextView) view.findViewById(R.id.tv_status);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
		}

		private void setData(int position) {
			// Every style property is set in both branches because a recycled row may still carry
			// the other branch's styling.
			if (position == 0) {
				line.setVisibility(View.INVISIBLE);
				ivPoint.setImageResource(R.drawable.dian_y);
				tvStatus.setTextColor(mContext.getResources().getColor(
						R.color.background_login));
				tvTime.setTextColor(mContext.getResources().getColor(
						R.color.background_login));
			} else {
				line.setVisibility(View.VISIBLE);
				ivPoint.setImageResource(R.drawable.dian);
				tvStatus.setTextColor(mContext.getResources().getColor(
						R.color.text_show));
				tvTime.setTextColor(mContext.getResources().getColor(
						R.color.text_grey));
			}

			// Status text and time come straight from the entry at this position.
			tvStatus.setText(refundList.get(position).getContent());
			tvTime.setText(refundList.get(position).getRegdate());
		}
	}
}

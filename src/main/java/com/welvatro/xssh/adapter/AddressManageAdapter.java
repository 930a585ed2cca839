/*
 * Lists up to three saved addresses and, while fewer than three exist, appends a trailing
 * add-address row. Row taps and the edit and delete buttons all call back into the owning
 * activity. Picking an address and tinting the add icon happen only when from equals 1. getCount
 * stores the row count and footer flag in fields that getItemViewType then reads, so getCount must
 * run first, as the list widget does.
 */
package com.welvatro.xssh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.AddressManageActivity;
import com.welvatro.xssh.model.Address;

import java.util.List;

import xtom.frame.XtomAdapter;

public class AddressManageAdapter extends XtomAdapter {
	private List<Address> infos;
	private LayoutInflater inflater;
	private boolean isShowFoot;
	private int size;
	private AddressManageActivity activity;
	private int from, type;
	private static final int OLD = 0, NEW = 1;
	private int imageId;

	public AddressManageAdapter(AddressManageActivity activity,
			List<Address> infos, int from, int type) {
		super(activity);
		this.activity = activity;
		this.infos = infos;
		this.from = from;
		this.type = type;
		inflater = LayoutInflater.from(activity);
		getTheme();
	}

	/**
	 * Maps the type codes 1 to 6 onto the add-row icon; any other value leaves imageId at 0.
	 */
	private void getTheme() {
		if (type == 1) {
			imageId = R.drawable.add2;
		} else if (type == 2) {
			imageId = R.drawable.add5;
		} else if (type == 3) {
			imageId = R.drawable.add1;
		} else if (type == 4) {
			imageId = R.drawable.add6;
		} else if (type == 5) {
			imageId = R.drawable.add3;
		} else if (type == 6) {
			imageId = R.drawable.add4;
		}
	}

	@Override
	public int getCount() {
		// Caps the list at three rows. Two addresses give three rows with the add row last, while
		// five addresses give three rows and no add row.
		size = infos == null ? 0 : infos.size();
		if (size >= 3) {
			size = 3;
			isShowFoot = false;
		} else {
			isShowFoot = true;
			size++;
		}
		return size;
	}

	public int getItemViewType(int position) {
		// Relies on size and isShowFoot from the most recent getCount call. With one address, size
		// is 2 and position 1 is the add row.
		return position == size - 1 && isShowFoot ? NEW : OLD;
	}

	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (getItemViewType(position) == NEW) {
			// The add row is inflated fresh each time rather than recycled.
			view = inflater.inflate(R.layout.item_address_add, parent, false);
			if (from == 1) {
				TextView tv = (TextView) view.findViewById(R.id.tv_add_address);
				tv.setCompoundDrawablesWithIntrinsicBounds(mContext
						.getResources().getDrawable(imageId), null, null, null);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.addAddress();
				}
			});
		} else {
			ViewHolder vh = null;
			// Address rows reuse the recycled view and its holder. getViewTypeCount of 2 keeps add
			// rows, which carry no holder tag, in a separate recycle pool.
			if (view == null) {
				view = inflater.inflate(R.layout.item_address_manage, parent,
						false);
				vh = new ViewHolder(view);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			vh.setData(position);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (from == 1) {
						activity.returnAddress(infos.get(position));
					}
				}

			});
		}

		return view;
	}

	class ViewHolder {
		private TextView tvName;
		private TextView tvAddress;
		private FrameLayout flEdit;
		private FrameLayout flDelete;

		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvAddress = (TextView) view.findViewById(R.id.tv_address);
			flEdit = (FrameLayout) view.findViewById(R.id.fl_edit);
			flDelete = (FrameLayout) view.findViewById(R.id.fl_delete);
		}

		public void setData(final int position) {
			// Name and phone share one line, separated by four spaces.
			tvName.setText(infos.get(position).getName() + "    "
					+ infos.get(position).getPhone());
			tvAddress.setText(infos.get(position).getAddr());
			flEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.edit(infos.get(position));
				}
			});
			flDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.remove(infos.get(position));
				}
			});
		}
	}
}

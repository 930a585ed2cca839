/*
 * Drives a RecyclerView row of party-size choices for JiayanActivity, with a fixed header icon at
 * position 0 and one entry for each JiayanPeopleInfo after it. Tapping the header asks the
 * activity to show the list, and tapping an entry passes that entry to hidePersonList. Selected
 * entries are drawn disabled.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.JiayanActivity;
import com.welvatro.xssh.model.JiayanPeopleInfo;

import java.util.List;

public class JiayanPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	private JiayanActivity activity;
	/** 人数集合*/
	private List<JiayanPeopleInfo> personList;
	private static final int HEAD = 0;
	private static final int CONTENT = 1;

	public JiayanPersonAdapter(JiayanActivity activity,
			List<JiayanPeopleInfo> personList) {
		this.activity = activity;
		this.personList = personList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getItemViewType(int position) {
		// The header always occupies position 0, so every content position is one past its list
		// index.
		return position == 0 ? HEAD : CONTENT;
	}

	@Override
	public int getItemCount() {
		// A null list still yields one row, the header alone.
		int count = personList == null ? 0 : personList.size();
		/** 第一条为头部图标*/
		return count + 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		if (getItemViewType(position) == HEAD) {
			HeadViewHolder vh = (HeadViewHolder) viewHolder;
			/** 点击头部图标显示人数列表*/
			vh.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.showPersonList();
				}
			});
		} else {
			// Subtracts the header row; for example, position 1 reads personList index 0.
			final JiayanPeopleInfo personInfo = personList.get(position - 1);
			ContentViewHolder vh = (ContentViewHolder) viewHolder;
			String personCount = personInfo.getPeople();
			
			// Values other than "人数不限" get the "人" suffix, so "4" is shown as "4人".
			if (!personCount.equals("人数不限")) {
				personCount += "人";
			}
			vh.tvNumber.setText(personCount);
			vh.tvNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.hidePersonList(personInfo);
				}
			});
			if (personInfo.isSelected()) {
				// A disabled TextView shows the layout's selected style, which marks the current
				// choice.
				vh.tvNumber.setEnabled(false);
			} else {
				vh.tvNumber.setEnabled(true);
			}
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		RecyclerView.ViewHolder vh = null;
		if (arg1 == HEAD) {
			View view = inflater.inflate(R.layout.item_head, viewGroup, false);
			vh = new HeadViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.item_person, viewGroup, false);
			vh = new ContentViewHolder(view);
		}
		return vh;
	}

	public class HeadViewHolder extends RecyclerView.ViewHolder {
		/**
		 * 头部人数图标
		 */
		ImageView iv;

		public HeadViewHolder(View convertView) {
			super(convertView);
			iv = (ImageView) convertView.findViewById(R.id.iv_people);
		}
	}

	public class ContentViewHolder extends RecyclerView.ViewHolder {
		/**
		 * 人数控件显示
		 */
		private TextView tvNumber;

		public ContentViewHolder(View convertView) {
			super(convertView);
			tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
		}
	}
}

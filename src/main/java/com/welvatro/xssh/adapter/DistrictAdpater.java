/*
 * Lists district names from CityInfo entries as tappable text, keeping at most one entry marked as
 * selected and disabled. Tapping an unselected entry posts a MsgEvent with key "dc" and the
 * district name on the default EventBus, then makes that entry the only selected one. setSelected
 * marks entries by name from outside without posting any event. Both paths redraw through
 * notifyDataSetChanged.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.model.CityInfo;
import com.welvatro.xssh.model.MsgEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import xtom.frame.XtomAdapter;

public class DistrictAdpater extends XtomAdapter {

	private List<CityInfo> districtInfos;

	public DistrictAdpater(Context mContext, List<CityInfo> districtInfos) {
		super(mContext);
		this.districtInfos = districtInfos;
	}

	@Override
	public int getCount() {
		return districtInfos==null?0:districtInfos.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated with a null parent, so layout params come from the item layout alone. That is
		// why the lint warning is suppressed. Only new views get a ViewHolder tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_district, null);
			ViewHolder vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.setData(position);
		return convertView;
	}

	class ViewHolder {
		private TextView tv;

		public ViewHolder(View view) {
			tv = (TextView) view.findViewById(R.id.tv_district);
		}

		private void setData(final int position) {
			tv.setText(districtInfos.get(position).getName());
			// The selected district is shown disabled so it stands apart from the tappable ones.
			if (districtInfos.get(position).isSelected()) {
				tv.setEnabled(false);
			} else {
				tv.setEnabled(true);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The event is posted only when the entry was not already selected, so
					// re-tapping the current district sends nothing.
					if(!districtInfos.get(position).isSelected()){
						EventBus.getDefault().post(
								new MsgEvent("dc", districtInfos.get(position)
										.getName()));
					}
					// Clears every flag before setting this one, so exactly one entry is selected
					// after a tap.
					for (int i = 0; i < districtInfos.size(); i++) {
						districtInfos.get(i).setSelected(false);
					}
					districtInfos.get(position).setSelected(true);
					notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Selects every entry whose name equals name and clears the rest. A name with no match leaves
	 * nothing selected, and duplicate names are all selected. name must not be null.
	 */
	public void setSelected(String name){
		for(int i = 0 ; i < districtInfos.size() ; i++){
			if(name.equals(districtInfos.get(i).getName())){
				districtInfos.get(i).setSelected(true);
			}else{
				districtInfos.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

}

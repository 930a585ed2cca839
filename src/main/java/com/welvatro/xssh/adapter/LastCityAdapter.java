/*
 * Binds HistoryCityInfo names into item_district cells for CityActivity, reading the history list
 * from its end. No holder is kept, and a null list counts as empty.
 */
package com.welvatro.xssh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.CityActivity;
import com.welvatro.xssh.model.HistoryCityInfo;

import java.util.List;

import xtom.frame.XtomAdapter;

/**
 * 最近访问城市的适配器
 * <p>
 * Grid of the visited cities, latest first: the history list is kept oldest first, so position
 * p shows entry size - p - 1, the same mapping LocationAdapter's item click uses.
 */
public class LastCityAdapter extends XtomAdapter {

	private List<HistoryCityInfo> lastCities;
	private LayoutInflater inflater;

	public LastCityAdapter(CityActivity activity, List<HistoryCityInfo> lastCities) {
		super(activity);
		this.lastCities = lastCities;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return lastCities == null ? 0 : lastCities.size();
	}

	@Override
	public Object getItem(int position) {
		// With three entries A, B and C, position 0 gives C and position 2 gives A.
		return lastCities.get(lastCities.size() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_district, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_district);
		// The same reversed index as getItem is used, so a cell and its item always agree.
		tv.setText(lastCities.get(lastCities.size() - position - 1).getName());
		return convertView;
	}
}

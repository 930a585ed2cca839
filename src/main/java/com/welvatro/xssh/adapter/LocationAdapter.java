/*
 * Backs the city picker list. When isShow is true it has two leading rows, the located city and a
 * grid of recently visited cities, followed by every CityInfo from list. A city row shows a letter
 * header only where its charindex differs from the row before. setList also builds alphaIndexer,
 * which maps each charindex to the list index where it first appears. Taps on the located city or
 * on a history entry go to CityActivity.itemclick.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.CityActivity;
import com.welvatro.xssh.model.CityInfo;
import com.welvatro.xssh.model.HistoryCityInfo;
import com.welvatro.xssh.view.GridMeasureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.XtomAdapter;

/**
 * 城市选择页面的Adapter
 */
@SuppressLint("InflateParams")
public class LocationAdapter extends XtomAdapter {
	/**
	 * View type ids; ITEM_CITY is 1 and ITEM_VISIT is 2, so all three fit within
	 * getViewTypeCount's typeSize + 1 = 3.
	 */
	private static final int ITEM_LOCATION = 0;
	private static final int ITEM_CITY = 1;
	private static final int ITEM_VISIT = 2;

	private CityActivity mActivity;
	private List<CityInfo> list;
	private String city;

	/**
	 * The number of leading rows before the city list starts while isShow is true.
	 */
	private int typeSize = 2;
	private HashMap<String, Integer> alphaIndexer;
	private List<HistoryCityInfo> lastCties = new ArrayList<HistoryCityInfo>();

	private boolean isShow = true;

	public LocationAdapter(CityActivity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
	}

	public void setLastCties(List<HistoryCityInfo> lastCties) {
		// A null argument is ignored, so lastCties is never null when the grid reads its size.
		if (lastCties != null) {
			this.lastCties = lastCties;
		}
	}

	/**
	 * Linear search by exact name that returns the first match, or null if no city has that name.
	 */
	private CityInfo foundcity(String name) {
		for (CityInfo cityInfo : list) {
			if (cityInfo.getName().equals(name)) {
				return cityInfo;
			}
		}
		return null;
	}

	public void setList(List<CityInfo> list) {
		if (list == null) {
			this.list = new ArrayList<CityInfo>();
		} else {
			this.list = list;
		}
		// For charindex values [A, A, B] this gives {A=0, B=2}. The indexes are positions in list
		// and do not include the two leading rows.
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < this.list.size(); i++) {
			String currentStr = this.list.get(i).getCharindex();
			// The first entry is compared against a single space, so it always starts a group.
			String previewStr = (i - 1) >= 0 ? this.list.get(i - 1).getCharindex()
					: " ";
			if (!previewStr.equals(currentStr)) {
				String name = this.list.get(i).getCharindex();
				alphaIndexer.put(name, i);
			}
		}
	}

	@Override
	public int getCount() {
		int len = list == null ? 0 : list.size();
		// Hiding the leading rows drops them from the count; the view type count stays the same.
		return isShow ? len + typeSize : len;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 根据传入的List来显示数据
	 * 
	 * @param list
	 */
	public void updateListView(List<CityInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return typeSize + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The missing breaks are intended. When isShow is false, positions 0 and 1 fall through to
		// default and become city rows.
		switch (position) {
		case 0:
			if (isShow) {
				return ITEM_LOCATION;
			}
		case 1:
			if (isShow) {
				return ITEM_VISIT;
			}
		default:
			return ITEM_CITY;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			// Creates the view and its holder only when nothing is recycled; setData then fills it
			// in both cases.
			convertView = getView(type);
		}
		setData(convertView, type, position);
		return convertView;
	}

	private View getView(int type) {
		View view = null;
		switch (type) {
		case ITEM_LOCATION:// 第一项
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.listitem_location_0, null);
			HolderLocation la = new HolderLocation();
			la.tv = (TextView) view.findViewById(R.id.site);
			view.setTag(la);
			break;
		case ITEM_VISIT:// 第2项 浏览记录列表
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.listitem_location_3, null);
			HolderVisit vi = new HolderVisit();
			vi.gvVisit = (GridMeasureView) view.findViewById(R.id.lastgv);
			view.setTag(vi);
			break;
		case ITEM_CITY:// 第3项起 城市列表
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.listitem_location_1, null);
			HolderCity holderc = new HolderCity();
			holderc.alpha = (TextView) view.findViewById(R.id.alpha);
			holderc.name = (TextView) view.findViewById(R.id.city_name);
			holderc.alpha_view = (FrameLayout) view
					.findViewById(R.id.alpha_view);
			view.setTag(holderc);
			break;
		default:
			break;
		}
		return view;
	}

	private void setData(View view, int type, int position) {
		switch (type) {
		case ITEM_LOCATION:// 第一项
			HolderLocation location = (HolderLocation) view.getTag();
			// Until setLocCity supplies a name that isNull accepts, a placeholder label is shown
			// and no click listener is attached.
			if (isNull(city)) {
				location.tv.setText("定位中");
			} else {
				location.tv.setText(city);
				location.tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CityInfo info = foundcity(city);
						returnFound(info);
					}
				});
			}
			break;
		case ITEM_VISIT:
			HolderVisit last = (HolderVisit) view.getTag();
			// A new adapter is built from lastCties on every bind, so the grid reflects the
			// current history list.
			LastCityAdapter adapter = new LastCityAdapter(mActivity, lastCties);
			log_w("==lastCties.size()==" + lastCties.size());
			last.gvVisit.setAdapter(adapter);
			last.gvVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// 浏览记录按倒序显示
					int p = lastCties.size() - position - 1;
					// With three entries, tapping grid position 0 gives p = 3-0-1 = 2, the last
					// entry in lastCties.
					HistoryCityInfo citysel = lastCties.get(p);
					returnFound(citysel);
				}
			});
			break;
		case ITEM_CITY:// 第3项起
			int size = 0;
			if (isShow) {
				// The city rows are offset by the leading rows only while they are shown. With
				// isShow true, position 2 maps to list index 0.
				size = typeSize;
			}
			HolderCity city = (HolderCity) view.getTag();
			city.name.setText(list.get(position - size).getName());
			// 当前城市的拼音首字母
			String currentStr = list.get(position - size).getCharindex();
			// 前一个城市的拼音首字母
			String previewStr = (position - 1 - size) >= 0 ? list.get(position
					- 1 - size).getCharindex() : " ";
			if (!previewStr.equals(currentStr)) {
				city.alpha_view.setVisibility(View.VISIBLE);
				city.alpha.setText(currentStr);
			} else {
				city.alpha_view.setVisibility(View.GONE);
			}
			// The keyed tag stores the CityInfo next to the holder tag without replacing it.
			view.setTag(R.id.TAG, list.get(position - size));
			break;
		default:
			break;
		}
	}

	private void returnFound(CityInfo citysel) {
		mActivity.itemclick(citysel);
	}

	private void returnFound(HistoryCityInfo citysel) {
		mActivity.itemclick(citysel);
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	// --------------ViewHolder---------------
	class HolderLocation {
		TextView tv;
	}

	class HolderHot {
		GridMeasureView gvHot;
	}

	class HolderVisit {
		GridMeasureView gvVisit;
	}

	class HolderCity {
		TextView alpha, name;
		FrameLayout alpha_view;
	}

	public void setLocCity(String city) {
		this.city = city;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {
		return isShow;
	}

}

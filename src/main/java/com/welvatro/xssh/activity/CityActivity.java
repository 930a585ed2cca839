/*
 * Builds the city picker. Cities come from the application's cache, or, when that is empty, from a
 * districtlist("-1") request whose reply is cached as well. setCities hands LocationAdapter the
 * located city, the stored history and a sorted copy of the list. List rows reach
 * itemclick(CityInfo) through the ListView listener, and the public itemclick overloads serve the
 * rows that handle their own taps. Every path ends in select, which records the city in
 * HistoryCityDBHelper and then returns it.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.LocationAdapter;
import com.welvatro.xssh.db.HistoryCityDBHelper;
import com.welvatro.xssh.model.CityInfo;
import com.welvatro.xssh.model.HistoryCityInfo;
import com.welvatro.xssh.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 选择城市
 * <p>
 * Shows the located city, the cities picked before and every city grouped by charindex. A pick
 * is returned as RESULT_OK with the extras "city" (name) and "cityId", and is added to the
 * history.
 */
public class CityActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private ListView listview;
	private LocationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
		super.onCreate(savedInstanceState);
		// The city list is the one MainFragment caches on the application ("-1" fetch); it is
		// only requested here when nothing is cached yet.
		List<CityInfo> cityList = BaseApplication.getInstance().getCityList();
		// A null list and an empty list both count as no cache, so an empty cached list triggers a
		// fresh request.
		if (cityList != null && cityList.size() > 0) {
			setCities(cityList);
		} else {
			getNetWorker().districtlist("-1");
		}
	}

	/**
	 * Shows a sorted copy of the cities, so the cached list keeps its order.
	 */
	private void setCities(List<CityInfo> cityList) {
		List<CityInfo> list = new ArrayList<CityInfo>(cityList);
		Collections.sort(list, new PinyinComparator());
		// A new adapter is built on every call, so each reply rebuilds all the rows, including the
		// location and history rows.
		adapter = new LocationAdapter(this);
		// The located city saved by BaseLocation; the adapter shows "定位中" while it is empty.
		adapter.setLocCity(XtomSharedPreferencesUtil.get(mContext, "city"));
		// The history is read from the database each time the list is built, so a city picked in
		// select shows up in the grid the next time the picker opens.
		adapter.setLastCties(new HistoryCityDBHelper(mContext).select());
		adapter.setList(list);
		listview.setAdapter(adapter);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showProgressDialog("正在获取城市列表");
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
		case DISTRICT_LIST:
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
		case DISTRICT_LIST:
			HemaPageArrayResult<CityInfo> cResult = (HemaPageArrayResult<CityInfo>) baseResult;
			List<CityInfo> cityList = cResult.getObjects();
			// The reply is cached before it is shown, so the next time the picker opens it uses
			// the cache and skips the request.
			BaseApplication.getInstance().setCityList(cityList);
			setCities(cityList);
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
		case DISTRICT_LIST:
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
		case DISTRICT_LIST:
			// On failure nothing is cached and no adapter is set, so the list stays blank until
			// the screen is opened again.
			showTextDialog("获取城市列表失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		listview = (ListView) findViewById(R.id.listview);
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("选择城市");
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
		// City rows carry their CityInfo under R.id.TAG (set by LocationAdapter); the location
		// and history rows have no such tag and handle their own taps.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityInfo info = (CityInfo) view.getTag(R.id.TAG);
				if (info != null) {
					itemclick(info);
				}
			}
		});
	}

	/**
	 * A city of the list, or the located city (null when it is not in the list).
	 */
	public void itemclick(CityInfo info) {
		// When the located city matches no listed city, the caller passes null and the tap does
		// nothing.
		if (info == null) {
			return;
		}
		select(info.getCityId(), info.getName(), info.getCharindex());
	}

	/**
	 * A city of the history grid.
	 */
	public void itemclick(HistoryCityInfo info) {
		// History entries carry the same three fields as CityInfo, so both overloads end in the
		// same select.
		select(info.getCityId(), info.getName(), info.getCharindex());
	}

	private void select(String cityId, String name, String charindex) {
		// The pick is stored before the result is set, so it joins the history shown by later
		// pickers; charindex is kept only in the history and is not returned to the caller.
		new HistoryCityDBHelper(mContext).insertOrUpdate(new HistoryCityInfo(
				cityId, name, charindex));
		Intent intent = new Intent();
		intent.putExtra("city", name);
		intent.putExtra("cityId", cityId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(int position) {
	}
}

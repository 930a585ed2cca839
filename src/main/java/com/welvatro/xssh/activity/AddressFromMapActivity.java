/*
 * Lets the user pick a service address from a map: it takes one location fix, centres the map
 * there, and searches within 500 metres of that point for places of the types in selectString. The
 * found places are listed under a first entry for the current or searched position. addressList is
 * shared by the location callback, the search-result callback and onActivityResult, and each of
 * them clears and refills it. The title-bar finish button returns the address stored by
 * setSelectedAddress, with its detail text replaced by whatever the user typed.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.SelectAddressAdapter;
import com.welvatro.xssh.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class AddressFromMapActivity extends BaseActivity implements
		OnClickListener, LocationSource, AMapLocationListener,
		OnPoiSearchListener {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private TextView buttonTitleRight;
	private MapView mapView;
	private AMap aMap;
	private OnLocationChangedListener mListener;
	/**
	 * Non-null only while location updates are requested; activate and deactivate use null to tell
	 * whether locating is running.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private EditText etAddress;
	private ListView lvAddress;
	private SelectAddressAdapter selectAddressAdapter;
	private PoiResult poiResult;
	private PoiSearch poiSearch;
	/**
	 * Kept so that onPoiSearched can drop results that belong to an earlier query.
	 */
	private Query query;
	private int currentPage;
	private final String selectString = "普通地名|商务住宅";
	private String city;
	/**
	 * Centre of the nearby search; doSearchQuery does nothing unless this is set.
	 */
	private LatLonPoint locationPoint;
	/**
	 * Index 0 always holds the current or searched position, and the nearby places follow it; the
	 * adapter is built over this same list object.
	 */
	private List<AddressInfo> addressList = new ArrayList<AddressInfo>();
	private TextView tvSearch;
	private UiSettings mUiSettings;
	private AddressInfo locationPosition;

	@Override
	protected void callAfterDataBack(HemaNetTask arg0) {
		
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask arg0, int arg1) {
		
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask arg0,
			HemaBaseResult arg1) {
		
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask arg0,
			HemaBaseResult arg1) {
		
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask arg0) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_from_map);
		super.onCreate(savedInstanceState);
		// mapView is only assigned in findView, so findView must already have run inside
		// super.onCreate, or this line throws.
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		initMap();
	}

	private void initMap() {
		// Runs only once, because aMap stays set after the first call; setLocationSource here
		// makes the map call activate.
		if (aMap == null) {
			showProgressDialog("正在搜索附近");
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			aMap.setLocationSource(this);
			aMap.setMyLocationEnabled(true);
			mUiSettings.setMyLocationButtonEnabled(false);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			mUiSettings.setZoomControlsEnabled(false);
		}
	}

	/**
	 * Shows a fresh progress dialog and asks for page 0 with up to 100 results; onPoiSearched
	 * closes the dialog when the result arrives.
	 */
	protected void doSearchQuery() {
		cancelProgressDialog();
		showProgressDialog("正在搜索附近");
		currentPage = 0;
		query = new PoiSearch.Query("", selectString, city);
		query.setPageSize(100);
		query.setPageNum(currentPage);

		if (locationPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new SearchBound(locationPoint, 500, true));//
																			// 设置搜索区域为以locationPoint为圆心，其周围500米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// An error code of 0 marks a good fix; a null location or any other code shows a toast and
		// closes the progress dialog.
		if (location != null
				&& location.getAMapException().getErrorCode() == 0) {
			// Nothing is stored or searched if the map has not handed over a listener yet.
			if (mListener != null) {
				city = location.getCity();
				locationPoint = new LatLonPoint(location.getLatitude(),
						location.getLongitude());
				locationPosition = new AddressInfo("当前位置", location.getAddress(), location.getLatitude(), location.getLongitude());
				// Clears the list so it starts again with only the current position as its first
				// entry, before the search results are added.
				addressList.clear();
				addressList.add(locationPosition);
				moveToPosition(new LatLng(location.getLatitude(),
						location.getLongitude()));
				BaseApplication application = BaseApplication.getInstance();
				// Saves the fix in shared preferences; onActivityResult later reads "city" back
				// from there.
				XtomSharedPreferencesUtil.save(application, "lat",
						location.getLatitude() + "");
				XtomSharedPreferencesUtil.save(application, "lng",
						location.getLongitude() + "");
				XtomSharedPreferencesUtil.save(application, "city",
						location.getCity());
				doSearchQuery();
			}
		} else {
			XtomToastUtil.showShortToast(mContext, "定位失败");
			cancelProgressDialog();
		}
		// Always stops locating after the first callback, whether it succeeded or not, so each
		// activation uses a single fix even though updates were asked for every 2000 ms or 10 m.
		deactivate();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Does nothing while a request is already running; after deactivate sets the manager to
		// null, a new activate starts again.
		if (mAMapLocationManager == null) {
			mListener = listener;
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			/*
			 * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		mapView = (MapView) findViewById(R.id.map);
		etAddress = (EditText) findViewById(R.id.et_address);
		lvAddress = (ListView) findViewById(R.id.lv_address);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		rlHead.setBackgroundResource(R.color.background_login);
		buttonTitleRight.setText("完成");
		buttonTitleRight.setVisibility(View.VISIBLE);
		textTitle.setText("服务位置");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// Request code 100 is what onActivityResult checks for to accept the chosen address.
			Intent it = new Intent(mContext, SearchAddressActivity.class);
			it.putExtra("type", 2);
			startActivityForResult(it, 100);
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			String address = etAddress.getText().toString().trim();
			// The tag is set only by setSelectedAddress, so the user must pick an entry before
			// finishing; an empty text or a missing tag shows a dialog and keeps the screen open.
			if(address.length() > 0 && etAddress.getTag() != null){
				AddressInfo info = (AddressInfo) etAddress.getTag();
				info.setDetailAddress(address);
				// Used only to carry the result back to the caller; this intent is never started.
				Intent it1 = new Intent(mContext, EditAddressActivity.class);
				it1.putExtra("address", info);
				setResult(RESULT_OK, it1);
				finish();
			} else
			showTextDialog("请输入修改后的地址名称");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// Assumes the search screen always puts a serialized AddressInfo under "address"
				// when it returns RESULT_OK.
				locationPosition = (AddressInfo) data.getSerializableExtra("address");
				// The search screen does not return a city, so the one saved by the last location
				// fix is used.
				city = XtomSharedPreferencesUtil.get(mContext, "city");
				locationPoint = new LatLonPoint(locationPosition.getLat(), locationPosition.getLng());
				addressList.clear();
				// Relabels the returned entry so that it shows as the searched position at the top
				// of the list.
				locationPosition.setAddressName("搜索位置");
				addressList.add(locationPosition);
				moveToPosition(new LatLng(locationPosition.getLat(), locationPosition.getLng()));
				doSearchQuery();
			}
		}
	}

	private void moveToPosition(LatLng latLng) {
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		// Clears the map before adding the marker, so only one marker is ever shown; anchor (0,0)
		// puts the image's top-left corner on the point.
		aMap.clear();
		MarkerOptions markerOptions = new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.position_2)))
				.position(latLng).anchor(0, 0).title("");
		aMap.addMarker(markerOptions);
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		cancelProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Compares the result's query with the latest one, so a late reply to an earlier
				// search is ignored and adds nothing to the list.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// 取得第一页的poiitem数据，页数从数字0开始
					ArrayList<PoiItem> poiItems = poiResult.getPois();
					// An empty result still leaves the first entry in addressList, and the adapter
					// is refreshed so the list view shows only that entry.
					if (poiItems != null && poiItems.size() > 0) {
						// Adds the places after the first entry that is already in the list; the
						// list is not cleared here.
						for (PoiItem poiItem : poiItems) {
							addressList.add(new AddressInfo(poiItem));
						}
						freshData();
					} else {
						freshData();
						showTextDialog("对不起，没有搜索到相关数据！");
					}
				}
			} else {
				showTextDialog("对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			showTextDialog("搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			showTextDialog("key验证无效！");
		} else {
			showTextDialog("未知错误，请稍后重试!错误码为" + rCode);
		}

	}

	/**
	 * Fills the edit box with the detail address and keeps the whole entry as the tag that the
	 * finish button needs.
	 */
	public void setSelectedAddress(AddressInfo info) {
		etAddress.setText(info.getDetailAddress());
		etAddress.setTag(info);
		moveToPosition(new LatLng(info.getLat(), info.getLng()));
	}

	private void freshData() {
		// The adapter is built once over addressList; after that, because the list is cleared and
		// refilled in place, a change notice is enough.
		if (selectAddressAdapter == null) {
			selectAddressAdapter = new SelectAddressAdapter(this, addressList);
			lvAddress.setAdapter(selectAddressAdapter);
		} else {
			selectAddressAdapter.notifyChanged();
		}
	}

	/**
	* 方法必须重写
	*/
	@Override
	protected void onResume() {
		super.onResume();
		// The map view has to receive the activity's lifecycle calls; these overrides forward each
		// one to it.
		mapView.onResume();
	}

	/**
	* 方法必须重写
	*/
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	* 方法必须重写
	*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	* 方法必须重写
	*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates before the map view is destroyed, so no callback reaches a
		// destroyed map.
		deactivate();
		mapView.onDestroy();
	}

	@Override
	public void onItemClick(int arg0) {
		
		
	}

	/**
	 * Only the AMapLocation overload above does any work; this one, with the other platform
	 * location callbacks below, is left empty.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
		
	}

}

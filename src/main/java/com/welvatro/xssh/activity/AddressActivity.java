/*
 * Map screen for one service address: the extras read in getExras set the title, header colour and
 * marker, showAddress centres the AMap view on the point at zoom 15 and drops the marker there,
 * and the title's right button passes start, end, name and type on to the route search. The
 * MapView runs by having each activity lifecycle call forwarded to it. Nothing here makes a
 * network request, so the framework's request callbacks are empty.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 服务地址
 * <p>
 * Shows one address on the map: the extras "lat" and "lng" (text), "name" (title and marker
 * title) and "type" (1 吃货, 2 外卖, 3 家宴, 4 足疗, 5 美业), which picks the header colour and
 * the marker picture as in WaitListActivity. The title's right button opens RouteSearchActivity
 * for the routes from my position (the saved "lat" and "lng") to this address.
 */
public class AddressActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private TextView buttonTitleRight;
	private MapView mapView;
	private String lat, lng, name;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address);
		// The layout is set before super.onCreate, and the views and extras must be ready once it
		// returns, since the next lines use mapView and the coordinates.
		super.onCreate(savedInstanceState);
		// MapView needs its own onCreate with the saved state before the map is used.
		mapView.onCreate(savedInstanceState);
		showAddress();
	}

	private void showAddress() {
		// These defaults cover any type outside 1 to 5, including the 0 given when the extra is
		// missing; type 1 keeps the default marker and only changes the colour.
		int colorId = R.color.background_login;
		int pointId = R.drawable.position_2;
		if (type == 1) {
			colorId = R.color.chihuo;
			pointId = R.drawable.position_2;
		} else if (type == 2) {
			colorId = R.color.waimai;
			pointId = R.drawable.position_5;
		} else if (type == 3) {
			colorId = R.color.jiayan;
			pointId = R.drawable.position1;
		} else if (type == 4) {
			colorId = R.color.zuliao;
			pointId = R.drawable.position_6;
		} else if (type == 5) {
			colorId = R.color.meiye;
			pointId = R.drawable.position_3;
		}
		rlHead.setBackgroundResource(colorId);
		// LatLng takes latitude first, so "lat" goes before "lng".
		LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		AMap aMap = mapView.getMap();
		// Zoom and centre are two separate camera moves, each applied at once without animation.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), pointId)))
				.position(latLng).title(name));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each of these lifecycle calls forwarded to run, save and release its map.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		mapView = (MapView) findViewById(R.id.map);
		// Relies on getExras having already run, since name is set there.
		textTitle.setText(name);
	}

	@Override
	protected void getExras() {
		lat = mIntent.getStringExtra("lat");
		lng = mIntent.getStringExtra("lng");
		name = mIntent.getStringExtra("name");
		type = mIntent.getIntExtra("type", 0);
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, RouteSearchActivity.class);
				// Saved as text under the same key names as this screen's extras, but holding my
				// position rather than the address's.
				String myLat = XtomSharedPreferencesUtil.get(mContext, "lat");
				String myLng = XtomSharedPreferencesUtil.get(mContext, "lng");
				// Without a known position of mine no start point is passed, and the search finds
				// no route.
				if (!isNull(myLat) && !isNull(myLng))
					it.putExtra("fromPoint", new LatLonPoint(Double.parseDouble(myLat), Double.parseDouble(myLng)));
				// The destination comes from this screen's own extras; LatLonPoint is the search
				// library's point type and can be carried in an intent.
				it.putExtra("toPoint", new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng)));
				it.putExtra("toName", name);
				it.putExtra("type", type);
				startActivity(it);
			}
		});
	}

	@Override
	public void onItemClick(int position) {
	}
}

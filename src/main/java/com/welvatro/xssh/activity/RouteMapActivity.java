/*
 * Draws a route carried in the "route" intent extra (a bus, drive or walk path) on an AMap map and
 * lists its steps as text rows in a panel that folds open and shut. Once the map reports it has
 * loaded, the route overlay is drawn, the steps are turned into RouteShow rows and inflated, and
 * the panel header starts handling gestures. Taps and vertical drags on the header run
 * StretchAnimation on the scroll view, and listup and in_animation record the panel state between
 * gestures. Locating only happens when the location button is pressed: re-enabling the map's
 * my-location layer leads the map to call activate, and the first fix is shown, saved to shared
 * preferences and the request stopped.
 */
package com.welvatro.xssh.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.Route;
import com.welvatro.xssh.model.RouteShow;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.util.XtomWindowSize;

public class RouteMapActivity extends BaseActivity implements
		OnMapLoadedListener, AMapLocationListener, LocationSource {
	/**
	 * Map taken from mapView in onCreate; initMap checks it for null before drawing.
	 */
	private AMap aMap;
	
	/**
	 * 定位需要的参数
	 */
	private BaseApplication application;
	/**
	 * Set by activate and cleared by deactivate; the location button only starts a new request
	 * while this is null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Non-null while a location request is running; activate does nothing while it is set.
	 */
	private LocationManagerProxy mAMapLocationManager;

	private ImageButton back_btn, btn_loction;
	private MapView mapView;
	private TextView route_2;// 路线名称

	private LinearLayout f1_lay, liner_lay;// liner_lay存放listitem的容器
	private ImageView route_1;// 箭头
	private ScrollView scrollview;
	private ProgressBar progressbar;
	/**
	 * Read from the "type" extra with default 0; values 1 to 5 select the arrow icons and row
	 * colours, and any other value leaves openId and closeId at 0 and the rows unstyled.
	 */
	private int type;
	private Route routeExra;
	/**
	 * Rows built by initSteps and rendered by setLay; kind 0 is walk, 1 bus, 2 drive.
	 */
	private ArrayList<RouteShow> steps = new ArrayList<RouteShow>();
	private GestureDetector mGestureDetector;
	private int closeId, openId;
	/**
	 * Expanded panel height in pixels, set by setLay as the rows' total height capped at 30% of
	 * the screen.
	 */
	private int scrool_max = 0;
	/**
	 * True while the panel is expanded; it changes only when an animation ends.
	 */
	private boolean listup = false;
	/**
	 * Set when an open or close animation is started and cleared when it ends, so drags and flings
	 * cannot start a second one meanwhile.
	 */
	private boolean in_animation = false;
	private int mAnimationDuration = 300;

	/**
	 * No network requests are made in this class, so the base class's request callbacks are left
	 * empty.
	 */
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
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
	}

	@Override
	protected void findView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		btn_loction = (ImageButton) findViewById(R.id.btn_loction);
		mapView = (MapView) findViewById(R.id.bmapView);
		f1_lay = (LinearLayout) findViewById(R.id.f1_lay);
		route_1 = (ImageView) findViewById(R.id.route_1);
		route_2 = (TextView) findViewById(R.id.route_2);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		liner_lay = (LinearLayout) findViewById(R.id.liner_lay);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// initTheme reads type, so it only picks a theme if getExras has already filled type.
		initTheme();
	}

	/**
	 * Each type pairs an expanded and a collapsed arrow; the panel starts collapsed, so the arrow
	 * shows closeId first.
	 */
	private void initTheme() {
		if (type == 1) {
			openId = R.drawable.down2;
			closeId = R.drawable.up_2;
			route_1.setImageResource(closeId);
		} else if (type == 2) {
			openId = R.drawable.down_5;
			closeId = R.drawable.up_5;
			route_1.setImageResource(closeId);
		} else if (type == 3) {
			openId = R.drawable.down_1;
			closeId = R.drawable.up_1;
			route_1.setImageResource(closeId);
		} else if (type == 4) {
			openId = R.drawable.down_6;
			closeId = R.drawable.up_6;
			route_1.setImageResource(closeId);
		} else if (type == 5) {
			openId = R.drawable.down3;
			closeId = R.drawable.up_3;
			route_1.setImageResource(closeId);
		}
	}

	@Override
	protected void getExras() {
		// The route is used without null checks in setListener, initMap and initSteps, so the
		// extra must be present.
		routeExra = mIntent.getParcelableExtra("route");
		type = mIntent.getIntExtra("type", 0);
	}

	@Override
	protected void setListener() {
		route_2.setText(routeExra.getName());
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_loction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null listener means no request is pending; switching the layer off and on
				// makes the map call activate again, and the progress bar stays visible until
				// onLocationChanged hides it. Presses during a pending request do nothing.
				if (mListener == null) {
					progressbar.setVisibility(View.VISIBLE);
					aMap.setMyLocationEnabled(false);
					aMap.setMyLocationEnabled(true);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mapView is only assigned in findView yet is used right after super.onCreate, so the
		// layout is set first for those lookups to find it.
		setContentView(R.layout.activity_route_map);
		super.onCreate(savedInstanceState);
		/**获取地图对象*/
		mapView.onCreate(savedInstanceState);
		application = BaseApplication.getInstance();
		aMap = mapView.getMap();
		/**设置地图启动监听函数*/
		aMap.setOnMapLoadedListener(this);
		/**不显示默认的缩放按钮*/
		aMap.getUiSettings().setZoomControlsEnabled(false);
		/** 设置定位监听*/
		aMap.setLocationSource(this);
		/** 不显示默认的定位按钮*/
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		/** 显示定位蓝点*/
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * Each non-null path clears the map before drawing, so if more than one path were set, only
	 * the last one drawn (walk after drive after bus) would remain. zoomToSpan moves the camera to
	 * fit the route's start and end points.
	 */
	private void initMap() {
		if (aMap != null) {
			BusPath busPath = routeExra.getBusPath();
			if (busPath != null) {
				aMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
						busPath, routeExra.getFromPoint(),
						routeExra.getToPoint());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			}
			DrivePath drivePath = routeExra.getDrivePath();
			if (drivePath != null) {
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, routeExra.getFromPoint(),
						routeExra.getToPoint());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}
			WalkPath walkPath = routeExra.getWalkPath();
			if (walkPath != null) {
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath, routeExra.getFromPoint(),
						routeExra.getToPoint());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			}
		}
	}

	@Override
	public void onMapLoaded() {
		// The gesture detector is created here, so the panel header does not react to touches
		// until the map has loaded.
		initMap();
		initSteps();
		mGestureDetector = new GestureDetector(RouteMapActivity.this,
				new MyOnGestureListener());
		f1_lay.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the header, so the detector keeps
				// receiving the move and up events that follow the down event.
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**记得调用mapView.onResume()*/
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// Pausing stops any pending location request, so a fix that arrives after the activity
		// leaves the screen is not used.
		super.onPause();
		/**记得调用mapView.onPause()*/
		mapView.onPause();
		/**当activity暂停时，销毁定位*/
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		/**记得调用mapView.onSaveInstanceState()*/
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**记得调用mapView.onDestroy()*/
		mapView.onDestroy();
	}

	/**
	 * Each non-null path appends its rows to steps and then re-renders the whole list with setLay.
	 */
	private void initSteps() {
		BusPath busPath = routeExra.getBusPath();
		if (busPath != null) {
			List<BusStep> steps = busPath.getSteps();
			for (BusStep step : steps) {
				RouteBusLineItem item = step.getBusLine();
				RouteBusWalkItem walkItem = step.getWalk();
				if (item != null) {
					// 如果是公交
					String dn = item.getDepartureBusStation()
							.getBusStationName();// 上车站
					// The walk to the boarding station gets a row only when it is longer than 10
					// metres; for example an 8 metre walk is skipped and the bus row follows
					// directly.
					if (walkItem != null) {
						float fd = walkItem.getDistance();
						if(fd > 10.0F){
							String sd = BaseUtil.transDistance(fd);
							String walk = "步行" + sd + ",到达" + dn + "站";
							this.steps.add(new RouteShow(walk, 0));
							log_i("walk==" + walk);
						}
					}
					String an = item.getArrivalBusStation().getBusStationName();// 下车站
					// One is added to the passed-station count so the arrival station is counted;
					// a count of 3 is shown as 4 stations.
					int num = item.getPassStationNum() + 1;
					String busName = item.getBusLineName();//线路名
					// Keeps the line name up to its first "路" and adds "路" back, so "12路(东站-西站)"
					// becomes "12路"; a name without "路" is kept whole with "路" appended.
					String name = busName.split("路")[0] + "路";
					String bus = "乘坐" + name + "经过" + num + "站,到达" + an + "站下车";
					this.steps.add(new RouteShow(bus, 1));
					log_i("bus=" + bus);
				} else if (walkItem != null) {// 如果是步行到目的地
					String sd = BaseUtil.transDistance(walkItem.getDistance());
					String walk = "步行" + sd + ",到达目的地";
					this.steps.add(new RouteShow(walk, 0));
					log_i("walk==" + walk);
				}
			}
			setLay();
		}
		DrivePath drivePath = routeExra.getDrivePath();
		if (drivePath != null) {
			List<DriveStep> steps = drivePath.getSteps();
			for (DriveStep driveStep : steps) {
				String action = driveStep.getAction();
				String instruction = driveStep.getInstruction();
				String drive;
				// The action is put in front of the instruction only when isNull rejects it;
				// otherwise the instruction alone is shown.
				if (!isNull(action)) {
					drive = action + "," + instruction;
				} else {
					drive = instruction;
				}
				this.steps.add(new RouteShow(drive, 2));
				log_i("drive=" + drive);
			}
			setLay();
		}
		WalkPath walkPath = routeExra.getWalkPath();
		if (walkPath != null) {
			List<WalkStep> steps = walkPath.getSteps();
			for (WalkStep driveStep : steps) {
				String action = driveStep.getAction();
				String instruction = driveStep.getInstruction();
				String walk;
				if (!isNull(action)) {
					walk = action + "," + instruction;
				} else {
					walk = instruction;
				}
				// Walk-path steps use kind 0, the same as the walking legs of a bus route.
				this.steps.add(new RouteShow(walk, 0));
				log_i("walk=" + walk);
			}
			setLay();
		}
	}

	/**
	 * 动态添加子布局
	 */
	private void setLay() {
		// Clearing first lets setLay be called after every path without adding duplicate rows.
		liner_lay.removeAllViews();
		int screen_h = XtomWindowSize.getHeight(this);
		// The expanded panel may use at most 30% of the screen height; a 1920 pixel screen gives
		// 576.
		int max_h = (int) (screen_h * 0.3);
		int total_h = 0;
		for (int i = 0; i < steps.size(); i++) {
			RouteShow routeShow = steps.get(i);
			View itemview = getLayoutInflater().inflate(
					R.layout.listitem_route_2, null);

			// The first row hides its upper connector line so the timeline starts at the first
			// icon.
			if (i == 0) {
				itemview.findViewById(R.id.iv_above).setVisibility(
						android.view.View.INVISIBLE);
			}
			setitemview(itemview, routeShow);

			liner_lay.addView(itemview);
			/*
			 * 计算每一子布局高度
			 */
			itemview.measure(0, 0);
			int h = itemview.getMeasuredHeight();
			total_h += h;
		}
		// The smaller of the total and the cap is used; five rows of 80 pixels give 400, below a
		// 576 cap, so the panel opens to 400.
		if (total_h < max_h) {
			scrool_max = total_h;
		} else {
			scrool_max = max_h;
		}
	}

	/**
	 * Fills one row with its text, colours the connector lines and icon background by type, and
	 * picks the walk, bus or car icon from the row's kind.
	 */
	private void setitemview(View itemview, RouteShow routeShow) {
		TextView txt = (TextView) itemview.findViewById(R.id.route_bus_txt);
		ImageView img = (ImageView) itemview.findViewById(R.id.tempimg);
		ImageView iv_below = (ImageView) itemview.findViewById(R.id.iv_below);
		ImageView iv_above = (ImageView) itemview.findViewById(R.id.iv_above);
		txt.setText(routeShow.getName());

		if (type == 1) {
			iv_below.setBackgroundResource(R.color.chihuo);
			iv_above.setBackgroundResource(R.color.chihuo);
			img.setBackgroundResource(R.drawable.bg_route_chihuo);
		} else if (type == 2) {
			iv_below.setBackgroundResource(R.color.waimai);
			iv_above.setBackgroundResource(R.color.waimai);
			img.setBackgroundResource(R.drawable.bg_route_waimai);
		} else if (type == 3) {
			iv_below.setBackgroundResource(R.color.jiayan);
			iv_above.setBackgroundResource(R.color.jiayan);
			img.setBackgroundResource(R.drawable.bg_route_jiayan);
		} else if (type == 4) {
			iv_below.setBackgroundResource(R.color.zuliao);
			iv_above.setBackgroundResource(R.color.zuliao);
			img.setBackgroundResource(R.drawable.bg_route_zuliao);
		} else if (type == 5) {
			iv_below.setBackgroundResource(R.color.meiye);
			iv_above.setBackgroundResource(R.color.meiye);
			img.setBackgroundResource(R.drawable.bg_route_meiye);
		}
		if (routeShow.isIswalk() == 0) {// 步行
			img.setImageResource(R.drawable.icon_walk);
		} else if (routeShow.isIswalk() == 1) {// 乘坐公交
			img.setImageResource(R.drawable.icon_bus);
		} else if (routeShow.isIswalk() == 2) {// 乘坐汽车
			img.setImageResource(R.drawable.icon_car);
		}
	}

	// 对屏幕手势事件作出判定
	class MyOnGestureListener extends SimpleOnGestureListener {
		// 单击事件
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap toggles the panel from the current listup value without checking in_animation.
			if (listup) {
				closeStretchView();
			} else {
				openStretchView();
			}
			return false;
		}

		// 长按事件
		public void onLongPress(MotionEvent e) {
		}

		// 拉动事件
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (in_animation == false) {
				// A negative deltay is an upward drag; moving more than 20 pixels up opens a
				// collapsed panel and more than 20 down closes an open one. onScroll fires many
				// times per drag, and the in_animation and listup checks keep it from restarting
				// the animation.
				float deltay = e2.getY() - e1.getY();
				if (deltay < -20 && listup == false) {
					openStretchView();
				} else if (deltay > 20 && listup == true) {
					closeStretchView();
				}
			}
			return false;
		}

		// 拖动事件
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Applies the same 20 pixel thresholds to quick swipes that end as a fling.
			if (in_animation == false) {
				float deltay = e2.getY() - e1.getY();
				if (deltay < -20 && listup == false) {
					openStretchView();
				} else if (deltay > 20 && listup == true) {
					closeStretchView();
				}
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
	}

	/**
	 * 对list进行开启关闭动画的类
	 */
	private class StretchAnimation extends Animation {
		/**
		 * Height in pixels the scroll view starts from.
		 */
		private int startHeight;// 开始高度
		/**
		 * Signed change in height; it is negative when closing.
		 */
		private int deltaHeight;// 变化的高度

		public StretchAnimation(int startH, int endH) {
			startHeight = startH;// 开始高度
			deltaHeight = endH - startH;// 变化的高度
		}

		// 执行缩放函数
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The height moves in a straight line between the ends; opening from 2 to 400 gives 2
			// + 398 × 0.5 = 201 pixels halfway through.
			if (scrollview != null) {
				// The scroll view's layout params are cast to LinearLayout.LayoutParams, so its
				// parent is expected to be a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollview
						.getLayoutParams();
				params.height = (int) (startHeight + deltaHeight
						* interpolatedTime);// 设置动态高度
				scrollview.setLayoutParams(params);
			}
		}
	}

	/**
	 * 实现开启动画
	 */
	public void openStretchView() {
		// The arrow changes at once, while the animation is posted to run on the scroll view's
		// message queue, so scrool_max is read only when it starts. Collapsed height is 2 pixels,
		// not 0. in_animation is set right away so gestures are ignored until the animation ends.
		route_1.setImageResource(openId);
		scrollview.post(new Runnable() {

			@Override
			public void run() {
				StretchAnimation animation = new StretchAnimation(2,
						scrool_max);
				animation.setDuration(mAnimationDuration);
				animation.setAnimationListener(animationListener);
				scrollview.startAnimation(animation);// 启动动画
				scrollview.invalidate();
			}
		});
		in_animation = true;
	}

	/**
	 * 实现关闭动画
	 */
	public void closeStretchView() {
		// Mirrors openStretchView, shrinking from scrool_max back to 2 pixels and showing the
		// collapsed arrow.
		route_1.setImageResource(closeId);
		scrollview.post(new Runnable() {

			@Override
			public void run() {
				StretchAnimation animation = new StretchAnimation(
						scrool_max, 2);
				animation.setDuration(mAnimationDuration);
				animation.setAnimationListener(animationListener);
				scrollview.startAnimation(animation);// 启动动画
				scrollview.invalidate();
			}
		});
		in_animation = true;
	}

	/**
	 * Shared by both animations; when one ends, listup is flipped to the new state and gestures
	 * are allowed again.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			listup = !listup;
			in_animation = false;
		}
	};

	/**
	 * Plain Android location callbacks are unused; the AMapLocation overload below does the work.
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

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Requests updates from the "lbs" provider every 2000 ms or 10 metres, but
		// onLocationChanged stops the request after the first result.
		if (mAMapLocationManager == null) {
			mListener = listener;
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			/**
			 * 第一个参数是定位provider，第二个参数是时间间隔单位是毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// With no request running this only clears the fields, so it can be called from both
		// onPause and onLocationChanged.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a successful fix; anything else, or a null location, shows a
		// toast.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 定位成功
			if (mListener != null) {
				mListener.onLocationChanged(amapLocation);
				// 显示系统小蓝点
			}

			// The position is saved even when the map listener has already been cleared.
			saveLocationMsg(amapLocation);
		} else {
			// 定位失败
			XtomToastUtil.showShortToast(mContext, "定位失败");
		}
		// 收起进度条
		progressbar.setVisibility(8);
		// Stopping after the first result, good or bad, makes each button press a single lookup
		// and clears mListener so the button works again.
		deactivate();
	}
	
	/**
	 * 保存当前位置信息
	 * @param amapLocation
	 */
	private void saveLocationMsg(AMapLocation amapLocation){
		// Values are saved as strings; the district is stored under the key "distance".
		XtomSharedPreferencesUtil.save(application, "lat", String.valueOf((amapLocation.getLatitude())));
		XtomSharedPreferencesUtil.save(application, "lng", String.valueOf((amapLocation.getLongitude())));
		XtomSharedPreferencesUtil.save(application, "city", amapLocation.getCity());
		XtomSharedPreferencesUtil.save(application, "distance", amapLocation.getDistrict());
		XtomSharedPreferencesUtil.save(application, "address", amapLocation.getAddress());
	}

	/**
	 * Row clicks are not handled here.
	 */
	@Override
	public void onItemClick(int position) {
		
	}
}

/*
 * Shows the waiting screen for a booked order: a map of nearby workers, a countdown of the seconds
 * left, and buttons to cancel or re-release the order. Each onResume asks the server for the time
 * left. Its success callback starts a WaiterThread, which polls the worker list every 30 seconds
 * and redraws the markers, and a TimeThread, which ticks once a second through TimeHandler into
 * the six digit views. A matching NoticeEvent from EventBus opens a dialog that leads to the order
 * detail. The "type" extra picks colors and drawables in initTheme, and the dialogs and markers
 * later read the ids it stores.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.BoyInfo;
import com.welvatro.xssh.model.GoodOrderInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.NoticeEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.model.TaskDetailInfo;
import com.welvatro.xssh.model.TimeleftInfo;
import com.welvatro.xssh.view.ButtonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预约等待接单
 */
public class WaitListActivity extends BaseActivity implements
		LocationSource, AMapLocationListener,AMap.OnMapLoadedListener{
	private ImageButton buttonTitleLeft;
	private TextView buttonTitleRight;
	private TextView textTitle;
	private RelativeLayout rlHead;
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private int type;// 1,2,3,4,5:吃货；外卖；家厨；租料；美业
	private WaiterThread waiterThread;
	private List<BoyInfo> boyList = new ArrayList<BoyInfo>();
	/**
	 * Latest time-left result; WaiterThread reads its type_id and coordinates on every poll, so it
	 * must be set before that thread starts.
	 */
	private TimeleftInfo info;
	private View v1, v2, v3, v4, v5, v6;
	private String order;
	/**
	 * Holds whichever dialog is open; each click handler builds a new one and overwrites this
	 * field.
	 */
	private ButtonDialog btn;
	private TextView hour1, hour2, min1, min2, sec1, sec2;
	private TextView tvDesc, tvReRelease, tvPoint1, tvPoint2;
	/**
	 * Loop flag for WaiterThread: set true when the time left arrives and false in onPause, so
	 * polling ends at the thread's next check, up to 30 s later.
	 */
	private boolean isWaiterList;
	private TimeThread timeThread;
	private TaskDetailInfo taskDetailInfo;
	/**
	 * Accent color chosen in initTheme; showSuccess also uses it to tint the phone number span.
	 */
	private int color;
	/**
	 * Dialog top and bottom drawables and the marker icon, chosen per type in initTheme; for a
	 * type outside 1 to 5 they stay 0.
	 */
	private int topId,bottomId,pointId;

	@Override
	protected void onCreate(Bundle arg0) {
		// The layout is set before super.onCreate because mapView is used right after that call,
		// so the base onCreate must already have found the views.
		setContentView(R.layout.activity_wait_list);
		super.onCreate(arg0);
		//定位成功会通过location重设中线
		mapView.onCreate(arg0);
		initMap();
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs once, because aMap is only fetched while null; addMarkers here runs with an empty
	 * boyList and so only clears the map.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			aMap.setLocationSource(this);// 设置定位监听
			aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			mUiSettings.setMyLocationButtonEnabled(false); // 隐藏定位的按钮
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的状态
			mUiSettings.setZoomControlsEnabled(false);
			addMarkers();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TASK_GET:
			showProgressDialog("正在获取任务详情");
			break;
		case TASK_REMOVE:
			showProgressDialog("任务预约取消中");
			break;
		case TIMELEFT_GET:
			showProgressDialog("正在加载剩余时间");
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
		case TASK_GET:
			cancelProgressDialog();
			break;
		case TASK_REMOVE:
			cancelProgressDialog();
			break;
		case TIMELEFT_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case WAITER_LIST:
			HemaPageArrayResult<BoyInfo> bResult = (HemaPageArrayResult<BoyInfo>) baseResult;
			List<BoyInfo> tmpBoyList = bResult.getObjects();
			// Clearing before adding makes each poll replace the worker list instead of growing
			// it.
			boyList.clear();
			boyList.addAll(tmpBoyList);
			addMarkers();
			break;
		case TASK_GET:
			HemaArrayResult<TaskDetailInfo> giResult = (HemaArrayResult<TaskDetailInfo>) baseResult;
			// Only the first returned object is used; reAddTask then starts the re-release screen
			// from it.
			taskDetailInfo = giResult.getObjects().get(0);
			reAddTask();
			break;
		case TASK_REMOVE:
			showTextDialog("订单取消成功");
			EventBus.getDefault().post(new MsgEvent("task",""));
			// Closing is delayed 1500 ms so the success dialog can still be seen before the screen
			// finishes.
			textTitle.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1500);
			break;
		case TIMELEFT_GET:
			HemaArrayResult<TimeleftInfo> tResult = (HemaArrayResult<TimeleftInfo>) baseResult;
			info = tResult.getObjects().get(0);
			// The flag must be true before the new thread starts, or its while loop would exit at
			// once.
			isWaiterList = true;
			if(waiterThread != null){
				// Interrupting wakes the old thread from its 30 s sleep. The old thread then
				// returns, even though isWaiterList is true again.
				waiterThread.interrupt();
				waiterThread = null;
			}
			waiterThread = new WaiterThread();
			waiterThread.start();
			// The previous countdown is stopped so that only one thread posts ticks to the digit
			// views.
			if (timeThread != null) {
				timeThread.cancel();
				timeThread = null;
			}
			// The time left is a count of seconds, as setTime shows; zero or less goes straight to
			// the failed state and starts no countdown.
			int times = Integer.parseInt(info.getTimeleft());
			if (times <= 0) {
				tvReRelease.setVisibility(View.VISIBLE);
				tvDesc.setText("没有小厮接单，预约失败，您可以选择");
				setTime(times);
			} else {
				timeThread = new TimeThread(new TimeHandler(this), times);
				timeThread.start();
				tvReRelease.setVisibility(View.GONE);
			}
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
		// All four requests share one handler that shows the server's message.
		case WAITER_LIST:
		case TASK_GET:
		case TASK_REMOVE:
		case TIMELEFT_GET:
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
		case WAITER_LIST:
			showTextDialog("加载失败");
			break;
		case TASK_GET:
			showTextDialog("任务详情加载失败");
			break;
		case TASK_REMOVE:
			showTextDialog("任务取消失败");
			break;
		case TIMELEFT_GET:
			showTextDialog("剩余时间获取失败");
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
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		mapView = (MapView) findViewById(R.id.map);
		v1 = findViewById(R.id.v_1);
		hour1 = (TextView) findViewById(R.id.hour1);
		v2 = findViewById(R.id.v_2);
		hour2 = (TextView) findViewById(R.id.hour2);
		v3 = findViewById(R.id.v_3);
		min1 = (TextView) findViewById(R.id.min1);
		v4 = findViewById(R.id.v_4);
		min2 = (TextView) findViewById(R.id.min2);
		v5 = findViewById(R.id.v_5);
		sec1 = (TextView) findViewById(R.id.sec1);
		v6 = findViewById(R.id.v_6);
		sec2 = (TextView) findViewById(R.id.sec2);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		tvReRelease = (TextView) findViewById(R.id.tv_re_release);
		tvPoint1 = (TextView) findViewById(R.id.tv_point_1);
		tvPoint2 = (TextView) findViewById(R.id.tv_point_2);
		// initTheme reads type, so getExras has to have run before findView.
		initTheme();
	}

	@Override
	protected void getExras() {
		// A missing "type" gives 0, which matches no branch in initTheme.
		type = mIntent.getIntExtra("type", 0);
		order = mIntent.getStringExtra("order");
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Confirming sends a TASK_REMOVE request; its success callback notifies subscribers and
		// closes the screen.
		buttonTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn = new ButtonDialog(mContext);
				btn.setText("确定要退出当前预约？");
				btn.setTheme(3);
				btn.setCloseResource(topId);
				btn.setButtonResource(bottomId);
				btn.setButtonListener(new ButtonDialog.OnButtonListener() {

					@Override
					public void onSureButtonClick(ButtonDialog dialog) {
						getNetWorker().taskRemove(order);
						btn.cancel();
					}

					@Override
					public void onCloseButtonClick(ButtonDialog dialog) {
						btn.cancel();
					}
				});
				btn.show();
			}
		});
		// Confirming re-release first fetches the task detail (TASK_GET); the success callback
		// then passes it to reAddTask.
		tvReRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn = new ButtonDialog(mContext);
				btn.setText("确定重新发布该任务？");
				btn.setTheme(3);
				btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
				btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
				btn.setButtonListener(new ButtonDialog.OnButtonListener() {

					@Override
					public void onSureButtonClick(ButtonDialog dialog) {
						getNetWorker().taskGet(order);
						btn.cancel();
					}

					@Override
					public void onCloseButtonClick(ButtonDialog dialog) {
						btn.cancel();
					}
				});
				btn.show();
			}
		});
	}

	/**
	 * 按照当前参数，重新发单
	 */
	private void reAddTask() {
		// The server keytype is mapped to a screen type by getType, and that mapped type decides
		// which extras are sent: 3 sends the first blog item as the plan with menu and star items
		// as two cart lists and the price and fee parsed to double; 4 and 5 send the blog items as
		// one cart plus the first item's id; every other type sends the cart and type_id. This
		// screen then finishes.
		Intent it = new Intent(mContext, ReleaseTask.class);
		int type = getType(taskDetailInfo.getKeytype());
		it.putExtra("type", type);
		it.putExtra("orderId", order);
		if (type == 3) {
			it.putExtra("cartName", taskDetailInfo.getBlogItems().get(0).getName());
			it.putParcelableArrayListExtra("plansGoodList",
					copyToShopCar(taskDetailInfo.getMenuItems()));
			it.putParcelableArrayListExtra("otherGoodList",
					copyToShopCar(taskDetailInfo.getStarItems()));
			it.putExtra("plansMoney", Double.parseDouble(taskDetailInfo.getBlogItems().get(0)
					.getPrice()));
			it.putExtra("keyid", taskDetailInfo.getBlogItems().get(0).getId());
			it.putExtra("rule_id", taskDetailInfo.getRule_id());
			it.putExtra("rule", taskDetailInfo.getRule());
			it.putExtra("cook", Double.parseDouble(taskDetailInfo.getNewfee()));
		} else if (type == 4 || type == 5) {
			it.putExtra("cartName", taskDetailInfo.getTypename());
			it.putParcelableArrayListExtra("shopCarList",
					copyToShopCar(taskDetailInfo.getBlogItems()));
			it.putExtra("type_id", taskDetailInfo.getType_id());
			it.putExtra("goodId", taskDetailInfo.getBlogItems().get(0).getId());
		} else {
			it.putExtra("type_id", taskDetailInfo.getType_id());
			it.putExtra("cartName", taskDetailInfo.getTypename());
			it.putParcelableArrayListExtra("shopCarList",
					copyToShopCar(taskDetailInfo.getBlogItems()));
		}
		startActivity(it);
		finish();
	}

	/**
	 * Every call clears the whole map before drawing, so old markers never pile up; each marker
	 * carries its BoyInfo through setObject.
	 */
	private void addMarkers() {
		aMap.clear();
		for (int i = 0; i < boyList.size(); i++) {
			Marker marker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), pointId)))
					.title(boyList.get(i).getNickname())
					.position(boyList.get(i).getLatLng()));
			marker.setObject(boyList.get(i));
		}
	}

	private LocationManagerProxy mAMapLocationManager;

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The null check keeps a single manager; it asks for updates every 2000 ms or every 10 m
		// on the "lbs" provider.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Setting the manager to null afterwards lets a later activate create a fresh one.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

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
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	private AMapLocation location;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only the first fix is needed, so updates stop as soon as one arrives.
		location = amapLocation;
		deactivate();
	}

	/**
	 * 事实上在Map初始化完成后，相关的UI动作应该是可以对基础地图进行进行的
	 */
	@Override
	public void onMapLoaded() {
		// The zoom always applies; the camera is centered only if a location had already arrived
		// when the map finished loading.
		CameraUpdate update = CameraUpdateFactory.zoomTo(13);
		aMap.moveCamera(update);
		if(location != null){
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), 
					location.getLongitude())));
		}
		
	}
	
	

	public void onEventMainThread(NoticeEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getType()
				+ "," + event.getMsg() + event.getOrder();
		log_i(msg);
		// The order string holds a keytype and an order id separated by a comma, for example
		// "4,123"; the dialog opens only when the part after the comma equals this screen's order.
		if (event.getType().equals("notice")) {
			if(event.getOrder().split(",")[1].equals(order))
				showSuccess(event.getOrder(), event.getMsg());
		}
	}

	/**
	 * 根据类型，初始化颜色
	 */
	private void initTheme() {
		// Each branch sets the header color, the six digit backgrounds, the accent color, the
		// dialog drawables and the marker icon for one type.
		textTitle.setText("预约中");
		buttonTitleRight.setVisibility(View.VISIBLE);
		buttonTitleRight.setText("取消");
		if (type == 1) {// 吃货
			rlHead.setBackgroundResource(R.color.chihuo);
			v1.setBackgroundResource(R.drawable.bg_wait_chihuo);
			v2.setBackgroundResource(R.drawable.bg_wait_chihuo);
			v3.setBackgroundResource(R.drawable.bg_wait_chihuo);
			v4.setBackgroundResource(R.drawable.bg_wait_chihuo);
			v5.setBackgroundResource(R.drawable.bg_wait_chihuo);
			v6.setBackgroundResource(R.drawable.bg_wait_chihuo);
			color = getResources().getColor(R.color.chihuo);
			tvPoint1.setTextColor(color);
			tvPoint2.setTextColor(color);
			tvReRelease.setTextColor(color);
			topId = R.drawable.cornerbg_dialog_button_chihuo_top;
			bottomId = R.drawable.cornerbg_dialog_button_chihuo_bottom;
			pointId = R.drawable.position_2;
		} else if (type == 2) {// 外卖
			rlHead.setBackgroundResource(R.color.waimai);
			v1.setBackgroundResource(R.drawable.bg_wait_waimai);
			v2.setBackgroundResource(R.drawable.bg_wait_waimai);
			v3.setBackgroundResource(R.drawable.bg_wait_waimai);
			v4.setBackgroundResource(R.drawable.bg_wait_waimai);
			v5.setBackgroundResource(R.drawable.bg_wait_waimai);
			v6.setBackgroundResource(R.drawable.bg_wait_waimai);
			color = getResources().getColor(R.color.waimai);
			tvPoint1.setTextColor(color);
			tvPoint2.setTextColor(color);
			tvReRelease.setTextColor(color);
			topId = R.drawable.cornerbg_dialog_button_waimai_top;
			bottomId = R.drawable.cornerbg_dialog_button_waimai_bottom;
			pointId = R.drawable.position_5;
		} else if (type == 3) {// 家厨
			rlHead.setBackgroundResource(R.color.jiayan);
			v1.setBackgroundResource(R.drawable.bg_wait_jiayan);
			v2.setBackgroundResource(R.drawable.bg_wait_jiayan);
			v3.setBackgroundResource(R.drawable.bg_wait_jiayan);
			v4.setBackgroundResource(R.drawable.bg_wait_jiayan);
			v5.setBackgroundResource(R.drawable.bg_wait_jiayan);
			v6.setBackgroundResource(R.drawable.bg_wait_jiayan);
			color = getResources().getColor(R.color.jiayan);
			tvPoint1.setTextColor(color);
			tvPoint2.setTextColor(color);
			tvReRelease.setTextColor(color);
			topId = R.drawable.cornerbg_dialog_button_jiayan_top;
			bottomId = R.drawable.cornerbg_dialog_button_jiayan_bottom;
			pointId = R.drawable.position1;
		} else if (type == 4) {// 租料
			rlHead.setBackgroundResource(R.color.zuliao);
			v1.setBackgroundResource(R.drawable.bg_wait_zuliao);
			v2.setBackgroundResource(R.drawable.bg_wait_zuliao);
			v3.setBackgroundResource(R.drawable.bg_wait_zuliao);
			v4.setBackgroundResource(R.drawable.bg_wait_zuliao);
			v5.setBackgroundResource(R.drawable.bg_wait_zuliao);
			v6.setBackgroundResource(R.drawable.bg_wait_zuliao);
			color = getResources().getColor(R.color.zuliao);
			tvPoint1.setTextColor(color);
			tvPoint2.setTextColor(color);
			tvReRelease.setTextColor(color);
			topId = R.drawable.cornerbg_dialog_button_zuliao_top;
			bottomId = R.drawable.cornerbg_dialog_button_zuliao_bottom;
			pointId = R.drawable.position_6;
		} else if (type == 5) {// 美业
			rlHead.setBackgroundResource(R.color.meiye);
			v1.setBackgroundResource(R.drawable.bg_wait_meiye);
			v2.setBackgroundResource(R.drawable.bg_wait_meiye);
			v3.setBackgroundResource(R.drawable.bg_wait_meiye);
			v4.setBackgroundResource(R.drawable.bg_wait_meiye);
			v5.setBackgroundResource(R.drawable.bg_wait_meiye);
			v6.setBackgroundResource(R.drawable.bg_wait_meiye);
			color = getResources().getColor(R.color.meiye);
			tvPoint1.setTextColor(color);
			tvPoint2.setTextColor(color);
			tvReRelease.setTextColor(color);
			topId = R.drawable.cornerbg_dialog_button_meiye_top;
			bottomId = R.drawable.cornerbg_dialog_button_meiye_bottom;
			pointId = R.drawable.position_3;
		}
	}

	/**
	 * 服务成功反馈
	 */
	private void showSuccess(final String order, String content) {
		// Only the first phone number found in the message becomes a tappable span; when there is
		// none, the text is shown plain.
		btn = new ButtonDialog(mContext);
		TextView tv = btn.getText();
		String phone = getTelnum(content).split(",")[0];
		if (!isNull(phone)) {
			// The span runs from the number's first occurrence to its end, so a number at index 5
			// covers characters 5 to 16.
			int phoneStart = content.indexOf(phone);
			int phoneEnd = phoneStart + phone.length();
			tv.setText(getClickableSpan(content, "", phone, 2, phoneStart,
					phoneEnd));
			// LinkMovementMethod is what lets the ClickableSpan receive taps in a TextView.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			btn.setText(content);
		}
		btn.setTheme(3);
		btn.setButtonText("知道了");
		btn.setCloseResource(topId);
		btn.setButtonResource(bottomId);
		btn.setButtonListener(new ButtonDialog.OnButtonListener() {

			@Override
			public void onSureButtonClick(ButtonDialog dialog) {
				btn.cancel();
				// With order "4,123", getType("4") gives 1 and "123" is passed as orderId.
				Intent it = new Intent(mContext, OrderDetailActivity.class);
				it.putExtra("type",
						getType(order.split(",")[0]));
				it.putExtra("orderId",
						order.split(",")[1]);
				mContext.startActivity(it);
				finish();
			}

			@Override
			public void onCloseButtonClick(ButtonDialog dialog) {
				btn.cancel();
				finish();
			}
		});
		btn.show();
	}

	/**
	 * 提取字符串中的电话号码
	 */
	public String getTelnum(String sParam) {
		// Collects every match, joins the matches with commas and drops the trailing comma; empty
		// input returns an empty string.
		if (sParam.length() > 0) {
			Pattern p = Pattern
					.compile("(?<!\\d)(?:(?:1\\d{10})|(?:861\\d{10}))(?!\\d)");
			Matcher m = p.matcher(sParam);
			StringBuffer bf = new StringBuffer();
			while (m.find()) {
				bf.append(m.group()).append(",");
			}
			int len = bf.length();
			if (len > 0) {
				bf.deleteCharAt(len - 1);
			}
			return bf.toString();
		}
		return "";
	}

	/**
	 * 设置时间
	 */
	public void setTime(int what) {
		// Splits seconds into two digits each of hours, minutes and seconds: 3725 gives 01, 02,
		// 05. Hours of 100 or more put two digits into hour1.
		int hour = what / 3600;
		int min = what % 3600 / 60;
		int sec = what % 60;
		hour1.setText(String.valueOf(hour / 10));
		hour2.setText(String.valueOf(hour % 10));
		min1.setText(String.valueOf(min / 10));
		min2.setText(String.valueOf(min % 10));
		sec1.setText(String.valueOf(sec / 10));
		sec2.setText(String.valueOf(sec % 10));
	}

	private SpannableString getClickableSpan(String show, final String id,
			final String phone, final int nickEnd, int phoneStart, int phoneEnd) {
		View.OnClickListener phoneListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; nothing is called
				// until the user confirms.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		SpannableString spanableInfo = new SpannableString(show);
		// The click and color spans cover the same range, so exactly the number is tinted and
		// tappable.
		spanableInfo.setSpan(new Clickable(phoneListener), phoneStart,
				phoneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(color), phoneStart,
				phoneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Fetching the time left on every resume restarts both threads through the TIMELEFT_GET
		// success callback.
		getNetWorker().timeleftGet(order);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
		// Clearing the flag and cancelling the countdown stop the work that onResume restarts.
		isWaiterList = false;
		if (timeThread != null)
			timeThread.cancel();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy means no NoticeEvent reaches a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 复制到购物车
	 */
	private ArrayList<ShopCarInfo> copyToShopCar(
			List<GoodOrderInfo> blogItems) {
		// Copies id, name, price, count and image url into a cart entry, with empty strings for
		// the two remaining fields.
		ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();
		for (GoodOrderInfo info : blogItems) {
			selectedGoodList.add(new ShopCarInfo(info.getId(), info.getName(),
					info.getPrice(), info.getBuycount(), "",
					"", info.getImgurl()));
		}
		return selectedGoodList;
	}

	/**
	 * Adapts a plain click listener to a ClickableSpan; the one onClick method serves both the
	 * span and the listener interface.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	private static class TimeHandler extends Handler {
		WaitListActivity activity;

		public TimeHandler(WaitListActivity activity) {
			this.activity = activity;
		}

		/**
		 * msg.what carries the seconds left; 0 is posted when the countdown runs out and switches
		 * to the failed state.
		 */
		@Override
		public void handleMessage(Message msg) {
			activity.setTime(msg.what);
			switch (msg.what) {
			case 0:
				activity.tvReRelease.setVisibility(View.VISIBLE);
				activity.tvDesc.setText("没有小厮接单，预约失败，您可以选择");
				break;
			}
		}
	}

	private class TimeThread extends Thread {
		private TimeHandler timeHandler;
		private int curr;

		public TimeThread(TimeHandler timeHandler, int curr) {
			super();
			this.timeHandler = timeHandler;
			this.curr = curr;
		}

		/**
		 * 取消线程循环标记
		 */
		void cancel() {
			// Setting curr to -1 makes the loop exit at its next check, at most one second later.
			curr = -1;
		}

		@Override
		public void run() {
			// With curr 3 it posts 3, 2 and 1 a second apart, then posts 0 after the loop, which
			// shows the failed state.
			while (curr > 0) {
				timeHandler.sendEmptyMessage(curr);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				curr--;
			}
			timeHandler.sendEmptyMessage(curr);
		}
	}

	private class WaiterThread extends Thread {

		@Override
		public void run() {
			// The first poll is sent at once; each later one follows a 30 s sleep.
			while (isWaiterList) {
				getNetWorker().waiterList(info.getType_id(), info.getLng(),
						info.getLat(), 1, "");
				try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}

	}

	@Override
	public void onItemClick(int arg0) {

	}

	/**
	 * Maps server keytype strings to this screen's types: "2" to 3, "3" to 2, "4" to 1, "5" to 5,
	 * "6" to 4, and anything else to 0.
	 */
	private int getType(String keytype) {
		return keytype.equals("2") ? 3 : keytype
				.equals("3") ? 2 : keytype.equals("4") ? 1
				: keytype.equals("5") ? 5 : keytype
						.equals("6") ? 4 : 0;
	}

}

/*
 * Shows service workers of one chosen category as markers on an AMap map, centred on the user's
 * location. getExras reads the category list and the selected index, and coordinates stored in
 * preferences. onResume then loads the workers in one of two ways. When getUser_2 is non-null, a
 * cart request runs first, and its success sends the worker request with the cart item ids.
 * Otherwise a background thread repeats the worker request every 30 seconds while the screen is
 * resumed. showPosition is the index into focusBoyCarList shared by the header text, the popup,
 * every request and the detail intents.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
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
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.BoyInfo;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.model.TypeInfo;
import com.welvatro.xssh.view.PopupBoyCar;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 吃货圈
 */
public class ChihuoMapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
    private LinearLayout llLeft;
    private RelativeLayout rlBoyCar;
    private PopupBoyCar popupBoyCar;
    /**
     * Category list from the intent with its first entry removed; the same reference is handed to
     * the popup and is indexed by showPosition everywhere.
     */
    private ArrayList<TypeInfo> focusBoyCarList;
    private AMap aMap;
    private LocationManagerProxy mAMapLocationManager;
    private UiSettings mUiSettings;
    private MapView map;
    private ProgressBar progressbar;
    private ImageView ivReturn;
    /**
     * Most recent location fix; onMapLoaded only uses it if the fix arrived before the map
     * finished loading.
     */
    private AMapLocation location;
    /**
     * Listener the map supplied in activate; a fix must be forwarded to it for the my-location dot
     * to appear.
     */
    private OnLocationChangedListener mListener;
    private LayoutInflater inflater;
    /**
     * Workers currently drawn as markers; replaced wholesale on each WAITER_LIST success.
     */
    private List<BoyInfo> boyList = new ArrayList<BoyInfo>();
    /**
     * Coordinates read as strings from shared preferences; they are sent with each worker request
     * and used as the camera fallback.
     */
    private String lat, lng;
    private TextView tvOrderFood;
    private TextView tvBoyCar;
    /**
     * Cart entries from the last CART_LIST success; their keyids become the ids filter for the
     * worker request.
     */
    private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // map is first used right after super.onCreate returns and is only assigned in findView,
        // so this order relies on findView having run inside super.onCreate.
        setContentView(R.layout.activity_chihuo_map);
        super.onCreate(savedInstanceState);
        // The MapView is given every lifecycle event this activity sees: create, resume, pause,
        // save state and destroy.
        map.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(mContext);
        initMap();
    }

    private void initMap() {
        // The null check keeps a second call from fetching the map again and re-registering the
        // listeners.
        if (aMap == null) {
            aMap = map.getMap();
            mUiSettings = aMap.getUiSettings();
            registerListener();
            // The location source is installed before my-location is enabled, because enabling it
            // is what makes the map call activate.
            aMap.setLocationSource(this);
            aMap.setOnMapLoadedListener(this);
            aMap.setMyLocationEnabled(true);
            mUiSettings.setMyLocationButtonEnabled(false);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mUiSettings.setZoomControlsEnabled(false);
        }
    }

    private void registerListener() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // Markers only get an object in addMarkers, so this cast relies on every marker
                // coming from there.
                BoyInfo boy = (BoyInfo) marker.getObject();
                Intent it = new Intent(mContext, ServantDetailActivity.class);
                it.putExtra("type", 1);
                it.putExtra("id", boy.getId());
                // type_id is the category selected at click time, which can differ from the one
                // the marker was loaded under.
                it.putExtra("type_id", focusBoyCarList.get(showPosition).getId());
                startActivity(it);
            }
        });
    }

    /**
     * 添加marker
     */
    private void addMarkers() {
        // Clearing first means each refresh redraws from scratch, so workers missing from the new
        // list disappear.
        aMap.clear();
        for (int i = 0; i < boyList.size(); i++) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.position1
                            ))
                    )
                    .title(boyList.get(i).getNickname())
                    .position(boyList.get(i).getLatLng()));
            // The BoyInfo is attached so the click handlers and getInfoContents can recover it
            // from the marker alone.
            marker.setObject(boyList.get(i));
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only the worker request shows the progress bar; cart requests run without it.
        switch (information) {
            case WAITER_LIST:
                progressbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case WAITER_LIST:
                progressbar.setVisibility(View.GONE);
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
                boyList.clear();
                // The list is replaced and markers are redrawn even for an empty result, so stale
                // markers are removed before the dialog appears.
                boyList.addAll(tmpBoyList);
                addMarkers();
                if (tmpBoyList.size() <= 0) {
                    showTextDialog("您所在区域暂无该服务小厮");
                }
                break;
            case CART_LIST:
                HemaPageArrayResult<ShopCarInfo> sResult = (HemaPageArrayResult<ShopCarInfo>) baseResult;
                List<ShopCarInfo> tmpShopCarList = sResult.getObjects();
                selectedGoodList.clear();
                selectedGoodList.addAll(tmpShopCarList);
                // A cart load always chains into a fresh worker request for page 1, filtered by
                // the new ids.
                ids = getIds();
                getNetWorker().waiterList(focusBoyCarList.get(showPosition).getId(),
                        lng, lat, 1, ids);
                break;
        }
    }

    /**
     * Joins cart keyids with commas and drops the trailing one: keyids 5 and 9 give "5,9," and
     * then "5,9". An empty cart gives "".
     */
    private String getIds() {
        String ids="";
        for (int i = 0; i < selectedGoodList.size(); i++) {
            ids+=selectedGoodList.get(i).getKeyid()+",";
        }
        if(ids.endsWith(",")){
            ids=ids.substring(0,ids.length()-1);
        }
        return ids;
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // Both request types report a server-side failure the same way, with the server's
            // message.
            case WAITER_LIST:
            case CART_LIST:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case WAITER_LIST:
            case CART_LIST:
                showTextDialog("加载失败");
                break;
        }
    }

    @Override
    protected void findView() {
        map = (MapView) findViewById(R.id.map);
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        rlBoyCar = (RelativeLayout) findViewById(R.id.rl_boy_car);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvOrderFood = (TextView) findViewById(R.id.tv_order_food);
        tvBoyCar = (TextView) findViewById(R.id.tv_boy_car);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        popupBoyCar = new PopupBoyCar(mContext);
        popupBoyCar.setitems(focusBoyCarList);
    }

    @Override
    protected void getExras() {
        // Example: an intent list [A, B, C] becomes [B, C], and position 1 then selects C.
        focusBoyCarList = mIntent.getParcelableArrayListExtra("boyCarList");
        focusBoyCarList.remove(0);
        showPosition = mIntent.getIntExtra("position", 0);
        // These values can be absent or empty; that case is checked with isNull before use.
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        setPositionSelected();
    }

    @Override
    protected void setListener() {
        tvBoyCar.setText(focusBoyCarList.get(showPosition).getName());
        ivReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlBoyCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the category bar toggles the popup, anchored to llLeft.
                if (popupBoyCar.isShowing()) {
                    popupBoyCar.dimiss();
                } else {
                    popupBoyCar.show(llLeft);
                }
            }
        });
        tvOrderFood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ChihuoListActivity.class);
                it.putExtra("id", focusBoyCarList.get(showPosition).getId());
                it.putExtra("name", focusBoyCarList.get(showPosition).getName());
                startActivity(it);
            }
        });
        // listview点击事件
        popupBoyCar.setlistviewclick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Picking a category updates the selection flags, header text and popup. The cart
                // request then triggers the worker request for the new category through
                // callBackForServerSuccess.
                if (focusBoyCarList != null && focusBoyCarList.size() > 0) {
                    showPosition = position;
                    setPositionSelected();
                    tvBoyCar.setText(focusBoyCarList.get(showPosition).getName());
                    popupBoyCar.notifyDataSetChanged();
                    popupBoyCar.dimiss();
                    getNetWorker().cartList("4", focusBoyCarList.get(showPosition).getId());
                }
            }
        });

    }

    /**
     * 设置选中位置背景
     */
    private void setPositionSelected() {
        // Clears every flag first, so exactly one entry is marked selected afterwards.
        for (TypeInfo info : focusBoyCarList) {
            info.setSelected(false);
        }
        focusBoyCarList.get(showPosition).setSelected(true);
    }

    /**
     * These four platform callbacks satisfy the listener interface; fixes arrive through the
     * AMapLocation overload instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // Starts network-based updates every 2000 ms or 10 m, only when no manager is already
        // running.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 2000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        // Nulling the manager lets the next activate create a new one.
        mAMapLocationManager = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        this.location = location;
        // After the first fix is forwarded to the map, updates stop, so each activation yields a
        // single fix.
        mListener.onLocationChanged(location);
        deactivate();
    }

    @Override
    public void onMapLoaded() {
        // Zoom is set to 13 first; the later moves only change the centre, so that zoom level is
        // kept.
        CameraUpdate update = CameraUpdateFactory.zoomTo(13);
        aMap.moveCamera(update);

        if (location != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        } else {
            // The stored coordinates are used only when no live fix exists yet, and only if both
            // are present.
            if (!isNull(lat) && !isNull(lng))
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        log_i("onMarkerClick");
        if (marker.isInfoWindowShown()) {
            log_i("isInfoWindowShown:hide");
            marker.hideInfoWindow();
            // 隐藏infowindow
        } else {
            log_i("isInfoWindowShown:show");
            marker.showInfoWindow();

        }

        // Returning false keeps the map's default marker-click handling in addition to the toggle
        // above.
        return false;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        final BoyInfo boy = (BoyInfo) marker.getObject();
        // A new view is inflated for each info window, filled from the marker's BoyInfo.
        View infoContent = inflater.inflate(R.layout.item_boy_car, null);
        TextView tv_name = (TextView) infoContent.findViewById(R.id.tv_name);
        TextView tv_distance = (TextView) infoContent
                .findViewById(R.id.tv_distance);
        TextView tv_song = (TextView) infoContent.findViewById(R.id.tv_song);
        // The delivery label shows only when peisong is "1".
        if (boy.getPeisong().equals("1")) {
            tv_song.setVisibility(View.VISIBLE);
        } else {
            tv_song.setVisibility(View.GONE);
        }
        tv_name.setText(boy.getNickname());
        // The distance is shown exactly as the server sent it, with "km" appended.
        tv_distance.setText("距离" + boy.getDistance() + "km");
        if (boy.getPeisong().equals("1")) {
            tv_song.setVisibility(View.VISIBLE);
        } else {
            tv_song.setVisibility(View.GONE);
        }

        // Tapping the contents opens the same detail screen as the info-window click listener.
        infoContent.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ServantDetailActivity.class);
                it.putExtra("type", 1);
                it.putExtra("id", boy.getId());
                it.putExtra("type_id", focusBoyCarList.get(showPosition).getId());
                startActivity(it);
            }
        });
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        log_i("getInfoWindow");
        // Returning null here makes the map draw its default frame around getInfoContents' view.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
        // With getUser_2 set, workers load through the cart chain. Otherwise the polling thread is
        // restarted, and any previous one is interrupted first.
        if (BaseApplication.getInstance().getUser_2() != null) {
            getNetWorker().cartList("4", focusBoyCarList.get(showPosition).getId());
        } else {
            // The flag is set before start so the new thread's loop runs at least once.
            isWaiterList = true;
            if (waiterThread != null) {
                waiterThread.interrupt();
                waiterThread = null;
            }
            waiterThread = new WaiterThread();
            waiterThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
        // Stopping location updates and clearing the flag lets the polling loop exit once its
        // current sleep ends.
        deactivate();
        isWaiterList = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    /**
     * Repeats the worker request for the current category with the current ids, sleeping 30 000 ms
     * between calls.
     */
    private class WaiterThread extends Thread {

        @Override
        public void run() {

            while (isWaiterList) {
                // With no stored coordinates, close shows a dialog and blocks this thread until
                // its looper is quit.
                if (isNull(lat) || isNull(lng)) {
                    close();
                }
                getNetWorker().waiterList(focusBoyCarList.get(showPosition).getId(),
                        lng, lat, 1, ids);
                try {
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Written on the main thread and read by WaiterThread on each pass of its loop.
     */
    private boolean isWaiterList;
    private WaiterThread waiterThread;
    private int showPosition;
    /**
     * Starts empty, so a worker request sent before any cart load carries "" as ids.
     */
    private String ids="";

    private void close() {
        // Gives this background thread its own message loop; Looper.loop below blocks until the
        // posted runnable quits it.
        Looper.prepare();
        showTextDialog("定位失败无法索引附近小厮！");
        final Looper looper = Looper.myLooper();
        // finish is posted through a view so it runs on the main thread 1500 ms later; it also
        // ends this thread's loop.
        tvBoyCar.postDelayed(new Runnable() {

            @Override
            public void run() {
                looper.quit();
                finish();
            }
        }, 1500);
        Looper.loop();
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void onItemClick(int position) {

    }
}

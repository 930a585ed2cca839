/*
 * Shows up to three route plans (bus, driving, walking) between two points passed in the launching
 * intent, using the map SDK's RouteSearch service. The three searches run in a chain: startSearch
 * asks for bus routes, and each result callback fills its list and starts the next search (bus,
 * then drive, then walk). serachFinish then shows the list and binds the adapter for the checked
 * tab. The radio group only switches between the three filled adapters. The swap button exchanges
 * start and end and runs the whole chain again, and it is only live between searches.
 */
package com.welvatro.xssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.RouteListAdapter;
import com.welvatro.xssh.model.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查看线路Activity
 */
public class RouteSearchActivity extends BaseActivity implements
		RouteSearch.OnRouteSearchListener
{
	/**
	 * Created in onCreate and registered with this activity as listener, so every asynchronous
	 * result comes back to one of the on*RouteSearched methods.
	 */
	private RouteSearch routeSearch; // 搜索路线服务相关的对象
	private ArrayList<Route> busRoutes = new ArrayList<Route>();// 公交路线列表
	private ArrayList<Route> carRoutes = new ArrayList<Route>();// 自驾车路线列表
	private ArrayList<Route> walkRoutes = new ArrayList<Route>();// 步行路线列表
	/**
	 * Start and end points from the intent; the swap button exchanges these two, so after a swap
	 * the "to" field holds the original start.
	 */
	private LatLonPoint toPointExra;
	private LatLonPoint fromPointExra;
	private String toNameExra;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private TextView titleText;
	private RadioGroup radioGroup;
	private ListView route_list;
	private TextView temp_t1;
	private TextView temp_t2;
	private ImageButton turnbtn;
	private ProgressBar progressbar;
	private RouteListAdapter busAdapter;
	private RouteListAdapter carAdapter;
	private RouteListAdapter walkAdapter;
	/**
	 * Theme selector from the intent extra "type" (default 0); initTheme knows only values 1 to 5,
	 * and any other value keeps the layout's default images and colours.
	 */
	private int type;
	private RelativeLayout rl_head;
	private ImageView iv_start_port;
	private RadioButton bus_btn;
	private RadioButton car_btn;
	private RadioButton walk_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// All three adapters and initTheme read type, which only getExras assigns, so getExras
		// must have run before findView and before these lines; otherwise type is still 0 here.
		setContentView(R.layout.activity_route_search);
		super.onCreate(savedInstanceState);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		busAdapter = new RouteListAdapter(mContext, busRoutes, type);
		busAdapter.setEmptyString("抱歉\n没有查到公交线路");
		carAdapter = new RouteListAdapter(this, carRoutes, type);
		carAdapter.setEmptyString("抱歉\n没有查到驾车线路");
		walkAdapter = new RouteListAdapter(this, walkRoutes, type);
		walkAdapter.setEmptyString("抱歉\n没有查到步行线路");
		// The bus query in searchRouteResult reads getCityName(), so the city must be saved before
		// startSearch issues the first query.
		saveCityName("济南");
		startSearch();

	}

	/**
	 * Resets the screen and starts a new search chain. The list is hidden behind the progress bar,
	 * and the swap button loses its listener so no second chain can start before serachFinish
	 * re-arms it.
	 */
	private void startSearch()
	{
		route_list.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		turnbtn.setOnClickListener(null);
		// Old results are cleared and every adapter notified, so a new search (after a swap) never
		// mixes in routes for the previous direction.
		busRoutes.clear();
		carRoutes.clear();
		walkRoutes.clear();
		busAdapter.notifyDataSetChanged();
		carAdapter.notifyDataSetChanged();
		walkAdapter.notifyDataSetChanged();
		searchRouteResult(1);// 开始搜路
	}

	/**
	 * Not used here; list rows have no click action on this screen.
	 */
	@Override
	public void onItemClick(int position)
	{
	}

	/**
	 * Left empty: this screen's data comes from the RouteSearch callbacks, not from a HemaNetTask.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask)
	{
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask)
	{
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult)
	{
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult)
	{
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType)
	{

	}

	@Override
	protected void findView()
	{
		titleText = ((TextView) findViewById(R.id.text_title));
		titleLeft = ((ImageButton) findViewById(R.id.button_title_left));
		titleRight = ((ImageButton) findViewById(R.id.button_title_right));
		temp_t1 = (TextView) findViewById(R.id.temp_t1);
		temp_t2 = (TextView) findViewById(R.id.temp_t2);
		turnbtn = (ImageButton) findViewById(R.id.turnbtn);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		route_list = (ListView) findViewById(R.id.route_list);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		iv_start_port = (ImageView) findViewById(R.id.iv_start_port);
		bus_btn = (RadioButton) findViewById(R.id.bus_btn);
		car_btn = (RadioButton) findViewById(R.id.car_btn);
		walk_btn = (RadioButton) findViewById(R.id.walk_btn);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		initTheme();
	}

	/**
	 * Picks the start-point icon, the three tab icons and the header colour from type. Each of the
	 * values 1 to 5 has its own set.
	 */
	private void initTheme()
	{
		if (type == 1)
		{
			iv_start_port.setImageResource(R.drawable.location2);//启始点
			bus_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_bus_chihuo), null, null);
			car_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_car_chihuo), null, null);
			walk_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_walk_chihuo), null, null);
			rl_head.setBackgroundResource(R.color.chihuo);
		} else if (type == 2)
		{
			iv_start_port.setImageResource(R.drawable.location5);//启始点
			bus_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_bus_waimai), null, null);
			car_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_car_waimai), null, null);
			walk_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_walk_waimai), null, null);
			rl_head.setBackgroundResource(R.color.waimai);
		} else if (type == 3)
		{
			iv_start_port.setImageResource(R.drawable.location1);//启始点
			bus_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_bus_jiayan), null, null);
			car_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_car_jiayan), null, null);
			walk_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_walk_jiayan), null, null);
			rl_head.setBackgroundResource(R.color.jiayan);
		} else if (type == 4)
		{
			iv_start_port.setImageResource(R.drawable.location6);//启始点
			bus_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_bus_zuliao), null, null);
			car_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_car_zuliao), null, null);
			walk_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_walk_zuliao), null, null);
			rl_head.setBackgroundResource(R.color.zuliao);
		} else if (type == 5)
		{
			iv_start_port.setImageResource(R.drawable.location3);//启始点
			bus_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_bus_meiye), null, null);
			car_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_car_meiye), null, null);
			walk_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.route_walk_meiye), null, null);
			rl_head.setBackgroundResource(R.color.meiye);
		}
	}

	@Override
	protected void getExras()
	{
		toPointExra = (LatLonPoint) mIntent.getParcelableExtra("toPoint");
		fromPointExra = (LatLonPoint) mIntent.getParcelableExtra("fromPoint");
		toNameExra = mIntent.getStringExtra("toName");
		type = mIntent.getIntExtra("type", 0);
	}

	@Override
	protected void setListener()
	{
		// temp_t1 is the start label and temp_t2 the destination label; the swap listener
		// exchanges their texts together with the points.
		titleText.setText("查看线路");
		titleLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RouteSearchActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		temp_t1.setText("我的位置");
		temp_t2.setText(toNameExra);
		radioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
	}

	/**
	 * Issues one asynchronous query: 1 is bus, 2 is driving, 3 is walking. Any other value sends
	 * nothing, so no callback follows and the chain stops with the progress bar still shown.
	 */
	public void searchRouteResult(int routeType)
	{
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPointExra, toPointExra);
		if (routeType == 1)
		{// 公交路线规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0,
					getCityName(), 0);
			routeSearch.calculateBusRouteAsyn(query);// 异步搜索公交路线规划
		} else if (routeType == 2)
		{ // 驾车路线规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
					null, "");
			routeSearch.calculateDriveRouteAsyn(query);// 异步搜索驾车路线规划
		} else if (routeType == 3)
		{// 步行路线规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(query);// 异步搜索步行路线规划
		}
	}

	/**
	 * 公交路线查询回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int arg1)
	{
		// Success or failure, this callback always goes on to the driving search, so a failed bus
		// query still leaves driving and walking results. An empty result just leaves the bus list
		// empty, and its adapter then shows its empty message.
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0)
		{
			List<BusPath> paths = result.getPaths();
			for (BusPath busPath : paths)
			{
				long duration = busPath.getDuration();
				String time = "预计" + BaseUtil.transDuration(duration);
				float dist = busPath.getDistance();
				String distance = "总计" + BaseUtil.transDistance(dist);
				List<BusStep> steps = busPath.getSteps();
				// The title joins the line names of the steps that ride a bus. Each name is cut at
				// its first "路" and "路-" is appended; for example, lines "1路(A--B)" and
				// "K2路(C--D)" give "1路-K2路-".
				String name = "";
				for (BusStep busStep : steps)
				{
					RouteBusLineItem item = busStep.getBusLine();
					// Steps without a bus line, such as walking legs, add nothing to the title; if
					// no step has one, the title stays empty.
					if (item != null)
					{
						String n = item.getBusLineName();
						String[] l = n.split("路");
						name += l[0] + "路-";
					}
				}
				// Drops the final "-", turning "1路-K2路-" into "1路-K2路".
				if (name.length() > 0)
					name = name.substring(0, name.length() - 1);
				// Only the bus path slot is filled here; the drive and walk slots are null.
				Route bRoute = new Route(name, time, distance, busPath, null,
						null, fromPointExra, toPointExra);
				busRoutes.add(bRoute);
			}
		} else
		{
			log_i("公交路线查询失败");
		}
		searchRouteResult(2);// 开始搜索驾车路线
	}

	/**
	 * 驾车路线查询回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int arg1)
	{
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0)
		{
			List<DrivePath> paths = result.getPaths();
			for (DrivePath drivePath : paths)
			{
				long duration = drivePath.getDuration();
				String time = "预计" + BaseUtil.transDuration(duration);
				float dist = drivePath.getDistance();
				String distance = "总计" + BaseUtil.transDistance(dist);
				// Driving and walking routes have no line names, so the title is just the distance
				// and time texts joined by a comma.
				String name = distance + "," + time;
				Route dRoute = new Route(name, time, distance, null, drivePath,
						null, fromPointExra, toPointExra);
				carRoutes.add(dRoute);
			}
		} else
		{
			log_i("驾车路线查询失败");
		}
		// Like the bus callback, this always moves on, here to the walking search.
		searchRouteResult(3);// 开始搜索步行路线
	}

	/**
	 * 步行路线查询回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int arg1)
	{
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0)
		{
			List<WalkPath> paths = result.getPaths();
			for (WalkPath walkPath : paths)
			{
				long duration = walkPath.getDuration();
				String time = "预计" + BaseUtil.transDuration(duration);
				float dist = walkPath.getDistance();
				String distance = "总计" + BaseUtil.transDistance(dist);
				String name = distance + "," + time;
				Route wRoute = new Route(name, time, distance, null, null,
						walkPath, fromPointExra, toPointExra);
				walkRoutes.add(wRoute);
			}
		} else
		{
			log_i("步行路线查询失败");
		}
		// The walking search is the last link, so the chain ends here whether or not walking
		// routes were found.
		serachFinish();

	}

	/**
	 * Runs once per chain, after all three lists are filled. Binding the checked tab's adapter
	 * makes the list read the routes just added. If no radio button is checked, no adapter is
	 * bound.
	 */
	private void serachFinish()
	{
		route_list.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		int checkedId = radioGroup.getCheckedRadioButtonId();
		switch (checkedId)
		{
			case R.id.bus_btn:
				route_list.setAdapter(busAdapter);
				break;
			case R.id.car_btn:
				route_list.setAdapter(carAdapter);
				break;
			case R.id.walk_btn:
				route_list.setAdapter(walkAdapter);
				break;
			default:
				break;
		}
		// The swap listener is attached only here, so a swap is possible only after a full chain
		// has finished. Each swap runs startSearch again, which removes this listener until the
		// next finish.
		turnbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LatLonPoint temPoint = toPointExra;
				toPointExra = fromPointExra;
				fromPointExra = temPoint;
				String m = temp_t1.getText().toString();
				String t = temp_t2.getText().toString();
				temp_t2.setText(m);
				temp_t1.setText(t);
				startSearch();
			}
		});
	}

	/**
	 * Changing tabs only rebinds one of the three existing adapters; it never starts a new search.
	 */
	private class CheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{

			switch (checkedId)
			{
				case R.id.bus_btn:
					route_list.setAdapter(busAdapter);
					break;
				case R.id.car_btn:
					route_list.setAdapter(carAdapter);
					break;
				case R.id.walk_btn:
					route_list.setAdapter(walkAdapter);
					break;
				default:
					break;
			}
		}
	}
}

/*
 * Drives a home screen that shows an auto-scrolling ad pager, category shortcuts and a slide-down
 * district picker for the current city. At creation it loads the saved city and district, requests
 * that city's ads, and requests the top-level city list if the application does not hold one yet.
 * Network replies come back through the callBack methods, which switch on the request kind and,
 * for district requests, on the "parentid" parameter. A reply for "-1" fills the application-wide
 * city list; any other parent id fills the grid of districts. Picking a city in CityActivity or
 * receiving a "dc" event updates the saved selection.
 */
package com.welvatro.xssh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseFragment;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.ChihuoActivity;
import com.welvatro.xssh.activity.ChihuoDetailActivity;
import com.welvatro.xssh.activity.CityActivity;
import com.welvatro.xssh.activity.JiayanActivity;
import com.welvatro.xssh.activity.JiayanDetailActivity;
import com.welvatro.xssh.activity.MeiyeActivity;
import com.welvatro.xssh.activity.MeiyeDetailActivity;
import com.welvatro.xssh.activity.SearchActivity;
import com.welvatro.xssh.activity.ServantDetailActivity;
import com.welvatro.xssh.activity.ShangchengActivity;
import com.welvatro.xssh.activity.ShangchengDetailActivity;
import com.welvatro.xssh.activity.WaimaiActivity;
import com.welvatro.xssh.activity.WebActivity;
import com.welvatro.xssh.activity.ZuliaoActivity;
import com.welvatro.xssh.adapter.ADPagerAdapter;
import com.welvatro.xssh.adapter.DistrictAdpater;
import com.welvatro.xssh.model.ADInfo;
import com.welvatro.xssh.model.CityInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.view.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MainFragment extends BaseFragment implements OnClickListener {

	private TextView tvPosition;
	private ImageButton btnSearch;
	private AutoScrollViewPager vpMain;
	private LinearLayout llPoint;
	private ImageView ivChihuo;
	private ImageView ivShangcheng;
	private ImageView ivWaimai;
	private ImageView ivJiayan;
	private ImageView ivZuliao;
	private ImageView ivMeiye;

	private Context mContext;
	private LinearLayout ll_district;
	private GridView gv_district;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	/**
	 * Same list object is handed to DistrictAdpater, so it is mutated in place and never
	 * reassigned.
	 */
	private List<CityInfo> districtList=new ArrayList<>();
	private DistrictAdpater districtAdpater;
	/**
	 * Replaced by each ad reply; the pager's click handler reads this field, not the list it was
	 * built with.
	 */
	private ArrayList<ADInfo> adlist=new ArrayList<>();
	private TextView tv_current_city;
	private RelativeLayout rl_city_select;
	private BaseApplication application;
	private ProgressBar progressBar;
	private String city="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_main);
		super.onCreate(savedInstanceState);
		application=BaseApplication.getInstance();
		mContext = getActivity();
		EventBus.getDefault().register(this);
		initAnimation();
		// City list lives in the application, so it is only fetched when missing or empty;
		// findCityFromList depends on it later.
		if (application.getCityList()==null||application.getCityList().size()<=0) {
			initDistrictList("-1");
		}
		getCity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The pager's running flag is only on while the fragment is resumed; onPause turns it off
		// before the base pause runs.
		vpMain.setCanrun(true);
	}
	
	@Override
	public void onPause() {
		vpMain.setCanrun(false);
		super.onPause();
	}

	/**获取区域列表
	 */
	private void initDistrictList(String pId) {
		getNetWorker().districtlist(pId);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			// Parent id "-1" marks the background city-list load, which gets no progress bar;
			// district loads for a real city show one.
			String pid=(String) netTask.getParams().get("parentid");
			if (!pid.equals("-1")) {
				progressBar.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	};
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			String pid=(String) netTask.getParams().get("parentid");
			if (!pid.equals("-1")) {
				progressBar.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	};
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			// One reply kind serves two purposes, told apart by the request's "parentid".
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<CityInfo> cResult=(HemaPageArrayResult<CityInfo>) baseResult;
			String pid=(String) netTask.getParams().get("parentid");
			if (pid.equals("-1")) {
				List<CityInfo> cityList=cResult.getObjects();
				application.setCityList(cityList);
			}else {
				// Clear-then-add keeps one copy of each district, so setDistrictRefresh prepends
				// exactly one "全部" entry per reply.
				districtList.clear();
				districtList.addAll(cResult.getObjects());
				setDistrictRefresh();
			}
			break;

		case ADV_LIST:
			@SuppressWarnings("unchecked")
			HemaArrayResult<ADInfo> aResult=(HemaArrayResult<ADInfo>) baseResult;
			adlist=aResult.getObjects();
			
			vpMain.setAdapter(new ADPagerAdapter(mContext,vpMain,llPoint,adlist,R.drawable.focus_point_0,R.drawable.unfocus_point_0) {
				@Override
				public void onItemClick(ADInfo info) {
					// Reads the adlist field, so a later empty reply also disables clicks on pages
					// still on screen.
					if (adlist==null||adlist.size()==0) {
						return;
					}
					toActivity(info);
				}
			});
			// Starts far from index 0 at a multiple of the ad count: with 3 ads the start is 300,
			// and 300 mod 3 is 0, so a position-wrapping adapter shows the first ad with room to
			// swipe back; with no ads it is 0.
			vpMain.setCurrentItem(adlist.size()*100);
			break;
			
		default:
			break;
		}
	};
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			String pid=(String) netTask.getParams().get("parentid");
			// Failures of the silent "-1" city-list load show no dialog; only district loads
			// report errors.
			if (!pid.equals("-1")) {
				showTextDialog(baseResult.getMsg());
			}
			break;

		default:
			break;
		}
	};
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			String pid=(String) netTask.getParams().get("parentid");
			if (!pid.equals("-1")) {
				showTextDialog("获取区域划分失败");
			}
			break;

		default:
			break;
		}
	};
	
	@Override
	protected void findView() {
		tvPosition = (TextView) findViewById(R.id.tv_position);
		btnSearch = (ImageButton) findViewById(R.id.btn_search);
		vpMain = (AutoScrollViewPager) findViewById(R.id.vp_main);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		ivChihuo = (ImageView) findViewById(R.id.iv_chihuo);
		ivShangcheng = (ImageView) findViewById(R.id.iv_shangcheng);
		ivWaimai = (ImageView) findViewById(R.id.iv_waimai);
		ivJiayan = (ImageView) findViewById(R.id.iv_jiayan);
		ivZuliao = (ImageView) findViewById(R.id.iv_zuliao);
		ivMeiye = (ImageView) findViewById(R.id.iv_meiye);
		ll_district = (LinearLayout) findViewById(R.id.ll_district);
		gv_district = (GridView) findViewById(R.id.gv_district);
		tv_current_city=(TextView) findViewById(R.id.tv_current_city);
		rl_city_select=(RelativeLayout) findViewById(R.id.rl_city_select);
		progressBar=(ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		// Fills the city labels from the stored values before any click can read tv_current_city.
		setPosition();
		tvPosition.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		ivChihuo.setOnClickListener(this);
		ivShangcheng.setOnClickListener(this);
		ivWaimai.setOnClickListener(this);
		ivJiayan.setOnClickListener(this);
		ivZuliao.setOnClickListener(this);
		ivMeiye.setOnClickListener(this);
		rl_city_select.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_position:
			// Tapping the position label toggles the panel; districts are fetched only on opening,
			// with a known city and an empty district list.
			if (ll_district.getVisibility()==View.VISIBLE) {
				setDistrictGone();
			}else {
				setDistrictVisibity();
				String currentCity=tv_current_city.getText().toString();
				if (!isNull(currentCity)&&!currentCity.equals("无")&&districtList.size()==0) {
					// The label holds a city name, but the request needs an id, so the name is
					// looked up in the application city list.
					CityInfo cityInfo=findCityFromList(currentCity);
					if (cityInfo!=null) {
						initDistrictList(cityInfo.getCityId());
					}else {
						showTextDialog("未索引到该城市区域,请手动选择再次获取");
					}
				}
			}
			break;
			
		case R.id.btn_search:
			startActivity(new Intent(mContext,SearchActivity.class));
			break;
			
		case R.id.iv_chihuo:
			startActivity(new Intent(mContext,ChihuoActivity.class));
			break;
		
		case R.id.iv_shangcheng:
			startActivity(new Intent(mContext,ShangchengActivity.class));
			break;//商城
			
		case R.id.iv_waimai:
			startActivity(new Intent(mContext,WaimaiActivity.class));
			break;
		
		case R.id.iv_jiayan:
			startActivity(new Intent(mContext,JiayanActivity.class));
			break;
		
		case R.id.iv_zuliao:
			startActivity(new Intent(mContext,ZuliaoActivity.class));
			break;
		
		case R.id.iv_meiye:
			startActivity(new Intent(mContext,MeiyeActivity.class));
			break;
			
		case R.id.rl_city_select:
			// Request code 100 must match the check in onActivityResult.
			startActivityForResult(new Intent(mContext,CityActivity.class),100);
			break;
			
		default:
			break;
		}
	}
	
	/**按名称在城市列表中查找城市
	 */
	private CityInfo findCityFromList(String currentCity) {
		List<CityInfo> list=application.getCityList();
		if (list!=null&&list.size()>0) {
			// Exact, case-sensitive name match; the first matching entry wins and null means no
			// list or no match.
			for (CityInfo cityInfo : list) {
				if (cityInfo.getName().equals(currentCity)) {
					return cityInfo;
				}
			}
		}
		return null;
	}

	/**设置区域列表数据刷新
	 */
	private void setDistrictRefresh() {
		// Despite the variable name, this is the saved district name used to mark the selected
		// grid cell, defaulting to "全部".
		String distance=getDistrictName();
		if (isNull(distance)) {
			distance="全部";
		}
		if (districtList!=null) {
			// The "全部" entry always sits at index 0 ahead of the server districts; e.g. a reply of
			// 4 districts gives 5 cells.
			districtList.add(0,new CityInfo("全部"));
		}
		// The adapter is built once around districtList; later replies only need a change
		// notification because the list is shared.
		if (districtAdpater==null) {
			districtAdpater=new DistrictAdpater(mContext,districtList);
			gv_district.setAdapter(districtAdpater);
		}else {
			districtAdpater.notifyDataSetChanged();
		}
		districtAdpater.setSelected(distance);
	}
	
	
	/**
	 * 显示区域选择列表
	 */
	private void setDistrictVisibity() {
		ll_district.startAnimation(mShowAction);
		ll_district.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏区域选择列表
	 */
	private void setDistrictGone() {
		ll_district.startAnimation(mHiddenAction);
		// Visibility is set right after the hide animation starts, so the view is GONE while the
		// animation is still requested.
		ll_district.setVisibility(View.GONE);
	}
	/**
	 * 初始化区域选择动画
	 */
	private void initAnimation() {
		// Show slides from one own height above (Y -1.0) down to its place; hide moves from its
		// place up by one height.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);

		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);

		mShowAction.setDuration(500);
		mHiddenAction.setDuration(500);
	}
	
	// Called on the main thread when a MsgEvent is posted
	public void onEventMainThread(MsgEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getType() + ","
				+ event.getMsg();
		log_i(msg);
		// A "dc" event carries a chosen district name in its message; the panel closes and that
		// name is stored as the selection.
		if (event.getType().equals("dc")) {
			setDistrictGone();
			saveDistrictName(event.getMsg());
		}
	}

	private void getCity() {
		String cityName =XtomSharedPreferencesUtil.get(getActivity(), "city");
		String distance =XtomSharedPreferencesUtil.get(getActivity(), "distance");
		// Both preference keys must be present to use them; they are copied into the base class
		// store with saveCityName and saveDistrictName.
		if (cityName!=null&&distance!=null) {
			city=cityName;
			saveCityName(cityName);
			saveDistrictName(distance);
			tvPosition.setText(cityName);
			tv_current_city.setText(cityName);
		}else {
			setPosition();
		}
		// Ads are requested only when a city name is known; with none, the pager stays without an
		// adapter.
		if(!isNull(city)){
			getNetWorker().advList("1", city);
		}
	}

	/**设置当前地址
	 */
	private void setPosition() {
		city=getCityName();
		String district=getDistrictName();
		// Labels change only when both stored values exist, but city is assigned either way and
		// may become null.
		if(city!=null&&district!=null){
			tvPosition.setText(city);
			tv_current_city.setText(city);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==100&&resultCode==Activity.RESULT_OK) {
			// CityActivity returns both the name and the id; the id is needed for the district
			// request.
			city=data.getStringExtra("city");
			String cityId=data.getStringExtra("cityId");
			// Re-picking the current city does nothing, which keeps its loaded ads and districts.
			if (!city.equals(getCityName())) {
				getNetWorker().advList("1", city);
				tv_current_city.setText(city);
				tvPosition.setText(city);
				saveCityName(city);
				// Switching cities resets the district to "全部" before the new city's districts
				// arrive.
				saveDistrictName("全部");
				initDistrictList(cityId);
			}
		}
	}
	
	
	private void toActivity(ADInfo info) {
		// keytype 1 opens a web page, 2 a product-style detail chosen by servetype, 3 a servant
		// detail; other values do nothing.
		if (info.getKeytype() == 1) {// 外链画面
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("title", "推广");
			// Page address is the system plugin base path plus "share/adv.php?id=" and the ad id.
			intent.putExtra("url", BaseApplication
					.getInstance().getSysInitInfo().getSys_plugins()
					+ "share/adv.php?id=" + info.getId());
			startActivity(intent);
		} else if (info.getKeytype() == 2) {// 商品类画面
			if (info.getServetype() == 1) {
				Intent intent = new Intent(mContext,
						ShangchengDetailActivity.class);
				intent.putExtra("type_id", info.getKeyid());
				startActivity(intent);
			}
			if (info.getServetype() == 3 || info.getServetype() == 4) {
				Intent intent = new Intent(mContext,
						ChihuoDetailActivity.class);
				// servetype 3 passes type 2 and servetype 4 passes type 1; the MeiyeDetailActivity
				// branch maps 5 to 1 and 6 to 2.
				intent.putExtra("type", info.getServetype() == 3 ? 2 : 1);
				intent.putExtra("type_id", info.getKeyid());
				startActivity(intent);
			}
			if (info.getServetype() == 5 || info.getServetype() == 6) {
				Intent intent = new Intent(mContext,
						MeiyeDetailActivity.class);
				intent.putExtra("type", info.getServetype() == 5 ? 1 : 2);
				intent.putExtra("type_id", info.getKeyid());
				startActivity(intent);
			}
			if (info.getServetype() == 2) {
				Intent intent = new Intent(mContext,
						JiayanDetailActivity.class);
				intent.putExtra("type_id", info.getKeyid());
				mContext.startActivity(intent);
			}
		} else if (info.getKeytype() == 3) {
			Intent intent = new Intent(mContext,
					ServantDetailActivity.class);
			intent.putExtra("type", getType(info.getServetype()));
			intent.putExtra("id", info.getKeyid());
			startActivity(intent);
		}
	}
	
	private int getType(int type) {
		// Remaps servetype to the detail screen's type: 2 to 3, 3 to 2, 4 to 1, 5 to 5, 6 to 4,
		// anything else to 0; e.g. servetype 6 yields 4.
		return type==2?3:type==3?2:type==4?1:type==5?5:type==6?4:0;
	}
	

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate; without it the bus would keep delivering
		// events to a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}

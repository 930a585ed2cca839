/*
 * Shows the detail page for one meal package: it loads the package by type_id, shows its images,
 * rules and menu, and keeps two carts, one counted against the package's per-category standard and
 * one for extra single items. Network replies arrive through the callBefore/callAfter/callBack
 * hooks, which switch on the request type and drive later steps: the detail reply triggers the
 * menu request, and picking a standard in the popup triggers the standard-limit request. The
 * carts, standardList, planId and planName are shared by the click handlers, the validators and
 * freashView. Release and appointment are only launched after isStandard() accepts the package
 * cart.
 */
package com.welvatro.xssh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ImagePagerAdapter;
import com.welvatro.xssh.adapter.JiayanOneAdapter;
import com.welvatro.xssh.adapter.JiayanShopCarAdapter;
import com.welvatro.xssh.adapter.MenuListAdapter;
import com.welvatro.xssh.model.GoodDetailInfo;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.MenuInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.RuleItem;
import com.welvatro.xssh.model.StandardInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.AutoScrollViewPager;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.PopupStandard;
import com.welvatro.xssh.view.XtomScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JiayanDetailActivity extends BaseActivity implements View.OnClickListener{

	private ScrollView sv;
	private LoadFrameLayout lfl;
	private ImageButton buttonReturn, buttonFollow, buttonShare;
	private AutoScrollViewPager vpAd;
	private LinearLayout llPoint, llLv, llStandard, llShopCar;
	private TextView tvName, tvTotalPrice, tvDesc, tv_ms, tvShow, tvStandard, tvDelete, tvPrice, tvRelease, tvAppointment;
	private XtomScrollListView lvItem, lvDish;
	private ProgressBar progressbar;
	private View line;
	private ListView listview;
	private RelativeLayout rlCar;
	private ImageView ivPoint;
	private FrameLayout flRelease, flAppointment;

	/**
	 * Slides the cart panel up from one of its own heights below into place; mHiddenAction below
	 * does the reverse.
	 */
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	/**
	 * Plays the floating "+1" on tvShow when an item is added; its end listener hides tvShow
	 * again.
	 */
	private TranslateAnimation showAction;
	private long showTime = 500;
	
	private GoodDetailInfo goodDetailInfo;
	/**
	 * Filled in place by the MENU_LIST reply, because MenuListAdapter keeps a reference to this
	 * same list.
	 */
	private List<MenuInfo> menuList = new ArrayList<MenuInfo>();
	private String keyType;
	private int from;

	private PopupStandard popupStandard;
	private String planId;
	private String planName;
	private String type_id;
	private MenuListAdapter menuListAdapter;
	/**
	 * Per-category limits for the chosen standard: getNum is the allowed count and buyCount is
	 * what the carts currently use.
	 */
	private ArrayList<StandardInfo> standardList = new ArrayList<StandardInfo>(); 
	/**
	 * Package cart, checked against standardList. otherGoodList holds the single items, which have
	 * no limit and are priced on top of the package.
	 */
	private ArrayList<MenuInfo> selectedGoodList = new ArrayList<MenuInfo>();
	private ArrayList<MenuInfo> otherGoodList = new ArrayList<MenuInfo>();
	/**
	 * Set when the first menu category matches the fixed label checked in the BLOG_GET reply; add
	 * requests then go to the single-item cart.
	 */
	private boolean isMenuOther;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. blogGet then requests the package using
		// type_id, which getExras reads from the launching intent.
		setContentView(R.layout.activity_jiayan_detail);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initAnimation();
		getNetWorker().blogGet(type_id);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lets the image pager auto-scroll only while the page is in the foreground; onPause turns
		// this off again.
		vpAd.setCanrun(true);
	}
	
	@Override
	public void onPause() {
		vpAd.setCanrun(false);
		super.onPause();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the follow and menu requests show a blocking dialog. The standard request instead
		// uses the inline progressbar, which the popup listener shows.
		switch (information) {
		case LOVE_ADD:
			showProgressDialog("正在添加商品关注");
			break;
		case LOVE_REMOVE:
			showProgressDialog("正在取消商品关注");
			break;
		case MENU_LIST:
			showProgressDialog("获取菜单中");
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
		case LOVE_ADD:
			cancelProgressDialog();
			break;
		case LOVE_REMOVE:
			cancelProgressDialog();
			break;
		case MENU_LIST:
			cancelProgressDialog();
			break;
		case STANDARD_LIST:
			progressbar.setVisibility(View.GONE);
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
		case LOVE_ADD:
			showTextDialog("商品关注添加成功");
			goodDetailInfo.setLoveflag("1");
			freshLove();
			break;
		case LOVE_REMOVE:
			showTextDialog("取消商品关注成功");
			goodDetailInfo.setLoveflag("0");
			freshLove();
			break;
		case BLOG_GET:
			HemaArrayResult<GoodDetailInfo> giResult = (HemaArrayResult<GoodDetailInfo>) baseResult;
			// Uses the first returned object, or null when the list is empty, so an empty reply
			// goes to the error view below.
			goodDetailInfo = giResult.getObjects().isEmpty() ? null : giResult.getObjects().get(0);
			if (goodDetailInfo != null) {
				lfl.cancel();
				// At least one show item is needed: the first item's id picks which menu to fetch,
				// and its name decides single-item mode.
				if(goodDetailInfo.getShowItems().size() > 0){
					keyType = goodDetailInfo.getType_id();
					// The menu reply arrives later than this call. setMenuOther below has already
					// run by then, so the adapter created in freshMenuList picks up the right
					// mode.
					freshMenu(goodDetailInfo.getShowItems().get(0).getId());
					if(goodDetailInfo.getShowItems().get(0).getName().equals("明星单品")){
						setMenuOther(true);
					}	
					loadInfo();
				}else{
					showTextDialog("本套餐不存在分类");
				}
			} else {
				lfl.showError("商品详情获取失败");
			}
			break;
		case MENU_LIST:
			HemaPageArrayResult<MenuInfo> mResult = (HemaPageArrayResult<MenuInfo>) baseResult;
			List<MenuInfo> tmpMenuList = mResult.getObjects();
			// Clears and refills the same list object rather than replacing it, so an existing
			// adapter sees the new rows on notifyChanged.
			menuList.clear();
			menuList.addAll(tmpMenuList);
			freshMenuList();
			break;
		case STANDARD_LIST:
			// Showing the plan name replaces the placeholder text, and this is what lets
			// isStandard() get past its first check.
			tvStandard.setText(planName);
			HemaArrayResult<StandardInfo> sResult = (HemaArrayResult<StandardInfo>) baseResult;
			standardList = (ArrayList<StandardInfo>) sResult.getObjects();
			// Starts every category at zero because both carts were cleared when this standard was
			// picked.
			for (StandardInfo info : standardList) {
				info.setBuyCount(0);
			}
			break;
		default:
			break;
		}
	}

	private void loadInfo() {
		loadImage();
		freshLove();

		tvName.setText(goodDetailInfo.getName());
		tvTotalPrice.setText("￥" + goodDetailInfo.getPrice());
		tvDesc.setText(goodDetailInfo.getContent());

		loadStandard();
		
		lvItem.setAdapter(new JiayanOneAdapter(this, goodDetailInfo
				.getShowItems()));
		
		sv.scrollTo(0, 0);
	}

	@SuppressLint("InflateParams")
	private void loadStandard() {
		llStandard.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Adds one inflated row per rule, as "name：content", and gives the same rules to the popup
		// so a row position maps to getStandard() by index.
		for (RuleItem info : goodDetailInfo.getStandard()) {
			TextView tv = (TextView) inflater.inflate(R.layout.item_standard,
					null);
			tv.setText(info.getName() + "：" + info.getContent());
			llStandard.addView(tv);
		}
		popupStandard.setitems(goodDetailInfo.getStandard());
	}
	
	private void freshMenuList() {
		// Creates the adapter on the first menu reply only; later replies just refresh it.
		if (menuListAdapter == null) {
			menuListAdapter = new MenuListAdapter(this, menuList, lvDish);
			menuListAdapter.setSingleProduct(isMenuOther);
			lvDish.setAdapter(menuListAdapter);
			sv.scrollTo(0, 0);
		} else {
			menuListAdapter.notifyChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(final HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_GET:
			lfl.showError(baseResult.getMsg());
		case LOVE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case LOVE_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case STANDARD_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(final HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog("商品关注添加失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消商品关注失败");
			break;
		case BLOG_GET:
			lfl.showError("商品详情加载失败");
			break;
		case STANDARD_LIST:
			showTextDialog("标准信息获取失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		buttonReturn = (ImageButton) findViewById(R.id.button_return);
		buttonFollow = (ImageButton) findViewById(R.id.button_follow);
		buttonShare = (ImageButton) findViewById(R.id.button_share);
		sv = (ScrollView) findViewById(R.id.sv);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		vpAd = (AutoScrollViewPager) findViewById(R.id.vp_ad);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		llLv = (LinearLayout) findViewById(R.id.ll_lv);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		llStandard = (LinearLayout) findViewById(R.id.ll_standard);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		tv_ms = (TextView) findViewById(R.id.tv_ms);
		tvStandard = (TextView) findViewById(R.id.tv_standard);
		lvItem = (XtomScrollListView) findViewById(R.id.lv_item);
		lvDish = (XtomScrollListView) findViewById(R.id.lv_dish);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		line = findViewById(R.id.line);
		llShopCar = (LinearLayout) findViewById(R.id.ll_shop_car);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		listview = (ListView) findViewById(R.id.listview);
		rlCar = (RelativeLayout) findViewById(R.id.rl_car);
		ivPoint = (ImageView) findViewById(R.id.iv_point);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvShow = (TextView) findViewById(R.id.tv_show);
		flRelease = (FrameLayout) findViewById(R.id.fl_release);
		tvRelease = (TextView) findViewById(R.id.tv_release);
		tvAppointment = (TextView) findViewById(R.id.tv_appointment);
		flAppointment = (FrameLayout) findViewById(R.id.fl_appointment);

		popupStandard = new PopupStandard(mContext);

		// Fixes the list area's height at 60% of the screen height, for example 1920 px gives 1152
		// px. Both nested lists are tied to the outer ScrollView.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (DensityUtils.getScreenHeight(mContext) * 0.6));

		llLv.setLayoutParams(params);
		lvItem.setParantScrollView(sv);
		lvDish.setParantScrollView(sv);
		// When opened with from == 1 the release button is hidden, and only the appointment path
		// remains, with different text.
		if(from == 1){
			flRelease.setVisibility(View.GONE);
			tvAppointment.setText("确定预约");
		}
		initTheme();
	}
	
	private void initTheme() {
		llShopCar.setVisibility(View.GONE);

		ivPoint.setVisibility(View.GONE);
		ivPoint.setImageDrawable(getResources().getDrawable(R.drawable.point));
		
		flAppointment.setBackgroundResource(R.color.jiayan_dark);
	}

	@Override
	protected void getExras() {
		from = mIntent.getIntExtra("from", 0);
		type_id = mIntent.getStringExtra("type_id");
	}

	@Override
	protected void setListener() {
		tvDelete.setOnClickListener(this);
		rlCar.setOnClickListener(this);
		tvRelease.setOnClickListener(this);
		tvAppointment.setOnClickListener(this);
		buttonReturn.setOnClickListener(this);
		buttonFollow.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
		tvStandard.setOnClickListener(this);
		popupStandard.setlistviewclick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Does nothing if the same standard is tapped again. Otherwise it empties both
				// carts, because their contents were checked against the old limits, and then
				// requests the new standard's limits.
				if(!goodDetailInfo.getStandard().get(arg2).getId().equals(planId)){
					selectedGoodList.clear();
					otherGoodList.clear();
					freashView();
					hideShopCar();
					progressbar.setVisibility(View.VISIBLE);
					planId = goodDetailInfo.getStandard().get(arg2).getId();
					planName = goodDetailInfo.getStandard().get(arg2).getName();
					getNetWorker().standardList(planId);
					popupStandard.setPosition(arg2);
					popupStandard.dimiss();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			selectedGoodList.clear();
			otherGoodList.clear();
			freashView();
			hideShopCar();
			break;
		case R.id.button_return:
			finish();
			break;
		case R.id.tv_standard:
			if(popupStandard.isShowing()){
				popupStandard.dimiss();
			}else{
				popupStandard.showAsDropUp(tvStandard);
			}
			break;
		case R.id.tv_release:
			if (BaseApplication.getInstance().getUser_2() == null){
				showTextDialog("用户未登录不可进行此操作！");
			}else{
				// Both carts and the chosen plan are passed to the next screen only after the
				// package cart exactly meets every category limit.
				if(isStandard()){
					Intent it1 = new Intent(mContext, ReleaseTask.class);
					it1.putExtra("cartName", goodDetailInfo.getName());
					it1.putParcelableArrayListExtra("plansGoodList", selectedGoodList);
					it1.putParcelableArrayListExtra("otherGoodList", otherGoodList);
					it1.putExtra("plansMoney", goodDetailInfo.getMoney());
					it1.putExtra("type", 3);
					it1.putExtra("keyid", goodDetailInfo.getId());
					it1.putExtra("rule_id", planId);
					it1.putExtra("rule", planName);
					it1.putExtra("cook", goodDetailInfo.getCook());
					startActivity(it1);
				}
			}
			break;
		case R.id.button_follow:
			followOper();
			break;
		case R.id.button_share:
			shareGood(goodDetailInfo);
			break;
		case R.id.rl_car:
			// Toggles the cart panel, but only opens it when at least one of the two carts has
			// items.
			if(llShopCar.getVisibility() == View.VISIBLE){
				hideShopCar();
			}else{
				if(selectedGoodList.size() <= 0 && otherGoodList.size() <=0){
					showTextDialog("购物车为空");
				}else {
					showShopCar();
				}
			}
			break;
		case R.id.tv_appointment:
			if (BaseApplication.getInstance().getUser_2() == null){
				showTextDialog("用户未登录不可进行此操作！");
			}else{
				if(isStandard()){
					Intent it = new Intent(mContext, ServantListActivity.class);
					it.putExtra("cartName", goodDetailInfo.getName());
					it.putParcelableArrayListExtra("plansGoodList", selectedGoodList);
					it.putParcelableArrayListExtra("otherGoodList", otherGoodList);
					it.putExtra("plansMoney", goodDetailInfo.getMoney());
					it.putExtra("type", 3);
					it.putExtra("keyid", goodDetailInfo.getId());
					it.putExtra("rule_id", planId);
					it.putExtra("rule", planName);
					it.putExtra("cook", goodDetailInfo.getCook());
					// Unlike the release path, the appointment path also passes the package's
					// type_id.
					it.putExtra("type_id", goodDetailInfo.getType_id());
					startActivity(it);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the whole package cart. It first recounts buyCount for each category from
	 * selectedGoodList, collects items whose type_id matches no category, and then reports every
	 * category above or below its num.
	 */
	private boolean isStandard(){
		if(tvStandard.getText().toString().equals("套餐标准")){
			showTextDialog("请选择套餐标准");
			return false;
		}else{
			String desc = "";
			for (StandardInfo info : standardList) {
				info.setBuyCount(0);
			}
			for (MenuInfo menuInfo : selectedGoodList) {
				// The "not contained" text is only added when the last index is reached without a
				// match, so each unmatched item is named once.
				for (int i = 0; i < standardList.size(); i++) {
					StandardInfo info = standardList.get(i);
					if (menuInfo.getType_id().equals(info.getType_id())) {
						info.setBuyCount(info.getBuyCount() + menuInfo
								.getCount());
						break;
					} else if(i == standardList.size() -1 ){
						if(isNull(desc)){
							desc = desc + "套餐内不包含";
						}
						desc = desc + menuInfo.getName() + ",";
					}
				}
			}
			// Example: category A with num 2 and category B with num 1, and the cart holds 3 of
			// type A. The text becomes "A已超套餐上限1个，B缺少1个达到套餐标准，".
			for (StandardInfo info : standardList) {
				if (info.getBuyCount() > info.getNum()) {
					desc = desc + info.getName() + "已超套餐上限"
							+ (info.getBuyCount() - info.getNum()) + "个，";
				}else if (info.getBuyCount() < info.getNum()) {
					desc = desc + info.getName() + "缺少"
							+ (info.getNum() - info.getBuyCount()) + "个达到套餐标准，";
				}
			}
			if(isNull(desc)){
				return true;
			}else{
				// Drops the trailing separator before the text is shown, so it does not end in a
				// comma.
				desc = desc.substring(0, desc.length() -1);
				showTextDialog("您点的" + desc);
				return false;
			}
		}
	}
	
	/**
	 * Checks a single add against its category. A category below its num accepts the add, and a
	 * full one rejects it. An item whose type_id matches no category is rejected once the last
	 * index is reached. If standardList is empty the loop never runs and the add is accepted.
	 */
	private boolean isStandard(MenuInfo menuInfo){
		if(tvStandard.getText().toString().equals("套餐标准")){
			showTextDialog("请选择套餐标准");
			return false;
		}else{
			String desc = "";
			for (int i = 0; i < standardList.size(); i++) {
				StandardInfo info = standardList.get(i);
				if (menuInfo.getType_id().equals(info.getType_id())) {
					if (info.getBuyCount() < info.getNum()) {
						info.setBuyCount(menuInfo.getCount() + 1);
					} else {
						desc = desc + info.getName()
								+ "已达套餐上限";
					}
					break;
				} else if(i == standardList.size() -1 ){
					if(isNull(desc)){
						desc = desc + "套餐内不包含"+menuInfo.getName();
					}
				}
			}
			if(isNull(desc)){
				return true;
			}else{
				showTextDialog(desc);
				return false;
			}
		}
	}
	
	/**
	 * 添加到购物车
	 * @param goodInfo
	 */
	public void addToShopCar(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null){
			showTextDialog("用户未登录不可进行此操作！");
		}else{
			// Routes the add by the mode that was set from the first menu category.
			if(isMenuOther){//明星单品
				addToOtherShopCar(goodInfo);
			}else{//套餐标准
				addToStandardShopCar(goodInfo);
			}
		}
	}
	
	/**
	 * 添加到套餐购物车
	 * @param goodInfo
	 */
	public void addToStandardShopCar(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null){
			showTextDialog("用户未登录不可进行此操作！");
		}else{
			// The item is only added when its category still has room. The "+1" animation and the
			// price and badge refresh only follow an accepted add.
			if(isStandard(goodInfo)){
				addToStandardList(goodInfo);
				tvShow.setText("+1");
				tvShow.startAnimation(showAction);
				tvShow.setVisibility(View.VISIBLE);
				freashView();
			}
		}
	}
	
	/**
	 * 添加进单点购物车
	 * @param goodInfo
	 */
	public void addToOtherShopCar(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null){
			showTextDialog("用户未登录不可进行此操作！");
		}else{
			addToOtherList(goodInfo);
			tvShow.setText("+1");
			tvShow.startAnimation(showAction);
			tvShow.setVisibility(View.VISIBLE);
			freashView();
		}
	}
	
	/**
	 * 单点购物车集合
	 * @param goodInfo
	 */
	public void addToOtherList(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() != null) {
			// Items are merged by id: a repeat add raises the stored entry's count. Otherwise the
			// passed object itself is stored with its count set to 1.
			for (MenuInfo info : otherGoodList) {
				if (info.getId().equals(goodInfo.getId())) {
					info.setCount(info.getCount() + 1);
					return;
				}
			}

			goodInfo.setCount(1);
			otherGoodList.add(goodInfo);
		}else{
			showTextDialog("用户未登录不可进行此操作！");
		}
	}
	
	/**
	 * 套餐购物车集合
	 * @param goodInfo
	 */
	private void addToStandardList(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() != null) {
			for (MenuInfo info : selectedGoodList) {
				if (info.getId().equals(goodInfo.getId())) {
					info.setCount(info.getCount() + 1);
					return;
				}
			}

			goodInfo.setCount(1);
			selectedGoodList.add(goodInfo);
		}else{
			showTextDialog("用户未登录不可进行此操作！");
		}
	}
	
	/**
	 * 从套餐购物车减少
	 * @param goodInfo
	 */
	public void deleteFromStandardShopCar(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null){
			showTextDialog("用户未登录不可进行此操作！");
		}else{
			removeFromStandardList(goodInfo);
			// The panel closes once both carts are empty, so it never stays open with nothing in
			// it.
			if(otherGoodList.size() <=0 && selectedGoodList.size() <=0){
				hideShopCar();
			}
			freashView();
		}
	}
	
	/**
	 * 从单点购物车减少
	 * @param goodInfo
	 */
	public void deleteFromOtherShopCar(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null){
			showTextDialog("用户未登录不可进行此操作！");
		}else{
			removeFromOtherList(goodInfo);
			if(otherGoodList.size() <=0 && selectedGoodList.size() <=0){
				hideShopCar();
			}
			freashView();
		}
	}
	
	/**
	 * 从套餐购物车集合中移除
	 * @param goodInfo
	 */
	private void removeFromStandardList(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() != null) {
			// Lowers the matching entry's count and drops it at zero. Returning right after remove
			// keeps the for-each from stepping its iterator again. An id that is not in the cart
			// changes nothing.
			for (MenuInfo info : selectedGoodList) {
				if (info.getId().equals(goodInfo.getId())) {
					info.setCount(info.getCount() - 1);
					if (info.getCount() <= 0) {
						selectedGoodList.remove(info);
					}
					return;
				}
			}
		}else{
			showTextDialog("用户未登录不可进行此操作！");
		}
	}
	
	/**
	 * 从单点购物车集合中移除
	 * @param goodInfo
	 */
	private void removeFromOtherList(MenuInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() != null) {
			for (MenuInfo info : otherGoodList) {
				if (info.getId().equals(goodInfo.getId())) {
					info.setCount(info.getCount() - 1);
					if (info.getCount() <= 0) {
						otherGoodList.remove(info);
					}
					return;
				}
			}
		}else{
			showTextDialog("用户未登录不可进行此操作！");
		}
	}
	
	private void freashView() {
		// The red dot shows whenever either cart has items.
		if (selectedGoodList.size() > 0 || otherGoodList.size()>0) {
			ivPoint.setVisibility(View.VISIBLE);
		} else {
			ivPoint.setVisibility(View.GONE);
		}

		tvPrice.setText(getAllMoney());
		// The adapter is built once over the two cart lists themselves, so later changes only need
		// notifyDataSetChanged.
		if (shopCarAdapter == null) {
			shopCarAdapter = new JiayanShopCarAdapter(this, selectedGoodList , otherGoodList);
			listview.setAdapter(shopCarAdapter);
		} else {
			shopCarAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Created lazily by freashView.
	 */
	private JiayanShopCarAdapter shopCarAdapter;
	
	/**
	 * Only single items are summed. The package price is always shown, and the extra amount is
	 * appended when it is non-zero, for example package 100 plus two items at 12.5 gives
	 * "￥100+￥25.0".
	 */
	private String getAllMoney() {
		double money = 0;
		for (MenuInfo goodInfo : otherGoodList) {
			money += goodInfo.getMoney() * goodInfo.getCount();
		}
		return money == 0 ? "￥" + goodDetailInfo.getMoney() : "￥" + goodDetailInfo.getMoney() + "+￥" +money;
	}
	
	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(showTime);
		mHiddenAction.setDuration(showTime);
		showAction.setDuration(showTime);
		showAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				log_i("onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				log_i("onAnimationEnd");
				// Clears the finished animation and hides the "+1" until the next add shows it
				// again.
				tvShow.clearAnimation();
				tvShow.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 显示购物车
	 */
	private void showShopCar() {
		llShopCar.startAnimation(mShowAction);
		llShopCar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏购物车
	 */
	private void hideShopCar() {
		llShopCar.startAnimation(mHiddenAction);
		llShopCar.setVisibility(View.GONE);
	}
	
	/**
	 * 关注操作
	 */
	public void followOper() {
		if (BaseApplication.getInstance().getUser_2() == null){
			showTextDialog("用户未登录不可进行此操作！");
		}else{
			if(goodDetailInfo == null){
				showTextDialog("商品详情获取失败，不可进行此操作！");
				return;
			}
			// A loveflag of "1" means the package is already followed, so the button removes the
			// follow; anything else adds one. The success replies update the flag and the icon.
			if (goodDetailInfo.getLoveflag().equals("1")) {
				getNetWorker().loveRemove("1", type_id);
			} else {
				getNetWorker().loveAdd("1", "2", type_id);
			}
		}	
	}
	
	/**
	 * 获取菜单
	 * 
	 * @param id
	 */
	public void freshMenu(String id) {
		// Uses keyType, which the BLOG_GET reply sets, together with the chosen category id.
		getNetWorker().menuList(keyType, id);
	}

	private void loadImage() {
		// The click handler opens the full-size viewer at the tapped position, passing the
		// big-image URL of every item.
		vpAd.setAdapter(new ImagePagerAdapter(mContext, vpAd, llPoint,
				goodDetailInfo.getImgItems1(), R.drawable.focus_point_6,
				R.drawable.unfocus_point_0) {
			@Override
			public void onItemClick(int position) {
				if (goodDetailInfo.getImgItems1() != null && goodDetailInfo.getImgItems1().size() > 0){
					ArrayList<String> images = new ArrayList<String>();
					for(ImgItem item : goodDetailInfo.getImgItems1()){
						images.add(item.getImgurlbig());
					}
					Intent sIt = new Intent(mContext,
							ShowLargePicActivity.class);
					sIt.putExtra("position", position);
					sIt.putStringArrayListExtra("imagelist", images);
					mContext.startActivity(sIt);
				}
			}
		});
		if (goodDetailInfo.getImgItems1() != null
				&& goodDetailInfo.getImgItems1().size() > 0) {
			// Starts the pager at the image count times 100, for example 3 images give page 300,
			// which is a multiple of the count.
			vpAd.setCurrentItem(goodDetailInfo.getImgItems1().size() * 100);
		}
	}
	
	private void freshLove() {
		if (goodDetailInfo.getLoveflag().equals("1")) {
			buttonFollow.setImageResource(R.drawable.follow1);
		} else {
			buttonFollow.setImageResource(R.drawable.unfollow_1);
		}
	}
	
	public void setMenuOther(boolean isMenuOther) {
		this.isMenuOther = isMenuOther;
		// tv_ms and the line are only shown in single-item mode. An existing adapter is told about
		// the mode change and redrawn.
		if(isMenuOther){
			tv_ms.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			tv_ms.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		if(menuListAdapter != null){
			menuListAdapter.setSingleProduct(isMenuOther);
			menuListAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 事件监听
	 * @param event
	 */
	public void onEventMainThread(MsgEvent event) {
		// Handles a "cleanShopCar" event only when its message equals this package's id. It then
		// resets both carts, the limits and the chosen plan.
		if(event.getType().equals("cleanShopCar")){
			if(goodDetailInfo != null){
				String type_id = event.getMsg();
				if(type_id.equals(goodDetailInfo.getId())){
					selectedGoodList.clear();
					otherGoodList.clear();
					standardList.clear();
					// Clearing planId lets the popup accept the same standard again. Restoring the
					// placeholder text makes isStandard() ask for a standard once more.
					planId = null;
					tvStandard.setText("套餐标准");
					freashView();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus, matching the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(int position) {
		
	}
}

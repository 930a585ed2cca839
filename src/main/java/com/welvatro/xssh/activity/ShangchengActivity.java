/*
 * Shows the shop home screen: a list of recommended goods with pull-to-refresh and load-more, an
 * ad carousel and category shortcuts in the list header, and a cart bar with a dot and a price
 * total. onCreate asks for the first goods page and the ads, and onStart asks for the cart
 * whenever a user is present. All replies arrive in the HemaNetTask callbacks, which switch on the
 * request type and fill the shared fields recommendGoodList, adlist and selectedGoodList before
 * redrawing. pageIndex links the paging requests to their replies, and an EventBus message reloads
 * the cart from elsewhere in the app.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ADPagerAdapter;
import com.welvatro.xssh.adapter.RecommendAdapter;
import com.welvatro.xssh.model.ADInfo;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.AutoScrollViewPager;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.PopupMore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 商城首页
 */
public class ShangchengActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout rl_head;
	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private LoadFrameLayout lfl;
	private RefreshLoadmoreLayout flLayout;
	private XtomListView listview;
	private ImageView ivPoint;
	private TextView tvPrice;
	private FrameLayout flBalance;
	
	private View viewHead;
	//head内容
	private TextView tvSearch;
	private AutoScrollViewPager vpAd;
	private LinearLayout llPoint;
	private TextView tvEat,tvDrink,tvShirt,tvLeafs;
	
	private PopupMore moreMenu;
	
	
	private ArrayList<ADInfo> adlist;
	/**
	 * Next page number to request; it starts at 0, is reset to 0 by a refresh and goes up by one
	 * on every successful goods reply, whether or not that reply held any goods.
	 */
	private int pageIndex;
	private RecommendAdapter adapter;
	/**
	 * Backing list handed once to RecommendAdapter, so it is only cleared and appended to, never
	 * replaced.
	 */
	private List<GoodInfo> recommendGoodList = new ArrayList<GoodInfo>();
	
	//购物车里面的商品
	private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, since findView looks up views with findViewById
		// and the network replies touch those views.
		setContentView(R.layout.activity_shangcheng);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The first request uses pageIndex while it is still 0, so its reply takes the refresh
		// path in callBackForServerSuccess.
		getNetWorker().blogList("1", "0", "0", 0, pageIndex);
		String city = getCityName();
		if (isNull(city)) {
			city="";
		}
		getNetWorker().advList("2", city);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		vpAd.setCanrun(true);
	}
	
	@Override
	public void onPause() {
		vpAd.setCanrun(false);
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Run on every start, not just on create, so the cart dot and total are reloaded when the
		// user comes back from another screen.
		if (BaseApplication.getInstance().getUser_2() != null) {
			getNetWorker().cartList("1", "0");
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Each request type is listed with no action, so nothing runs before a reply is handled.
		switch (information) {
		case ADV_LIST:
			break;
		case BLOG_LIST:
			break;
		case CART_LIST:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// As in callBeforeDataBack, no request type needs work after its reply.
		switch (information) {
		case ADV_LIST:
			break;
		case BLOG_LIST:
			break;
		case CART_LIST:
			break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADV_LIST:
			HemaArrayResult<ADInfo> aResult = (HemaArrayResult) baseResult;
			adlist = aResult.getObjects();
			// The click handler returns early on an empty ad list, so toActivity is only reached
			// when ads were loaded.
			vpAd.setAdapter(new ADPagerAdapter(mContext, vpAd, llPoint, adlist,
					R.drawable.focus_point_4, R.drawable.unfocus_point_0) {

				@Override
				public void onItemClick(ADInfo info) {
					if (adlist == null || adlist.size() == 0) {
						return;
					}
					toActivity(info);
				}
			});
			// Starts the pager at a whole multiple of the ad count, for example 3 ads gives item
			// 300; with no ads this is item 0.
			vpAd.setCurrentItem(100 * adlist.size());
			break;
		case BLOG_LIST:
			lfl.cancel();
			// The page sent with the request tells a refresh ("0") from a load-more, so the reply
			// is read the same way even if pageIndex has changed since.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult) baseResult;
			List<GoodInfo> tmpGoodList = gResult.getObjects();
			pageIndex++;
			if ("0".equals(page)) {
				flLayout.refreshSuccess();
				recommendGoodList.clear();
				recommendGoodList.addAll(tmpGoodList);

				int sysPagesize = BaseApplication.getInstance().getSysInitInfo()
						.getSys_pagesize();
				// A first page shorter than the system page size means there is nothing more to
				// load; with a page size of 10, a reply of 7 goods turns load-more off and a reply
				// of 10 leaves it on.
				if (tmpGoodList.size() < sysPagesize) {
					flLayout.setLoadmoreable(false);
				} else {
					flLayout.setLoadmoreable(true);
				}
			} else {
				flLayout.loadmoreSuccess();
				// On load-more, an empty page is the only thing that turns load-more off and shows
				// the end-of-list toast.
				if (tmpGoodList.size() > 0) {
					recommendGoodList.addAll(tmpGoodList);
				} else {
					flLayout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
				
			}
			freshData();
			break;
		case CART_LIST:
			// The cart list is replaced as a whole, so the dot and total always match the last
			// reply.
			HemaPageArrayResult<ShopCarInfo> sResult = (HemaPageArrayResult<ShopCarInfo>) baseResult;
			List<ShopCarInfo> tmpShopCarList = sResult.getObjects();
			selectedGoodList.clear();
			selectedGoodList.addAll(tmpShopCarList);
			freashView();
			break;
		}
	}

	private void freshData() {
		// The adapter is made on the first reply and wraps recommendGoodList itself, so later
		// replies need only a change notice after the list is edited in place.
		if (adapter == null) {
			adapter = new RecommendAdapter(mContext, recommendGoodList,
					listview, 6);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADV_LIST:
			break;
		case BLOG_LIST:
			// lfl.cancel() runs on every goods success; while the loading frame is still visible
			// the error is shown inside it, otherwise it goes to a dialog.
			if (lfl.isVisibility()) {
				lfl.showError(baseResult.getMsg());
			} else {
				showTextDialog(baseResult.getMsg());
			}
			// Ends the pending refresh or load-more spinner so the user can retry.
			if ("0".equals(netTask.getParams().get("page"))) {
				flLayout.refreshFailed();
			} else {
				flLayout.loadmoreFailed();
			}
			break;
		case CART_LIST:
			break;
		}
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADV_LIST:
			break;
		case BLOG_LIST:
			if (lfl.isVisibility()) {
				lfl.showError("加载失败");
			} else {
				showTextDialog("加载失败");
			}
			// Ends the pending refresh or load-more spinner so the user can retry.
			if ("0".equals(netTask.getParams().get("page"))) {
				flLayout.refreshFailed();
			} else {
				flLayout.loadmoreFailed();
			}
			break;
		case CART_LIST:
			break;
		}
	}

	@Override
	protected void findView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		flLayout = (RefreshLoadmoreLayout) findViewById(R.id.fl_layout);
		listview = (XtomListView) findViewById(R.id.listview);
		ivPoint=(ImageView)findViewById(R.id.iv_point);
		tvPrice=(TextView)findViewById(R.id.tv_price);
		flBalance=(FrameLayout)findViewById(R.id.fl_balance);
		
		// The header is inflated against the list so it gets list layout parameters, but not
		// attached, because addHeaderView adds it.
		viewHead = LayoutInflater.from(mContext).inflate(
				R.layout.layout_shop_head, listview, false);
		tvSearch=(TextView)viewHead.findViewById(R.id.tv_search);
		vpAd=(AutoScrollViewPager)viewHead.findViewById(R.id.vp_ad);
		llPoint=(LinearLayout)viewHead.findViewById(R.id.ll_point);
		tvEat = (TextView) viewHead.findViewById(R.id.tv_eat);
		tvDrink = (TextView) viewHead.findViewById(R.id.tv_drink);
		tvShirt = (TextView) viewHead.findViewById(R.id.tv_shirt);
		tvLeafs = (TextView) viewHead.findViewById(R.id.tv_leafs);

		// The header is added here, before freshData ever calls setAdapter, since ListView on
		// older Android versions rejects headers added after an adapter.
		listview.addHeaderView(viewHead);
		
		
		moreMenu=new PopupMore(mContext);
		
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("小厮商城");
		rl_head.setBackgroundResource(R.color.shangcheng);
		moreMenu.setTextColor(getResources().getColor(R.color.shangcheng));
		
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		tvEat.setOnClickListener(this);
		tvDrink.setOnClickListener(this);
		tvShirt.setOnClickListener(this);
		tvLeafs.setOnClickListener(this);
		flBalance.setOnClickListener(this);
		// Both menu entries need a logged-in user; without one a dialog is shown and the menu
		// stays open.
		moreMenu.setCollectionClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseApplication.getInstance().getUser_2() == null) {
					showTextDialog("请登录后进行操作");
					return;
				}
				
				startActivity(new Intent(mContext,MyCollectionActivity.class));
				moreMenu.dimiss();
				
			}
		});
		moreMenu.setMessageClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseApplication.getInstance().getUser_2() == null) {
					showTextDialog("请登录后进行操作");
					return;
				}
				
				startActivity(new Intent(mContext,NoticeActivity.class));
				moreMenu.dimiss();
				
			}
		});
		
		flLayout.setOnStartListener(new StartListener());
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		// Each category shortcut opens the same list screen and differs only in the "id" extra, 1
		// to 4.
		case R.id.tv_search:
			it = new Intent(mContext,SearchAddressActivity.class);
			it.putExtra("type", 4);
			startActivity(it);
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			if (moreMenu.isShowing()) {
				moreMenu.dimiss();
			}else {
				moreMenu.showAsDropDown(rl_head);
			}
			break;
		case R.id.tv_eat:
			it=new Intent(mContext,ShangchengListActivity.class);
			it.putExtra("id", 1);
			startActivity(it);
			break;
		case R.id.tv_drink:
			it=new Intent(mContext,ShangchengListActivity.class);
			it.putExtra("id", 2);
			startActivity(it);
			break;
		case R.id.tv_shirt:
			it=new Intent(mContext,ShangchengListActivity.class);
			it.putExtra("id", 3);
			startActivity(it);
			break;
		case R.id.tv_leafs:
			it=new Intent(mContext,ShangchengListActivity.class);
			it.putExtra("id", 4);
			startActivity(it);
			break;
		case R.id.fl_balance:
			// An empty cart stops here with a dialog; otherwise the whole cart list goes to the
			// cart screen as parcelable extras.
			if (selectedGoodList.size() <= 0) {
				showTextDialog("购物车为空");
				return;
			}
			it = new Intent(mContext, StoreShopCarActivity.class);
			it.putParcelableArrayListExtra("goodList", selectedGoodList);
			startActivity(it);
			break;

		}

	}

	@Override
	public void onItemClick(int position) {}

	private class StartListener implements OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh restarts paging so its reply clears the list; load-more reuses the current
			// pageIndex, which the last success has already moved on.
			pageIndex = 0;
			getNetWorker().blogList("1", "0", "0", 0, pageIndex);

		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			getNetWorker().blogList("1", "0", "0", 0, pageIndex);

		}

	}
	
	private void freashView() {
		// The dot is shown only while the cart holds at least one item.
		if (selectedGoodList.size() <= 0) {
			ivPoint.setVisibility(View.GONE);
		}else {
			ivPoint.setVisibility(View.VISIBLE);
		}
		double money=getAllMoney();
		// The total is joined as a double, so it reads like "￥28.0".
		tvPrice.setText("￥"+money);
	}
	
	private double getAllMoney() {
		double money=0;
		for (ShopCarInfo goodInfo : selectedGoodList) {
			// Each line adds price times count: 12.5 × 2 and 3 × 1 give 28.0; an empty cart gives
			// 0.0.
			money += goodInfo.getMoney() * goodInfo.getBuycount();
		}
		return money;
	}
	
	/**
	 * 跳转
	 * @param info
	 */
	private void toActivity(ADInfo info) {
		Intent it;
		// Key type 1 opens a web page whose address is built from the system plugin base plus this
		// ad's id.
		if (info.getKeytype() == 1) {
			it = new Intent(mContext, WebActivity.class);
			it.putExtra("type", 4);
			it.putExtra("title", "推广");
			it.putExtra("url", BaseApplication.getInstance().getSysInitInfo()
					.getSys_plugins() + "share/adv.php?id=" + info.getId());
			startActivity(it);
		} else if (info.getKeytype() == 2) {
			// Service type 1 has no return, but none of the later checks can match it, so only one
			// screen opens.
			if (info.getServetype() == 1) {
				it = new Intent(mContext, ShangchengDetailActivity.class);
				it.putExtra("type_id", info.getKeyid());
				startActivity(it);
			}
			if (info.getServetype() == 3 || info.getServetype() == 4) {
				it = new Intent(mContext, ChihuoDetailActivity.class);
				// Service types 3 and 4 open the same detail screen with type 2 and 1; types 5 and
				// 6 below open another with 1 and 2.
				it.putExtra("type", info.getServetype() == 3 ? 2 : 1);
				it.putExtra("type_id", info.getKeyid());
				startActivity(it);
				return;
			}
			if (info.getServetype() == 5 || info.getServetype() == 6) {
				it = new Intent(mContext, MeiyeDetailActivity.class);
				it.putExtra("type", info.getServetype() == 5 ? 1 : 2);
				it.putExtra("type_id", info.getKeyid());
				startActivity(it);
				return;
			}
			if (info.getServetype() == 2) {
				it = new Intent(mContext, JiayanDetailActivity.class);
				it.putExtra("type_id", info.getKeyid());
				mContext.startActivity(it);
				return;
			}
		}else if (info.getKeytype() == 3) {
			// Key type 3 converts the service type with getType; any other key type opens nothing.
			it = new Intent(mContext, ServantDetailActivity.class);
			it.putExtra("type", getType(info.getServetype()));
			it.putExtra("id", info.getKeyid());
			startActivity(it);
		}

	}
	
	/**
	 * 广告的服务类型转换为服务人员类型
	 * @param type 广告的服务类型
	 * @return 服务人员类型，未知时为0
	 */
	private int getType(int type){
		// The mapping swaps as follows: 2 to 3, 3 to 2, 4 to 1, 5 to 5, 6 to 4.
		if (type == 2) {
			return 3;
		}else if (type == 3) {
			return 2;
		}else if (type == 4) {
			return 1;
		}else if (type == 5) {
			return 5;
		}else if (type == 6) {
			return 4;
		}
		
		return 0;
	}
	
	/**
	 * EventBus calls this on the main thread for each posted MsgEvent; only the cart-cleared
	 * message aimed at this screen reloads the cart.
	 */
	public void onEventMainThread(MsgEvent event){
		if (event.getType().equals("cleanShopCar")&&event.getMsg().equals("shangcheng")) {
			getNetWorker().cartList("1", "0");
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate so the bus no longer delivers events to this
		// activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}

/*
 * Shows one item's detail page with an image carousel, a follow toggle, sharing and a
 * shopping-cart panel for one category. onCreate requests the item, and a successful BLOG_GET
 * stores the first returned record in goodDetailInfo, builds thisShopCarInfo and, for a logged-in
 * user, fetches the cart list. Cart add, delete and clear requests remember the touched entry in
 * shopCarInfo; their success callbacks change selectedGoodList, then freashView redraws the
 * totals, the badge and the list adapter. The intent extras type and from, read in getExras,
 * decide colours, icons, keytype and button layout in findView. An EventBus message carrying this
 * item's type_id closes the page.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseShopCarActivity;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ImagePagerAdapter;
import com.welvatro.xssh.adapter.ShopCarAdapter;
import com.welvatro.xssh.model.GoodDetailInfo;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 吃货详情页
 */
public class ChihuoDetailActivity extends BaseShopCarActivity implements
		View.OnClickListener {
	private ImageButton buttonReturn;// 返回
	private ImageButton buttonFollow;// 关注
	private ImageButton buttonShare;// 分享
	private AutoScrollViewPager vpAd;
	private LinearLayout llPoint;
	private TextView tvName;
	private TextView tv_desc;
	private TextView tvGoodPrice;
	private ImageView ivGoodCar;
	private LinearLayout llShopCar;
	private TextView tvDelete;
	private TextView tvBoycarName;
	private TextView tvBoycarPrice;
	private ListView listview;
	private RelativeLayout rlCar;
	private ImageView ivPoint;
	private TextView tvPrice;
	private TextView tvShow;

	private FrameLayout flRelease;
	private TextView tvRelease;

	private FrameLayout flAppointment;
	private TextView tvAppointment;

	private ShopCarAdapter shopCarAdapter;

	/**
	 * A value of 1 selects the chihuo colours and keytype "4"; any other value, including the
	 * default 0, selects the waimai colours and keytype "3".
	 */
	private int type;
	/**
	 * When 1, the release button is hidden, the appointment button is relabelled and the desc
	 * extra may fill tv_desc.
	 */
	private int from;
	private String type_id;
	private String desc;
	/**
	 * Drawable for the focused indicator dot under the carousel, chosen by type in findView.
	 */
	private int pointId;
	/**
	 * Follow-button images chosen by type; freshLove picks one of them from the item's loveflag.
	 */
	private int followId, unfollowId;

	private GoodDetailInfo goodDetailInfo;// 吃货详情信息
	private ProgressBar progressbar;
	/**
	 * Cart entry built from the loaded detail with a count of 1; it stays null until BLOG_GET
	 * succeeds, and the add button checks for that.
	 */
	private ShopCarInfo thisShopCarInfo;

	/**
	 * Local copy of the server cart for this category. The adapter wraps this same list object, so
	 * it is changed in place (clear, addAll, add, remove) and never reassigned.
	 */
	private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();
	private TranslateAnimation mShowAction, mHiddenAction, showAction;
	private long showTime = 500;

	/**
	 * Category code sent with cart and follow requests, set to "4" or "3" in findView.
	 */
	private String keytype;
	/**
	 * Entry of the most recent add or delete request; the matching success handler reads it to
	 * know which item changed.
	 */
	private ShopCarInfo shopCarInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chihuo_detail);
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread close this page; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		initAnimation();
		// The detail request starts here, and its result reaches callBackForServerSuccess under
		// BLOG_GET.
		getNetWorker().blogGet(type_id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The carousel scrolls by itself only while the page is in the foreground; onPause stops
		// it.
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
		// BLOG_GET shows no dialog here because the inline progress bar covers the first load.
		switch (information) {
		case LOVE_ADD:
			showProgressDialog("正在添加商品关注");
			break;
		case LOVE_REMOVE:
			showProgressDialog("正在取消商品关注");
			break;
		case CART_LIST:
			showProgressDialog("购物车获取中");
			break;
		case CART_ADD:
			showProgressDialog("商品添加中");
			break;
		case CART_SAVE:
			showProgressDialog("商品删除中");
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
		case CART_LIST:
			cancelProgressDialog();
			break;
		case BLOG_GET:
			// The detail load ends by hiding the inline progress bar instead of a dialog.
			progressbar.setVisibility(View.GONE);
			break;
		case CART_ADD:
		case CART_SAVE:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog("商品关注添加成功");
			// The local flag is kept in step with the server, so freshLove and the next follow
			// click both see the new state.
			goodDetailInfo.setLoveflag("1");
			freshLove();
			break;
		case LOVE_REMOVE:
			showTextDialog("取消商品关注成功");
			goodDetailInfo.setLoveflag("0");
			freshLove();
			break;
		case BLOG_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<GoodDetailInfo> giResult = (HemaArrayResult<GoodDetailInfo>) baseResult;
			// Only the first object of the result is used; an empty list leaves goodDetailInfo
			// null, so the null check below skips it.
			goodDetailInfo = giResult.getObjects().isEmpty() ? null : giResult
					.getObjects().get(0);
			if (goodDetailInfo != null) {
				// The cart is only fetched for a logged-in user; a guest keeps an empty cart and a
				// hidden badge.
				if (BaseApplication.getInstance().getUser_2() != null) {
					getNetWorker().cartList(keytype,
							goodDetailInfo.getType_id());
				}
				// A count of 1, rule "无" and rule id "0" are the fixed values for a single unit
				// added from this page.
				thisShopCarInfo = new ShopCarInfo(goodDetailInfo.getId(),
						goodDetailInfo.getName(), goodDetailInfo.getPrice(), 1,
						"无", "0", goodDetailInfo.getImgurl());
				showGood();
			}
			break;
		case CART_ADD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
			// The server returns the new cart record id as the first object; it is put on the
			// pending entry before addToList merges it.
			String id = iResult.getObjects().get(0);
			shopCarInfo.setId(id);
			addToList();
			showAdd();
			break;
		case CART_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ShopCarInfo> sResult = (HemaPageArrayResult<ShopCarInfo>) baseResult;
			List<ShopCarInfo> tmpShopCarList = sResult.getObjects();
			// CART_LIST replaces the whole local list with the server's copy.
			selectedGoodList.clear();
			selectedGoodList.addAll(tmpShopCarList);
			freashView();
			break;
		case CART_SAVE:
			// The clear-all click passes "1" as the first cartSave argument and deleteFromShopCar
			// passes "2"; a keytype parameter ending in 1 empties the list, anything else
			// decrements one entry.
			String opt = (String) netTask.getParams().get("keytype");
			if (opt.endsWith("1")) {
				selectedGoodList.clear();
			} else {
				removeFromList();
			}
			showRemove();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示商品信息
	 */
	private void showGood() {
		tvBoycarName.setText(goodDetailInfo.getTypename());
		tvName.setText(goodDetailInfo.getName());
		tvGoodPrice.setText("￥" + goodDetailInfo.getPrice());
		// The desc extra is shown only when the page was opened with from == 1 and the text is not
		// empty.
		if (from == 1 && !isNull(desc)) {
			tv_desc.setText(desc);
		}
		// With no images, the carousel stays empty and the follow icon keeps its layout default.
		if (goodDetailInfo.getImgItems1().size() > 0) {
			freshLove();
			vpAd.setAdapter(new ImagePagerAdapter(mContext, vpAd, llPoint,
					goodDetailInfo.getImgItems1(), pointId,
					R.drawable.unfocus_point_0) {
				@Override
				public void onItemClick(int position) {
					// Tapping an image opens the full-screen viewer with the large-image URLs,
					// starting at the tapped position.
					if (ChihuoDetailActivity.this.goodDetailInfo
							.getImgItems1() != null
							&& ChihuoDetailActivity.this.goodDetailInfo
									.getImgItems1().size() > 0) {
						ArrayList<String> images = new ArrayList<String>();
						for (ImgItem item : ChihuoDetailActivity.this.goodDetailInfo
								.getImgItems1()) {
							images.add(item.getImgurlbig());
						}
						Intent sIt = new Intent(ChihuoDetailActivity.this.mContext,
								ShowLargePicActivity.class);
						sIt.putExtra("position", position);
						sIt.putStringArrayListExtra("imagelist", images);
						ChihuoDetailActivity.this.mContext.startActivity(sIt);
					}
				}
			});
			if (goodDetailInfo.getImgItems1() == null
					|| goodDetailInfo.getImgItems1().size() <= 0) {
			} else {
				// Starts the pager at a high multiple of the image count rather than 0; with 3
				// images it opens at item 300.
				vpAd.setCurrentItem(goodDetailInfo.getImgItems1().size() * 100);
			}
		}
	}

	private void freshLove() {
		// Only "1" counts as followed; any other loveflag value shows the unfollowed icon.
		if (goodDetailInfo.getLoveflag().equals("1")) {
			buttonFollow.setImageResource(followId);
		} else {
			buttonFollow.setImageResource(unfollowId);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Server-side rejections show the server's own message.
		switch (information) {
		case BLOG_GET:
			showTextDialog(baseResult.getMsg());
		case LOVE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case LOVE_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_SAVE:
			showTextDialog(baseResult.getMsg());
			break;

		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Transport failures show a fixed message for each request kind.
		switch (information) {
		case LOVE_ADD:
			showTextDialog("商品关注添加失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消商品关注失败");
			break;
		case BLOG_GET:
			showTextDialog("商品详情加载失败");
			break;
		case CART_ADD:
			showTextDialog("商品添加失败");
			break;
		case CART_LIST:
			showTextDialog("购物车列表获取失败");
			break;
		case CART_SAVE:
			showTextDialog("商品删除失败");
			break;

		}
	}

	/**
	 * 刷新购物车数据
	 */
	private void freshShopCarData() {
		// The adapter is built once over selectedGoodList; later calls only notify it, because the
		// list object never changes.
		if (shopCarAdapter == null) {
			shopCarAdapter = new ShopCarAdapter(this, selectedGoodList, true);
			listview.setAdapter(shopCarAdapter);
		} else {
			shopCarAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void findView() {
		buttonReturn = (ImageButton) findViewById(R.id.button_return);
		buttonFollow = (ImageButton) findViewById(R.id.button_follow);
		buttonShare = (ImageButton) findViewById(R.id.button_share);
		vpAd = (AutoScrollViewPager) findViewById(R.id.vp_ad);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		tvName = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tvGoodPrice = (TextView) findViewById(R.id.tv_good_price);
		ivGoodCar = (ImageView) findViewById(R.id.iv_good_car);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		llShopCar = (LinearLayout) findViewById(R.id.ll_shop_car);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		tvBoycarName = (TextView) findViewById(R.id.tv_boycar_name);
		tvBoycarPrice = (TextView) findViewById(R.id.tv_boycar_price);
		listview = (ListView) findViewById(R.id.listview);
		rlCar = (RelativeLayout) findViewById(R.id.rl_car);
		ivPoint = (ImageView) findViewById(R.id.iv_point);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvShow = (TextView) findViewById(R.id.tv_show);
		flRelease = (FrameLayout) findViewById(R.id.fl_release);
		tvRelease = (TextView) findViewById(R.id.tv_release);
		flAppointment = (FrameLayout) findViewById(R.id.fl_appointment);
		tvAppointment = (TextView) findViewById(R.id.tv_appointment);

		// The cart panel and its badge stay hidden until cart data arrives.
		llShopCar.setVisibility(View.GONE);
		ivPoint.setVisibility(View.GONE);

		// type picks the colour set, dot images, follow icons and keytype together; pointId and
		// followId must be set before showGood and freshLove use them.
		if (type == 1) {
			tvGoodPrice.setTextColor(getResources().getColor(R.color.chihuo));
			ivGoodCar.setBackgroundResource(R.drawable.focus_point_1);
			ivPoint.setImageResource(R.drawable.point_y);
			followId = R.drawable.follow2;
			unfollowId = R.drawable.unfollow_2;

			flAppointment.setBackgroundResource(R.color.chihuo);
			buttonShare.setImageResource(R.drawable.share2);

			pointId = R.drawable.focus_point_1;

			keytype = "4";
		} else {
			tvGoodPrice.setTextColor(getResources().getColor(R.color.waimai));
			ivGoodCar.setBackgroundResource(R.drawable.focus_point_2);
			ivPoint.setImageResource(R.drawable.point2);
			flRelease.setBackgroundResource(R.color.shangcheng);
			flAppointment.setBackgroundResource(R.color.waimai);
			buttonShare.setImageResource(R.drawable.share5);

			pointId = R.drawable.focus_point_2;
			followId = R.drawable.follow5;
			unfollowId = R.drawable.unfollow5;
			keytype = "3";
		}
		// A from value of 1 turns the page into a booking flow: no release button, and the
		// appointment button reads as a confirmation.
		if (from == 1) {
			flRelease.setVisibility(View.GONE);
			tvAppointment.setText("确定预约");
		}
	}

	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
		from = mIntent.getIntExtra("from", 0);
		type_id = mIntent.getStringExtra("type_id");
		desc = mIntent.getStringExtra("desc");
	}

	@Override
	protected void setListener() {
		buttonReturn.setOnClickListener(this);
		buttonFollow.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
		ivGoodCar.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		rlCar.setOnClickListener(this);
		tvRelease.setOnClickListener(this);
		tvAppointment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.button_follow:
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				return;
			}
			// The follow request flips the current loveflag: removal sends "1" and type_id, and
			// adding also sends keytype.
			if (goodDetailInfo.getLoveflag().equals("1")) {
				getNetWorker().loveRemove("1", type_id);
			} else {
				getNetWorker().loveAdd("1", keytype, type_id);
			}
			break;
		case R.id.button_share:
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				return;
			}
			shareGood(goodDetailInfo);
			break;
		case R.id.iv_good_car:// 添加商品到购物车
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			if (thisShopCarInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				return;
			}
			addToShopCar(thisShopCarInfo);
			break;

		case R.id.tv_release:
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			// Release and appointment both need a login, a non-empty cart and a loaded detail, and
			// pass the same extras to different screens.
			if (selectedGoodList.size() <= 0) {
				showTextDialog("请选择要发布的商品");
				return;
			}
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				return;
			}
			Intent it1 = new Intent(mContext, ReleaseTask.class);
			it1.putExtra("type", type);
			it1.putExtra("type_id", goodDetailInfo.getType_id());
			it1.putExtra("cartName", goodDetailInfo.getTypename());
			it1.putParcelableArrayListExtra("shopCarList", selectedGoodList);
			startActivity(it1);
			break;
		case R.id.rl_car:// 展示购物车列表
			// The car bar toggles the panel; opening it with an empty cart shows a message
			// instead.
			if (llShopCar.getVisibility() == View.VISIBLE) {
				hideShopCar();
			} else {
				if (selectedGoodList.size() <= 0) {
					showTextDialog("购物车为空");
					return;
				}
				showShopCar();
			}
			break;
		case R.id.tv_delete:// 清空购物车
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			// Clearing sends every local cart record id in one request with a count of 0.
			String ids = getIds();
			getNetWorker().cartSave("1", ids, 0);
			break;
		case R.id.tv_appointment:// 预约
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			if (selectedGoodList.size() <= 0) {
				showTextDialog("请选择要预约的商品");
				return;
			}
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				return;
			}
			Intent it = new Intent(mContext, ServantListActivity.class);
			it.putExtra("type", type);
			it.putExtra("type_id", goodDetailInfo.getType_id());
			it.putExtra("cartName", goodDetailInfo.getTypename());
			it.putParcelableArrayListExtra("shopCarList", selectedGoodList);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	private String getIds() {
		// Joins all record ids with commas and trims the trailing comma; ids 5 and 9 give "5,9".
		String ids = "";
		for (ShopCarInfo info : selectedGoodList) {
			ids += info.getId() + ",";
		}
		if (!isNull(ids)) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}

	@Override
	public void addToShopCar(ShopCarInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
			return;
		}
		// Kept so the CART_ADD success handler can attach the new id and merge this entry.
		shopCarInfo=goodInfo;
		getNetWorker().cartAdd(keytype, goodInfo.getKeyid(), 1,
				goodInfo.getName(), goodInfo.getRule(), goodInfo.getRule_id(),"0");
	}

	private void addToList() {
		// Merges by keyid: an existing entry with count 2 becomes 3 and the new object is dropped;
		// otherwise the entry is appended with count 1.
		for (ShopCarInfo info : selectedGoodList) {
			if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
				info.setBuycount(info.getBuycount() + 1);
				return;
			}
		}
		shopCarInfo.setBuycount(1);
		selectedGoodList.add(shopCarInfo);
	}

	private void showAdd() {
		// A floating "+1" label plays showAction; its end listener hides the label again.
		tvShow.setText("+1");
		tvShow.startAnimation(showAction);
		tvShow.setVisibility(View.VISIBLE);
		freashView();
	}

	@Override
	public void deleteFromShopCar(ShopCarInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
			return;
		}
		shopCarInfo=goodInfo;
		// Sends the count the entry should have after one removal, from getEditCount.
		getNetWorker().cartSave("2", goodInfo.getId(), getEditCount());

	}

	private int getEditCount() {
		// Looks up the local entry by keyid and returns one less than its count; an entry at 3
		// gives 2, and an item not in the list gives 0.
		for (ShopCarInfo info : selectedGoodList) {
			if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
				return info.getBuycount() - 1;
			}
		}
		return 0;
	}

	private void removeFromList() {
		// Decrements the first entry matching shopCarInfo's keyid and drops it at zero. The break
		// right after the removal stops iteration before the changed list is walked further.
		for (ShopCarInfo info : selectedGoodList) {
			if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
				info.setBuycount(info.getBuycount() - 1);
				if (info.getBuycount() <= 0) {
					selectedGoodList.remove(info);
				}
				break;
			}
		}
	}

	private void showRemove() {
		// The panel folds away once the last item is removed, then the totals are redrawn.
		if (selectedGoodList.size() <= 0) {
			hideShopCar();
		}
		freashView();
	}

	private void freashView() {
		// Shows the badge only for a non-empty cart, writes the same total to both price labels,
		// then refreshes the list.
		if (selectedGoodList.size() <= 0) {
			ivPoint.setVisibility(View.GONE);
		} else {
			ivPoint.setVisibility(View.VISIBLE);
		}
		double money = getAllMoney();
		tvBoycarPrice.setText(money + "");
		tvPrice.setText("￥" + money);
		freshShopCarData();

	}

	private double getAllMoney() {
		// Sums price times count; items of 12.5 × 2 and 8 × 1 give 33.0, shown as "33.0" and
		// "￥33.0".
		double money = 0;
		for (ShopCarInfo goodInfo : selectedGoodList) {
			money += goodInfo.getMoney() * goodInfo.getBuycount();
		}
		return money;
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// mShowAction slides a view up from one own height below into place, and mHiddenAction
		// slides it down by one height. showAction has the same motion as mShowAction and is used
		// only for the "+1" label. All three last showTime, 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);

		mShowAction.setDuration(showTime);
		mHiddenAction.setDuration(showTime);
		showAction.setDuration(showTime);
		showAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				log_i("onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				log_i("onAnimationEnd");
				// Clearing the animation and hiding the label lets the next "+1" start from a
				// hidden state.
				tvShow.clearAnimation();
				tvShow.setVisibility(View.GONE);
			}

		});
	}

	private void showShopCar() {
		// The slide is started before the visibility change so the panel animates into view;
		// hideShopCar sets GONE right after starting its slide.
		llShopCar.startAnimation(mShowAction);
		llShopCar.setVisibility(View.VISIBLE);
	}

	private void hideShopCar() {
		llShopCar.startAnimation(mHiddenAction);
		llShopCar.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(int position) {
	}

	public void onEventMainThread(MsgEvent event) {
		// EventBus delivers this on the main thread. Either event type closes the page when its
		// message equals the loaded item's type_id, and it is ignored while the detail is still
		// missing.
		if (event.getType().equals("cleanShopCar")
				|| event.getType().equals("freshShopCar")) {
			if (goodDetailInfo != null) {
				String type_id = event.getMsg();
				if (type_id.equals(goodDetailInfo.getType_id())) {
					finish();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate so the bus stops holding this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

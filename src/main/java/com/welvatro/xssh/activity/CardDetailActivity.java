/*
 * Shows one membership card as a product, with an image carousel, name, price and description, and
 * keeps a slide-up shopping cart panel for it. The card is fetched by the id read from the intent
 * in getExras. Every server reply comes back through the callback methods, which pick their work
 * by switching on the BaseHttpInformation of the task. selectedGoodList is the local copy of the
 * cart that every handler edits and freashView renders. An add or decrement request first stores
 * its item in shopCarInfo, and the success handler then uses that field to find the row to update.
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
import com.welvatro.xssh.model.CardDetailInfo;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡详情
 */
public class CardDetailActivity extends BaseShopCarActivity implements
		View.OnClickListener {
	private ImageButton buttonReturn;
	private AutoScrollViewPager vpAd;
	private LinearLayout llPoint;
	private TextView tvName;
	private TextView tvGoodPrice;
	private ImageView ivGoodCar;
	private TextView tvDesc;
	private LinearLayout llShopCar;
	private TextView tvDelete;
	private TextView tvBoycarName;
	private TextView tvBoycarPrice;
	// 购物车列表
	private ListView listview;
	private RelativeLayout rlCar;
	private ImageView ivPoint;
	private TextView tvPrice;
	private TextView tvShow;

	private FrameLayout flBalance;
	private TextView tvBalance;// 立即购买

	/**
	 * Stays null until the CARD_TYPE_GET reply arrives, so showView and showImages are only
	 * reached from that handler.
	 */
	private CardDetailInfo cardDetailInfo;
	private String id;// 商品ID
	/**
	 * Set just before a cartAdd or cartSave request. The success handler reads it, so it must
	 * still name that request's item when the reply comes back.
	 */
	private ShopCarInfo shopCarInfo;// 当前操作的商品

	// 显示购物车Action
	private TranslateAnimation mShowAction;
	// 隐藏购物车Action
	private TranslateAnimation mHiddenAction;
	/**
	 * Duration in milliseconds shared by all three TranslateAnimations built in initAnimation.
	 */
	private long showTime = 500;

	// 直接增加的Action
	private TranslateAnimation showAction;

	/** 所选商品的列表 */
	private List<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();
	/**
	 * Created on the first refresh and then reused; it is bound to selectedGoodList itself.
	 */
	private ShopCarAdapter shopCarAdapter;// 购物车adapter
	/**
	 * A one-unit cart entry built from the fetched card. Until the detail arrives it is null, and
	 * the add-to-cart click shows an error instead.
	 */
	private ShopCarInfo shopCarInfoSelf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_card_detail);
		super.onCreate(savedInstanceState);
		// The reply is handled under CARD_TYPE_GET, which fills cardDetailInfo and the views.
		getNetWorker().cardTypeGet(id);
		// The animations are built here, before any cart reply or click can start them.
		initAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scrolling of the carousel is turned on only while the screen is in the foreground;
		// onPause turns it off again.
		vpAd.setCanrun(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The cart is fetched only for a logged-in user, and again on every onStart, so the panel
		// matches the server after returning from other screens.
		if (BaseApplication.getInstance().getUser_2() != null) {
			getNetWorker().cardCartList();
		}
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

		switch (information) {
		case CART_SAVE:
			showProgressDialog("商品删除中");
			break;
		case CART_ADD:
			showProgressDialog("商品添加中");
			break;
		case CARD_TYPE_GET:
			showProgressDialog("正在获取卡券详情");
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
		case CART_SAVE:
		case CART_ADD:
			cancelProgressDialog();
			break;
		case CARD_TYPE_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		// The server returns the cart row id as the first object. It is stored on the pending item
		// so addToList can match it against existing rows.
		case CART_ADD:
			@SuppressWarnings("rawtypes")
			HemaArrayResult<String> iResult = (HemaArrayResult) baseResult;
			String id = iResult.getObjects().get(0);
			shopCarInfo.setId(id);
			addToList();
			showAdd();
			break;
		case CART_SAVE:
			// tv_delete sends keytype "1", which empties the whole cart. deleteFromShopCar sends
			// "2", which lowers one item by one.
			String keytype = (String) netTask.getParams().get("keytype");
			if (keytype.endsWith("1")) {// 删除
				selectedGoodList.clear();
			} else {
				// 减少成功
				removeFromList();
			}
			showRemove();
			break;
		case CARD_CART_LIST:
			// The server list replaces the local one. clear and addAll keep the same list object,
			// so the adapter stays bound to it.
			HemaPageArrayResult<ShopCarInfo> sResult = (HemaPageArrayResult<ShopCarInfo>) baseResult;
			List<ShopCarInfo> tmpShopCarList = sResult.getObjects();
			selectedGoodList.clear();
			selectedGoodList.addAll(tmpShopCarList);
			freashView();
			break;
		case CARD_TYPE_GET:
			HemaArrayResult<CardDetailInfo> cResult = (HemaArrayResult<CardDetailInfo>) baseResult;
			cardDetailInfo = cResult.getObjects().get(0);
			// Quantity 1 is used because each tap on the cart icon adds exactly one unit.
			shopCarInfoSelf=new ShopCarInfo(cardDetailInfo.getId(), cardDetailInfo.getName(),cardDetailInfo.getPrice(), 1,"无","0","");
			showView();
			break;
		default:
			break;
		}

	}

	private void showView() {
		showImages();
		tvName.setText(cardDetailInfo.getName());
		tvGoodPrice.setText("￥" + cardDetailInfo.getPrice());
		tvDesc.setText(cardDetailInfo.getContent());
	}

	private void showImages() {
		vpAd.setAdapter(new ImagePagerAdapter(mContext, vpAd, llPoint,
				cardDetailInfo.getImgItems(), R.drawable.focus_point_0,
				R.drawable.unfocus_point_0) {

			@Override
			public void onItemClick(int position) {
				// Taps on a page open the full-size viewer with every image's big URL and the
				// tapped position.
				if (cardDetailInfo.getImgItems() == null
						|| cardDetailInfo.getImgItems().size() <= 0)
					return;
				ArrayList<String> images = new ArrayList<String>();
				for (ImgItem item : cardDetailInfo.getImgItems()) {
					images.add(item.getImgurlbig());
				}
				Intent sIt = new Intent(mContext, ShowLargePicActivity.class);
				sIt.putExtra("position", position);
				sIt.putStringArrayListExtra("imagelist", images);
				mContext.startActivity(sIt);
			}
		});
		if (cardDetailInfo.getImgItems() == null
				|| cardDetailInfo.getImgItems().size() <= 0)
			return;
		// Opens on item size*100. With 3 images that is item 300, a multiple of the image count
		// that lies far from position 0.
		vpAd.setCurrentItem(cardDetailInfo.getImgItems().size() * 100);
	}

	/**
	 * On later calls only notifyDataSetChanged is needed, because the handlers change
	 * selectedGoodList in place.
	 */
	private void freshShopCarData() {
		if (shopCarAdapter == null) {
			shopCarAdapter = new ShopCarAdapter(this, selectedGoodList, true);
			listview.setAdapter(shopCarAdapter);
		} else {
			shopCarAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		case CART_ADD:
		case CART_SAVE:
		case CARD_CART_LIST:
		case CARD_TYPE_GET:
			// Shows the message text the server sent with its failure result.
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
		case CART_ADD:
			showTextDialog("商品添加失败");
			break;
		case CART_SAVE:
			showTextDialog("商品删除失败");
			break;
		case CARD_CART_LIST:
			showTextDialog("购物车信息获取失败");
			break;
			case CARD_TYPE_GET:
				showTextDialog("会员卡详情获取失败");
				break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		buttonReturn = (ImageButton) this.findViewById(R.id.button_return);
		vpAd = (AutoScrollViewPager) this.findViewById(R.id.vp_ad);
		llPoint = (LinearLayout) this.findViewById(R.id.ll_point);
		tvName = (TextView) this.findViewById(R.id.tv_name);
		tvGoodPrice = (TextView) this.findViewById(R.id.tv_good_price);
		ivGoodCar = (ImageView) this.findViewById(R.id.iv_good_car);
		tvDesc = (TextView) this.findViewById(R.id.tv_desc);
		llShopCar = (LinearLayout) this.findViewById(R.id.ll_shop_car);
		tvDelete = (TextView) this.findViewById(R.id.tv_delete);
		tvBoycarName = (TextView) this.findViewById(R.id.tv_boycar_name);
		tvBoycarPrice = (TextView) this.findViewById(R.id.tv_boycar_price);
		listview = (ListView) this.findViewById(R.id.listview);
		rlCar = (RelativeLayout) this.findViewById(R.id.rl_car);
		ivPoint = (ImageView) this.findViewById(R.id.iv_point);
		tvPrice = (TextView) this.findViewById(R.id.tv_price);
		tvShow = (TextView) this.findViewById(R.id.tv_show);
		flBalance = (FrameLayout) this.findViewById(R.id.fl_balance);
		tvBalance = (TextView) this.findViewById(R.id.tv_balance);

		// The cart panel and the non-empty badge stay hidden until freashView finds items.
		llShopCar.setVisibility(View.GONE);
		ivPoint.setVisibility(View.GONE);
		
		tvBalance.setText("立即购买");
		tvGoodPrice
				.setTextColor(getResources().getColor(R.color.background_login));
		ivGoodCar.setBackgroundResource(R.drawable.focus_point_2);
		ivPoint.setImageResource(R.drawable.point2);
		flBalance.setBackgroundResource(R.color.background_login);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		buttonReturn.setOnClickListener(this);
		ivGoodCar.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		rlCar.setOnClickListener(this);
		tvBalance.setOnClickListener(this);

		tvBoycarName.setText("订餐");
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.tv_delete:
			if (BaseApplication.getInstance().getUser_2() != null) {
				// Sends every cart row id with keytype "1" and count 0, which clears the cart.
				String ids = getIds();
				getNetWorker().cartSave("1", ids, 0);
			} else {
				showTextDialog("请登录后进行操作");
			}
			break;
		case R.id.tv_balance:
			if (BaseApplication.getInstance().getUser_2() != null) {
				// Type 7 and the joined cart ids go to the payment screen. The amount is taken
				// from tvPrice, so it includes the "￥" prefix.
				it = new Intent(mContext, ServicePayActivity.class);
				it.putExtra("type", 7);
				it.putExtra("orderId", getIds());
				it.putExtra("money", tvPrice.getText().toString());
				startActivity(it);
			} else {
				showTextDialog("请登录后进行操作");
			}
			break;
		case R.id.button_return:
			CardDetailActivity.this.finish();
			break;
		case R.id.iv_good_car:// 加入购物车

			if (BaseApplication.getInstance().getUser_2() != null) {
				if (shopCarInfoSelf!=null) {
					addToShopCar(shopCarInfoSelf);
				}else{
					showTextDialog("商品详情获取失败");
				}
			} else {
				showTextDialog("请登录后进行操作");
			}
			break;
		case R.id.rl_car:
			// Tapping the cart bar toggles the panel. An empty cart refuses to open and shows a
			// dialog.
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
		default:
			break;
		}
	}

	/**
	 * Joins cart row ids with commas and trims the last one, for example rows a and b give "a,b,"
	 * and then "a,b". With an empty list the string stays empty.
	 */
	private String getIds() {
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
		shopCarInfo = goodInfo;
		getNetWorker().cartAdd("0", goodInfo.getKeyid(), 1,
				goodInfo.getName(), "无", "0", "0");
	}

	/**
	 * Rows are matched by the server cart id. A matching row gains one unit; otherwise the item
	 * joins the list with a count of 1.
	 */
	private void addToList() {
		for (ShopCarInfo info : selectedGoodList) {
			if (info.getId().equals(shopCarInfo.getId())) {
				info.setBuycount(info.getBuycount() + 1);
				return;
			}
		}
		shopCarInfo.setBuycount(1);
		selectedGoodList.add(shopCarInfo);
	}

	/**
	 * The "+1" label slides up, and the listener in initAnimation hides it again when the
	 * animation ends.
	 */
	private void showAdd() {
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
		shopCarInfo = goodInfo;
		// The new count is sent rather than a difference, for example 3 units become 2.
		getNetWorker().cartSave("2", goodInfo.getId(), getEditCount());
	}

	/**
	 * Returns the recorded item's count minus one, or 0 when it is not in the list.
	 */
	private int getEditCount() {
		for (ShopCarInfo info : selectedGoodList) {
			if (info.getId().equals(shopCarInfo.getId())) {
				return info.getBuycount() - 1;
			}
		}
		return 0;
	}

	/**
	 * Removing from the list inside the for-each is followed at once by break, so the iterator is
	 * never advanced after the change.
	 */
	private void removeFromList() {
		for (ShopCarInfo info : selectedGoodList) {
			if (!info.getId().equals(shopCarInfo.getId())) {
				continue;
			}
			info.setBuycount(info.getBuycount() - 1);
			if (info.getBuycount()<=0) {
				selectedGoodList.remove(info);
			}
			break;
		}
	}

	/**
	 * When the last item is gone, the open panel is slid away before the totals are redrawn.
	 */
	private void showRemove() {
		if (selectedGoodList.size() <= 0) {
			hideShopCar();
		}
		freashView();
	}

	/**
	 * Redraws the badge, both total labels and the list from selectedGoodList. Every add, remove
	 * and full reload of the cart ends here.
	 */
	private void freashView() {
		if (selectedGoodList.size() <= 0) {// 购物车为空
			ivPoint.setVisibility(View.GONE);
		} else {
			ivPoint.setVisibility(View.VISIBLE);
		}
		double money = getAllMoney();
		tvBoycarPrice.setText(money + "");
		tvPrice.setText("￥" + money);
		freshShopCarData();
	}

	/**
	 * Sums price times count, for example 2 × 12.5 plus 1 × 30 gives 55.0.
	 */
	private double getAllMoney() {
		double money = 0;
		for (ShopCarInfo goodInfo : selectedGoodList) {
			money += goodInfo.getMoney() * goodInfo.getBuycount();
		}
		return money;
	}

	/**
	 * Show animations start one own height below and slide into place. The hide animation slides
	 * down by one own height.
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
			public void onAnimationStart(Animation animation) {
				log_i("onAnimationStart");

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				log_i("onAnimationEnd");
				// The animation is cleared first, so the GONE state is not overridden by the
				// finished animation.
				tvShow.clearAnimation();
				tvShow.setVisibility(View.GONE);
			}
		});
	}

	private void showShopCar() {
		// The animation starts before the visibility changes, so the panel slides in from below
		// rather than appearing at once.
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

}

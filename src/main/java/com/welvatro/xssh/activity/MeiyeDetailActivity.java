/*
 * Shows one beauty-service good, loaded by the type_id extra, and lets the user follow it, share
 * it, reserve it once, then go on to booking or task release. onCreate requests the details, and
 * the HemaNetTask callbacks route each request kind (BLOG_GET, LOVE_ADD, LOVE_REMOVE, CART_ADD) to
 * dialogs and view updates. goodDetailInfo is set only by a successful BLOG_GET and gates every
 * action except return. selectedGoodList is filled only by a successful CART_ADD and is what the
 * booking and release screens receive. The intent extra type picks colours, drawables and keytype,
 * and an EventBus message can close the page.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.ImagePagerAdapter;
import com.welvatro.xssh.model.GoodDetailInfo;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 美业商品详情
 * 
 */
public class MeiyeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton buttonReturn;
	private ImageButton buttonFollow;
	private ImageButton buttonShare;
	private AutoScrollViewPager vpAd;// 广告
	private TextView tvName;// 商品名称
	private TextView tvGoodPrice;// 商品价格
	private ImageView ivGoodCar;// 加入预约
	private LinearLayout llPoint;
	private ProgressBar progressbar;
	/**
	 * Null until BLOG_GET succeeds with a non-empty reply; each action in onClick checks it first.
	 */
	private GoodDetailInfo goodDetailInfo;
	private ImageView ivPoint;
	private TextView tvPrice;
	private TextView tvShow;
	/**
	 * Slide-in for the "+1" label; built in initAnimation, which onCreate calls before any click
	 * can start it.
	 */
	private TranslateAnimation showAction;
	/**
	 * Duration of showAction in milliseconds.
	 */
	private long showTime = 500;
	/**
	 * Set in findView from type: "5" for type 1, otherwise "6". It is sent with cart and follow
	 * requests.
	 */
	private String keytype;
	/**
	 * Drawable ids chosen in findView by type: pointId is the pager's focused dot, and followId
	 * and unfollowId are the follow button states.
	 */
	private int pointId;
	private int followId;
	private int unfollowId;
	/**
	 * Grows only when CART_ADD succeeds; addToShopCar refuses a new request while it holds an
	 * entry.
	 */
	private ArrayList<ShopCarInfo> selectedGoodList;// 商品列表
	/**
	 * Good id from the intent; used to load details, follow or unfollow, and match cleanShopCar
	 * events.
	 */
	private String type_id;
	/**
	 * 1 selects the meiye scheme and booking type 5; any other value selects the zuliao scheme and
	 * type 4.
	 */
	private int type;
	private TextView tvRelease;
	private FrameLayout flRelease;
	private FrameLayout flAppointment;
	/**
	 * When 1, findView hides the release option and relabels the appointment button.
	 */
	private int from;
	private TextView tvAppointment;

	/**
	 * Created up front so the size checks in onClick and freashView never meet null.
	 */
	public MeiyeDetailActivity() {
		selectedGoodList = new ArrayList<ShopCarInfo>();
	}

	/**
	 * The content view is set before super.onCreate; the register here pairs with the unregister
	 * in onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_meiye_detail);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initAnimation();
		// The reply arrives in callBackForServerSuccess under BLOG_GET.
		getNetWorker().blogGet(type_id);

	}

	public void onResume() {
		super.onResume();
		// Auto scroll is allowed only while the page is in the foreground; onPause turns it off
		// before super.onPause.
		vpAd.setCanrun(true);
	}

	public void onPause() {
		vpAd.setCanrun(false);
		super.onPause();
	}

	/**
	 * Opens a blocking dialog for follow, unfollow and cart requests. BLOG_GET uses the inline
	 * progressbar instead, which callAfterDataBack hides.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showProgressDialog("正在添加商品关注");
			break;
		case LOVE_REMOVE:
			showProgressDialog("正在取消商品关注");
			break;
		case CART_ADD:
			showProgressDialog("商品添加中");
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the dialogs opened in callBeforeDataBack and hides the inline progressbar for
	 * BLOG_GET.
	 */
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
		case BLOG_GET:
			progressbar.setVisibility(View.GONE);
			break;
		case CART_ADD:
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
		case LOVE_ADD:
			showTextDialog("商品关注添加成功");
			// The flag is updated locally, so the icon and the next follow click match the server
			// without a reload.
			goodDetailInfo.setLoveflag("1");
			freshLove();
			break;
		case LOVE_REMOVE:
			showTextDialog("取消商品关注成功");
			goodDetailInfo.setLoveflag("0");
			freshLove();
			break;
		case CART_ADD:// 加入预约
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
			// The first object of the reply is taken as the new cart item id; the entry stores buy
			// count 1.
			String id = iResult.getObjects().get(0);
			selectedGoodList.add(new ShopCarInfo(id, goodDetailInfo.getId(),
					goodDetailInfo.getName(), goodDetailInfo.getPrice(), 1, "",
					"0", goodDetailInfo.getImgurl()));
			// Refreshes the dot and total now that the list holds the item.
			freashView();
			break;
		case BLOG_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<GoodDetailInfo> giResult = (HemaArrayResult<GoodDetailInfo>) baseResult;
			// Only the first object of the reply is used; showGood runs only when it is non-null,
			// otherwise (an empty reply too) the page keeps its empty views.
			goodDetailInfo = giResult.getObjects().isEmpty() ? null : giResult.getObjects().get(0);
			if (goodDetailInfo != null) {
				showGood();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills in the name and price. Only when there are images does it update the follow icon and
	 * bind the pager, with its dots in llPoint. Clicking a picture opens ShowLargePicActivity with
	 * every big image url and the clicked position.
	 */
	private void showGood() {
		tvName.setText(goodDetailInfo.getName());
		tvGoodPrice.setText("￥" + goodDetailInfo.getPrice());
		if (goodDetailInfo.getImgItems1().size() > 0) {
			freshLove();
			vpAd.setAdapter(new ImagePagerAdapter(mContext, vpAd, llPoint,
					goodDetailInfo.getImgItems1(), pointId,
					R.drawable.unfocus_point_0) {

				@Override
				public void onItemClick(int position) {
					if (goodDetailInfo.getImgItems1() != null
							&& goodDetailInfo.getImgItems1().size() > 0) {
						ArrayList<String> images = new ArrayList<String>();
						for (ImgItem imgItem : goodDetailInfo.getImgItems1()) {
							images.add(imgItem.getImgurlbig());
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
					|| goodDetailInfo.getImgItems1().size() > 0) {
				// Starts at a multiple of the image count, e.g. 3 images give item 300.
				vpAd.setCurrentItem(100 * goodDetailInfo.getImgItems1().size());
			}
		}

	}

	/**
	 * A loveflag of "1" shows followId; any other value shows unfollowId.
	 */
	private void freshLove() {
		if (goodDetailInfo.getLoveflag().equals("1")) {
			buttonFollow.setImageResource(followId);
		} else {
			buttonFollow.setImageResource(unfollowId);
		}
	}

	/**
	 * The server rejected the request, so its own message is shown for each of the four request
	 * kinds.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case LOVE_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * The request did not complete. failedType is not read; a fixed message is shown per request
	 * kind.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog("商品关注添加失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消商品关注失败");
			break;
		case CART_ADD:
			showTextDialog("商品添加失败");
			break;
		case BLOG_GET:
			showTextDialog("商品详情加载失败");
		default:
			break;
		}
	}

	/**
	 * Binds views and hides the dot until a reservation exists, then styles the page by from and
	 * type. It reads those two fields, so getExras must have run first.
	 */
	@Override
	protected void findView() {
		buttonReturn = (ImageButton) findViewById(R.id.button_return);
		buttonFollow = (ImageButton) findViewById(R.id.button_follow);
		buttonShare = (ImageButton) findViewById(R.id.button_share);
		vpAd = (AutoScrollViewPager) findViewById(R.id.vp_ad);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvGoodPrice = (TextView) findViewById(R.id.tv_good_price);
		ivGoodCar = (ImageView) findViewById(R.id.iv_good_car);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		ivPoint = (ImageView) findViewById(R.id.iv_point);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvShow = (TextView) findViewById(R.id.tv_show);
		flRelease = (FrameLayout) findViewById(R.id.fl_release);
		tvRelease = (TextView) findViewById(R.id.tv_release);
		flAppointment = (FrameLayout) findViewById(R.id.fl_appointment);
		tvAppointment = (TextView) findViewById(R.id.tv_appointment);
		ivPoint.setVisibility(View.GONE);
		if (from == 1) {
			flRelease.setVisibility(View.GONE);
			tvAppointment.setText("确定预约");
		}
		if (type == 1) {
			tvGoodPrice.setTextColor(getResources().getColor(R.color.meiye));
			ivGoodCar.setBackgroundResource(R.drawable.focus_point_3);
			ivPoint.setImageResource(R.drawable.point3);
			flAppointment.setBackgroundResource(R.color.meiye);
			buttonShare.setImageResource(R.drawable.share3);
			pointId = R.drawable.focus_point_3;
			followId = R.drawable.follow3;
			unfollowId = R.drawable.unfollow_3;
			keytype = "5";
		} else {
			tvGoodPrice.setTextColor(getResources().getColor(R.color.zuliao));
			ivGoodCar.setBackgroundResource(R.drawable.focus_point_5);
			ivPoint.setImageResource(R.drawable.point6);
			flAppointment.setBackgroundResource(R.color.zuliao);
			buttonShare.setImageResource(R.drawable.share6);
			pointId = R.drawable.focus_point_5;
			followId = R.drawable.follow6;
			unfollowId = R.drawable.unfollow6;
			keytype = "6";
		}

	}

	/**
	 * type and from default to 0 when missing, which selects the zuliao scheme and keeps the
	 * release option; type_id may be null.
	 */
	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
		from = mIntent.getIntExtra("from", 0);
		type_id = mIntent.getStringExtra("type_id");
	}

	@Override
	protected void setListener() {
		buttonReturn.setOnClickListener(this);
		buttonFollow.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
		ivGoodCar.setOnClickListener(this);
		tvRelease.setOnClickListener(this);
		tvAppointment.setOnClickListener(this);
	}

	/**
	 * Login (getUser_2) is checked for every action except return and share, and loaded details
	 * for every action except return. Booking and release also need a reserved item.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.iv_good_car:// 加入预约
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("请登录后进行操作");
				break;
			}
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				break;
			}
			addToShopCar();
			break;
		case R.id.tv_appointment:// 确定预约
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				break;
			}
			if (selectedGoodList.size() <= 0) {
				showTextDialog("请选择要预约的商品");
				break;
			}
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				break;
			}
			Intent it = new Intent(mContext, ServantListActivity.class);
			it.putExtra("cartName", goodDetailInfo.getTypename());
			it.putParcelableArrayListExtra("shopCarList", selectedGoodList);
			// Type 1 maps to booking type 5 and any other to 4; goodId carries this page's
			// type_id.
			it.putExtra("type", type == 1 ? 5 : 4);
			it.putExtra("type_id", goodDetailInfo.getType_id());
			it.putExtra("goodId", type_id);
			startActivity(it);
			break;
		case R.id.button_follow:
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				break;
			}
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				break;
			}
			if (goodDetailInfo.getLoveflag().equals("1")) {
				// Toggles on the current flag; only an add sends keytype.
				getNetWorker().loveRemove("1", type_id);
			} else {
				getNetWorker().loveAdd("1", keytype, type_id);
			}
			break;
		case R.id.button_share:
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				break;
			}
			shareGood(goodDetailInfo);
			break;
		case R.id.tv_release:// 进入发布任务页面
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				break;
			}
			if (selectedGoodList.size() <= 0) {
				showTextDialog("请选择要发布的商品");
				break;
			}
			if (goodDetailInfo == null) {
				showTextDialog("商品详情获取失败，不可进行此操作！");
				break;
			}
			Intent it1 = new Intent(mContext, ReleaseTask.class);
			it1.putExtra("cartName", goodDetailInfo.getTypename());
			it1.putParcelableArrayListExtra("shopCarList", selectedGoodList);
			it1.putExtra("type", type == 1 ? 5 : 4);
			it1.putExtra("type_id", goodDetailInfo.getType_id());
			it1.putExtra("goodId", type_id);
			startActivity(it1);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one cart request with count 1 unless the list already holds an item. The "+1" label
	 * slides in at once, but the list grows only in the CART_ADD success branch.
	 */
	public void addToShopCar() {
		if (BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
		} else {
			if (selectedGoodList.size() >= 1) {
				showTextDialog("本服务只能单次预约哦~");
			} else {
				getNetWorker().cartAdd(keytype, goodDetailInfo.getId(), 1,
						goodDetailInfo.getName(), "无", "0", "0");
				tvShow.setText("+1");
				tvShow.startAnimation(showAction);
				tvShow.setVisibility(View.VISIBLE);
				// Runs with the list still unchanged; the success branch refreshes the view again.
				freashView();
			}
		}
	}

	/**
	 * Shows the dot only when something is reserved, then writes the total. For example, one entry
	 * with money 88.0 and buycount 1 gives "￥88.0".
	 */
	private void freashView() {
		if (selectedGoodList.size() <= 0) {
			ivPoint.setVisibility(View.GONE);
		} else {
			ivPoint.setVisibility(View.VISIBLE);
		}
		double money = getAllMoney();
		tvPrice.setText("￥" + money);
	}

	/**
	 * Sums money times buycount over every entry; an empty list gives 0.0.
	 */
	private double getAllMoney() {
		double money = 0.00;
		for (ShopCarInfo goodInfo : selectedGoodList) {
			money += goodInfo.getMoney() * goodInfo.getBuycount();
		}
		return money;
	}

	@Override
	public void onItemClick(int position) {

	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// Slides the label up from one own height below its place (Y delta 1f relative to self)
		// over showTime ms. On end, the listener hides tvShow again, undoing the VISIBLE set in
		// addToShopCar.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1f, Animation.RELATIVE_TO_SELF, 0.0f);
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
				tvShow.clearAnimation();
				tvShow.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 购物车清空处理
	 */
	public void onEventMainThread(MsgEvent event) {
		// Acts only once details have loaded; the page finishes when the cleared cart's message
		// names this good.
		if (event.getType().equals("cleanShopCar") && goodDetailInfo != null) {
			// The order screens name the ordered service by this page's type_id (its good id).
			String type_id = event.getMsg();
			if (type_id.equals(this.type_id)) {
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters so the bus stops delivering events to this finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

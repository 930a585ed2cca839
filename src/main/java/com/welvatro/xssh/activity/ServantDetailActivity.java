/*
 * Shows one servant's profile, comments, goods and a bottom shopping cart, with the behaviour
 * chosen by the integer type read from the intent (1 to 5). Loading is a chain: onCreate requests
 * the servant detail; its success fills the header and then requests replies, goods and, for types
 * 1 and 2 with a logged-in user, the cart list. Cart changes go through the network first; only
 * the success callback updates selectedGoodList and the shared shopCarInfo, then freashView
 * redraws the totals. The plan and add-on lists and the cart list come in through the intent and
 * are handed back to the caller on return or back.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.CommentAdapter;
import com.welvatro.xssh.adapter.ImagePagerAdapter;
import com.welvatro.xssh.adapter.JiayanShopCarAdapter;
import com.welvatro.xssh.adapter.ServantDetailAdapter;
import com.welvatro.xssh.adapter.ShopCarAdapter;
import com.welvatro.xssh.adapter.XiaosiTypeAdapter;
import com.welvatro.xssh.model.BoyDetailInfo;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.GoodInfo;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.MenuInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.PersonImageTask;
import com.welvatro.xssh.model.ReplyInfo;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.AutoScrollViewPager;
import com.welvatro.xssh.view.ButtonDialog;
import com.welvatro.xssh.view.CircleImageView;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.TagFlowLayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;

public class ServantDetailActivity extends BaseShopCarActivity implements
		View.OnClickListener {

	/**
	 * Loading overlay for the whole page; cancel() runs when the detail loads and showError() when
	 * it fails.
	 */
	private LoadFrameLayout lfl;
	private ServantDetailAdapter adapter;
	private XtomListView lvGood;
	private ProgressBar progressbar;
	/**
	 * Header inflated in findView and added to lvGood, so the profile, pager and comment preview
	 * scroll together with the goods list.
	 */
	private View headView;
	private View ll_message;
	// 头部
	private AutoScrollViewPager vpAd;
	private LinearLayout llPoint;
	private ImageButton buttonReturn;
	private TextView tvXiaosiName;
	private RecyclerView rcvItem;
	private ImageView ivFollow;
	private TextView tvAddress;
	private ImageView ivPhone;
	private TextView tvGoMessage;
	private TagFlowLayout flComment;
	// 购物车
	private LinearLayout llShopCar;
	private LinearLayout llBoycar;
	private TextView tvDelete;
	private TextView tvBoycarName;
	private TextView tvBoycarPrice;
	private ListView listview;
	private View lineBoycar;
	private RelativeLayout rl_delete;
	// 肚子
	private RelativeLayout rlCar;
	private ImageView ivPoint;
	private TextView tvPrice;
	private FrameLayout flBalance;
	private TextView tvBalance;

	private TextView tvShow;

	private CircleImageView civHead;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvMessage;
	private LinearLayout llImage;

	/**
	 * Duration in milliseconds shared by all three slide animations built in initAnimation.
	 */
	private long showTime = 500;
	private TranslateAnimation mHiddenAction;
	private TranslateAnimation mShowAction;
	private TranslateAnimation showAction;

	/**
	 * Null until WAITER_GET succeeds; click handlers and onResume read it, so most actions assume
	 * the detail has loaded.
	 */
	private BoyDetailInfo boyDetailInfo;
	private List<String> comment = new ArrayList<String>();
	private List<GoodInfo> goodList = new ArrayList<>();
	/**
	 * Drives the whole screen: 1 and 2 use the server cart, 3 uses the plan and add-on lists, and
	 * 4 and 5 have no cart (rl_car clicks are ignored).
	 */
	private int type;// 类型
	private String id = "";
	/**
	 * Drawable for the follow button, pager dots and dialog icon; set by getPointId from type
	 * before initTheme reads it.
	 */
	private int pointId;
	private int topId;
	private int bottomId;
	/**
	 * Plan and add-on lists arrive through the intent and are only passed along or totalled here;
	 * they are never edited in this class.
	 */
	private ArrayList<MenuInfo> plansGoodList = new ArrayList<MenuInfo>(); // 方案商品
	private ArrayList<MenuInfo> otherGoodList = new ArrayList<MenuInfo>(); // 加单商品
	/**
	 * Replaced by the intent list in getExras and later refilled in place by CART_LIST, so the
	 * list given to ShopCarAdapter stays the one that is displayed.
	 */
	private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>(); // 购物车商品
	private ShopCarAdapter shopCarAdapter;
	private JiayanShopCarAdapter jiayanShopCarAdapter;
	/**
	 * Fixed plan price from the intent, shown as the first part of the type 3 total.
	 */
	private double plansMoney; // 方案金额
	private String type_id;
	private String keyid;
	private String rule_id;
	private String rule;
	/**
	 * Server code for this screen's category ("4", "3", "2", "6" or "5" for types 1 to 5), set in
	 * initTheme and sent when following.
	 */
	private String keytype;
	private String cartName;
	private double cook = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that the views findView looks up already
		// exist when it runs.
		setContentView(R.layout.activity_servant_detail);
		super.onCreate(savedInstanceState);
		initAnimation();
		// Registered so that a "cleanShopCar" event, received in onEventMainThread, can close this
		// page; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		getNetWorker().waiterGet(id);
		// Draws the cart from the intent lists right away, before any server cart has arrived.
		freashView();
	}

	@Override
	public void onResume() {
		super.onResume();
		vpAd.setCanrun(true);
		// Reloads the cart on every return to the page, because another screen may have changed
		// it; this needs the detail loaded, since it supplies the svtypeid.
		if ((type == 1 || type == 2) && boyDetailInfo != null
				&& BaseApplication.getInstance().getUser_2() != null)
			getNetWorker().cartList(type == 1 ? "4" : "3",
					boyDetailInfo.getSvtypeid());
	}

	@Override
	protected void onPause() {
		// Stops the pager's auto-scroll while the page is hidden; onResume starts it again.
		vpAd.setCanrun(false);
		// Tells other listeners to refresh their cart for this type_id whenever a cart page is
		// left.
		if (type == 1 || type == 2)
			EventBus.getDefault().post(new MsgEvent("freshShopCar", type_id));
		super.onPause();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Shows a loading dialog for each request before it is sent; callAfterDataBack closes it.
		// REPLY_LIST and TADE_LIST show no dialog here.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog("小厮关注中");
			break;

		case LOVE_REMOVE:
			showTextDialog("小厮取消关注中");
			break;
		case WAITER_GET:
			showProgressDialog("小厮详情获取中");
			break;
		case CART_ADD:
			showProgressDialog("商品添加中");
			break;
		case CART_LIST:
			showProgressDialog("购物车商品获取中");
			break;
		case CART_SAVE:
			showProgressDialog("商品删除中");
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
		case WAITER_GET:
			cancelProgressDialog();
			break;
		case TADE_LIST:
			// The goods list uses the inline progress bar made visible in showUser instead of a
			// dialog.
			progressbar.setVisibility(View.GONE);
			break;
		case CART_ADD:
			cancelProgressDialog();
			break;
		case CART_SAVE:
			cancelProgressDialog();
			break;
		case CART_LIST:
			cancelProgressDialog();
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
			showTextDialog("关注成功");
			// The local focus flag is updated so that the next tap on ivFollow sends the opposite
			// request without reloading the detail.
			boyDetailInfo.setFocus("1");
			ivFollow.setImageResource(R.drawable.unfollow1);
			break;
		case LOVE_REMOVE:
			showTextDialog("取消关注成功");
			boyDetailInfo.setFocus("0");
			ivFollow.setImageResource(R.drawable.follow);
			break;
		case WAITER_GET:
			lfl.cancel();
			HemaArrayResult<BoyDetailInfo> uiResult = (HemaArrayResult<BoyDetailInfo>) baseResult;
			// Only the first object is used; the detail request returns a single servant.
			boyDetailInfo = uiResult.getObjects().get(0);
			if (boyDetailInfo != null) {
				showUser();
				if (type == 1 || type == 2) {
					// The cart name comes from the servant's service type and overrides the value
					// from the intent.
					cartName = boyDetailInfo.getSvtype();
					if (BaseApplication.getInstance().getUser_2() != null) {
						getNetWorker().cartList(type == 1 ? "4" : "3",
								boyDetailInfo.getSvtypeid());
					}
				}
			}
			break;
		case TADE_LIST:
			HemaPageArrayResult<GoodInfo> gResult = (HemaPageArrayResult<GoodInfo>) baseResult;
			List<GoodInfo> tmpGoodList = gResult.getObjects();
			// Cleared and refilled rather than replaced, because ServantDetailAdapter keeps a
			// reference to goodList.
			goodList.clear();
			goodList.addAll(tmpGoodList);
			freshData();
			break;
		case REPLY_LIST:
			HemaPageArrayResult<ReplyInfo> rResult = (HemaPageArrayResult<ReplyInfo>) baseResult;
			List<ReplyInfo> tmpReplyList = rResult.getObjects();
			// Only the newest reply is previewed; if there is none, the whole preview block is
			// hidden.
			if (tmpReplyList.size() > 0) {
				showComment(tmpReplyList.get(0));
			} else {
				ll_message.setVisibility(View.GONE);
			}
			freshData();
			break;
		case CART_ADD:
			HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
			String id = iResult.getObjects().get(0);
			// The server's new cart id is stored on the item that addToShopCar kept, so later
			// edits and deletes can refer to it.
			shopCarInfo.setId(id);
			addToList();
			showAdd();
			break;
		case CART_LIST:
			HemaPageArrayResult<ShopCarInfo> sResult = (HemaPageArrayResult<ShopCarInfo>) baseResult;
			List<ShopCarInfo> tmpShopCarList = sResult.getObjects();
			selectedGoodList.clear();
			selectedGoodList.addAll(tmpShopCarList);
			freashView();
			break;
		case CART_SAVE:
			// Reads the request's "keytype" parameter: the delete-all button sends "1", which
			// empties the local cart, and a per-item decrease sends "2", which lowers one count.
			String keytype = (String) netTask.getParams().get("keytype");
			if (keytype.endsWith("1")) { // 清空购物车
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
	 * Fills the comment preview. An avatar URL that fails to parse falls back to a default head
	 * image, and each attached picture gets its own 45dp square view with 6dp margins.
	 */
	private void showComment(ReplyInfo replyInfo) {
		try {
			URL url = new URL(replyInfo.getAvatar());
			imageWorker.loadImage(new PersonImageTask(civHead, url, mContext));
		} catch (MalformedURLException e) {
			civHead.setImageResource(R.drawable.head_hite1);
		}
		tvName.setText(replyInfo.getNickname());
		tvTime.setText(replyInfo.getRegdate());
		tvMessage.setText(replyInfo.getContent());
		// Old thumbnails are removed first so that a second reload does not add duplicates.
		llImage.removeAllViews();
		for (int i = 0; i < replyInfo.getImgItems().size(); i++) {
			ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext,
					45), DensityUtils.dp2px(mContext, 45));
			params.setMargins(DensityUtils.dp2px(mContext, 6),
					DensityUtils.dp2px(mContext, 6),
					DensityUtils.dp2px(mContext, 6),
					DensityUtils.dp2px(mContext, 6));
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			llImage.addView(iv);
			try {
				URL url = new URL(replyInfo.getImgItems().get(i).getImgurl());
				imageWorker.loadImage(new GoodImageTask(iv, url, mContext));
			} catch (MalformedURLException e1) {
				iv.setImageResource(R.drawable.head_hite1);
			}
		}
	}

	/**
	 * Fills the header from boyDetailInfo and then starts the reply and goods requests. It runs
	 * only after a successful detail load.
	 */
	private void showUser() {
		tvXiaosiName.setText(boyDetailInfo.getNickname());
		tvAddress.setText(boyDetailInfo.getSvaddr());
		if (type == 1 || type == 2)
			tvBoycarName.setText(boyDetailInfo.getSvtype());
		// For types 4 and 5, svtype is a comma list of service names shown as a horizontal row,
		// e.g. "a,b" gives two items.
		if (type == 4 || type == 5)
			rcvItem.setAdapter(new XiaosiTypeAdapter(mContext, boyDetailInfo
					.getSvtype().split(",")));
		// focus "1" means already followed, so the button shows the unfollow image.
		if (boyDetailInfo.getFocus().equals("1")) {// 已关注
			ivFollow.setImageResource(R.drawable.unfollow1);
		} else {// 未关注
			ivFollow.setImageResource(R.drawable.follow);
		}
		setComment();
		freshData();
		loadImage();
		// Asks for replies of kind "2" for this servant, page "1", to feed the single-reply
		// preview.
		getNetWorker().replyList("2", id, "1", 0);
		progressbar.setVisibility(View.VISIBLE);
		getNetWorker().tadeList(id);
	}

	private void loadImage() {
		// The pager adapter builds the dots in llPoint with pointId; a tap opens the large-image
		// viewer on that position using the big-image URLs.
		vpAd.setAdapter(new ImagePagerAdapter(mContext, vpAd, llPoint,
				boyDetailInfo.getImgItems(), pointId, R.drawable.dian) {

			@Override
			public void onItemClick(int position) {
				if (boyDetailInfo.getImgItems() == null
						|| boyDetailInfo.getImgItems().size() <= 0) {
					return;
				}
				ArrayList<String> images = new ArrayList<>();
				for (ImgItem item : boyDetailInfo.getImgItems()) {
					images.add(item.getImgurlbig());
				}
				Intent sIt = new Intent(mContext, ShowLargePicActivity.class);
				sIt.putExtra("position", position);
				sIt.putStringArrayListExtra("imagelist", images);
				mContext.startActivity(sIt);
			}
		});
		if (boyDetailInfo.getImgItems() != null
				&& boyDetailInfo.getImgItems().size() > 0) {
			// Starts the pager at a large multiple of the image count, e.g. 3 images gives item
			// 300, instead of item 0.
			vpAd.setCurrentItem(boyDetailInfo.getImgItems().size() * 100);
		}
	}

	/**
	 * The adapter is created lazily on first use; later calls only notify, which works because
	 * goodList is mutated in place.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new ServantDetailAdapter(this, goodList, lvGood, type);
			lvGood.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The server replied with a failure: its own message is shown, except that a failed detail
		// load turns the whole page into the error state.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case LOVE_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case WAITER_GET:
			lfl.showError(baseResult.getMsg());
			break;
		case TADE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case REPLY_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// The request itself failed, with no server message, so fixed texts are shown; a failed
		// detail load again shows the page error.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog("关注失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消关注失败");
			break;
		case WAITER_GET:
			lfl.showError("小厮详情获取失败");
			break;
		case TADE_LIST:
			showTextDialog("小厮服务商品获取失败");
			break;
		case REPLY_LIST:
			showTextDialog("回复信息获取失败");
			break;
		case CART_ADD:
			showTextDialog("商品添加失败");
			break;
		case CART_LIST:
			showTextDialog("购物车获取失败");
			break;
		case CART_SAVE:
			showTextDialog("商品删除失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		lvGood = (XtomListView) findViewById(R.id.lv_good);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// Inflated with attachToRoot false and added as the list header on the next line.
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_servant_detail_head, listview, false);
		lvGood.addHeaderView(headView);
		ll_message = headView.findViewById(R.id.ll_message);
		// 头部
		vpAd = (AutoScrollViewPager) headView.findViewById(R.id.vp_ad);
		llPoint = (LinearLayout) headView.findViewById(R.id.ll_point);
		buttonReturn = (ImageButton) headView.findViewById(R.id.button_return);
		tvXiaosiName = (TextView) headView.findViewById(R.id.tv_xiaosi_name);
		rcvItem = (RecyclerView) headView.findViewById(R.id.rcv_item);
		ivFollow = (ImageView) headView.findViewById(R.id.iv_follow);
		tvAddress = (TextView) headView.findViewById(R.id.tv_address);
		ivPhone = (ImageView) headView.findViewById(R.id.iv_phone);
		tvGoMessage = (TextView) headView.findViewById(R.id.tv_go_message);
		flComment = (TagFlowLayout) headView.findViewById(R.id.fl_comment);
		// 购物车
		llShopCar = (LinearLayout) findViewById(R.id.ll_shop_car);
		llBoycar = (LinearLayout) findViewById(R.id.ll_boycar);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		tvBoycarName = (TextView) findViewById(R.id.tv_boycar_name);
		tvBoycarPrice = (TextView) findViewById(R.id.tv_boycar_price);
		listview = (ListView) findViewById(R.id.listview);
		lineBoycar = findViewById(R.id.line_boycar);
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
		// 肚子
		rlCar = (RelativeLayout) findViewById(R.id.rl_car);
		ivPoint = (ImageView) findViewById(R.id.iv_point);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		flBalance = (FrameLayout) findViewById(R.id.fl_balance);
		tvBalance = (TextView) findViewById(R.id.tv_balance);

		tvShow = (TextView) findViewById(R.id.tv_show);

		civHead = (CircleImageView) findViewById(R.id.civ_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		llImage = (LinearLayout) findViewById(R.id.ll_image);

		// Service items from showUser scroll sideways.
		rcvItem.setLayoutManager(new LinearLayoutManager(mContext,
				LinearLayoutManager.HORIZONTAL, false));
		tvBalance.setText("确定预约");
		// getPointId must run before initTheme, which uses pointId; both depend on type already
		// being read.
		getPointId();
		initTheme();
	}

	@Override
	protected void setListener() {
		buttonReturn.setOnClickListener(this);
		ivFollow.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		ivPhone.setOnClickListener(this);
		tvGoMessage.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvBalance.setOnClickListener(this);
		rlCar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			// The map screen opens only when latitude, longitude and address are all present.
			if (isNull(boyDetailInfo.getSvlat()) || isNull(boyDetailInfo.getSvlng()) || isNull(boyDetailInfo.getSvaddr())) {
				return;
			}
			Intent it1 = new Intent(mContext, AddressActivity.class);
			it1.putExtra("lat", boyDetailInfo.getSvlat());
			it1.putExtra("lng", boyDetailInfo.getSvlng());
			it1.putExtra("name", boyDetailInfo.getSvaddr());
			it1.putExtra("type", type);
			startActivity(it1);
			break;
		case R.id.tv_delete:
			String ids = getIds();
			// Sends "1" with all cart ids joined by commas to clear the cart; the CART_SAVE
			// success branch then empties the local list.
			getNetWorker().cartSave("1", ids, 0);
			break;
		case R.id.tv_balance:
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			// Type 3 may go on with an empty cart because its items come from the plan lists.
			if (type != 3 && (selectedGoodList == null || selectedGoodList.size() <= 0)) {
				showTextDialog("请选择要预约的商品");
				return;
			}
			Intent it2 = new Intent(mContext, ConfirmOrderActivity.class);
			if (type == 1) {
				// The total is read back from tvPrice, e.g. "￥35.0" becomes 35.0. This parse is
				// done only for types 1 and 2, whose text holds a single amount.
				double money = Double.parseDouble(tvPrice.getText().toString().trim().replace("￥", ""));
				double psad = isNull(boyDetailInfo.getPsfrom()) ? 0 : Double.parseDouble(boyDetailInfo.getPsfrom());
				if (money < psad) {
					// Type 1 may order below the minimum: with psfrom "50" and a total of 35.0,
					// lack 15.0 is passed on. Type 2 is blocked instead.
					it2.putExtra("lack", psad - money);
				} else {
					it2.putExtra("lack", 0);
				}
			}
			if (type == 2) {
				double money = Double.parseDouble(tvPrice.getText().toString().trim().replace("￥", ""));
				double psad = isNull(boyDetailInfo.getPsfrom()) ? 0 : Double.parseDouble(boyDetailInfo.getPsfrom());
				if (money < psad) {
					showTextDialog("还需￥" + (psad - money) + "可送餐上门");
					return;
				}
			}
			it2.putExtra("type", type);
			it2.putExtra("cartName", cartName);
			it2.putExtra("plansMoney", plansMoney);
			it2.putExtra("type_id", type_id);
			it2.putExtra("keyid", keyid);
			it2.putExtra("rule_id", rule_id);
			it2.putExtra("rule", rule);
			it2.putExtra("rule", rule);
			it2.putExtra("cook", cook);
			it2.putExtra("servant", boyDetailInfo.getNickname());
			it2.putExtra("servantId", boyDetailInfo.getId());

			it2.putExtra("peisong", boyDetailInfo.getPeisong());
			// Delivery fee is sent only when type 1 has peisong "1", otherwise "0"; type 2 then
			// always overwrites it with its own psfee.
			if (type == 1 && boyDetailInfo.getPeisong().equals("1")) {
				it2.putExtra("psfee", boyDetailInfo.getPsfee());
			} else {
				it2.putExtra("psfee", "0");
			}
			if (type == 2) {
				it2.putExtra("psfee", boyDetailInfo.getPsfee());
			}
			it2.putParcelableArrayListExtra("plansGoodList", plansGoodList);
			it2.putParcelableArrayListExtra("otherGoodList", otherGoodList);
			it2.putParcelableArrayListExtra("shopCarList", selectedGoodList);
			startActivity(it2);
			break;
		case R.id.button_return:
			// Hands the three possibly changed lists back to the caller as the result before
			// closing, the same as the back key.
			Intent it3 = new Intent(mContext, ServantListActivity.class);
			it3.putParcelableArrayListExtra("plansGoodList", plansGoodList);
			it3.putParcelableArrayListExtra("otherGoodList", otherGoodList);
			it3.putParcelableArrayListExtra("shopCarList", selectedGoodList);
			setResult(RESULT_OK, it3);
			finish();
			break;
		case R.id.tv_go_message:
			Intent it = new Intent(mContext, PublicPraiseActivity.class);
			// Maps type to the praise screen's numbering: 1 stays 1, and 2 to 5 become 3 to 6.
			it.putExtra("type", type >= 2 ? type + 1 : type);
			it.putExtra("id", id);
			// Passes the four rating counts as one comma string in the order very good, good,
			// general, bad.
			String comment = boyDetailInfo.getVerygood()+","+boyDetailInfo.getGood()+","+boyDetailInfo.getGeneral()+","+boyDetailInfo.getBad();
			it.putExtra("comment", comment);	
			startActivity(it);
			break;
		case R.id.rl_car:
			if (type == 5 || type == 4) {
				return;
			}
			// The cart panel toggles. Opening an empty cart is refused except for type 3.
			if (llShopCar.getVisibility() == View.VISIBLE) {
				hideShopCar();
			} else {
				if (type != 3 && (selectedGoodList == null || selectedGoodList.size() <= 0)) {
					showTextDialog("购物车为空");
					return;
				}
				showShopCar();
			}
			break;
		case R.id.iv_follow:
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			// Follow state comes from the last detail load or the last success callback.
			if (boyDetailInfo.getFocus().equals("1")) {
				getNetWorker().loveRemove("2", id);
			} else {
				// 加入关注
				getNetWorker().loveAdd("2", keytype, id);
			}
			break;
		case R.id.iv_phone:
			if (isNull(boyDetailInfo.getMobile())) {
				showTextDialog("该商家未保存联系方式！");
				return;
			}
			final ButtonDialog btn = new ButtonDialog(mContext);
			btn.setText("确定要拨打电话？");
			btn.setDesc("一键拨打咨询商家");
			btn.setCloseResource(topId);
			btn.setButtonResource(bottomId);
			btn.setIconResource(pointId);
			btn.setButtonListener(new ButtonDialog.OnButtonListener() {

				@Override
				public void onSureButtonClick(ButtonDialog dialog) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + boyDetailInfo.getMobile()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					btn.cancel();
				}

				@Override
				public void onCloseButtonClick(ButtonDialog dialog) {
					btn.cancel();
				}
			});
			btn.show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
		id = mIntent.getStringExtra("id");
		plansMoney = mIntent.getDoubleExtra("plansMoney", 0);
		cartName = mIntent.getStringExtra("cartName");
		plansGoodList = mIntent.getParcelableArrayListExtra("plansGoodList");
		otherGoodList = mIntent.getParcelableArrayListExtra("otherGoodList");
		selectedGoodList = mIntent.getParcelableArrayListExtra("shopCarList");
		type_id = mIntent.getStringExtra("type_id");
		keyid = mIntent.getStringExtra("keyid");
		rule_id = mIntent.getStringExtra("rule_id");
		rule = mIntent.getStringExtra("rule");
		cook = mIntent.getDoubleExtra("cook", 0);
		if (selectedGoodList == null) {
			selectedGoodList = new ArrayList<ShopCarInfo>();
		}
		if (plansGoodList == null) {
			plansGoodList = new ArrayList<MenuInfo>();
		}
		if (otherGoodList == null) {
			otherGoodList = new ArrayList<MenuInfo>();
		}
	}

	/**
	 * Joins the cart ids with commas and drops the trailing comma, e.g. ids 7 and 9 give "7,9". An
	 * empty cart or type 3 returns "".
	 */
	private String getIds() {
		String ids = "";
		if (type != 3) {
			for (ShopCarInfo info : selectedGoodList) {
				ids += info.getId() + ",";
			}
			if (!isNull(ids)) {
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}

	@Override
	public void onItemClick(int position) {

	}

	/**
	 * The item of the latest add or edit request; CART_ADD and CART_SAVE success read it to find
	 * which row to change.
	 */
	private ShopCarInfo shopCarInfo;

	@Override
	public void addToShopCar(ShopCarInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
			return;
		}
		if (type != 3) {
			shopCarInfo = goodInfo;
			if (type == 1)
				getNetWorker().cartAdd("4", goodInfo.getKeyid(), 1,
						goodInfo.getName(), goodInfo.getRule(),
						goodInfo.getRule_id(), "0");
			if (type == 2)
				getNetWorker().cartAdd("3", goodInfo.getKeyid(), 1,
						goodInfo.getName(), goodInfo.getRule(),
						goodInfo.getRule_id(), "0");
		}
	}

	/**
	 * On add success, raises the count of the entry with the same keyid, or appends the item with
	 * a count of 1, so there is one row per keyid.
	 */
	private void addToList() {
		if (type != 3) {
			for (ShopCarInfo info : selectedGoodList) {
				if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
					info.setBuycount(info.getBuycount() + 1);
					return;
				}
			}
			shopCarInfo.setBuycount(1);
			selectedGoodList.add(shopCarInfo);
		}
	}


	/**
	 * Plays the "+1" slide; the animation listener hides tvShow again when it ends.
	 */
	private void showAdd() {
		tvShow.setText("+1");
		tvShow.startAnimation(showAction);
		tvShow.setVisibility(View.VISIBLE);
		freashView();
	}

	/**
	 * Redraws the dot, the total and the cart list. Type 3 totals the plan and add-on lists, while
	 * the other types sum selectedGoodList.
	 */
	private void freashView() {
		if (type == 3) {
			if (plansGoodList.size() <= 0 && otherGoodList.size() <= 0) {
				ivPoint.setVisibility(View.GONE);
			} else {
				ivPoint.setVisibility(View.VISIBLE);
			}
			tvPrice.setText(getJiayanAllMoney());
			if (shopCarAdapter == null) {
				jiayanShopCarAdapter = new JiayanShopCarAdapter(this,
						plansGoodList, otherGoodList);
				listview.setAdapter(jiayanShopCarAdapter);
			} else {
				jiayanShopCarAdapter.notifyDataSetChanged();
			}
		} else {
			if (selectedGoodList.size() <= 0) {
				ivPoint.setVisibility(View.GONE);
			} else {
				ivPoint.setVisibility(View.VISIBLE);
			}
			double money = getAllMoney();
			tvBoycarPrice.setText(money + "");
			// Both labels show the same sum, e.g. 12.5×2 + 8×1 = 33.0, shown as "￥33.0".
			tvPrice.setText("￥" + money);
			if (shopCarAdapter == null) {
				shopCarAdapter = new ShopCarAdapter(this, selectedGoodList, true);
				listview.setAdapter(shopCarAdapter);
			} else {
				shopCarAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void deleteFromShopCar(ShopCarInfo goodInfo) {
		if (BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
			return;
		}
		shopCarInfo = goodInfo;
		// A decrease is sent as an edit that sets the count to one less than now, not as a delete.
		getNetWorker().cartSave("2", goodInfo.getId(), getEditCount());// 修改购物车
	}

	/**
	 * Returns the new count for shopCarInfo's keyid, e.g. 3 gives 2; it returns 0 if that keyid is
	 * not in the cart.
	 */
	private int getEditCount() {
		for (ShopCarInfo info : selectedGoodList) {
			if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
				return info.getBuycount() - 1;
			}
		}
		return 0;
	}

	/**
	 * On edit success, lowers the matching entry's count and removes the row when it reaches 0. It
	 * returns right after removing, so the loop never goes on over the changed list.
	 */
	private void removeFromList() {
		if (type != 3) {
			for (ShopCarInfo info : selectedGoodList) {
				if (info.getKeyid().equals(shopCarInfo.getKeyid())) {
					info.setBuycount(info.getBuycount() - 1);
					if (info.getBuycount() <= 0) {
						selectedGoodList.remove(info);
					}
					return;
				}
			}
		}
	}

	private void showRemove() {
		// When the last item is gone, the cart panel closes so that an empty panel is not left
		// open.
		if (type != 3) {
			if (selectedGoodList.size() <= 0) {
				hideShopCar();
			}
			freashView();
		}
	}

	private double getAllMoney() {
		double money = 0;
		for (ShopCarInfo goodInfo : selectedGoodList) {
			money += goodInfo.getMoney() * goodInfo.getBuycount();
		}
		return money;
	}

	/**
	 * Plan price plus add-ons: plansMoney 100 and one add-on at 20×2 give "￥100.0+￥40.0". With no
	 * add-on cost, only "￥100.0" is shown.
	 */
	private String getJiayanAllMoney() {
		double money = 0;
		for (MenuInfo goodInfo : otherGoodList) {
			money += goodInfo.getMoney() * goodInfo.getCount();
		}
		return money == 0 ? "￥" + plansMoney : "￥" + plansMoney + "+￥" + money;
	}

	// 动画加载
	private void initAnimation() {
		// Slides up from one own height below into place; mHiddenAction is the reverse, and
		// showAction repeats this movement for the "+1" label.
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
				// Clears the finished animation and hides the label, so the next add can replay it
				// from the start.
				tvShow.clearAnimation();
				tvShow.setVisibility(View.GONE);
			}
		});
	}

	private void showShopCar() {
		// Starts the animation, then sets the visibility; hideShopCar sets GONE right away, with
		// the slide played on the same view.
		llShopCar.startAnimation(mShowAction);
		llShopCar.setVisibility(View.VISIBLE);
	}

	private void hideShopCar() {
		llShopCar.startAnimation(mHiddenAction);
		llShopCar.setVisibility(View.GONE);
	}

	/**
	 * Picks the accent drawable per type; any other value leaves pointId at 0.
	 */
	private void getPointId() {
		if (type == 1) {
			pointId = R.drawable.focus_point_1;
		} else if (type == 2) {
			pointId = R.drawable.focus_point_2;
		} else if (type == 3) {
			pointId = R.drawable.focus_point_6;
		} else if (type == 4) {
			pointId = R.drawable.focus_point_5;
		} else if (type == 5) {
			pointId = R.drawable.focus_point_3;
		}
	}

	/**
	 * Sets colours, dialog backgrounds, the dot image and keytype per type. Types 3 to 5 hide the
	 * delete row, and type 3 also hides the single-cart header.
	 */
	private void initTheme() {
		ivFollow.setBackgroundResource(pointId);
		if (type == 1) {
			flBalance.setBackgroundResource(R.color.chihuo);
			topId = R.drawable.cornerbg_dialog_button_chihuo_top;
			bottomId = R.drawable.cornerbg_dialog_button_chihuo_bottom;
			ivPoint.setImageResource(R.drawable.point_y);
			keytype = "4";
		} else if (type == 2) {
			flBalance.setBackgroundResource(R.color.waimai);
			topId = R.drawable.cornerbg_dialog_button_waimai_top;
			bottomId = R.drawable.cornerbg_dialog_button_waimai_bottom;
			ivPoint.setImageResource(R.drawable.point5);
			keytype = "3";
		} else if (type == 3) {
			llBoycar.setVisibility(View.GONE);
			lineBoycar.setVisibility(View.GONE);
			flBalance.setBackgroundResource(R.color.jiayan);
			topId = R.drawable.cornerbg_dialog_button_jiayan_top;
			bottomId = R.drawable.cornerbg_dialog_button_jiayan_bottom;
			ivPoint.setImageResource(R.drawable.point2);
			keytype = "2";
			rl_delete.setVisibility(View.GONE);
		} else if (type == 4) {
			flBalance.setBackgroundResource(R.color.zuliao);
			topId = R.drawable.cornerbg_dialog_button_zuliao_top;
			bottomId = R.drawable.cornerbg_dialog_button_zuliao_bottom;
			ivPoint.setImageResource(R.drawable.point6);
			keytype = "6";
			rl_delete.setVisibility(View.GONE);
		} else if (type == 5) {
			flBalance.setBackgroundResource(R.color.meiye);
			topId = R.drawable.cornerbg_dialog_button_meiye_top;
			bottomId = R.drawable.cornerbg_dialog_button_meiye_bottom;
			ivPoint.setImageResource(R.drawable.point3);
			keytype = "5";
			rl_delete.setVisibility(View.GONE);
		}
	}

	private void setComment() {
		comment.clear();
		// Each label shows a rating count passed through BaseUtil.getCount, in the same order as
		// the comment string sent to the praise screen.
		comment.add("非常满意("+BaseUtil.getCount(boyDetailInfo.getVerygood())+")");
		comment.add("满意("+BaseUtil.getCount(boyDetailInfo.getGood())+")");
		comment.add("一般满意("+BaseUtil.getCount(boyDetailInfo.getGeneral())+")");
		comment.add("不满意("+BaseUtil.getCount(boyDetailInfo.getBad())+")");
		flComment
				.setAdapter(new CommentAdapter(mContext, comment, type < 2 ? type
						: type + 1));

	}

	/**
	 * Opens the detail screen for the goods row at position, chosen by type; types 4 and 5 pass 2
	 * and 1 respectively to the shared screen.
	 */
	public void toActivity(int position) {
		if (type == 1 || type == 2) {
			getDesc();
			Intent it = new Intent(mContext, ChihuoDetailActivity.class);
			it.putExtra("type", type);
			it.putExtra("from", 1);
			it.putExtra("type_id", goodList.get(position).getId());
			it.putExtra("desc", getDesc());
			mContext.startActivity(it);
		} else if (type == 3) {
			Intent it = new Intent(mContext, JiayanDetailActivity.class);
			it.putExtra("from", 1);
			it.putExtra("type_id", goodList.get(position).getId());
			mContext.startActivity(it);
		} else if (type == 4 || type == 5) {
			Intent it = new Intent(mContext, MeiyeDetailActivity.class);
			it.putExtra("type", type == 4 ? 2 : 1);
			it.putExtra("from", 1);
			it.putExtra("type_id", goodList.get(position).getId());
			mContext.startActivity(it);
		}
	}

	/**
	 * Closes this page when a "cleanShopCar" event is posted; other event types are ignored.
	 */
	public void onEventMainThread(MsgEvent event) {
		if (event.getType().equals("cleanShopCar")) {
			finish();
		}
	}

	/**
	 * Joins the optional delivery terms, e.g. psfrom "20" and psfee "5" give "最低额度￥20起送，配送费￥5". A
	 * part whose value is empty is left out.
	 */
	private String getDesc() {
		String desc = "";
		if (!isNull(boyDetailInfo.getPsfrom())) {
			desc += "最低额度￥" + boyDetailInfo.getPsfrom() + "起送";
		}
		if (!isNull(boyDetailInfo.getPsfee())) {
			desc += "，配送费￥" + boyDetailInfo.getPsfee();
		}
		if (!isNull(boyDetailInfo.getPsad())) {
			desc += "，建议提前" + boyDetailInfo.getPsad() + "h下单";
		}
		return desc;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same three lists as the return button, then finishes instead of
		// using the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it3 = new Intent(mContext, ServantListActivity.class);
			it3.putParcelableArrayListExtra("plansGoodList", plansGoodList);
			it3.putParcelableArrayListExtra("otherGoodList", otherGoodList);
			it3.putParcelableArrayListExtra("shopCarList", selectedGoodList);
			setResult(RESULT_OK, it3);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows one shop product's detail page. onCreate requests the product by type_id, and the success
 * callback fills in the header, the attribute panel, the image pager, the rating tags and the web
 * description, then asks for replies so the newest one can be shown. Add-to-cart and buy-now both
 * open a slide-up attribute panel and record the chosen action in oper. Confirming in that panel
 * builds a ShopCarInfo and sends a cart request; on success this either shows a message or opens
 * the order confirmation screen. The four network callbacks each switch on the request kind to
 * show progress, errors or results. goodDetailInfo stays null until the product request succeeds,
 * so every click handler that reads it depends on that response having arrived.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.hm_FrameWork.view.HemaWebView;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.AttributeAdapter;
import com.welvatro.xssh.adapter.CommentAdapter;
import com.welvatro.xssh.adapter.ImagePagerAdapter;
import com.welvatro.xssh.model.GoodDetailInfo;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.PersonImageTask;
import com.welvatro.xssh.model.ReplyInfo;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.AutoScrollViewPager;
import com.welvatro.xssh.view.CircleImageView;
import com.welvatro.xssh.view.LoadFrameLayout;
import com.welvatro.xssh.view.TagFlowLayout.TagFlowLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ShangchengDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Loading frame for the page; it is cancelled once the product arrives and shows error text
	 * when the product request fails.
	 */
	private LoadFrameLayout lfl;
	/**
	 * Product id taken from the "type_id" intent extra; it is reused for the product, reply,
	 * follow and comment-screen requests.
	 */
	private String type_id;
	private ImageButton buttonReturn, buttonFollow, buttonShare;
	/**
	 * Set from the first object of the product response; it also holds the purchase count that the
	 * plus and minus buttons edit.
	 */
	private GoodDetailInfo goodDetailInfo;
	private AutoScrollViewPager vpAd;
	private LinearLayout llPoint, llImage;
	private TextView tvGoodName, tvGoodPrice, tvGoMessage, tvAddShopcar, tvBuy;
	private TagFlowLayout flComment;
	private HemaWebView web;
	private View ll_message, bgBuy;// 最近评论

	private CircleImageView civHead;
	private TextView tvNameAttribute, tvPriceAttribute, tvTime, tvMessage,
			tvName;

	private LinearLayout llAttribute, llAttribute2;
	private ImageView ivHead, btnAdd, btnSubtract;
	private TagFlowLayout flAttribute;
	private TextView tvBuyCount, tvSure;
	private TranslateAnimation mShowAction, mHiddenAction;
	/**
	 * Duration in milliseconds shared by the show and hide animations of the attribute panel.
	 */
	private long showTime = 500;
	/**
	 * Set when the panel opens and cleared only by a backdrop tap; addToShopCar and the cart
	 * success branch both read it.
	 */
	private int oper = 0;// 0:无操作 1:添加购物车 2:立即购买
	/**
	 * Built when the panel is confirmed; for buy-now, its id is replaced with the id the cart
	 * request returns before it is passed on.
	 */
	private ShopCarInfo shopCarInfo;
	/**
	 * Holds the four rating labels, which setComment rebuilds.
	 */
	private List<String> comment = new ArrayList<String>();

	/**
	 * Closes the progress dialog opened for follow and cart requests; product and reply requests
	 * leave nothing to close here.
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
		case CART_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles network-level failures: user actions and the reply list get a dialog, while a failed
	 * product fetch turns the loading frame into an error state instead of an empty page.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog("关注失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消关注失败");
			break;
		case REPLY_LIST:
			showTextDialog("回复信息获取失败");
			break;
		case BLOG_GET:
			lfl.showError("小厮详情获取失败");
			break;
		case CART_ADD:
			showTextDialog("商品添加失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Handles server rejections with the same routing as network failures, but shows the server's
	 * own message.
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
		case REPLY_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_GET:
			lfl.showError(baseResult.getMsg());
			break;
		case CART_ADD:
			showTextDialog(baseResult.getMsg());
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
			showTextDialog("关注成功");
			// The local flag changes only after the server confirms; freshLove then swaps the
			// icon, so the next tap sends the opposite request.
			goodDetailInfo.setLoveflag("1");
			freshLove();
			break;
		case LOVE_REMOVE:
			showTextDialog("取消关注成功");
			goodDetailInfo.setLoveflag("0");
			freshLove();
			break;
		case REPLY_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ReplyInfo> rResult = (HemaPageArrayResult<ReplyInfo>) baseResult;

			// Only the first reply in the returned list is shown; an empty list hides the whole
			// latest-comment block.
			List<ReplyInfo> tmpReplyList = rResult.getObjects();
			if (tmpReplyList.size() > 0) {
				showComment(tmpReplyList.get(0));
			} else
				ll_message.setVisibility(View.GONE);
			break;
		case BLOG_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<GoodDetailInfo> gResult = (HemaArrayResult<GoodDetailInfo>) baseResult;

			// Takes the first object as the product; if it is null the views stay unfilled, but
			// the loading frame is still cancelled.
			goodDetailInfo = gResult.getObjects().get(0);
			if (goodDetailInfo != null)
				showGood();
			lfl.cancel();
			break;
		case CART_ADD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
			// The returned id names the new cart entry; in buy-now mode it goes into shopCarInfo,
			// so ConfirmOrderActivity receives a one-item list with a valid id.
			String id = iResult.getObjects().get(0);
			if (oper == 1)
				showTextDialog("添加成功，在购物车等您~");
			else if (oper == 2) {
				ArrayList<ShopCarInfo> buyGoodList = new ArrayList<ShopCarInfo>();
				shopCarInfo.setId(id);
				buyGoodList.add(shopCarInfo);
				Intent it = new Intent(mContext, ConfirmOrderActivity.class);
				it.putParcelableArrayListExtra("shopCarList",
						buyGoodList);
				it.putExtra("type", 6);// 来自商城
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the reviewer's avatar through PersonImageTask and falls back to a bundled drawable if
	 * the URL is malformed. It then adds one 45dp square thumbnail with 6dp margins for each
	 * attached image, and each thumbnail loads on its own.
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
		// Clears the old thumbnails so a later call does not stack new ones after them.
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
			} catch (MalformedURLException e) {
				iv.setImageResource(R.drawable.head_hite1);
			}
		}
	}

	/**
	 * Wide-viewport and overview mode make the page fit the screen width. The URL joins the system
	 * plugin base, the path "share/detail.php?id=" and the product id. A malformed result is
	 * silently skipped, which leaves the web view blank.
	 */
	private void initWebView() {
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		String webUrl;
		try {
			webUrl = BaseApplication.getInstance().getSysInitInfo()
					.getSys_plugins()
					+ "share/detail.php?id="
					+ goodDetailInfo.getId();
			System.out.println(webUrl);
			URL url = new URL(webUrl);
			web.loadUrl(url.toString());
		} catch (MalformedURLException e) {
		}

	}

	/**
	 * Fills both the page header and the attribute panel with the name and a price prefixed with
	 * ￥. It resets the count to 1 in both the model and the count text so the two agree, then
	 * starts the reply request last.
	 */
	private void showGood() {
		tvGoodName.setText(goodDetailInfo.getName());
		tvNameAttribute.setText(goodDetailInfo.getName());
		tvPriceAttribute.setText("￥" + goodDetailInfo.getPrice());
		tvGoodPrice.setText("￥" + goodDetailInfo.getPrice());
		goodDetailInfo.setCount(1);
		tvBuyCount.setText("1");
		freshLove();
		// With no rule items the attribute row is hidden, and confirming then uses the defaults
		// "无" and "0".
		if (goodDetailInfo.getRuleItems().size() <= 0)
			llAttribute2.setVisibility(View.GONE);
		else {
			flAttribute.setAdapter(new AttributeAdapter(mContext, goodDetailInfo
					.getRuleItems()));
			llAttribute2.setVisibility(View.VISIBLE);
		}

		try {
			URL url = new URL(goodDetailInfo.getImgurl());
			imageWorker.loadImage(new GoodImageTask(ivHead, url, mContext));
		} catch (MalformedURLException e) {
			ivHead.setImageResource(R.drawable.head_hite1);
		}

		initWebView();
		setComment();
		loadImage();
		getNetWorker().replyList("1", type_id, "1", 0);
	}

	/**
	 * Only the value "1" counts as followed; any other value shows the unfollowed icon.
	 */
	private void freshLove() {
		if (goodDetailInfo.getLoveflag().equals("1"))
			buttonFollow.setImageResource(R.drawable.follow4);
		else
			buttonFollow.setImageResource(R.drawable.unfollow4);
	}

	/**
	 * The pager adapter is built inline so its item click can open ShowLargePicActivity with every
	 * image's large URL and the clicked position.
	 */
	private void loadImage() {// 加载图片
		ImagePagerAdapter adapter = new ImagePagerAdapter(mContext, vpAd,
				llPoint, goodDetailInfo.getImgItems1(),
				R.drawable.focus_point_4, R.drawable.unfocus_point_0) {

			@Override
			public void onItemClick(int position) {
				if (goodDetailInfo.getImgItems1() == null
						|| goodDetailInfo.getImgItems1().size() <= 0) {
					return;
				}
				ArrayList<String> images = new ArrayList<>();
				for (ImgItem item : goodDetailInfo.getImgItems1()) {
					images.add(item.getImgurlbig());
				}
				Intent sIt = new Intent(mContext, ShowLargePicActivity.class);
				sIt.putExtra("position", position);
				sIt.putStringArrayListExtra("imagelist", images);
				mContext.startActivity(sIt);
			}
		};
		vpAd.setAdapter(adapter);
		// The starting item is the image count times 100, for example 300 for three images, which
		// is a multiple of the count and far from zero.
		if (goodDetailInfo.getImgItems1() != null
				&& goodDetailInfo.getImgItems1().size() > 0)
			vpAd.setCurrentItem(goodDetailInfo.getImgItems1().size() * 100);
	}

	/**
	 * Base-class hook left without action; image clicks are handled inside the adapter made in
	 * loadImage.
	 */
	@Override
	public void onItemClick(int position) {

	}

	/**
	 * Follow requests show a text dialog when they start, while a cart request shows a progress
	 * dialog that callAfterDataBack later closes.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showTextDialog("商品关注添加中");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消商品关注中");
			break;
		case CART_ADD:
			showProgressDialog("商品添加中");
			break;
		default:
			break;
		}
	}

	/**
	 * Besides binding views, it sets the attribute label, swaps in the share icon and limits
	 * attribute selection to one tag.
	 */
	@Override
	protected void findView() {
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		buttonReturn = (ImageButton) findViewById(R.id.button_return);
		buttonFollow = (ImageButton) findViewById(R.id.button_follow);
		buttonShare = (ImageButton) findViewById(R.id.button_share);
		vpAd = (AutoScrollViewPager) findViewById(R.id.vp_ad);
		llPoint = (LinearLayout) findViewById(R.id.ll_point);
		tvGoodName = (TextView) findViewById(R.id.tv_good_name);
		tvGoodPrice = (TextView) findViewById(R.id.tv_good_price);
		tvGoMessage = (TextView) findViewById(R.id.tv_go_message);
		flComment = (TagFlowLayout) findViewById(R.id.fl_comment);
		web = (HemaWebView) findViewById(R.id.web);
		tvAddShopcar = (TextView) findViewById(R.id.tv_add_shopcar);
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		((TextView) findViewById(R.id.tv_attribute)).setText("属        性：");

		ll_message = findViewById(R.id.ll_message);
		civHead = (CircleImageView) findViewById(R.id.civ_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		llImage = (LinearLayout) findViewById(R.id.ll_image);
		bgBuy = findViewById(R.id.bg_buy);

		llAttribute = (LinearLayout) findViewById(R.id.ll_attribute);
		llAttribute2 = (LinearLayout) findViewById(R.id.ll_attribute2);
		tvNameAttribute = (TextView) findViewById(R.id.tv_name_attribute);
		tvPriceAttribute = (TextView) findViewById(R.id.tv_price_attribute);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		flAttribute = (TagFlowLayout) findViewById(R.id.fl_attribute);
		tvBuyCount = (TextView) findViewById(R.id.tv_buy_count);
		btnAdd = (ImageView) findViewById(R.id.btn_add);
		btnSubtract = (ImageView) findViewById(R.id.btn_subtract);
		tvSure = (TextView) findViewById(R.id.tv_sure);

		buttonShare.setImageResource(R.drawable.share4);
		flAttribute.setMaxSelectCount(1);
	}

	@Override
	protected void getExras() {
		type_id = mIntent.getStringExtra("type_id");
	}

	/**
	 * Animations are built before any click can open the panel, and the product request starts at
	 * once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shangcheng_detail);
		super.onCreate(savedInstanceState);
		initAnimation();
		getNetWorker().blogGet(type_id);// 获取该商品信息
	}

	/**
	 * The banner auto-scrolls only while the screen is in the foreground; onPause stops it before
	 * calling super.
	 */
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
	protected void setListener() {
		buttonReturn.setOnClickListener(this);
		buttonFollow.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
		tvGoMessage.setOnClickListener(this);
		tvAddShopcar.setOnClickListener(this);
		tvBuy.setOnClickListener(this);
		bgBuy.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		btnSubtract.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.tv_sure:
			// These defaults are sent when the product has no attribute options.
			String rule = "无";
			String rule_id = "0";
			HashSet<Integer> select = (HashSet<Integer>) flAttribute.getSelectedList();
			// A choice is required only when options exist; with none, the empty selection passes
			// this check.
			if (goodDetailInfo.getRuleItems().size() > 0) {
				if (select.isEmpty()) {
					showTextDialog("请选择商品属性");
					return;
				}
			}
			// Keeps the last selected index; because selection is capped at one in findView, that
			// is the only one.
			Iterator<Integer> iter = select.iterator();
			while (iter.hasNext()) {
				int point = iter.next();
				rule = goodDetailInfo.getRuleItems().get(point).getName();
				rule_id = goodDetailInfo.getRuleItems().get(point).getId();
			}
			// The count is read back from the text that the plus and minus buttons keep equal to
			// goodDetailInfo's count.
			int count = Integer.parseInt(tvBuyCount.getText().toString());
			if (count <= 0) {
				showTextDialog("购买数量不可为0！");
				return;
			}
			shopCarInfo = new ShopCarInfo(goodDetailInfo.getId(),
					goodDetailInfo.getName(), goodDetailInfo.getPrice(), count,
					rule, rule_id, goodDetailInfo.getImgurl());
			// The cart request is sent before the panel closes; if the user is not logged in,
			// addToShopCar returns early but the panel still closes.
			addToShopCar();
			hideAttribute();
			break;
		case R.id.tv_go_message:
			Intent it = new Intent(mContext, PublicPraiseActivity.class);
			it.putExtra("type", 2);
			it.putExtra("id", type_id);
			// Passes the four rating counts joined by commas in the order very good, good,
			// general, bad; counts of 5, 3, 1 and 0 give "5,3,1,0".
			String comment = goodDetailInfo.getVerygood() + ","
					+ goodDetailInfo.getGood() + "," + goodDetailInfo
					.getGeneral() + "," + goodDetailInfo.getBad();
			it.putExtra("comment", comment);
			startActivity(it);
			break;
		// The panel is shared by both actions; oper is how the confirm step knows which cart flag
		// to send.
		case R.id.tv_add_shopcar:
			showAttribute();
			oper = 1;
			break;
		case R.id.tv_buy:
			showAttribute();
			oper = 2;
			break;
		case R.id.bg_buy:
			hideAttribute();
			oper = 0;
			break;
		case R.id.btn_subtract:
			// A decrement is refused at 1, so the buttons never take the count below 1; increment
			// has no upper limit.
			if (goodDetailInfo.getCount() <= 1) {
				showTextDialog("最小购买数量为1");
				return;
			}
			goodDetailInfo.setCount(goodDetailInfo.getCount() - 1);
			tvBuyCount.setText(goodDetailInfo.getCount() + "");
			break;
		case R.id.btn_add:
			goodDetailInfo.setCount(goodDetailInfo.getCount() + 1);
			tvBuyCount.setText(goodDetailInfo.getCount() + "");
			break;
		case R.id.button_follow:
			// A null user means no login, so neither the follow nor the unfollow request is sent.
			if (BaseApplication.getInstance().getUser_2() == null) {
				showTextDialog("用户未登录不可进行此操作！");
				return;
			}
			if (goodDetailInfo.getLoveflag().equals("1"))
				getNetWorker().loveRemove("1", type_id);
			else
				getNetWorker().loveAdd("1", "1", type_id);
			break;
		case R.id.button_share:
			shareGood(goodDetailInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * Requires a logged-in user. Both branches send the same fields except the final flag, which
	 * is "0" for cart and "1" for buy-now; when oper is 0, nothing is sent. The count comes from
	 * goodDetailInfo, which matches the count stored in shopCarInfo at confirm time.
	 */
	public void addToShopCar() {
		if (BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
			return;
		}
		if (oper == 1)
			getNetWorker().cartAdd("1", shopCarInfo.getKeyid(),
					goodDetailInfo.getCount(), goodDetailInfo.getName(),
					shopCarInfo.getRule(), shopCarInfo.getRule_id(), "0");
		else if (oper == 2)
			getNetWorker().cartAdd("1", shopCarInfo.getKeyid(),
					goodDetailInfo.getCount(), goodDetailInfo.getName(),
					shopCarInfo.getRule(), shopCarInfo.getRule_id(), "1");
	}

	/**
	 * Shows the backdrop together with the panel; tapping the backdrop goes through the bg_buy
	 * case and hides both.
	 */
	private void showAttribute() {
		bgBuy.setVisibility(View.VISIBLE);
		llAttribute.startAnimation(mShowAction);
		llAttribute.setVisibility(View.VISIBLE);
	}

	private void hideAttribute() {
		bgBuy.setVisibility(View.GONE);
		llAttribute.startAnimation(mHiddenAction);
		llAttribute.setVisibility(View.GONE);
	}

	/**
	 * The show animation slides the panel up from one panel height below its place; the hide
	 * animation slides it down by the same amount, and both run for showTime.
	 */
	private void initAnimation() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0F, Animation.RELATIVE_TO_SELF, 0.0f);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

		mShowAction.setDuration(showTime);
		mHiddenAction.setDuration(showTime);
	}

	/**
	 * Clears the list first so that loading a product again does not repeat labels, then adds four
	 * labels in fixed order, each with its count from BaseUtil.getCount in parentheses.
	 */
	private void setComment() {
		comment.clear();
		comment.add("非常满意(" + BaseUtil.getCount(goodDetailInfo.getVerygood())
				+ ")");
		comment.add("满意(" + BaseUtil.getCount(goodDetailInfo.getGood()) + ")");
		comment.add("一般满意("
				+ BaseUtil.getCount(goodDetailInfo.getGeneral()) + ")");
		comment.add("不满意(" + BaseUtil.getCount(goodDetailInfo.getBad()) + ")");
		flComment.setAdapter(new CommentAdapter(mContext, comment, 2));
	}
}

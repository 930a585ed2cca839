/*
 * Runs the order payment screen, where the user can combine a voucher, a stored-value card and
 * wallet balance with one external gateway (Alipay, UnionPay or WeChat Pay) to pay an order whose
 * id and amount arrive as Intent extras. On creation it fetches the user's asset counts, which
 * fill the card, voucher and wallet rows. Pressing the confirm button subtracts the chosen
 * deductions in getAppPayMoney: a remainder above zero starts a gateway request, and a zero
 * remainder settles the order server-side. Each gateway result returns on its own path: an Alipay
 * worker thread posting to a Handler, onActivityResult for UnionPay, or an EventBus event for
 * WeChat Pay. Every path ends in orderPayOper or orderPayFailed, which show a dialog and then
 * leave the screen after 1.5 seconds.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.alipay.Result;
import com.welvatro.xssh.model.AlipayTrade;
import com.welvatro.xssh.model.AssetsInfo;
import com.welvatro.xssh.model.CardInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.UnionTrade;
import com.welvatro.xssh.model.WeixinTrade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

/**
 * 订单支付页
 */
public class ServicePayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Besides the values listed, the code also handles 6 (mall theme with the card row hidden) and
	 * 7 and 8, which hide both card and voucher rows, send their own channel codes and settle
	 * through feeRemove instead of orderPay.
	 */
	private int type;// 1:吃货 2:外卖 3：家宴 4：租料 5：美业

	private ScrollView sv;
	private RelativeLayout rl_head;
	private TextView titleText;
	private ImageButton titleLeft, titleRight;

	private TextView payMoney, tvCard, tvCardCount, tvVoucher, tvVoucherCount,
			tvWallet, tvWalletBalance;
	private CheckBox cbWallet;
	private LinearLayout llZhifubao, llYinlian, llWeixin;
	private CheckBox cbZhifubao, cbYinlian, cbWeixin;

	private TextView tvPayWay;
	private LinearLayout llCard, llvoucher, llWallet, llPayWay;
	private View line_card, line_voucher;
	private TextView tvTotal, tvPaid;
	private FrameLayout flSure;
	private TextView tvSure;

	private Drawable downDrawable, upDrawable;

	private String orderId, money;
	/**
	 * Numeric form of money with the ￥ sign stripped; every deduction is computed against this
	 * value, never against the display string.
	 */
	private double payMoneyCount;
	private int from;

	/**
	 * The string "0" means no voucher is chosen; freashMoney and getAppPayMoney test against "0",
	 * so clearing a selection must restore exactly "0" and a zero amount.
	 */
	private String discount_id = "0";// 优惠券
	private double discount_money = 0;

	/**
	 * Same "0"-means-none rule as the voucher; set from the request-200 result in
	 * onActivityResult.
	 */
	private String card_id = "0";// 现金卡
	private double card_money = 0;

	/**
	 * Flag string sent to the server: "1" when the wallet checkbox is ticked at confirm time,
	 * otherwise "0". feeMoney holds the wallet balance from the asset fetch.
	 */
	private String fee = "0";// 余额抵用
	private double feeMoney = 0;

	/**
	 * Nonzero values send a successful payment away from the wait list; 1 opens the order detail,
	 * and any other nonzero value opens MyActivity.
	 */
	private int isWaiter;

	/**
	 * Built at field initialisation with the activity as context; it is only registered with an
	 * app id when a WeChat trade arrives.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registering with EventBus here and unregistering in onDestroy keeps onEventMainThread
		// live for this screen's lifetime. The asset fetch result fills the counts in
		// callBackForServerSuccess.
		setContentView(R.layout.activity_service_pay);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		getNetWorker().cardNumGet();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Every request this screen makes shows a progress dialog here, and callAfterDataBack
		// closes it again for the same request types.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY:
			showProgressDialog("订单支付中，请稍后");
			break;
		case ORDER_PAY:
			showProgressDialog("订单支付中，请稍后");
			break;
		case CARD_NUM_GET:
			showProgressDialog("获取资产详情");
			break;
		case FEE_REMOVE:
			showProgressDialog("订单支付中，请稍后");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY:
			cancelProgressDialog();
			break;
		case ORDER_PAY:
		case FEE_REMOVE:
			cancelProgressDialog();
			break;
		case CARD_NUM_GET:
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
		case ALIPAY:
			@SuppressWarnings("unchecked")
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			// Each trade response is read from its first object only, so the server must return at
			// least one; an empty list throws on get(0).
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			// PayTask.pay blocks, so it runs on AlipayThread instead of the callback thread; its
			// outcome comes back through AlipayHandler.
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			@SuppressWarnings("unchecked")
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// The UnionPay plugin reports back through onActivityResult, and its result is handled
			// there in the default branch.
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null, null,
					uInfo, "00");
			break;
		case WEIXINPAY:
			@SuppressWarnings("unchecked")
			HemaArrayResult<WeixinTrade> wResult = (HemaArrayResult<WeixinTrade>) baseResult;
			WeixinTrade wTrade = wResult.getObjects().get(0);
			// WeChat Pay reports back through an EventBus MsgEvent of type "weixinpay", handled in
			// onEventMainThread.
			msgApi.registerApp("WEIXIN_APP_ID");
			PayReq request = new PayReq();
			request.appId = wTrade.getAppid();
			request.partnerId = wTrade.getPartnerid();
			request.prepayId = wTrade.getPrepayid();
			request.packageValue = wTrade.getPackageValue();
			request.nonceStr = wTrade.getNoncestr();
			request.timeStamp = wTrade.getTimestamp();
			request.sign = wTrade.getSign();
			msgApi.sendReq(request);
			break;
		case ORDER_PAY:
			// ORDER_PAY and FEE_REMOVE settle without a gateway, so server success means the order
			// is paid.
			orderPayOper();
			break;
		case CARD_NUM_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<AssetsInfo> sResult = (HemaArrayResult<AssetsInfo>) baseResult;
			// Shows the card count that matches the current type, plus the voucher count and the
			// wallet balance; a null or empty count shows as "0".
			AssetsInfo tmpAssets = sResult.getObjects().get(0);

			tvCardCount.setText(getCardCount(tmpAssets) + "张");
			tvVoucherCount
					.setText(isNull(tmpAssets.getDiscount()) ? "0"
							: tmpAssets.getDiscount() + "张");
			// Both the wallet text and feeMoney treat a null or empty fee as a zero balance.
			tvWalletBalance
					.setText(isNull(tmpAssets.getFee()) ? "(可用￥0.0)"
							: "(可用￥" + tmpAssets.getFee() + ")");
			feeMoney = Double.parseDouble(isNull(tmpAssets.getFee()) ? "0.0"
					: tmpAssets.getFee());
			break;
		case FEE_REMOVE:
			orderPayOper();
			break;
		}
	}

	private void orderPayOper() {
		showTextDialog("支付成功");
		// Posting through titleText delays the navigation 1.5 seconds on the UI thread, so the
		// success dialog stays visible before finish() closes the screen.
		titleText.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Routing example: type 6 or isWaiter 1 opens the order detail; type 7 or 8 with
				// isWaiter 0 opens MyActivity; type 2 with isWaiter 0 opens the wait list. The
				// "order" event is posted only when from is 1.
				if (type == 6 || type == 7 || type == 8 || isWaiter != 0) {
					if (type == 6 || isWaiter == 1) {
						if (from == 1) {
							EventBus.getDefault().post(
									new MsgEvent("order", orderId));
						}
						Intent it = new Intent(mContext,
								OrderDetailActivity.class);
						it.putExtra("type", type);
						it.putExtra("orderId", orderId);
						startActivity(it);
						finish();
					} else {
						startActivity(new Intent(mContext, MyActivity.class));
						finish();
					}
				} else {
					if (from == 1) {
						EventBus.getDefault().post(
								new MsgEvent("order", orderId));
					}
					// The wait list receives the order id under the key "order", while the order
					// detail receives it under "orderId".
					Intent it = new Intent(mContext, WaitListActivity.class);
					it.putExtra("type", type);
					it.putExtra("order", orderId);
					startActivity(it);
					finish();
				}
			}
		}, 1500);
	}

	private void orderPayFailed(String failMsg) {
		showTextDialog(failMsg);
		// Uses the same 1.5-second delay as the success path. Types 7 and 8 just close the screen,
		// and every other type first opens the order detail so the unpaid order stays reachable.
		titleText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (type != 7 && type != 8) {
					Intent it = new Intent(mContext, OrderDetailActivity.class);
					it.putExtra("type", type);
					it.putExtra("orderId", orderId);
					startActivity(it);
				}
				finish();
			}
		}, 1500);
	}

	/**
	 * Types 4 and 5 share the beauty count. Any type outside 1 to 5 (including 6, 7 and 8) shows
	 * "0".
	 */
	private String getCardCount(AssetsInfo assetsInfo) {
		if (type == 1) {
			return isNull(assetsInfo.getFoodie()) ? "0" : assetsInfo
					.getFoodie();
		} else if (type == 2) {
			return isNull(assetsInfo.getTakeout()) ? "0" : assetsInfo
					.getTakeout();
		} else if (type == 3) {
			return isNull(assetsInfo.getDinner()) ? "0" : assetsInfo
					.getDinner();
		} else if (type == 4 || type == 5) {
			return isNull(assetsInfo.getBeauty()) ? "0" : assetsInfo
					.getBeauty();
		} else
			return "0";
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// A failed payment or settlement leaves the screen through orderPayFailed. A failed asset
		// fetch only shows the message, so the user can still pay.
		switch (information) {
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY:
		case ORDER_PAY:
		case FEE_REMOVE:
			orderPayFailed(baseResult.getMsg());
			break;
		case CARD_NUM_GET:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Network-level failures split the same way as server failures, but use fixed messages
		// because there is no server result to read.
		switch (information) {
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY:
		case ORDER_PAY:
		case FEE_REMOVE:
			orderPayFailed("订单支付失败");
			break;
		case CARD_NUM_GET:
			showTextDialog("资产详情获取失败");
			break;
		}

	}

	@Override
	protected void findView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);

		payMoney = (TextView) findViewById(R.id.pay_money);

		tvCard = (TextView) findViewById(R.id.tv_card);
		tvCardCount = (TextView) findViewById(R.id.tv_card_count);
		tvVoucher = (TextView) findViewById(R.id.tv_voucher);
		tvVoucherCount = (TextView) findViewById(R.id.tv_voucher_count);
		tvWallet = (TextView) findViewById(R.id.tv_wallet);
		tvWalletBalance = (TextView) findViewById(R.id.tv_wallet_balance);
		cbWallet = (CheckBox) findViewById(R.id.cb_wallet);

		llZhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		cbZhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		llYinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
		cbYinlian = (CheckBox) findViewById(R.id.cb_yinlian);
		llWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
		cbWeixin = (CheckBox) findViewById(R.id.cb_weixin);

		tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
		llCard = (LinearLayout) findViewById(R.id.ll_card);
		llvoucher = (LinearLayout) findViewById(R.id.ll_voucher);
		llWallet = (LinearLayout) findViewById(R.id.ll_wallet);
		llPayWay = (LinearLayout) findViewById(R.id.ll_pay_way);
		line_card = findViewById(R.id.line_card);
		line_voucher = findViewById(R.id.line_voucher);

		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvPaid = (TextView) findViewById(R.id.tv_paid);
		flSure = (FrameLayout) findViewById(R.id.fl_sure);
		tvSure = (TextView) findViewById(R.id.tv_sure);

		sv = (ScrollView) findViewById(R.id.sv);

		// freashMoney and payMoney.setText read payMoneyCount and money, so getExras must have run
		// before findView.
		freashMoney();
		payMoney.setText(money);

		initTheme();
	}

	private void freashMoney() {
		// Doubles print with a decimal point. Example: total 50 with a 60 voucher gives
		// "合计:￥50.0-￥50.0(优惠)" and paid "￥0", because the discount is capped at the total. The
		// card and wallet are not shown in this summary.
		String totalDesc = "合计:￥" + payMoneyCount;
		if (!discount_id.equals("0")) {
			if (discount_money > payMoneyCount) {
				totalDesc += "-￥" + payMoneyCount + "(优惠)";
				tvPaid.setText("￥0");
			} else {
				totalDesc += "-￥" + discount_money + "(优惠)";
				tvPaid.setText("￥"
						+ String.valueOf(payMoneyCount - discount_money));
			}
		} else {
			totalDesc += "(无优惠)";
			tvPaid.setText("￥" + String.valueOf(payMoneyCount));
		}
		tvTotal.setText(totalDesc);
	}

	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
		orderId = mIntent.getStringExtra("orderId");
		money = mIntent.getStringExtra("money");
		// Example: "￥12.5" becomes 12.5. The extra must be present and numeric once the ￥ is
		// removed; otherwise replace or parseDouble throws.
		payMoneyCount = Double.parseDouble(money.replace("￥", ""));
		from = mIntent.getIntExtra("from", 0);
		isWaiter = mIntent.getIntExtra("isWaiter", 0);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(this);
		llCard.setOnClickListener(this);
		llvoucher.setOnClickListener(this);
		llWallet.setOnClickListener(this);
		tvPayWay.setOnClickListener(this);
		llZhifubao.setOnClickListener(this);
		llYinlian.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		tvSure.setOnClickListener(this);
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.ll_card:
			// Opens the card picker for the current type under request 200, passing the current
			// selection so it can be marked.
			Intent it = new Intent(mContext, CardPayActivity.class);
			it.putExtra("type", type);
			it.putExtra("from", 1);
			if (!isNull(card_id))
				it.putExtra("card_id", card_id);
			startActivityForResult(it, 200);
			break;
		case R.id.ll_voucher:
			Intent it1 = new Intent(mContext, CardPayActivity.class);
			// Vouchers reuse the same picker, with type 6 and request code 201 so onActivityResult
			// can tell the two results apart.
			it1.putExtra("type", 6);
			it1.putExtra("from", 1);
			if (!isNull(discount_id))
				it1.putExtra("card_id", discount_id);
			startActivityForResult(it1, 201);
			break;
		case R.id.ll_wallet:
			cbWallet.setChecked(!cbWallet.isChecked() ? true : false);
			break;
		case R.id.tv_pay_way:
			if (llPayWay.getVisibility() == View.GONE) {
				llPayWay.setVisibility(View.VISIBLE);
				tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
						upDrawable, null);
				// Posting the scroll defers it until after the current message, by which time the
				// newly visible pay-way section has been laid out and fullScroll can reach its
				// bottom.
				titleText.post(new Runnable() {
					@Override
					public void run() {
						sv.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			} else {
				llPayWay.setVisibility(View.GONE);
				tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
						downDrawable, null);
			}
			break;
		case R.id.ll_zhifubao:
			// The three gateway rows act as an optional single choice: tapping one toggles it and
			// clears the other two, so at most one gateway is checked and none is also allowed.
			cbZhifubao.setChecked(cbZhifubao.isChecked() ? false : true);
			cbWeixin.setChecked(false);
			cbYinlian.setChecked(false);
			break;
		case R.id.ll_yinlian:
			cbYinlian.setChecked(cbYinlian.isChecked() ? false : true);
			cbZhifubao.setChecked(false);
			cbWeixin.setChecked(false);
			break;
		case R.id.ll_weixin:
			cbWeixin.setChecked(cbWeixin.isChecked() ? false : true);
			cbZhifubao.setChecked(false);
			cbYinlian.setChecked(false);
			break;
		case R.id.tv_sure:
			// fee must be set before getAppPayMoney, which reads it to decide whether the wallet
			// balance is deducted.
			fee = cbWallet.isChecked() ? "1" : "0";
			// The first checked gateway wins, and each call sends a channel code chosen by type
			// (7, 8 or any other) together with the current deduction ids and the wallet flag.
			if (getAppPayMoney() > 0) {
				if (cbWeixin.isChecked()) {
					if (type == 7) {
						getNetWorker().weixinpay("5", orderId, discount_id,
								card_id, fee, "0");
					} else if (type == 8) {
						getNetWorker().weixinpay("3", orderId, discount_id,
								card_id, fee, "0");
					} else
						getNetWorker().weixinpay("2", orderId, discount_id,
								card_id, fee, "0");
				} else if (cbZhifubao.isChecked()) {
					if (type == 7) {
						getNetWorker().alipay("5", orderId, discount_id,
								card_id, fee, "0"); // 需要支付+抵用券+现金卡+余额抵用
					} else if (type == 8) {
						getNetWorker().alipay("3", orderId, discount_id,
								card_id, fee, "0");
					} else
						getNetWorker().alipay("2", orderId, discount_id,
								card_id, fee, "0");

				} else if (cbYinlian.isChecked()) {
					if (type == 7) {
						getNetWorker().unionpay("5", orderId, discount_id,
								card_id, fee, "0");
					} else if (type == 8) {
						getNetWorker().unionpay("3", orderId, discount_id,
								card_id, fee, "0");
					} else
						getNetWorker().unionpay("2", orderId, discount_id,
								card_id, fee, "0");
				} else {
					// A remainder with no gateway checked stops here without any request, so no
					// progress dialog appears.
					showTextDialog("当前选择的支付方式余额不足，请添加其他支付方式");
					return;
				}
			} else {
				// Deductions cover the whole amount, so no gateway is used: types 7 and 8 call
				// feeRemove with their own codes, and other types send the selected ids to
				// orderPay.
				if (type == 7) {
					getNetWorker().feeRemove("2", orderId, "0"); // 只用现金卡或者余额
				} else if (type == 8) {
					getNetWorker().feeRemove("1", orderId, "0");
				} else
					getNetWorker()
							.orderPay(orderId, discount_id, card_id, fee);
			}
			break;
		}
	}

	private double getAppPayMoney() {
		// Deductions apply in order, voucher, card, wallet, and each one is capped at what is
		// left. Example: 100 with voucher 30, card 50 and wallet 40 gives 70, then 20, then 0, so
		// the zero path is taken.
		double balance = payMoneyCount;
		if (!discount_id.equals("0")) {
			if (discount_money > balance)
				balance = 0;
			else
				balance -= discount_money;
		}
		if (!card_id.equals("0")) {
			if (card_money > balance)
				balance = 0;
			else
				balance -= card_money;
		}
		if (fee.equals("1")) {
			if (feeMoney > balance)
				balance = 0;
			else
				balance -= feeMoney;
		}
		return balance;
	}

	/**
	 * Each branch for types 1 to 8 sets the colours, icons and the up/down arrows that the pay-way
	 * toggle in onClick reuses. Any other type leaves the arrows null, so the toggle shows no
	 * arrow.
	 */
	private void initTheme() {
		titleText.setText("支付");
		titleRight.setVisibility(View.GONE);
		if (type == 1) {// 吃货
			tvCard.setText("吃货卡");
			rl_head.setBackgroundResource(R.color.chihuo);
			tvCard.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.card_2), null, null, null);
			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher2), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet2), null, null, null);
			upDrawable = getResources().getDrawable(R.drawable.up_1_2);
			downDrawable = getResources().getDrawable(R.drawable.down_1_2);
			tvPaid.setTextColor(getResources().getColor(R.color.chihuo));
			flSure.setBackgroundResource(R.color.chihuo);
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
		} else if (type == 2) {// 外卖
			tvCard.setText("外卖卡");
			rl_head.setBackgroundResource(R.color.waimai);
			tvCard.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.card_5), null, null, null);
			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher5), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet5), null, null, null);
			upDrawable = getResources().getDrawable(R.drawable.up_1_5);
			downDrawable = getResources().getDrawable(R.drawable.down_1_5);
			tvPaid.setTextColor(getResources().getColor(R.color.waimai));
			flSure.setBackgroundResource(R.color.waimai);
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
		} else if (type == 3) {// 家宴
			tvCard.setText("家宴卡");
			rl_head.setBackgroundResource(R.color.jiayan);
			tvCard.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.card_1), null, null, null);
			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher1), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet1), null, null, null);
			upDrawable = getResources().getDrawable(R.drawable.up_1_1);
			downDrawable = getResources().getDrawable(R.drawable.down_1_1);
			tvPaid.setTextColor(getResources().getColor(R.color.jiayan));
			flSure.setBackgroundResource(R.color.jiayan);
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
		} else if (type == 4) {// 租料
			tvCard.setText("美业卡");
			rl_head.setBackgroundResource(R.color.zuliao);
			tvCard.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.card_6), null, null, null);
			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher6), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet6), null, null, null);
			upDrawable = getResources().getDrawable(R.drawable.up_1_6);
			downDrawable = getResources().getDrawable(R.drawable.down_1_6);
			tvPaid.setTextColor(getResources().getColor(R.color.zuliao));
			flSure.setBackgroundResource(R.color.zuliao);
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
		} else if (type == 5) {// 美业
			tvCard.setText("美业卡");
			rl_head.setBackgroundResource(R.color.meiye);
			tvCard.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.card_3), null, null, null);
			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher3), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet3), null, null, null);
			upDrawable = getResources().getDrawable(R.drawable.up_1_3);
			downDrawable = getResources().getDrawable(R.drawable.down_1_3);
			tvPaid.setTextColor(getResources().getColor(R.color.meiye));
			flSure.setBackgroundResource(R.color.meiye);
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
		} else if (type == 6) {// 商城
			rl_head.setBackgroundResource(R.color.shangcheng);
			// The mall type has no card row and no total summary, so only the voucher and wallet
			// deductions remain.
			llCard.setVisibility(View.GONE);
			line_card.setVisibility(View.GONE);
			tvTotal.setVisibility(View.GONE);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet4), null, null, null);
			upDrawable = getResources().getDrawable(R.drawable.up_1_4);
			downDrawable = getResources().getDrawable(R.drawable.down_1_4);
			tvPaid.setTextColor(getResources().getColor(R.color.shangcheng));
			flSure.setBackgroundResource(R.color.shangcheng);
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
		} else if (type == 7 || type == 8) {
			// Types 7 and 8 hide both card and voucher, which leaves the wallet and the gateways
			// as the only ways to pay.
			rl_head.setBackgroundResource(R.color.background_login);
			llCard.setVisibility(View.GONE);
			llvoucher.setVisibility(View.GONE);
			line_card.setVisibility(View.GONE);
			line_voucher.setVisibility(View.GONE);
			tvTotal.setVisibility(View.GONE);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet1), null, null, null);
			upDrawable = getResources().getDrawable(R.drawable.up_1_1);
			downDrawable = getResources().getDrawable(R.drawable.down_1_1);
			tvPaid.setTextColor(getResources().getColor(
					R.color.background_login));
			flSure.setBackgroundResource(R.color.background_login);
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are read only for RESULT_OK, so a cancelled picker keeps the previous card or
		// voucher selection. A null "info" extra clears the selection back to "0".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				// Only the voucher result calls freashMoney, so a card change alters the amount
				// charged in getAppPayMoney but not the displayed totals.
				CardInfo cInfo = (CardInfo) data.getSerializableExtra("info");
				if (cInfo == null) {
					card_id = "0";
					card_money = 0;
				} else {
					card_id = cInfo.getId();
					card_money = cInfo.getBalance();
				}
				break;
			case 201:
				CardInfo qInfo = (CardInfo) data.getSerializableExtra("info");
				if (qInfo == null) {
					discount_id = "0";
					discount_money = 0;
				} else {
					discount_id = qInfo.getId();
					discount_money = qInfo.getBalance();
				}
				freashMoney();
				break;
			default:
				// Any other request code is treated as the UnionPay plugin result. A pay_result
				// other than success, fail or cancel is ignored, and the screen stays open.
				if (data != null) {
					// 银联支付结果
					String payResult = data.getExtras().getString("pay_result");
					if (payResult.equalsIgnoreCase("success")) {
						orderPayOper();
					} else {
						String msg;
						if (payResult.equalsIgnoreCase("fail")) {
							msg = "银联支付失败！";
							orderPayFailed(msg);
						} else if (payResult.equalsIgnoreCase("cancel")) {
							msg = "已取消了银联支付";
							orderPayFailed(msg);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 支付宝支付完成回调
	 */
	private class AlipayHandler extends Handler {
		ServicePayActivity activity;

		public AlipayHandler(ServicePayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(final Message msg) {
			// The raw Alipay string is parsed by Result, and only status 9000 counts as paid; any
			// other status passes Result's text to orderPayFailed.
			Result result = new Result((String) msg.obj);
			int staus = result.getResultStatus();
			switch (staus) {
			case 9000:
				orderPayOper();
				break;
			default:
				orderPayFailed(result.getResult());
				break;
			}
		}
	}

	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		/**
		 * The handler is created here, on the thread that constructs the AlipayThread, so
		 * handleMessage runs on that thread's looper and not on the worker.
		 */
		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(ServicePayActivity.this);
		}

		@Override
		public void run() {
			// pay blocks this worker thread until the Alipay flow returns its result string, which
			// is then handed to the handler as msg.obj.
			PayTask alipay = new PayTask(ServicePayActivity.this);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

	/**
	 * EventBus delivers this on the main thread because of the method name. Only "weixinpay"
	 * events are acted on: "0" is success, "-1" is failure and "-2" is cancel, and any other code
	 * is ignored.
	 */
	public void onEventMainThread(MsgEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getType() + ","
				+ event.getMsg();
		log_i(msg);
		if (event.getType().equals("weixinpay")) {
			String errCode = event.getMsg();
			if (errCode.equals("0")) {
				orderPayOper();
			} else if (errCode.equals("-1")) {
				orderPayFailed("微信支付失败");
			} else if (errCode.equals("-2")) {
				orderPayFailed("已取消了微信支付");
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering here matches the register in onCreate, so no WeChat event reaches this
		// screen after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

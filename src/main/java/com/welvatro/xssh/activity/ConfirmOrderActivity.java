/*
 * Checkout screen shared by six order kinds, chosen by the integer type extra; type 3 is a set
 * menu with optional extra dishes and type 6 is a store cart. getExras loads the cart lists and
 * fees from the intent, findView themes the layout for that type and fills in items and totals,
 * and onCreate requests kitchen wares (type 3), freight (type 6) and the user's card, voucher and
 * wallet figures. The picked address and service area arrive as EventBus events, while card and
 * voucher choices come back through onActivityResult. On confirm, onClick checks the inputs for
 * the type and sends one of four order-creation requests; a success stores orderId and toPay
 * either asks a gateway for trade data or settles the order from the selected assets. Alipay,
 * UnionPay and WeChat outcomes all end in orderPayOper or orderPayFailed, and both open the order
 * detail screen.
 */
package com.welvatro.xssh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseLocation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.alipay.Result;
import com.welvatro.xssh.model.Address;
import com.welvatro.xssh.model.AlipayTrade;
import com.welvatro.xssh.model.AssetsInfo;
import com.welvatro.xssh.model.CardInfo;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.model.MenuInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.model.UnionTrade;
import com.welvatro.xssh.model.WareInfo;
import com.welvatro.xssh.model.WeixinTrade;
import com.welvatro.xssh.view.DatePickerDialog;
import com.welvatro.xssh.view.HourPickerDialog;
import com.welvatro.xssh.view.PopupMenu;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 确认订单页面
 */
@SuppressLint("InflateParams")
public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/* UI */
	// titleBar
	private RelativeLayout rl_head;
	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;

	private TextView tvTotalMoneyUd;
	// 地址
	private TextView tvAddAddress;
	private LinearLayout llShowAddress;
	private TextView tvName;
	private TextView tvAddress;
	private View viewAddress;
	// 吃货餐
	private LinearLayout llOrder;
	private TextView tvStandardOrder;
	private View lineStandardOrder;
	private LinearLayout llStandardOrder;
	private LinearLayout llOtherOrder;
	private TextView tvTotalMoney;
	private View lineOrderOther;
	private LinearLayout llOrderOther;
	// 运费
	private LinearLayout llFreight;
	private TextView tvFreight;
	private View lineFreight;
	// 服务人员
	private LinearLayout llBoy;
	private TextView tvBoy;
	private View lineBoy;
	// 服务方式
	private LinearLayout llServiceMode;
	private TextView tvCalled;
	private LinearLayout llModeSelect;
	private TextView tvModeSelf;
	private TextView tvModeCalled;
	private View lineModeSelect;
	// 服务地址
	private LinearLayout llServiceAddress;
	private TextView tvServiceAddress;
	private View lineServiceAddress;
	// 厨房配备
	private LinearLayout llKitchen;
	private TextView tvKitchen;
	private View lineKitchen;
	// 预约时间
	private LinearLayout llTime;
	private TextView tvTime;
	private View lineTime;
	// 服务时间
	private LinearLayout llServiceTime;
	private TextView tvServiceTime;
	private View lineServiceTime;
	// 合计
	private TextView tvCount;
	private TextView tvMoney;
	private TextView tvMoneyDesc;
	// 吃货卡
	private LinearLayout llCard;
	private TextView tvCard;
	private TextView tvCardCount;
	// 优惠券
	private LinearLayout llVoucher;
	private TextView tvVoucher;
	private TextView tvVoucherCount;
	// 余额支付
	private LinearLayout llWallet;
	private TextView tvWallet;
	private TextView tvWalletBalance;
	private CheckBox cbWallet;
	// 支付方式
	private TextView tvPayWay;
	private LinearLayout llPayWay;
	private LinearLayout llZhifubao;
	private CheckBox cbZhifubao;
	private LinearLayout llYinlian;
	private CheckBox cbYinlian;
	private LinearLayout llWeixin;
	private CheckBox cbWeixin;

	private View lineCard;
	// 确认订单
	private TextView tvTotal;
	private TextView tvPaid;
	private FrameLayout flSure;
	private TextView tvSure;

	private ScrollView sv;

	private LayoutInflater inflater;

	/* data */
	private int type = 0;
	// 地址
	private Address serviceAddress;
	/**
	 * Service-area value taken from the 'district' MsgEvent. Tapping the add-address row clears
	 * it, and if it is still empty at submit the shared preference 'distance' is used instead;
	 * type 6 skips both steps.
	 */
	private String distance;
	private Drawable upDrawable;
	private Drawable downDrawable;
	private int textColor;
	// 厨房配备
	private PopupMenu kitchenMenu;// 菜单
	private ArrayList<String> kitchenMenuItems = new ArrayList<String>();
	// 预约时间
	private DatePickerDialog dateDialog;
	// 服务时间
	private HourPickerDialog hourDialog;
	/**
	 * Choices for the service-duration picker, filled by initData as 1h, 1.5h and so on up to
	 * 9.5h, then 10h (19 entries); showMoney later parses the chosen text back into a number of
	 * hours.
	 */
	private List<String> hours = new ArrayList<String>();

	// mode
	private String cartName;// 吃货餐名称
	private double plansMoney; // 吃货餐金额
	/**
	 * Type 3 uses plansGoodList and otherGoodList, and every other type uses selectedGoodList.
	 * getExras replaces each with the intent's parcelable list, and that list is null when the
	 * extra is absent.
	 */
	private ArrayList<MenuInfo> plansGoodList = new ArrayList<MenuInfo>();// 吃货餐商品集合
	private ArrayList<MenuInfo> otherGoodList = new ArrayList<MenuInfo>(); // 其他商品集合
	private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<ShopCarInfo>();// 购物车-已选商品集合

	private String type_id;// 吃货店铺id|外卖店铺id
	private String peisong;// 是否支持配送
	private String keyid;// 家宴店铺id
	private String rule_id;
	private String rule;// rule_id的多个属性值，逗号分隔，没有可填空
	private String servant;// 厨师名字
	private String servantId;// 厨师id
	/**
	 * Delivery fee for type 1. getExras stores the psfee extra here instead of in psfee, and the
	 * delivery-mode tap copies it into psfee.
	 */
	private double servantFee; // 上门服务费
	/**
	 * Added into payMoneyCount by showMoney; for type 1 it is 0 under self pickup and servantFee
	 * under delivery.
	 */
	private double psfee = 0; // 服务费

	/**
	 * Goods subtotal computed by getMoney; for type 3 it already includes plansMoney.
	 */
	private double totalMoney = 0;
	/**
	 * '1' when the wallet checkbox is on at submit, otherwise '0'. It is sent with every pay
	 * request, and when it is '1' getAppPayMoney subtracts feeMoney.
	 */
	private String fee = "0";
	/**
	 * Wallet balance parsed from the CARD_NUM_GET response; it stays 0 until that response
	 * arrives.
	 */
	private double feeMoney = 0;


	/**
	 * '0' means no card is chosen. It is set from the request-200 result together with card_money,
	 * the card balance that getAppPayMoney subtracts.
	 */
	private String card_id = "0";
	private double card_money = 0;
	/**
	 * cook multiplied by the chosen hours; only showMoney sets it, and only for type 3.
	 */
	private double chefFee = 0;
	/**
	 * '0' means no voucher is chosen. Together with discount_money it comes from the request-201
	 * result, and both showMoney and getAppPayMoney subtract it first.
	 */
	private String discount_id = "0";
	private double discount_money = 0;
	// 商城
	private double cook = 0;
	/**
	 * Store shipping cost from the FREIGHT_GET response; it stays 0 for the other types.
	 */
	private double freight = 0;
	/**
	 * Amount still missing before delivery is allowed; while it is above 0 the delivery mode is
	 * refused.
	 */
	private double lack; // 小厨满足送餐上门的金额差

	/**
	 * WeChat API object created when the field is initialised, with this activity as context; it
	 * is registered with an app id only when a WEIXINPAY response arrives.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Id returned by the last order-creation response. The pay requests and the order-detail
	 * intent both read it, so each creation handler sets it before calling toPay.
	 */
	private String orderId;
	/**
	 * Gross amount before vouchers, card and wallet. showMoney recomputes it as totalMoney +
	 * chefFee + freight + psfee, and getAppPayMoney starts from it.
	 */
	private double payMoneyCount;

	/**
	 * Registers the two onEventMainThread handlers with EventBus; onDestroy removes the
	 * registration. type is assigned only in getExras, so wareList is sent only for type 3 and
	 * freightGet only for type 6, the latter with the comma-joined cart ids. cardNumGet is sent
	 * for every type to fill the card, voucher and wallet rows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_order);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// 查询厨具
		if (type == 3)
			getNetWorker().wareList();
		inflater = LayoutInflater.from(mContext);
		initData();
		if (type == 6)
			getNetWorker().freightGet(getShopMenu());
		getNetWorker().cardNumGet();
	}

	/**
	 * 初始化参数 初始化控件
	 */
	private void initData() {
		// In the first pass i+1 is added as an int before the string is joined, giving '1h', and
		// adding 0.5 makes a double, giving '1.5h'. The last pass adds only '10h'. For type 3 each
		// pass also builds a new HourPickerDialog over the shared list and closes it with
		// cancel(), so the dialog left in hourDialog comes from the last pass.
		for (int i = 0; i < 10; i++) {
			hours.add(i + 1 + "h");
			if (i != 9)
				hours.add(i + 1 + 0.5 + "h");

			if (type != 3)
				continue;
			hourDialog = new HourPickerDialog(mContext, hours);
			hourDialog.cancel();
			// Confirm writes the chosen duration into tvServiceTime and calls showMoney, which
			// parses that text to recompute chefFee and the totals; without that call the totals
			// would keep the old hours.
			hourDialog.setButtonListener(new HourPickerDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(HourPickerDialog dialog) {
					String date = hourDialog.getDate();
					tvServiceTime.setText(date);
					showMoney();
					hourDialog.cancel();

				}

				@Override
				public void onLeftButtonClick(HourPickerDialog dialog) {
					hourDialog.cancel();
				}
			});
		}
	}

	/**
	 * Shows a progress message before each listed request; CARD_NUM_GET and FREIGHT_GET run
	 * without one.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY:
			showProgressDialog("请稍后");
			break;
		case ORDER_ADD:
			showProgressDialog("正在生成服务订单");
			break;
		case DINNER_ORDER_ADD:
			showProgressDialog("正在生成家宴订单");
			break;
		case WARE_LIST:
			showProgressDialog("正在获取可选厨具");
			break;
		case ORDER_PAY:
			showProgressDialog("订单支付中，请稍后");
			break;
		case STORE_ORDER_ADD:
			showProgressDialog("正在生成商城订单");
			break;
		case BEAUTY_ORDER_ADD:
			showProgressDialog("正在生成服务订单");
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the dialog for exactly the request types that callBeforeDataBack opened one for.
	 */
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
		case ORDER_ADD:
		case BEAUTY_ORDER_ADD:
			cancelProgressDialog();
			break;
		case DINNER_ORDER_ADD:
			cancelProgressDialog();
			break;
		case WARE_LIST:
			cancelProgressDialog();
			break;
		case ORDER_PAY:
			cancelProgressDialog();
			break;
		case STORE_ORDER_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Each order-creation case posts a 'cleanShopCar' MsgEvent keyed by the shop id sent in the
	 * request ('shangcheng' for the store), stores the returned order id and calls toPay. The
	 * payment cases hand the server's trade data to the matching SDK.
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign(); // 支付宝信息参数
			// PayTask.pay blocks, so the signed order string is paid on a worker thread, and its
			// result comes back through AlipayHandler.
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// Opens the UnionPay payment activity with the server's transaction number. The
			// outcome returns through the default branch of onActivityResult.
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
					null, uInfo, "00");
			break;
		case WEIXINPAY:
			HemaArrayResult<WeixinTrade> wResult = (HemaArrayResult<WeixinTrade>) baseResult;
			WeixinTrade wTrade = wResult.getObjects().get(0);
			// Builds the request from the server's prepay fields and sends it to WeChat. The
			// outcome arrives later as a 'weixinpay' MsgEvent, not here.
			msgApi.registerApp("YOUR_WEIXIN_APP_ID");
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
		case ORDER_ADD:
			HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
			EventBus.getDefault().post(
					new MsgEvent("cleanShopCar", (String) netTask.getParams()
							.get("type_id")));
			// orderId must be assigned before toPay, because every pay request sends it.
			orderId = iResult.getObjects().get(0);
			toPay();
			break;
		case DINNER_ORDER_ADD:
			EventBus.getDefault().post(
					new MsgEvent("cleanShopCar", (String) netTask.getParams()
							.get("keyid")));
			HemaArrayResult<String> oResult = (HemaArrayResult<String>) baseResult;
			orderId = oResult.getObjects().get(0);
			toPay();
			break;
		case WARE_LIST:
			HemaArrayResult<WareInfo> tResult = (HemaArrayResult<WareInfo>) baseResult;
			List<WareInfo> tmpWareList = tResult.getObjects();
			// Ware names are appended in server order. The kitchen item-click listener looks them
			// up in the same list by position, so the list and the menu rows must keep the same
			// order.
			for (WareInfo info : tmpWareList) {
				kitchenMenuItems.add(info.getName());
			}
			kitchenMenu.setitems(kitchenMenuItems);
			break;
		case ORDER_PAY:
			orderPayOper();
			break;
		case CARD_NUM_GET:
			HemaArrayResult<AssetsInfo> cResult = (HemaArrayResult<AssetsInfo>) baseResult;
			AssetsInfo tmpAssets = cResult.getObjects().get(0);
			// getCardCount picks the card count for this type. A blank voucher count or wallet
			// balance shows as 0.
			tvCardCount.setText(getCardCount(tmpAssets) + "张");
			tvVoucherCount
					.setText(isNull(tmpAssets.getDiscount()) ? "0张" : tmpAssets.getDiscount() + "张");
			tvWalletBalance.setText(isNull(tmpAssets.getFee()) ? "(可用￥0.0)" : "(可用￥"
								+ tmpAssets.getFee() + ")");
			// feeMoney is used by getAppPayMoney when the wallet is ticked; a blank fee becomes
			// 0.0.
			feeMoney = Double.parseDouble(isNull(tmpAssets.getFee())? "0.0" : tmpAssets.getFee());
			break;
		case STORE_ORDER_ADD:
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			EventBus.getDefault().post(new MsgEvent("cleanShopCar", "shangcheng"));

			orderId = sResult.getObjects().get(0);
			toPay();
			break;
		case FREIGHT_GET:
			HemaArrayResult<String> fResult = (HemaArrayResult<String>) baseResult;
			// A blank freight leaves freight at 0 and does not touch tvFreight, and the type 6
			// submit check rejects an empty freight text.
			String sFreight = fResult.getObjects().get(0);
			if (!isNull(sFreight)) {
				freight = Double.parseDouble(sFreight);
				tvFreight.setText("￥" + freight);
				showMoney();
			}
			break;
		case BEAUTY_ORDER_ADD:
			EventBus.getDefault().post(
					new MsgEvent("cleanShopCar", (String) netTask.getParams()
							.get("id")));
			HemaArrayResult<String> bResult = (HemaArrayResult<String>) baseResult;
			orderId = bResult.getObjects().get(0);
			toPay();
			break;
		default:
			break;
		}
	}

	/**
	 * Charges the order that was just created. If vouchers, card and wallet (see getAppPayMoney)
	 * leave something owed, the checked gateway is asked for trade data, checked in the order
	 * WeChat, Alipay, UnionPay. If nothing is owed, orderPay settles the order with the selected
	 * assets alone.
	 */
	private void toPay() {
		if (getAppPayMoney() > 0) {
			if (cbWeixin.isChecked())
				getNetWorker().weixinpay("2", orderId, discount_id, card_id, fee, "0");
			else if (cbZhifubao.isChecked())
				getNetWorker().alipay("2", orderId, discount_id, card_id, fee, "0");
			else if (cbYinlian.isChecked())
				getNetWorker().unionpay("2", orderId, discount_id,card_id,fee, "0");
			else showTextDialog("当前选择的支付方式余额不足，请添加其他支付方式");
		} else {
			getNetWorker().orderPay(orderId, discount_id, card_id, fee);
		}
	}

	/**
	 * Success path shared by orderPay and all three gateways. It shows a message, then after 1500
	 * ms opens the order detail with type and orderId and finishes this screen. postDelayed on
	 * titleText runs the step on the UI thread.
	 */
	private void orderPayOper() {
		showTextDialog("支付成功");
		titleText.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent it = new Intent(mContext, OrderDetailActivity.class);
				it.putExtra("type", type);
				it.putExtra("orderId", orderId);
				startActivity(it);
				finish();
			}
		}, 1500);
	}

	/**
	 * 订单支付失败
	 * @param message 提示文案
	 */
	private void orderPayFailed(String message) {
		// Also opens the order detail after 1500 ms, because a payment is only attempted after the
		// order was created; only the message differs from orderPayOper.
		showTextDialog(message);
		titleText.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent it = new Intent(mContext, OrderDetailActivity.class);
				it.putExtra("type", type);
				it.putExtra("orderId", orderId);
				startActivity(it);
				finish();
			}
		}, 1500);
	}

	/**
	 * 获取app需要支付的费用
	 * @return 支付金额
	 */
	private double getAppPayMoney() {
		// Subtracts the voucher, then the card, then the wallet from payMoneyCount, clamping at 0
		// after each step. Example: 100 with a voucher of 30, a card of 50 and the wallet ticked
		// with 40 gives 70, then 20, then 0, so toPay calls orderPay. The result is only current
		// if showMoney has run since the last fee change.
		double balance = payMoneyCount;
		if (!discount_id.equals("0")) {
			if (discount_money > balance) {
				balance = 0;
			}else {
				balance = balance - discount_money;
			}
		}
		if (!card_id.equals("0")) {
			if (card_money > balance) {
				balance = 0;
			}else {
				balance = balance - card_money;
			}
		}
		if (fee.equals("1")) {
			if (feeMoney > balance) {
				balance = 0;
			}else {
				balance = balance - feeMoney;
			}
		}
		return balance;
	}

	/**
	 * Server-reported payment failures go to orderPayFailed, since the order already exists.
	 * Order-creation and lookup failures only show the server's message and leave the user on this
	 * screen.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY:
		case ORDER_PAY:
			orderPayFailed(baseResult.getMsg());
			break;
		case ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case DINNER_ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case WARE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case CARD_NUM_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case STORE_ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case FREIGHT_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case BEAUTY_ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * Same split as callBackForServerFailed for requests that failed to get data, with fixed
	 * messages instead of the server's.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
		case UNIONPAY:
		case WEIXINPAY:
		case ORDER_PAY:
			orderPayFailed("支付失败");
			break;
		case ORDER_ADD:
			showTextDialog("服务订单生成失败");
			break;
		case DINNER_ORDER_ADD:
			showTextDialog("家宴订单生成失败");
			break;
		case WARE_LIST:
			showTextDialog("可选厨具获取失败");
			break;
		case CARD_NUM_GET:
			showTextDialog("个人资产获取失败");
			break;
		case STORE_ORDER_ADD:
			showTextDialog("商城订单生成失败");
			break;
		case FREIGHT_GET:
			showTextDialog("运费获取失败");
			break;
		case BEAUTY_ORDER_ADD:
			showTextDialog("美业订单生成失败");
			break;
		default:
			break;
		}
	}

	/**
	 * initTheme must follow findViews because it styles those views. It must come before
	 * showViewData because showGoodsInfo colours prices with the textColor that initTheme sets.
	 */
	@Override
	protected void findView() {
		findViews();
		// 初始化主题
		initTheme();
		// 显示布局数据
		showViewData();
	}

	private void findViews() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		tvTotalMoneyUd = (TextView) this.findViewById(R.id.tv_total_money_ud);

		tvAddAddress = (TextView) findViewById(R.id.tv_add_address);
		llShowAddress = (LinearLayout) findViewById(R.id.ll_show_address);
		tvName = (TextView) this.findViewById(R.id.tv_name);
		tvAddress = (TextView) this.findViewById(R.id.tv_address);
		viewAddress = (View) this.findViewById(R.id.view_address);

		llOrder = (LinearLayout) findViewById(R.id.ll_order);
		tvStandardOrder = (TextView) this.findViewById(R.id.tv_standard_order);
		lineStandardOrder = (View) this.findViewById(R.id.line_standard_order);
		llStandardOrder = (LinearLayout) findViewById(R.id.ll_standard_order);
		llOtherOrder = (LinearLayout) findViewById(R.id.ll_other_order);
		tvTotalMoney = (TextView) this.findViewById(R.id.tv_total_money);
		lineOrderOther = (View) findViewById(R.id.line_order_other);
		llOrderOther = (LinearLayout) findViewById(R.id.ll_order_other);

		llFreight = (LinearLayout) findViewById(R.id.ll_freight);
		tvFreight = (TextView) findViewById(R.id.tv_freight);
		lineFreight = (View) findViewById(R.id.line_freight);

		llBoy = (LinearLayout) findViewById(R.id.ll_boy);
		tvBoy = (TextView) this.findViewById(R.id.tv_boy);
		lineBoy = (View) this.findViewById(R.id.line_boy);

		llServiceMode = (LinearLayout) findViewById(R.id.ll_service_mode);
		tvCalled = (TextView) findViewById(R.id.tv_called);
		llModeSelect = (LinearLayout) findViewById(R.id.ll_mode_select);
		tvModeSelf = (TextView) this.findViewById(R.id.tv_mode_self);
		tvModeCalled = (TextView) this.findViewById(R.id.tv_mode_called);
		lineModeSelect = (View) this.findViewById(R.id.line_mode_select);

		llServiceAddress = (LinearLayout) this
				.findViewById(R.id.ll_service_address);
		tvServiceAddress = (TextView) this
				.findViewById(R.id.tv_service_address);
		lineServiceAddress = (View) this
				.findViewById(R.id.line_service_address);

		llKitchen = (LinearLayout) this.findViewById(R.id.ll_kitchen);
		tvKitchen = (TextView) this.findViewById(R.id.tv_kitchen);
		lineKitchen = (View) this.findViewById(R.id.line_kitchen);

		llTime = (LinearLayout) findViewById(R.id.ll_time);
		tvTime = (TextView) this.findViewById(R.id.tv_time);
		lineTime = (View) this.findViewById(R.id.line_time);

		llServiceTime = (LinearLayout) this.findViewById(R.id.ll_service_time);
		tvServiceTime = (TextView) this.findViewById(R.id.tv_service_time);
		lineServiceTime = (View) this.findViewById(R.id.line_service_time);

		tvCount = (TextView) this.findViewById(R.id.tv_count);
		tvMoney = (TextView) this.findViewById(R.id.tv_money);
		tvMoneyDesc = (TextView) this.findViewById(R.id.tv_money_desc);

		llCard = (LinearLayout) findViewById(R.id.ll_card);
		tvCard = (TextView) this.findViewById(R.id.tv_card);
		tvCardCount = (TextView) this.findViewById(R.id.tv_card_count);

		llVoucher = (LinearLayout) this.findViewById(R.id.ll_voucher);
		tvVoucher = (TextView) this.findViewById(R.id.tv_voucher);
		tvVoucherCount = (TextView) this.findViewById(R.id.tv_voucher_count);

		llWallet = (LinearLayout) this.findViewById(R.id.ll_wallet);
		tvWallet = (TextView) this.findViewById(R.id.tv_wallet);
		tvWalletBalance = (TextView) this.findViewById(R.id.tv_wallet_balance);
		cbWallet = (CheckBox) this.findViewById(R.id.cb_wallet);

		tvPayWay = (TextView) this.findViewById(R.id.tv_pay_way);
		llPayWay = (LinearLayout) this.findViewById(R.id.ll_pay_way);
		llZhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		cbZhifubao = (CheckBox) this.findViewById(R.id.cb_zhifubao);
		llYinlian = (LinearLayout) this.findViewById(R.id.ll_yinlian);
		cbYinlian = (CheckBox) this.findViewById(R.id.cb_yinlian);
		llWeixin = (LinearLayout) this.findViewById(R.id.ll_weixin);
		cbWeixin = (CheckBox) this.findViewById(R.id.cb_weixin);

		lineCard = (View) this.findViewById(R.id.line_card);

		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvPaid = (TextView) findViewById(R.id.tv_paid);
		flSure = (FrameLayout) findViewById(R.id.fl_sure);
		tvSure = (TextView) findViewById(R.id.tv_sure);

		sv = (ScrollView) findViewById(R.id.sv);
	}

	/**
	 * getMoney runs before showMoney because showMoney builds its totals from totalMoney. Type 6
	 * hides the service-staff row, so the servant name is skipped for it.
	 */
	private void showViewData() {
		getMoney();
		showMoney();
		showGoodsInfo();
		if (type != 6)
			tvBoy.setText(servant);
	}

	/**
	 * Rebuilds the item rows, clearing each container first so repeated calls don't duplicate
	 * rows. Types 4–6 list selectedGoodList in llOrder, types 1–2 list it under the cart header,
	 * and type 3 lists the plan items there and the extras in llOrderOther. The attribute line
	 * appears only when a rule text is present, and an image URL that fails to parse shows the
	 * placeholder drawable.
	 */
	private void showGoodsInfo() {
		inflater = LayoutInflater.from(mContext);
		View view;
		ImageView image;
		TextView tvName;
		TextView tvAttribute;
		TextView tvPrice;
		TextView tvCount;
		ShopCarInfo info;
		// 美业 商城
		if (type == 4 || type == 5 || type == 6) {
			llOrder.removeAllViews();
			for (int i = 0; i < selectedGoodList.size(); i++) {
				info = selectedGoodList.get(i);
				view = inflater.inflate(R.layout.item_order, llOrder, false);
				image = (ImageView) view.findViewById(R.id.image);
				tvName = (TextView) view.findViewById(R.id.tv_name);
				tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
				tvPrice = (TextView) view.findViewById(R.id.tv_price);
				tvCount = (TextView) view.findViewById(R.id.tv_count);
				tvName.setText(info.getName());

				tvPrice.setTextColor(textColor);
				tvPrice.setText("￥" + info.getPrice());
				tvCount.setText("x" + info.getBuycount());
				llOrder.addView(view);
				if (isNull(info.getRule())) {
					tvAttribute.setVisibility(View.GONE);
				} else {
					tvAttribute.setVisibility(View.VISIBLE);
					tvAttribute.setText(info.getRule());
				}
				URL url;
				try {
					url = new URL(info.getImgurl());
					imageWorker.loadImage(new GoodImageTask(image, url,
							mContext, view));
				} catch (MalformedURLException e) {
					image.setImageResource(R.drawable.head_hite1);
				}
			}

		} else if (type == 1 || type == 2) {// 吃货 外卖
			llStandardOrder.removeAllViews();
			tvStandardOrder.setText(cartName);
			for (int i = 0; i < selectedGoodList.size(); i++) {
				info = selectedGoodList.get(i);
				view = inflater.inflate(R.layout.item_order, llStandardOrder,
						false);
				image = (ImageView) view.findViewById(R.id.image);
				tvName = (TextView) view.findViewById(R.id.tv_name);
				tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
				tvPrice = (TextView) view.findViewById(R.id.tv_price);
				tvCount = (TextView) view.findViewById(R.id.tv_count);
				tvName.setText(info.getName());

				tvPrice.setTextColor(textColor);
				tvPrice.setText("￥" + info.getPrice());
				tvCount.setText("x" + info.getBuycount());
				llStandardOrder.addView(view);
				if (isNull(info.getRule())) {
					tvAttribute.setVisibility(View.GONE);
				} else {
					tvAttribute.setVisibility(View.VISIBLE);
					tvAttribute.setText(info.getRule());
				}
				URL url;
				try {
					url = new URL(info.getImgurl());
					imageWorker.loadImage(new GoodImageTask(image, url,
							mContext, view));
				} catch (MalformedURLException e) {
					image.setImageResource(R.drawable.head_hite1);
				}
			}
		} else if (type == 3) {
			MenuInfo menu;
			llStandardOrder.removeAllViews();
			tvStandardOrder.setText(cartName);
			for (int i = 0; i < plansGoodList.size(); i++) {
				menu = plansGoodList.get(i);
				view = inflater.inflate(R.layout.item_order, llStandardOrder,
						false);
				image = (ImageView) view.findViewById(R.id.image);
				tvName = (TextView) view.findViewById(R.id.tv_name);
				tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
				tvPrice = (TextView) view.findViewById(R.id.tv_price);
				tvCount = (TextView) view.findViewById(R.id.tv_count);
				tvName.setText(menu.getName());

				tvPrice.setTextColor(textColor);
				tvPrice.setText("￥" + menu.getPrice());
				tvCount.setText("x" + menu.getCount());
				llStandardOrder.addView(view);
				tvAttribute.setVisibility(View.GONE);
				URL url;
				try {
					url = new URL(menu.getImgurl());
					imageWorker.loadImage(new GoodImageTask(image, url,
							mContext, view));
				} catch (MalformedURLException e) {
					image.setImageResource(R.drawable.head_hite1);
				}
			}

			llOrderOther.removeAllViews();
			// With no extra dishes, the extras header, its divider and its list are hidden. The
			// return ends the method, because this is its last block.
			if (otherGoodList == null || otherGoodList.size() <= 0) {
				llOtherOrder.setVisibility(View.GONE);
				lineOrderOther.setVisibility(View.GONE);
				llOrderOther.setVisibility(View.GONE);
				return;
			}

			for (int i = 0; i < otherGoodList.size(); i++) {
				menu = otherGoodList.get(i);
				view = inflater.inflate(R.layout.item_order, llOrderOther,
						false);
				image = (ImageView) view.findViewById(R.id.image);
				tvName = (TextView) view.findViewById(R.id.tv_name);
				tvAttribute = (TextView) view.findViewById(R.id.tv_attribute);
				tvPrice = (TextView) view.findViewById(R.id.tv_price);
				tvCount = (TextView) view.findViewById(R.id.tv_count);
				tvName.setText(menu.getName());

				tvPrice.setTextColor(textColor);
				tvPrice.setText("￥" + menu.getPrice());
				tvCount.setText("x" + menu.getCount());
				llOrderOther.addView(view);
				tvAttribute.setVisibility(View.GONE);
				URL url;
				try {
					url = new URL(menu.getImgurl());
					imageWorker.loadImage(new GoodImageTask(image, url,
							mContext, view));
				} catch (MalformedURLException e) {
					image.setImageResource(R.drawable.head_hite1);
				}
			}
		}
	}

	/**
	 * For type 3 the plan counts as one item priced at plansMoney, and each extra adds money ×
	 * count. Example: plansMoney 300 plus one extra at 20 × 2 gives totalMoney 340 and 3 items.
	 * The other types sum money × buycount over selectedGoodList.
	 */
	private void getMoney() {
		totalMoney = 0;
		int count = 0;
		if (type == 3) {
			totalMoney = plansMoney;
			count = count + 1;
			if (otherGoodList != null) {
				for (MenuInfo info : otherGoodList) {
					totalMoney = totalMoney + info.getMoney() * info.getCount();
					count = count + info.getCount();
				}
			}
			// This row shows only the extras, so plansMoney is subtracted back out; in the example
			// above it reads ￥40.0.
			tvTotalMoney.setText("合计：￥" + (totalMoney - plansMoney));
		} else {
			if (selectedGoodList != null) {
				for (ShopCarInfo info : selectedGoodList) {
					totalMoney = totalMoney + info.getMoney()
							* info.getBuycount();
					count = count + info.getBuycount();
				}
			}
		}
		tvCount.setText("共" + count + "件商品  合计:");
	}

	/**
	 * Recomputes the gross total and the breakdown texts from the current fields. It is called
	 * again after a duration, delivery-mode, freight or voucher change.
	 */
	private void showMoney() {
		String desc;
		if (type == 1) {
			if (psfee > 0 && !isNull(peisong) && peisong.equals("1")) {
				tvMoneyDesc.setVisibility(View.VISIBLE);
				tvMoneyDesc.setText("(含餐费￥" + totalMoney + "，配送费￥" + psfee + ")");
			} else 
				tvMoneyDesc.setVisibility(View.GONE);
				
		}

		if (type == 2) {
			if (psfee > 0) {
				tvMoneyDesc.setVisibility(View.VISIBLE);
				tvMoneyDesc.setText("(含餐费￥" + totalMoney + "，配送费￥" + psfee + ")");
			} else {
				tvMoneyDesc.setVisibility(View.GONE);
			}

		}

		if (type == 3) {
			desc = "(含餐费￥" + plansMoney;

			if (totalMoney - plansMoney > 0) {
				desc = desc + "+￥" + (totalMoney - plansMoney);
			}

			if (tvServiceTime.getText().toString().trim().length() > 0) {

				desc = desc + "，厨师费用￥" + cook;

				// Expects the picker's 'N h' text, so '2.5h' parses to 2.5. Example: cook 100 and
				// 2.5 h give chefFee 250, and the text lists ￥100.0 for the first hour plus ￥150.0
				// for the rest. An empty row skips this block, and chefFee keeps its previous
				// value.
				double hour = Double.parseDouble(tvServiceTime.getText()
						.toString().replace("h", "").trim());
				chefFee = cook * hour;
				if (hour - 1 > 0)
					desc = desc + "+￥" + (hour - 1) * cook;
			}
			desc = desc + ")";
			tvMoneyDesc.setText(desc);
		}

		// Gross amount. Only the voucher is shown against it here; the card and the wallet are
		// applied at pay time in getAppPayMoney.
		payMoneyCount = totalMoney + chefFee + freight + psfee;
		tvMoney.setText(String.valueOf(payMoneyCount));
		desc = "合计:￥" + payMoneyCount;

		// A voucher larger than the total is shown as taking the whole total, and the paid amount
		// becomes 0. For example, a total of 80 with a voucher of 100 shows a deduction of ￥80.0.
		if (!discount_id.equals("0")) {
			// 有折扣
			if (discount_money > payMoneyCount) {
				desc = desc + "-￥" + payMoneyCount + "(优惠)";
				tvPaid.setText("0");
			} else {
				desc = desc + "-￥" + discount_money + "(优惠)";
				tvPaid.setText(String.valueOf(payMoneyCount - discount_money));
			}
		} else {
			desc = desc + "(无优惠)";
			tvPaid.setText("￥" + payMoneyCount);
		}

		tvTotal.setText(desc);
	}

	/**
	 * Reads everything the previous screen passed. A blank servantId becomes '0'.
	 */
	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
		plansMoney = mIntent.getDoubleExtra("plansMoney", 0);
		cartName = mIntent.getStringExtra("cartName");
		plansGoodList = mIntent.getParcelableArrayListExtra("plansGoodList");
		otherGoodList = mIntent.getParcelableArrayListExtra("otherGoodList");
		selectedGoodList = mIntent.getParcelableArrayListExtra("shopCarList");
		type_id = mIntent.getStringExtra("type_id");
		keyid = mIntent.getStringExtra("keyid");
		rule_id = mIntent.getStringExtra("rule_id");
		rule = mIntent.getStringExtra("rule");
		servant = mIntent.getStringExtra("servant");
		servantId = mIntent.getStringExtra("servantId");
		if (isNull(servantId))
			servantId = "0";
		String tmpPsfee = mIntent.getStringExtra("psfee");
		// 上门服务费
		if (!isNull(tmpPsfee)) {
			// For type 1 the fee applies only once delivery is chosen, so it is kept in
			// servantFee; for the other types it goes straight into psfee.
			if (type != 1) psfee = Double.parseDouble(tmpPsfee);
			else servantFee = Double.parseDouble(tmpPsfee);
		}
		cook = mIntent.getDoubleExtra("cook", 0);
		
		lack = mIntent.getDoubleExtra("lack", 0);
		// 是否支持配送 1:支持；0:不支持
		peisong = mIntent.getStringExtra("peisong");
	}

	/**
	 * Wires every clickable row to onClick. The kitchen menu and the date dialog get their own
	 * listeners only if they already exist when this runs.
	 */
	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(this);
		tvAddAddress.setOnClickListener(this);
		llShowAddress.setOnClickListener(this);
		tvStandardOrder.setOnClickListener(this);
		llOtherOrder.setOnClickListener(this);
		tvModeSelf.setOnClickListener(this);
		tvModeCalled.setOnClickListener(this);
		tvKitchen.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvServiceTime.setOnClickListener(this);
		llCard.setOnClickListener(this);
		llVoucher.setOnClickListener(this);
		llWallet.setOnClickListener(this);
		tvPayWay.setOnClickListener(this);
		llZhifubao.setOnClickListener(this);
		llYinlian.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvServiceAddress.setOnClickListener(this);
		if (kitchenMenu != null) {
			kitchenMenu
					.setlistviewclick(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes kitchenMenuItems, the same list that was passed to
							// setitems.
							tvKitchen.setText(kitchenMenuItems.get(position));
							kitchenMenu.dimiss();
						}
					});
		}
		if (dateDialog != null) {
			dateDialog.cancel();
			dateDialog.setButtonListener(new DatePickerDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(DatePickerDialog dialog) {
					// A null date means the choice was rejected; the prompt asks for the current
					// time or a later one, and the dialog stays open.
					String date = dateDialog.getDate();
					if (date == null) {
						showTextDialog("请选择当前及以后时间");
					} else {
						tvTime.setText(date);
						dateDialog.cancel();
					}
				}

				@Override
				public void onLeftButtonClick(DatePickerDialog dialog) {
					dateDialog.cancel();
				}
			});
		}
		// For type 1 the starting mode follows peisong through a simulated tap. '1' selects
		// delivery, which still shows the shortfall prompt when lack is above 0, and any other
		// value selects pickup.
		if (type == 1 && peisong != null) {
			if (peisong.equals("1")) {
				onClick(tvModeCalled);
			} else {
				onClick(tvModeSelf);
			}
		}
	}



	 /**
	  * Single click handler for every wired view. Most cases toggle UI state; tv_sure checks the
	  * inputs and creates the order.
	  */
	 @Override
	 public void onClick(View v) {
	 switch (v.getId()) {
	 case R.id.button_title_left:
	 finish();
	 break;
	 case R.id.tv_add_address:
	 Intent it = new Intent(mContext, AddressManageActivity.class);
	 it.putExtra("type", type);
	 it.putExtra("from", 1);
	 startActivity(it);
	 // Clearing distance makes submit use a newly arrived 'district' value or, failing that, the
	 // saved preference.
	 distance = "";
	 break;
	 case R.id.ll_show_address:
	 Intent it5 = new Intent(mContext, AddressManageActivity.class);
	 it5.putExtra("type", type);
	 it5.putExtra("from", 1);
	 startActivity(it5);
	 break;
	 case R.id.tv_standard_order:
	 // Expands or collapses the list and flips the arrow, using the up and down drawables that
	 // initTheme chose for this type.
	 if (llStandardOrder.getVisibility() == View.GONE) {
	 llStandardOrder.setVisibility(View.VISIBLE);
	 tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null,
	 null, upDrawable, null);
	 } else {
	 llStandardOrder.setVisibility(View.GONE);
	 tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null,
	 null, downDrawable, null);
	 }
	 break;
	 case R.id.ll_other_order:
	 if (llOrderOther.getVisibility() == View.GONE) {
	 llOrderOther.setVisibility(View.VISIBLE);
	 tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null,
	 null, upDrawable, null);
	 } else {
	 llOrderOther.setVisibility(View.GONE);
	 tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null,
	 null, downDrawable, null);
	 }
	 break;
	 case R.id.tv_mode_self:
	 if (type == 1) {
	 // Pickup (type 1 only) drops the delivery fee, hides the service-address row and refreshes
	 // the totals.
	 psfee = 0;
	 tvModeSelf.setSelected(true);
	 tvModeCalled.setSelected(false);
	 lineModeSelect.setVisibility(View.GONE);
	 llServiceAddress.setVisibility(View.GONE);
	 showMoney();
	 }
	 break;
	 case R.id.tv_mode_called:
	 // 1 判断是否支持配送
	 if (!isNull(peisong) && type == 1 && peisong.equals("0")) {
	 showTextDialog("该小厨不支持送餐上门");
	 return;
	 }
	 // 2 跟据不同的价差送餐上门
	 if (lack > 0) {
	 showTextDialog("还需￥" + lack + "可送餐上门");
	 } else {
	 psfee = servantFee;
	 tvModeSelf.setSelected(false);
	 tvModeCalled.setSelected(true);
	 lineModeSelect.setVisibility(View.VISIBLE);
	 llServiceAddress.setVisibility(View.VISIBLE);
	 showMoney();
	 }
	 break;
	 case R.id.tv_service_address:
	 Intent it6 = new Intent(mContext, AddressManageActivity.class);
	 it6.putExtra("type", type);
	 it6.putExtra("from", 1);
	 startActivity(it6);
	 break;
	 case R.id.tv_kitchen:
	 // The popup and both pickers are built on first use if they don't exist yet, and later taps
	 // toggle them open or closed.
	 if (kitchenMenu == null) {
	 kitchenMenu = new PopupMenu(mContext);
	 kitchenMenu.show();
	 } else {
	 if (kitchenMenu.isShowing()) {
	 kitchenMenu.dimiss();
	 } else {
	 kitchenMenu.show();
	 }
	 }
	 break;
	 case R.id.tv_time:
	 if (dateDialog == null) {
	 dateDialog = new DatePickerDialog(mContext, 150, 0, true);
	 dateDialog.show();
	 } else {
	 if (dateDialog.isShowing())
	 dateDialog.cancel();
	 else
	 dateDialog.show();
	 }
	 break;
	 case R.id.tv_service_time:
	 if (hourDialog == null) {
	 hourDialog = new HourPickerDialog(mContext, hours);
	 hourDialog.show();
	 } else {
	 if (hourDialog.isShowing())
	 hourDialog.cancel();
	 else
	 hourDialog.show();
	 }
	 break;
	 // Request 200 picks a card for this type, while request 201 picks a voucher and always sends
	 // type 6. The current id is passed along, and the result arrives in onActivityResult.
	 case R.id.ll_card:
	 Intent it1 = new Intent(mContext, CardPayActivity.class);
	 it1.putExtra("type", type);
	 it1.putExtra("from", 2);
	 if (!isNull(card_id))
	 it1.putExtra("card_id", card_id);
	 startActivityForResult(it1, 200);
	 break;
	 case R.id.ll_voucher:
	 Intent it2 = new Intent(mContext, CardPayActivity.class);
	 it2.putExtra("type", 6);
	 it2.putExtra("from", 2);
	 if (!isNull(discount_id))
	 it2.putExtra("card_id", discount_id);
	 startActivityForResult(it2, 201);
	 break;
	 case R.id.ll_wallet:
	 // Only toggles the box; submit reads its state into fee.
	 cbWallet.setChecked(!cbWallet.isChecked());
	 break;
	 case R.id.tv_pay_way:
	 if (llPayWay.getVisibility() == View.GONE) {
	 llPayWay.setVisibility(View.VISIBLE);
	 tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
	 upDrawable, null);
	
	 // The scroll is posted, so it runs after this handler returns and after the newly shown
	 // payment list has joined the layout.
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
	 // Each gateway row toggles its own box and clears the other two, so these rows never leave
	 // more than one gateway checked; tapping the checked one leaves none.
	 cbZhifubao.setChecked(!cbZhifubao.isChecked());
	 cbWeixin.setChecked(false);
	 cbYinlian.setChecked(false);
	 break;
	 case R.id.ll_yinlian:
	 cbYinlian.setChecked(!cbYinlian.isChecked());
	 cbZhifubao.setChecked(false);
	 cbWeixin.setChecked(false);
	 break;
	
	 case R.id.ll_weixin:
	 cbWeixin.setChecked(!cbWeixin.isChecked());
	 cbZhifubao.setChecked(false);
	 cbYinlian.setChecked(false);
	 break;
	 case R.id.tv_sure:
	 // fee is taken here, so getAppPayMoney and the later pay requests see the wallet choice made
	 // at submit.
	 this.fee = cbWallet.isChecked()? "1" : "0";
	 String time = tvTime.getText().toString().trim();
	 String address = tvServiceAddress.getText().toString().trim();
	 String kitchen = tvKitchen.getText().toString().trim();
	 String serviceTime = tvServiceTime.getText().toString()
	 .replace("h", "").trim();
	 String sAddress = tvAddress.getText().toString().trim();
	
	 // The checks run in order and stop at the first failure. A time is required except for type
	 // 6, and types 2–5 need a service address. Type 3 also needs a kitchen option and a duration,
	 // type 1 needs an address only when delivering, and type 6 needs a receiver address and a
	 // loaded freight.
	 if (time.length() <= 0 && type != 6) {
	 showTextDialog("请选择预约时间");
	 break;
	 } else if ((type == 2 || type == 3 || type == 4 || type == 5)
	 && address.length() <= 0) {
	 showTextDialog("请选择服务位置");
	 break;
	 } else if (type == 3) {
	 if (kitchen.length() <= 0) {
	 showTextDialog("请选择厨房配备");
	 break;
	 } else if (serviceTime.length() <= 0) {
	 showTextDialog("请选择服务时间");
	 break;
	 }
	 } else if (type == 1) {
	 if (lack > 0 && tvModeCalled.isSelected()) {
	 showTextDialog("还需￥" + lack + "可送餐上门");
	 break;
	 } else if (tvModeCalled.isSelected() && address.length() <= 0) {
	 showTextDialog("请选择服务位置");
	 break;
	 }
	 } else if (type == 6) {
	 if (sAddress.length() <= 0) {
	 showTextDialog("请添加您的收货位置");
	 break;
	 } else if (tvFreight.getText().toString().trim().length() <= 0){
	 showTextDialog("运费获取失败！");
	 break;
	 }
	 }
	 // Refuses to submit while something is still owed and no gateway is checked; no order has
	 // been created at this point.
	 if (getAppPayMoney() > 0
			 && !cbWeixin.isChecked()
			 && !cbZhifubao.isChecked()
			 && !cbYinlian.isChecked()) {
		 showTextDialog("当前选择的支付方式余额不足，请添加其他支付方式");
		 break;
	 }
	
	 // Orders other than store orders need a distance, and the saved preference is the fallback.
	 if (isNull(distance) && type != 6) {
	 distance = XtomSharedPreferencesUtil.get(mContext,
	 "distance");
	 if (isNull(distance)) {
	 showTextDialog("服务发布地址获取失败,推荐选择服务地址进行发布");
	 break;
	 }
	 }
	 // In this class the address texts checked above are set only together with serviceAddress, in
	 // onEventMainThread(Address), which is what lets these calls read serviceAddress.
	 if (type == 3) {
	 getNetWorker().dinnerOrderAdd(
	 keyid,
	 rule_id,
	 rule,
	 getMenu(),
	 servantId,
	 "1",
	 time,
	 serviceTime,
	 serviceAddress.getName(),
	 serviceAddress.getPhone(),
	 address,
	 serviceAddress.getLng(),
	 serviceAddress.getLat(),
	 kitchen,
	 distance);
	 } else if (type == 6) { // 商城
	 // Sends the same comma-joined cart ids that freightGet used, plus the receiver taken from the
	 // chosen address.
	 getNetWorker().storeOrderAdd(getShopMenu(), serviceAddress.getName(),
	 serviceAddress.getPhone(), sAddress);
	 } else {
	 // 吃货 外卖 美业
	 String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
	 String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
	 String servemode;
	 // servemode '1' means a service address was chosen: its name and phone are sent, and orderAdd
	 // also sends its coordinates. With '2' the name is empty, the user's mobile is sent and
	 // orderAdd uses the saved lng/lat; beautyOrderAdd always sends the saved lng/lat.
	 if (address.length() <= 0) {
	 servemode = "2";
	 } else
	 servemode = "1";
	 String[] day;
	 String startTime;
	 String endTime;
	 // Types 4 and 5 keep the picked time as a single point. Types 1 and 2 expect 'day from~to'
	 // and split it on the space and on '~', so 'D 11:00~12:00' gives start 'D 11:00' and end 'D
	 // 12:00'.
	 if (type == 4 || type == 5) {
	 startTime = time;
	 endTime = time;
	 } else {
	 day = time.split(" ");
	 String[] hour = day[1].split("~");
	 startTime = day[0] + " " + hour[0];
	 endTime = day[0] + " " + hour[1];
	 }
	 if (type == 4 || type == 5) {
	 getNetWorker().beautyOrderAdd(
	 type_id,
	 servemode,
	 startTime,
	 address,
	 lng,
	 lat,
	 servantId,
	 servemode.equals("1") ? serviceAddress.getName() : "",
	 servemode.equals("1") ? serviceAddress.getPhone()
	 : BaseApplication.getInstance().getUser_2()
	 .getMobile(), distance, "");
	 } else {
	 getNetWorker().orderAdd(
	 type_id,
	 servemode,
	 startTime,
	 endTime,
	 servemode.equals("1") ? serviceAddress.getName()
	 : "",
	 servemode.equals("1") ? serviceAddress.getPhone()
	 : BaseApplication.getInstance().getUser_2()
	 .getMobile(),
	 servemode.equals("1") ? address : "",
	 servemode.equals("1") ? serviceAddress.getLng() : lng,
	 servemode.equals("1") ? serviceAddress.getLat() : lat,
	 servantId, distance, "");
	 }
	 }
	 break;
	 default:
	 break;
	 }
	 }
	 
	/**
	 * Joins the cart item ids with commas and trims the trailing comma: ids 3 and 7 give '3,7'. A
	 * null or empty cart gives an empty string.
	 */
	private String getShopMenu() {
		String ids = "";
		if (selectedGoodList != null && selectedGoodList.size() > 0) {
			for (ShopCarInfo info : selectedGoodList) {
				ids = ids + info.getId() + ",";
			}
		}
		if (ids.endsWith(","))
			ids = ids.substring(0, ids.length() - 1);
		return ids;
	}

	/**
	 * 封装吃货菜单
	 */
	private String getMenu() {
		// Encodes the plan items and then the extras as 'id,count' pairs joined by '|', with the
		// trailing '|' removed: plan item 5 × 1 and extra 9 × 2 give '5,1|9,2'. Null lists are
		// skipped.
		StringBuffer menu = new StringBuffer("");
		if (plansGoodList != null) {
			for (MenuInfo info : plansGoodList) {
				menu.append(info.getId()).append(",").append(info.getCount())
						.append("|");
			}
		}
		if (otherGoodList != null) {
			for (MenuInfo info : otherGoodList) {
				menu.append(info.getId()).append(",").append(info.getCount())
						.append("|");
			}
		}
		String menuInfo = menu.toString();
		if (menuInfo.endsWith("|"))
			menuInfo = menuInfo.substring(0, menuInfo.length() - 1);
		return menuInfo;
	}

	/**
	 * 初始化主题
	 */
	@SuppressWarnings("deprecation")
	private void initTheme() {
		// Sets the colour, icon set, arrow drawables and row visibility for each type. It creates
		// the date picker for types 1–5 and, for type 3, the kitchen popup that the WARE_LIST
		// response fills. Type 6 gets no date picker, since its time row is hidden and submit
		// skips the time check for it.
		titleRight.setVisibility(View.GONE);
		titleText.setText("确认订单");
		if (type == 1) {
			textColor = getResources().getColor(R.color.chihuo);
			tvCard.setText("吃货卡");
			// Pickup starts selected for type 1; setListener may switch to delivery based on
			// peisong.
			tvModeSelf.setSelected(true);
			dateDialog = new DatePickerDialog(mContext, 0, 5, true);
			dateDialog.setButtonTextColor(getResources().getColor(
					R.color.chihuo));
			rl_head.setBackgroundResource(R.color.chihuo);
			tvAddAddress.setVisibility(View.GONE);
			llShowAddress.setVisibility(View.GONE);
			viewAddress.setVisibility(View.GONE);

			llOrder.setVisibility(View.GONE);
			llOtherOrder.setVisibility(View.GONE);
			lineOrderOther.setVisibility(View.GONE);
			llOrderOther.setVisibility(View.GONE);

			llFreight.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);

			tvCalled.setVisibility(View.GONE);
			llModeSelect.setVisibility(View.VISIBLE);
			lineModeSelect.setVisibility(View.GONE);
			llServiceAddress.setVisibility(View.GONE);

			llKitchen.setVisibility(View.GONE);
			lineKitchen.setVisibility(View.GONE);

			llServiceTime.setVisibility(View.GONE);
			lineServiceTime.setVisibility(View.GONE);

			tvCard.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.card_2), null, null,
					null);
			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher2), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet2), null, null, null);

			upDrawable = getResources().getDrawable(R.drawable.up_1_2);
			downDrawable = getResources().getDrawable(R.drawable.down_1_2);

			tvPaid.setTextColor(getResources().getColor(R.color.chihuo));
			tvTotalMoney.setTextColor(getResources().getColor(R.color.chihuo));
			tvBoy.setTextColor(getResources().getColor(R.color.chihuo));
			tvMoney.setTextColor(getResources().getColor(R.color.chihuo));
			flSure.setBackgroundResource(R.color.chihuo);
			// 支付方式
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			
		} else if (type == 2) {
			textColor = getResources().getColor(R.color.waimai);
			tvCard.setText("外卖卡");
			tvCalled.setText("送餐上门");
			dateDialog = new DatePickerDialog(mContext, 0, 5, true);
			dateDialog.setButtonTextColor(getResources().getColor(
					R.color.waimai));
			rl_head.setBackgroundResource(R.color.waimai);
			tvAddAddress.setVisibility(View.GONE);
			llShowAddress.setVisibility(View.GONE);
			viewAddress.setVisibility(View.GONE);

			llOrder.setVisibility(View.GONE);
			llOtherOrder.setVisibility(View.GONE);
			lineOrderOther.setVisibility(View.GONE);

			llFreight.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);

			llModeSelect.setVisibility(View.GONE);

			llKitchen.setVisibility(View.GONE);
			lineKitchen.setVisibility(View.GONE);

			llServiceTime.setVisibility(View.GONE);
			lineServiceTime.setVisibility(View.GONE);

			tvCard.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.card_5), null, null,
					null);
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
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			
			tvTotalMoney.setTextColor(getResources().getColor(R.color.waimai));
			tvBoy.setTextColor(getResources().getColor(R.color.waimai));
			tvMoney.setTextColor(getResources().getColor(R.color.waimai));
		} else if (type == 3) {
			textColor = getResources().getColor(R.color.jiayan);
			tvCard.setText("家宴卡");
			tvCalled.setText("大厨上门");
			dateDialog = new DatePickerDialog(mContext, 0, 5, false);
			dateDialog.setButtonTextColor(getResources().getColor(
					R.color.jiayan));
			kitchenMenu = new PopupMenu(mContext);

			rl_head.setBackgroundResource(R.color.jiayan);
			tvAddAddress.setVisibility(View.GONE);
			llShowAddress.setVisibility(View.GONE);
			viewAddress.setVisibility(View.GONE);

			llOrder.setVisibility(View.GONE);

			llFreight.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);

			llModeSelect.setVisibility(View.GONE);

			tvCard.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.card_1), null, null,
					null);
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
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			
			tvTotalMoney.setTextColor(getResources().getColor(R.color.jiayan));
			tvBoy.setTextColor(getResources().getColor(R.color.jiayan));
			tvMoney.setTextColor(getResources().getColor(R.color.jiayan));

		} else if (type == 4) {
			textColor = getResources().getColor(R.color.meiye);
			tvCard.setText("美业卡");
			tvCalled.setText("上门服务");
			dateDialog = new DatePickerDialog(mContext, 0, 5, false);
			dateDialog.setButtonTextColor(getResources().getColor(
					R.color.zuliao));

			rl_head.setBackgroundResource(R.color.zuliao);
			tvAddAddress.setVisibility(View.GONE);
			llShowAddress.setVisibility(View.GONE);
			viewAddress.setVisibility(View.GONE);

			tvStandardOrder.setVisibility(View.GONE);
			llStandardOrder.setVisibility(View.GONE);
			lineStandardOrder.setVisibility(View.GONE);

			llOtherOrder.setVisibility(View.GONE);
			lineOrderOther.setVisibility(View.GONE);

			llFreight.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);

			llModeSelect.setVisibility(View.GONE);

			llKitchen.setVisibility(View.GONE);
			lineKitchen.setVisibility(View.GONE);

			llServiceTime.setVisibility(View.GONE);
			lineServiceTime.setVisibility(View.GONE);

			tvMoneyDesc.setVisibility(View.GONE);

			tvCard.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.card_6), null, null,
					null);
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
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			
			tvTotalMoney.setTextColor(getResources().getColor(R.color.zuliao));
			tvBoy.setTextColor(getResources().getColor(R.color.zuliao));
			tvMoney.setTextColor(getResources().getColor(R.color.zuliao));
		} else if (type == 5) {
			textColor = getResources().getColor(R.color.zuliao);
			tvCard.setText("美业卡");
			tvCalled.setText("上门服务");
			dateDialog = new DatePickerDialog(mContext, 0, 5, false);
			dateDialog.setButtonTextColor(getResources().getColor(
					R.color.meiye));
			rl_head.setBackgroundResource(R.color.meiye);
			tvAddAddress.setVisibility(View.GONE);
			llShowAddress.setVisibility(View.GONE);
			viewAddress.setVisibility(View.GONE);

			tvStandardOrder.setVisibility(View.GONE);
			llStandardOrder.setVisibility(View.GONE);
			lineStandardOrder.setVisibility(View.GONE);

			llOtherOrder.setVisibility(View.GONE);
			lineOrderOther.setVisibility(View.GONE);

			llFreight.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);

			llModeSelect.setVisibility(View.GONE);

			llKitchen.setVisibility(View.GONE);
			lineKitchen.setVisibility(View.GONE);

			llServiceTime.setVisibility(View.GONE);
			lineServiceTime.setVisibility(View.GONE);

			tvMoneyDesc.setVisibility(View.GONE);

			tvCard.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.card_3), null, null,
					null);
			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher3), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet3), null, null, null);

			upDrawable = getResources().getDrawable(R.drawable.up_1_3);
			downDrawable = getResources().getDrawable(R.drawable.down_1_3);

			tvPaid.setTextColor(getResources().getColor(R.color.meiye));
			flSure.setBackgroundResource(R.color.meiye);
			// 支付方式
			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			
			tvTotalMoney.setTextColor(getResources().getColor(R.color.meiye));
			tvBoy.setTextColor(getResources().getColor(R.color.meiye));
			tvMoney.setTextColor(getResources().getColor(R.color.meiye));

		} else if (type == 6) { // 商城
			textColor = getResources().getColor(R.color.shangcheng);
			// 头部背景
			rl_head.setBackgroundResource(R.color.shangcheng);

			// 地址栏
			llShowAddress.setVisibility(View.GONE);

			tvStandardOrder.setVisibility(View.GONE);
			llStandardOrder.setVisibility(View.GONE);
			lineStandardOrder.setVisibility(View.GONE);

			// 菜单单品部分
			llOtherOrder.setVisibility(View.GONE);
			lineOrderOther.setVisibility(View.GONE);

			// 服务人员
			llBoy.setVisibility(View.GONE);
			lineBoy.setVisibility(View.GONE);
			// 服务方式

			llServiceMode.setVisibility(View.GONE);

			llModeSelect.setVisibility(View.GONE);
			lineModeSelect.setVisibility(View.GONE);

			llServiceAddress.setVisibility(View.GONE);
			lineServiceAddress.setVisibility(View.GONE);

			llKitchen.setVisibility(View.GONE);
			lineKitchen.setVisibility(View.GONE);

			llTime.setVisibility(View.GONE);
			lineTime.setVisibility(View.GONE);
			
			llServiceTime.setVisibility(View.GONE);
			lineServiceTime.setVisibility(View.GONE);

			tvMoneyDesc.setVisibility(View.GONE);

			llCard.setVisibility(View.GONE);
			lineCard.setVisibility(View.GONE);

			tvVoucher.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.voucher4), null, null, null);
			tvWallet.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wallet4), null, null, null);

			upDrawable = getResources().getDrawable(R.drawable.up_1_4);
			downDrawable = getResources().getDrawable(R.drawable.down_1_4);

			tvPaid.setTextColor(getResources().getColor(R.color.shangcheng));
			flSure.setBackgroundResource(R.color.shangcheng);

			tvPayWay.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvStandardOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			tvTotalMoneyUd.setCompoundDrawablesWithIntrinsicBounds(null, null,
					downDrawable, null);
			
			tvTotalMoney.setTextColor(getResources().getColor(R.color.shangcheng));
			tvBoy.setTextColor(getResources().getColor(R.color.shangcheng));
			tvMoney.setTextColor(getResources().getColor(R.color.shangcheng));
		}
	}

	// 选择的地址
	public void onEventMainThread(Address address) {
		// Receives the address chosen on the address screen. Type 6 shows it as the receiver.
		// Other types show it as the service address and start a location lookup, and the
		// 'district' branch of the MsgEvent handler dismisses the progress dialog opened here.
		serviceAddress = address;
		if (type == 6) {
			tvAddAddress.setVisibility(View.GONE);
			llShowAddress.setVisibility(View.VISIBLE);
			tvName.setText(address.getName() + "    " + address.getPhone());
			tvAddress.setText(address.getAddr());
		} else {
			tvServiceAddress.setText(address.getAddr());
			showProgressDialog("获取服务区域");
			BaseLocation.getInstance().getAddress(
					Double.parseDouble(address.getLat()),
					Double.parseDouble(address.getLng()));
		}
	}

	// 卡券选择及银联支付的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and a null 'info' resets the choice to '0'. A card
		// result (200) does not refresh the totals, because card value is applied only in
		// getAppPayMoney; a voucher result (201) calls showMoney. Any other request code is read
		// as a UnionPay result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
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
				showMoney();
				break;
			default:
				if (data != null) {
					// 银联支付结果
					Bundle bundle = data.getExtras();
					String msg;
					// 'success' leads to orderPayOper, while 'fail' and 'cancel' each lead to
					// orderPayFailed with their own message; any other value does nothing. The
					// break inside the success branch exits the switch.
					String result = bundle.getString("pay_result");
					if (result.equalsIgnoreCase("success")) {
						orderPayOper();
						break;
					}
					if (result.equalsIgnoreCase("fail")) {
						msg = "银联支付失败！";
						orderPayFailed(msg);
					} else if (result.equalsIgnoreCase("cancel")) {
						msg = "已取消了银联支付";
						orderPayFailed(msg);
					}
				}
				break;
			}
		}
	}

	/**
	 * 返回服务范围及微信支付结果
	 */
	public void onEventMainThread(MsgEvent event) {
		// 'district' carries the service-area value, or 'false' on failure, in which case the
		// previous distance is kept. 'weixinpay' carries the WeChat error code: '0' means success,
		// '-1' failure and '-2' cancelled, and any other code is ignored.
		String msg = "onEventMainThread收到了消息：" + event.getType() + ","
				+ event.getMsg();
		log_i(msg);
		if (event.getType().equals("district")) {
			cancelProgressDialog();
			if (!event.getMsg().equals("false")) {// 成功
				distance = event.getMsg();
			}
		}
		if (event.getType().equals("weixinpay")) {
			String errCode = event.getMsg();
			if (errCode.equals("0"))
				orderPayOper();
			else if (errCode.equals("-1"))
				orderPayFailed("微信支付失败");
			else if (errCode.equals("-2"))
				orderPayFailed("已取消了微信支付");
		}
	}

	@Override
	public void onItemClick(int position) {

	}

	/**
	 * 获取卡数量
	 */
	private String getCardCount(AssetsInfo assetsInfo) {
		// Chooses the card count that matches this order kind. A blank count, and any type without
		// a card field here such as type 6, shows '0'.
		if (type == 1) {
			return isNull(assetsInfo.getFoodie())? "0" : assetsInfo.getFoodie();
		}else if (type == 2) {
			return isNull(assetsInfo.getTakeout())? "0" : assetsInfo.getTakeout();
		}else if (type == 3) {
			return isNull(assetsInfo.getDinner())? "0" : assetsInfo.getDinner();
		}else if (type == 4 || type == 5) {
			return isNull(assetsInfo.getBeauty())? "0" : assetsInfo.getBeauty();
		} else {
			return "0";
		}
	}

	/**
	 * 支付宝支付
	 *
	 */
	private class AlipayThread extends Thread {
		/**
		 * Runs PayTask.pay off the UI thread, since it blocks until the Alipay flow ends, then
		 * sends the raw result string to alipayHandler.
		 */
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// The handler is created here, on the thread that constructs this object, so
			// handleMessage runs on that thread's looper and not on the worker.
			alipayHandler = new AlipayHandler(ConfirmOrderActivity.this);
		}

		@Override
		public void run() {
			PayTask alipay = new PayTask(ConfirmOrderActivity.this);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}

	}

	/**
	 * 支付宝支付
	 *
	 */
	private class AlipayHandler extends Handler {
		/**
		 * Parses the Alipay result string. Status 9000 counts as success and goes to orderPayOper;
		 * any other status passes the result text to orderPayFailed.
		 */
		ConfirmOrderActivity activity;

		public AlipayHandler(ConfirmOrderActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			int staus = result.getResultStatus();
			switch (staus) {
			case 9000:// 支付成功
				orderPayOper();
				break;
			default:
				orderPayFailed(result.getResult());
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate before the base teardown, so EventBus stops
		// delivering events to this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

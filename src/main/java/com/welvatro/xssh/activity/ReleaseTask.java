/*
 * Screen where the user confirms and publishes a paid service order for one of five service types
 * read from the launching intent. The base lifecycle fills the fields from intent extras.
 * `findView` then styles the page for the type, lists the goods, sums the price and shows it. The
 * address comes back from the address manager as an EventBus `Address` event, and a district
 * lookup posted back as a "district" `MsgEvent` supplies `distance`. Tapping pay checks the input
 * and asks for confirmation, then sends one of three order requests. A successful reply clears the
 * cart via EventBus and opens the payment screen.
 */
package com.welvatro.xssh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseLocation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.Address;
import com.welvatro.xssh.model.MenuInfo;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.model.WareInfo;
import com.welvatro.xssh.view.ButtonDialog;
import com.welvatro.xssh.view.DatePickerDialog;
import com.welvatro.xssh.view.HourPickerDialog;
import com.welvatro.xssh.view.PopupMenu;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 发布任务页
 *
 */
public class ReleaseTask extends BaseActivity implements View.OnClickListener {
	// ================================================
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private ImageButton buttonTitleRight;
	private TextView tvTypeShow;
	private TextView tvName;
	private LinearLayout llNameShow;
	private TextView tvOrderTime;
	private LinearLayout llMode;
	private TextView tvModeSelf;
	private TextView tvModeCalled;
	private View viewMode;
	private LinearLayout llAddress;
	private TextView tvAddress;
	private View viewAddress;
	private LinearLayout llKitchen;
	private TextView tvKitchen;
	private View viewKitchen;
	private LinearLayout llServiceTime;
	private TextView tvServiceTime;
	private TextView tvType;
	private TextView tvMoney;
	private TextView tvDesc;
	private LinearLayout llPay;
	private TextView tvPay;
	// ================================================

	private int type;
	private LayoutInflater inflater;

	/**
	 * Drawable for the confirm dialog's bottom button, chosen per type in `initTheme` and applied
	 * in the pay flow.
	 */
	private int bottomId;

	// ================================================
	private String type_id, keyid;
	private String rule_id, rule, orderId;
	/**
	 * Chef fee per hour for type 3; `showMoney` multiplies it by the chosen hours.
	 */
	private double cook;

	/**
	 * `totalMoney` is the goods sum built by `initDate`, `plansMoney` the set-menu price from the
	 * intent, and `chefFee` stays 0 until an hour count is picked.
	 */
	private double totalMoney, plansMoney, chefFee;

	private DatePickerDialog dateDialog;
	private HourPickerDialog hourDialog;
	/**
	 * Hour labels offered by the service-time picker, built once in `initData`.
	 */
	private List<String> hours = new ArrayList<String>();
	private PopupMenu kitchenMenu;
	private ArrayList<String> kitchenMenuItems;
	private ButtonDialog btn;
	private Address serviceAddress;
	/**
	 * Value sent with every order. It is cleared when the address picker opens, refilled by a
	 * "district" event, and otherwise taken from the stored "distance" preference at pay time.
	 */
	private String distance;
	private String cartName;
	/**
	 * Cart items used for types other than 3; replaced by the intent list in `getExras`, which may
	 * be null.
	 */
	private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<>();
	private List<MenuInfo> plansGoodList = new ArrayList<>();
	private List<MenuInfo> otherGoodList = new ArrayList<>();
	// ================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before `super.onCreate`, so the base setup that looks up views can
		// find them.
		setContentView(R.layout.activity_release_task);
		super.onCreate(savedInstanceState);
		// Registration is needed to receive the `Address` and `MsgEvent` callbacks below; it is
		// undone in `onDestroy`.
		EventBus.getDefault().register(this);
		// `type` is set by `getExras` during the base setup; only the home-dinner type (3) fetches
		// the kitchen-equipment list.
		if (type == 3) {
			getNetWorker().wareList();
		}
		initData();
	}

	private void initData() {
		// Builds 19 labels in half-hour steps. For i=0 it adds "1h" and "1.5h". For i=9 only "10h"
		// is added, so the list runs "1h" through "10h". The half-hour value is a double, which is
		// why it prints as "1.5".
		for (int i = 0; i < 10; i++) {
			hours.add((i + 1) + "h");
			if (i != 9) {
				hours.add((i + 1 + 0.5) + "h");
			}
			// For type 3 the picker is built here with its listeners. Its right button copies the
			// chosen label into the service-time field and reprices via `showMoney`.
			if (type == 3) {
				hourDialog = new HourPickerDialog(mContext, hours);
				hourDialog.cancel();
				hourDialog
						.setButtonListener(new HourPickerDialog.OnButtonListener() {

							@Override
							public void onLeftButtonClick(HourPickerDialog dialog) {
								hourDialog.cancel();
							}

							@Override
							public void onRightButtonClick(
									HourPickerDialog dialog) {
								String date = hourDialog.getDate();
								tvServiceTime.setText(date);
								showMoney();
								hourDialog.cancel();
							}
						});
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Opens a progress dialog for each request type before it runs; `callAfterDataBack` closes
		// it for the same types.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD:
			showProgressDialog("正在生成服务订单");
			break;
		case DINNER_ORDER_ADD:
			showProgressDialog("正在生成家宴订单");
			break;
		case WARE_LIST:
			showProgressDialog("正在获取可选厨具");
			break;

		case BEAUTY_ORDER_ADD:
			showProgressDialog("正在生成服务订单");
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
		// The order id is the first string in the reply. The "cleanShopCar" event carries the
		// request's own "type_id" param so listeners can clear that cart.
		case ORDER_ADD:
			HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
			EventBus.getDefault().post(
					new MsgEvent("cleanShopCar", (String) netTask.getParams()
							.get("type_id")));
			orderId = iResult.getObjects().get(0);
			toServicePayActivity();
			break;
		case DINNER_ORDER_ADD:
			EventBus.getDefault().post(
					new MsgEvent("cleanShopCar", (String) netTask.getParams()
							.get("keyid")));
			HemaArrayResult<String> oResult = (HemaArrayResult<String>) baseResult;
			orderId = oResult.getObjects().get(0);
			toServicePayActivity();
			break;
		// Only requested for type 3, where `initTheme` created `kitchenMenuItems` and
		// `kitchenMenu`; each ware name is appended and the popup gets the list.
		case WARE_LIST:
			HemaArrayResult<WareInfo> tResult = (HemaArrayResult<WareInfo>) baseResult;
			List<WareInfo> tmpWareList = tResult.getObjects();
			for (WareInfo info : tmpWareList) {
				kitchenMenuItems.add(info.getName());
			}
			kitchenMenu.setitems(kitchenMenuItems);
			break;

		case BEAUTY_ORDER_ADD:
			EventBus.getDefault().post(
					new MsgEvent("cleanShopCar", (String) netTask.getParams()
							.get("id")));
			HemaArrayResult<String> bResult = (HemaArrayResult<String>) baseResult;
			orderId = bResult.getObjects().get(0);
			toServicePayActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the type, order id and the displayed total text (for example "￥255.0") to the payment
	 * screen. It then finishes, so Back does not return to this form.
	 */
	private void toServicePayActivity() {
		Intent it = new Intent(mContext, ServicePayActivity.class);
		it.putExtra("type", type);
		it.putExtra("orderId", orderId);
		it.putExtra("money", tvMoney.getText().toString().trim());
		startActivity(it);
		finish();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD:
		case BEAUTY_ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case DINNER_ORDER_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case WARE_LIST:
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
		case ORDER_ADD:
		case BEAUTY_ORDER_ADD:
			showTextDialog("服务订单生成失败");
			break;
		case DINNER_ORDER_ADD:
			showTextDialog("家宴订单生成失败");
			break;
		case WARE_LIST:
			showTextDialog("可选厨具获取失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (ImageButton) findViewById(R.id.button_title_right);
		tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		llMode = (LinearLayout) findViewById(R.id.ll_mode);
		tvModeSelf = (TextView) findViewById(R.id.tv_mode_self);
		tvModeCalled = (TextView) findViewById(R.id.tv_mode_called);
		viewMode = (View) findViewById(R.id.view_mode);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		viewAddress = (View) findViewById(R.id.view_address);
		llKitchen = (LinearLayout) findViewById(R.id.ll_kitchen);
		tvKitchen = (TextView) findViewById(R.id.tv_kitchen);
		viewKitchen = (View) findViewById(R.id.view_kitchen);
		llServiceTime = (LinearLayout) findViewById(R.id.ll_service_time);
		tvServiceTime = (TextView) findViewById(R.id.tv_service_time);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvTypeShow = (TextView) findViewById(R.id.tv_type_show);
		tvName = (TextView) findViewById(R.id.tv_name);
		llNameShow = (LinearLayout) findViewById(R.id.ll_name_show);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		llPay = (LinearLayout) findViewById(R.id.ll_pay);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		// Order matters. `initTheme` creates the dialogs and hides rows by type, `initDate` fills
		// the goods list and `totalMoney`, and only then can `showMoney` print the sum.
		initTheme();
		initDate();
		showMoney();
	}

	/**
	 * For type 3 it builds a breakdown text. Example: plansMoney 100, totalMoney 130, cook 50,
	 * service time "2.5h". The text becomes "(含餐费￥100.0+￥30.0，厨师费用￥50.0+￥75.0)", chefFee is 125,
	 * and the total shows "￥255.0".
	 */
	private void showMoney() {
		if (type == 3) {
			tvDesc.setVisibility(View.VISIBLE);
			String desc = "(含餐费￥" + plansMoney;
			if ((totalMoney - plansMoney) > 0) {
				desc += "+￥" + (totalMoney - plansMoney);
			}
			// The chef part is only added once an hour label has been chosen; the trailing "h" is
			// stripped before parsing.
			if (tvServiceTime.getText().toString().trim().length() > 0) {
				desc += "，厨师费用￥" + cook;
				double hour = Double.parseDouble(tvServiceTime.getText()
						.toString().replace("h", "").trim());
				chefFee = cook * hour;
				if ((hour - 1) > 0) {
					desc += "+￥" + (hour - 1) * cook;
				}
			}
			desc += ")";
			tvDesc.setText(desc);
		}
		// For types other than 3 chefFee is never set, so this shows just the goods sum.
		tvMoney.setText("￥" + (totalMoney + chefFee));
	}

	@SuppressLint("InflateParams")
	private void initDate() {
		// Resets the sum and rebuilds the goods rows from the intent lists.
		totalMoney = 0;
		inflater = LayoutInflater.from(mContext);
		if (!isNull(cartName)) {
			tvTypeShow.setText(cartName);
		}
		llNameShow.removeAllViews();
		if (type == 3) {
			// The set-menu price comes in as one amount, so set-menu items are listed without
			// adding money. Extra items add money × count each.
			totalMoney = plansMoney;
			if (plansGoodList != null) {
				for (final MenuInfo info : plansGoodList) {
					View view = inflater.inflate(R.layout.item_good_name, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_name);
					tv.setText(info.getName() + "  x" + info.getCount());
					llNameShow.addView(view);
				}
			}
			if (otherGoodList != null) {
				for (final MenuInfo info : otherGoodList) {
					View otherView = inflater.inflate(
							R.layout.item_other_good_name, null);
					TextView tv = (TextView) otherView
							.findViewById(R.id.tv_other_name);
					tv.setText(info.getName() + "  x" + info.getCount());
					llNameShow.addView(otherView);
					totalMoney += info.getMoney() * info.getCount();
				}
			}
		} else if (type == 4 || type == 5) {
			if (selectedGoodList != null) {
				for (final ShopCarInfo info : selectedGoodList) {
					View view = inflater.inflate(R.layout.item_good_name, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_name);
					tv.setText(info.getName());
					llNameShow.addView(view);
					totalMoney += info.getMoney() * info.getBuycount();
				}
			}
		} else {
			if (selectedGoodList != null) {
				for (final ShopCarInfo info : selectedGoodList) {
					View view = inflater.inflate(R.layout.item_good_name, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_name);
					tv.setText(info.getName() + "  x" + info.getBuycount());
					llNameShow.addView(view);
					totalMoney += info.getMoney() * info.getBuycount();
				}
			}
		}

	}

	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
		plansMoney = mIntent.getDoubleExtra("plansMoney", 0);
		cartName = mIntent.getStringExtra("cartName");
		plansGoodList = mIntent.getParcelableArrayListExtra("plansGoodList");
		otherGoodList = mIntent.getParcelableArrayListExtra("otherGoodList");
		selectedGoodList = mIntent
				.getParcelableArrayListExtra("shopCarList");
		if (type == 4 || type == 5) {
			type_id = mIntent.getStringExtra("goodId");
		} else {
			type_id = mIntent.getStringExtra("type_id");
		}
		keyid = mIntent.getStringExtra("keyid");
		rule_id = mIntent.getStringExtra("rule_id");
		rule = mIntent.getStringExtra("rule");
		cook = mIntent.getDoubleExtra("cook", 0);
		orderId = mIntent.getStringExtra("orderId");
		// Defaults to "" so the order requests never receive a null order id.
		if (isNull(orderId)) {
			orderId = "";
		}
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(this);
		tvOrderTime.setOnClickListener(this);
		tvModeSelf.setOnClickListener(this);
		tvModeCalled.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		tvKitchen.setOnClickListener(this);
		tvServiceTime.setOnClickListener(this);
		tvPay.setOnClickListener(this);
		// `kitchenMenu` and `dateDialog` exist here only because `initTheme` built them in
		// `findView` first. A popup created later in `onClick` does not get these listeners.
		if (kitchenMenu != null) {
			kitchenMenu
					.setlistviewclick(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							tvKitchen.setText(kitchenMenuItems.get(position));
							kitchenMenu.dimiss();
						}
					});
		}
		if (dateDialog != null) {
			dateDialog.cancel();
			dateDialog.setButtonListener(new DatePickerDialog.OnButtonListener() {

				@Override
				public void onLeftButtonClick(DatePickerDialog dialog) {
					dateDialog.cancel();
				}

				@Override
				public void onRightButtonClick(DatePickerDialog dialog) {
					String date = dateDialog.getDate();
					// A null date means the picker rejected the choice; the dialog stays open so
					// the user can pick again.
					if (date == null) {
						showTextDialog("请选择当前及以后时间");
						return;
					}
					tvOrderTime.setText(date);
					dateDialog.cancel();
					showTextDialog("提前4h预约成功率更高哦~");
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			// Clearing `distance` forces a fresh district lookup for the newly chosen address, or
			// falls back to the stored preference at pay time.
			Intent it = new Intent(mContext, AddressManageActivity.class);
			it.putExtra("type", type);
			it.putExtra("from", 1);
			startActivity(it);
			distance = "";
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.tv_mode_self:
			// Mode toggles exist only for type 1. Self mode hides the address row, and the pay
			// flow then sends the stored coordinates instead of an address.
			tvModeSelf.setSelected(true);
			tvModeCalled.setSelected(false);
			llAddress.setVisibility(View.GONE);
			viewAddress.setVisibility(View.GONE);
			break;
		case R.id.tv_mode_called:
			tvModeSelf.setSelected(false);
			tvModeCalled.setSelected(true);
			llAddress.setVisibility(View.VISIBLE);
			viewAddress.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_kitchen:
			// The popup is created lazily only when `initTheme` did not make one, that is, outside
			// type 3.
			if (kitchenMenu == null) {
				kitchenMenu = new PopupMenu(mContext);
				kitchenMenu.show();
				return;
			}
			if (kitchenMenu.isShowing()) {
				kitchenMenu.dimiss();
			} else {
				kitchenMenu.show();
			}
			break;
		case R.id.tv_service_time:
			if (hourDialog == null) {
				hourDialog = new HourPickerDialog(mContext, hours);
				hourDialog.show();
				return;
			}
			if (hourDialog.isShowing()) {
				hourDialog.cancel();
			} else {
				hourDialog.show();
			}
			break;
		case R.id.tv_order_time:
			// Same lazy creation as the kitchen popup; the flag is true only for types other than
			// 3 here.
			if (dateDialog == null) {
				if (type == 3) {
					dateDialog = new DatePickerDialog(mContext, 0, 5, false);
				} else {
					dateDialog = new DatePickerDialog(mContext, 0, 5, true);
				}
				dateDialog.show();
				return;
			}
			if (dateDialog.isShowing()) {
				dateDialog.cancel();
			} else {
				dateDialog.show();
			}
			break;
		case R.id.tv_pay:
			final String time = tvOrderTime.getText().toString().trim();
			final String address = tvAddress.getText().toString().trim();
			final String kitchen = tvKitchen.getText().toString().trim();
			final String serviceTime = tvServiceTime.getText().toString()
					.replace("h", "").trim();
			// Time span quoted in the confirmation text; type 3 raises it to "24h".
			String min = "10min";
			if (time.length() <= 0) {
				showTextDialog("请选择预约时间");
				return;
			}
			// Types 2, 3, 4 and 5 always need an address. Type 1 needs one only in the "called"
			// mode, and type 3 also checks kitchen and service time.
			if (type == 2 || type == 3 || type == 4 || type == 5) {
				if (address.length() <= 0) {
					showTextDialog("请选择服务位置");
					return;
				}
			}
			if (type == 3) {
				min = "24h";
				if (kitchen.length() <= 0) {
					showTextDialog("请选择厨房配备");
					return;
				}
				if (serviceTime.length() <= 0) {
					showTextDialog("请选择服务时间");
					return;
				}
			}
			if (type == 1) {
				if (tvModeCalled.isSelected() && address.length() <= 0) {
					showTextDialog("请选择服务位置");
					return;
				}
			}
			// Orders need a district value. If neither the lookup nor the saved preference
			// provides one, publishing stops with a prompt to choose an address.
			if (isNull(distance)) {
				distance = XtomSharedPreferencesUtil.get(mContext, "distance");
				if (isNull(distance)) {
					showTextDialog("服务发布地址获取失败,推荐选择服务地址进行发布");
					return;
				}
			}
			// rebuilt on every tap so the listener submits the current input
			btn = new ButtonDialog(mContext);
			btn.setCancelable(true);
			btn.setText("如果在" + min + "内如有小厮接收您发布的预约，我们会及时以通知的形式告知您；如超出时间仍未有小厮接单，您所支付的钱将即刻返还到您的账户中~");
			btn.setTheme(2);
			btn.setButtonResource(bottomId);
			btn.setButtonListener(new ButtonDialog.OnButtonListener() {
				@Override
				public void onSureButtonClick(ButtonDialog dialog) {
					if (type == 3) {
						// Reaching this branch required a non-empty address, which
						// `onEventMainThread(Address)` sets together with `serviceAddress`. The
						// request sends the menu string from `getMenu`, the picked hours and the
						// kitchen choice.
						getNetWorker()
								.dinnerOrderAdd(
										keyid,
										rule_id,
										rule,
										getMenu(),
										"0",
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
					} else {
						// Stored coordinates used only when the order is in self mode.
						String lng = XtomSharedPreferencesUtil
								.get(mContext, "lng");
						String lat = XtomSharedPreferencesUtil
								.get(mContext, "lat");
						String servemode;
						// An empty address, or type 1's self mode, means self mode ("2"). In that
						// case the stored lng/lat and the user's own mobile number are sent, and no
						// contact name.
						if (address.length() <= 0
								|| (type == 1 && tvModeSelf.isSelected())) {
							servemode = "2";
						} else {
							servemode = "1";
						}
						String startTime, endTime;
						if (type == 4 || type == 5) {
							startTime = time;
							endTime = time;
						} else {
							// Expects "day start~end", for example "D 09:00~11:00". That gives
							// start "D 09:00" and end "D 11:00". Without a space or "~" the
							// indexing throws.
							String[] day = time.split(" ");
							String[] hour = day[1].split("~");
							startTime = day[0] + " " + hour[0];
							endTime = day[0] + " " + hour[1];
						}

						if (type == 4 || type == 5) {
							getNetWorker()
									.beautyOrderAdd(
											type_id,
											servemode,
											startTime,
											address,
											servemode.equals("1") ? serviceAddress
													.getLng() : lng,
											servemode.equals("1") ? serviceAddress
													.getLat() : lat,
											"0",
											servemode.equals("1") ? serviceAddress
													.getName() : "",
											servemode.equals("1") ? serviceAddress
													.getPhone()
													: BaseApplication
															.getInstance()
															.getUser_2()
															.getMobile(),
											distance, orderId);
						} else {
							getNetWorker().orderAdd(
									type_id,
									servemode,
									startTime,
									endTime,
									servemode.equals("1") ? serviceAddress
											.getName() : "",
									servemode.equals("1") ? serviceAddress
											.getPhone() : BaseApplication
											.getInstance().getUser_2()
											.getMobile(),
									servemode.equals("1") ? address : "",
									servemode.equals("1") ? serviceAddress
											.getLng() : lng,
									servemode.equals("1") ? serviceAddress
											.getLat() : lat, "0", distance,
									orderId);
						}

					}
					// The dialog is closed right after sending; progress and the result are
					// handled by the network callbacks.
					btn.cancel();
				}

				@Override
				public void onCloseButtonClick(ButtonDialog dialog) {
				}
			});
			btn.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Encodes set-menu and extra items as "id,count" joined by "|". Example: plans item 7×2 and
	 * extra 9×1 give "7,2|9,1". The trailing "|" is trimmed, and two empty or null lists give "".
	 */
	private String getMenu() {
		StringBuffer menu = new StringBuffer();
		if (plansGoodList != null) {
			for (final MenuInfo info : plansGoodList) {
				menu.append(info.getId()).append(",").append(info.getCount()).append("|");
			}
		}
		if (otherGoodList != null) {
			for (final MenuInfo info : otherGoodList) {
				menu.append(info.getId()).append(",").append(info.getCount()).append("|");
			}
		}
		String menuInfo = menu.toString();
		if (menuInfo.endsWith("|")) {
			menuInfo = menuInfo.substring(0, menuInfo.length() - 1);
		}
		return menuInfo;
	}

	private void initTheme() {
		textTitle.setText("发布任务");
		buttonTitleRight.setVisibility(View.GONE);
		// Each type gets its own colour for the header, pay bar, total text and date picker
		// buttons. Rows the type does not use (mode, address divider, kitchen, service time) are
		// hidden.
		if (type == 1) {
			bottomId = R.drawable.cornerbg_dialog_button_chihuo_bottom;
			dateDialog = new DatePickerDialog(mContext, 0, 5, true);
			dateDialog.setButtonTextColor(getResources().getColor(
					R.color.chihuo));
			tvModeCalled.setSelected(true);
			viewAddress.setVisibility(View.GONE);
			llKitchen.setVisibility(View.GONE);
			viewKitchen.setVisibility(View.GONE);
			llServiceTime.setVisibility(View.GONE);
			rlHead.setBackgroundResource(R.color.chihuo);
			llPay.setBackgroundResource(R.color.chihuo);
			tvMoney.setTextColor(getResources().getColor(R.color.chihuo));
			tvName.setText("食品名称");
			tvType.setText("餐车种类");
		} else if (type == 2) {
			bottomId = R.drawable.cornerbg_dialog_button_waimai_bottom;
			dateDialog = new DatePickerDialog(mContext, 0, 5, true);
			dateDialog.setButtonTextColor(getResources()
					.getColor(R.color.waimai));
			llMode.setVisibility(View.GONE);
			viewMode.setVisibility(View.GONE);
			llKitchen.setVisibility(View.GONE);
			viewKitchen.setVisibility(View.GONE);
			llServiceTime.setVisibility(View.GONE);
			rlHead.setBackgroundResource(R.color.waimai);
			llPay.setBackgroundResource(R.color.waimai);
			tvMoney.setTextColor(getResources().getColor(R.color.waimai));
			tvName.setText("食品名称");
			tvType.setText("外卖种类");
		} else if (type == 3) {
			bottomId = R.drawable.cornerbg_dialog_button_jiayan_bottom;
			dateDialog = new DatePickerDialog(mContext, 0, 5, false);
			dateDialog
					.setButtonTextColor(getResources().getColor(R.color.jiayan));// 页面颜色
			llMode.setVisibility(View.GONE);
			viewMode.setVisibility(View.GONE);
			// Only type 3 builds the kitchen popup and its item list, which the ware-list reply
			// later fills.
			kitchenMenu = new PopupMenu(mContext);
			kitchenMenuItems = new ArrayList<String>();
			rlHead.setBackgroundResource(R.color.jiayan);
			llPay.setBackgroundResource(R.color.jiayan);
			tvMoney.setTextColor(getResources().getColor(R.color.jiayan));
			tvName.setText("食品名称");
			tvType.setText("家宴种类");
		} else if (type == 4) {
			bottomId = R.drawable.cornerbg_dialog_button_zuliao_bottom;
			dateDialog = new DatePickerDialog(mContext, 0, 5, false);
			dateDialog.setButtonTextColor(getResources()
					.getColor(R.color.zuliao));
			llKitchen.setVisibility(View.GONE);
			llMode.setVisibility(View.GONE);
			viewMode.setVisibility(View.GONE);
			viewKitchen.setVisibility(View.GONE);
			llServiceTime.setVisibility(View.GONE);
			rlHead.setBackgroundResource(R.color.zuliao);
			llPay.setBackgroundResource(R.color.zuliao);
			tvMoney.setTextColor(getResources().getColor(R.color.zuliao));
			tvName.setText("服务名称");
			tvType.setText("服务种类");
		} else if (type == 5) {
			bottomId = R.drawable.cornerbg_dialog_button_meiye_bottom;
			dateDialog = new DatePickerDialog(mContext, 0, 5, false);
			dateDialog.setButtonTextColor(getResources().getColor(R.color.meiye));
			llKitchen.setVisibility(View.GONE);
			llMode.setVisibility(View.GONE);
			viewMode.setVisibility(View.GONE);
			viewKitchen.setVisibility(View.GONE);
			llServiceTime.setVisibility(View.GONE);
			rlHead.setBackgroundResource(R.color.meiye);
			llPay.setBackgroundResource(R.color.meiye);
			tvMoney.setTextColor(getResources().getColor(R.color.meiye));
			tvName.setText("服务名称");
			tvType.setText("服务种类");
		}
	}

	/**
	 * Receives the address chosen on the address screen and shows it. It then starts a district
	 * lookup whose answer arrives as a "district" `MsgEvent`; lat and lng must parse as doubles.
	 */
	public void onEventMainThread(Address address) {
		serviceAddress = address;
		tvAddress.setText(address.getAddr());
		showProgressDialog("获取服务区域");
		BaseLocation.getInstance().getAddress(Double.parseDouble(address.getLat()),
				Double.parseDouble(address.getLng()));
	}

	/**
	 * Closes the lookup's progress dialog. A "false" message leaves `distance` unchanged, so the
	 * pay step falls back to the saved preference.
	 */
	public void onEventMainThread(MsgEvent event) {
		if (event.getType().equals("district")) {
			cancelProgressDialog();
			if (!event.getMsg().equals("false")) {
				distance = event.getMsg();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before teardown so no events reach a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(int position) {

	}
}

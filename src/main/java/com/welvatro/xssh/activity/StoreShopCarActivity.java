/*
 * Shows a shopping cart list and keeps it in step with the server's cart add and save calls. Add,
 * decrement and remove actions each send a request, and only the success handler changes
 * selectedGoodList. Each change then calls freashView, which recomputes the checked total and
 * refreshes the adapter. The add and decrement requests store their item in shopCarInfo so that
 * their success handling can find the row again. The screen registers with EventBus when created,
 * unregisters when destroyed, and closes itself when a cart-clearing event arrives.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.StoreShopCarAdapter;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.ShopCarInfo;
import com.welvatro.xssh.view.SlideListView.SlideListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 *商城购物车
 */
public class StoreShopCarActivity extends BaseActivity{
	/**
	 * getExras replaces this with the intent's goodList list. The adapter keeps whatever list
	 * object it is built with, so later changes must edit this list in place rather than assign a
	 * new one.
	 */
	private ArrayList<ShopCarInfo> selectedGoodList = new ArrayList<>();

	private StoreShopCarAdapter shopCarAdapter;
	private CheckBox cbAll;
	private TextView tvBalance;
	private TextView tvAllPrice;
	private SlideListView listview;
	/**
	 * The item of the latest add or decrement request, read back by addToList, getEditCount and
	 * removeFromList().
	 */
	private ShopCarInfo shopCarInfo;
	private RelativeLayout rl_head;
	private TextView titleText;
	private ImageButton titleLeft, titleRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_store_shop_car);
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive MsgEvent posts, and onDestroy undoes it.
		EventBus.getDefault().register(this);
		freashView();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showProgressDialog("商品添加中");
			break;
		// CART_SAVE covers both a one-unit decrement and a full removal, so both show this dialog.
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
		case CART_ADD:
		case CART_SAVE:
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
		case CART_ADD:
			addToList();
			freashView();
			break;
		case CART_SAVE:
			// removeFromShopCar sends keytype "1" with the row's cart id, and deleteFromShopCar
			// sends "2". "1" drops the row whose id equals keyid, and any other value takes one
			// unit off the row of shopCarInfo.
			String keytype = (String) netTask.getParams().get("keytype");
			String keyid = (String) netTask.getParams().get("keyid");
			if(keytype.equals("1")) {
				removeFromList(keyid);
			} else {
				removeFromList();
			}
			freashView();
			break;


		default:
			break;
		}
	}

	private void freshShopCarData() {
		// The adapter is built on the first refresh, and every later refresh only notifies it.
		if(shopCarAdapter == null) {
			shopCarAdapter = new StoreShopCarAdapter(this, listview, selectedGoodList);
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
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showTextDialog("商品添加失败");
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
		rl_head=(RelativeLayout) findViewById(R.id.rl_head);
		titleText=(TextView) findViewById(R.id.text_title);
		titleLeft=(ImageButton) findViewById(R.id.button_title_left);
		titleRight=(ImageButton) findViewById(R.id.button_title_right);

		listview = (SlideListView) findViewById(R.id.listview);
		cbAll = (CheckBox) findViewById(R.id.cb_all);
		tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		rl_head.setBackgroundResource(R.color.shangcheng);
	}

	@Override
	protected void getExras() {
		selectedGoodList = mIntent.getParcelableArrayListExtra("goodList");
	}

	@Override
	protected void setListener() {
		titleText.setText("购物车");
		titleRight.setVisibility(View.GONE);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//全选|全不选
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every row's buy flag follows the box, and freashView recomputes the total over
				// checked rows only.
				for(ShopCarInfo info : selectedGoodList) {
					info.setBuy(isChecked);
				}
				freashView();
			}
		});
		//结算
		tvBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only checked rows go to ConfirmOrderActivity, with type 6. With none checked, a
				// dialog shows instead.
				ArrayList<ShopCarInfo> buyGoodList = new ArrayList<>();
				for(ShopCarInfo info : selectedGoodList) {
					if(info.isBuy()) {
						buyGoodList.add(info);
					}
				}
				if(buyGoodList.size() <= 0) {
					showTextDialog("购物车为空！");
				} else {
					Intent it = new Intent(mContext, ConfirmOrderActivity.class);
					it.putParcelableArrayListExtra("shopCarList", buyGoodList);
					it.putExtra("type", 6);
					startActivity(it);
				}
			}
		});
	}

	public void addToShopCar(ShopCarInfo goodInfo){
		if(BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
		} else {
			// Stored before the request because addToList reads it once CART_ADD succeeds.
			shopCarInfo = goodInfo;
			getNetWorker().cartAdd("1", goodInfo.getKeyid(), 1, goodInfo.getName(), goodInfo.getRule(), goodInfo.getRule_id(), "0");
		}
	}
	//添加商品到本地数据集合中
	private void addToList() {
		for(ShopCarInfo info : selectedGoodList) {
			// Rows are matched by cart id: the same goods in another size is a row of its own.
			if(info.getId().equals(shopCarInfo.getId())) {
				info.setBuycount(info.getBuycount() + 1);
				return;
			}
		}
		// A row not yet in the list is added as this same object, starting at count 1. For
		// example, with id "7" at count 2, adding "7" makes 3, while adding "9" appends a new row
		// at 1.
		shopCarInfo.setBuycount(1);
		selectedGoodList.add(shopCarInfo);
	}

	public void deleteFromShopCar(ShopCarInfo goodInfo){
		if(BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
		} else {
			// Remembered here because getEditCount and the success handler both find the row by
			// this item's cart id.
			shopCarInfo = goodInfo;
			// The server is sent the count the row should have after the decrement, not the amount
			// to subtract.
			getNetWorker().cartSave("2", goodInfo.getId(), getEditCount());
		}
	}

	private int getEditCount() {
		for(ShopCarInfo info : selectedGoodList) {
			if(info.getId().equals(shopCarInfo.getId())) {
				// A row at count 3 sends 2, and a row at count 1 sends 0. An id that is not in the
				// list also sends 0.
				return info.getBuycount() - 1;
			}
		}
		return 0;
	}

	//从数据集合中删除对应商品商品
	private void removeFromList() {
		for(ShopCarInfo info : selectedGoodList) {
			if(info.getId().equals(shopCarInfo.getId())) {
				// A row that drops to zero or below is removed. The return right after the removal
				// keeps the for-each loop from stepping on past a structural change, which would
				// throw ConcurrentModificationException.
				info.setBuycount(info.getBuycount() - 1);
				if(info.getBuycount() <= 0) {
					selectedGoodList.remove(info);
				}
				return;
			}
		}
	}
	//根据id从数据集合中删除对应的商品信息
	private void removeFromList(String keyid) {
		for(ShopCarInfo info : selectedGoodList) {
			if(info.getId().equals(keyid)) {
				// Returning at once after the removal avoids ConcurrentModificationException.
				selectedGoodList.remove(info);
				return;
			}
		}
	}

	/**
	 * 刷新页面
	 */
	public void freashView(){
		double money = getAllMoney();
		// The total is a plain double joined to the text, so checked rows of 2.5×2 and 1.0×3 show
		// "￥8.0".
		tvAllPrice.setText("￥" + money);
		freshShopCarData();
	}

	private double getAllMoney() {
		double money = 0.00;
		for(ShopCarInfo goodInfo : selectedGoodList) {
			if(goodInfo.isBuy()) {
				money += goodInfo.getMoney() * goodInfo.getBuycount();
			}
		}
		return money;
	}


	public void removeFromShopCar(int position){
		if(BaseApplication.getInstance().getUser_2() == null) {
			showTextDialog("用户未登录不可进行此操作！");
		} else {
			// Count 0 with keytype "1" removes the whole row. shopCarInfo is not set here because
			// the success handler finds the row by the sent keyid.
			getNetWorker().cartSave("1", selectedGoodList.get(position).getId(), 0);
		}
	}

	@Override
	public void onItemClick(int position) {

	}

	public void onEventMainThread(MsgEvent event) {
		// Both the type and the message must match before the screen closes.
		if(event.getType().equals("cleanShopCar") && event.getMsg().equals("shangcheng")) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

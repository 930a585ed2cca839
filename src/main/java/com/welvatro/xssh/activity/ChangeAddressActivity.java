/*
 * Lets the user pick an address from saved history, from a search screen or from the current
 * location, and hands it back to the calling screen as an activity result. onCreate registers with
 * EventBus and restores the location-row toggle from shared preferences, and onResume reloads the
 * history into the list. Every selection path ends in toActivity, which wraps the AddressInfo in a
 * result Intent and finishes. Location results arrive later as MsgEvent broadcasts, so the
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseLocation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.AddressAdapter;
import com.welvatro.xssh.model.AddressInfo;
import com.welvatro.xssh.model.MsgEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 修改地址
 * 
 */
public class ChangeAddressActivity extends BaseActivity {
	private ImageButton buttonTitleLeft;

	// 搜索控件

	private TextView tvSearch;
	// 定位

	private FrameLayout flLocation;
	private CheckBox cbLocation;
	private ListView listview;
	/**
	 * Replaced in onResume; item clicks index into this list, so it must stay the same list the
	 * adapter was given.
	 */
	private List<AddressInfo> addressList = new ArrayList<AddressInfo>();
	// 获得的上一个页面的传递值
	private int type;// 1外卖列表跳转，2家宴

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_address);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		getCheckBoxStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here makes addresses saved while another screen was in front appear on return.
		addressList = getHistoryAddressList();
		listview.setAdapter(new AddressAdapter(mContext, addressList));
	}

	@Override
	protected void findView() {
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		tvSearch = (TextView) findViewById(R.id.tv_search);

		flLocation = (FrameLayout) findViewById(R.id.fl_location);
		cbLocation = (CheckBox) findViewById(R.id.cb_location);
		listview = (ListView) findViewById(R.id.listview);

	}

	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchAddressActivity.class);
				// The search screen is always opened with type 1; its pick comes back through
				// request code 100 in onActivityResult.
				it.putExtra("type", 1);
				startActivityForResult(it, 100);
			}
		});
		flLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseLocation.getInstance().startLocation();
				// The dialog stays up until onEventMainThread receives the "location" event.
				showProgressDialog("定位中...");
			}
		});
		cbLocation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked stores "true" under "hideLocation" and shows the location row,
						// unchecked stores "false" and hides it, matching what getCheckBoxStatus
						// reads back.
						if (isChecked) {
							XtomSharedPreferencesUtil.save(
									mContext, "hideLocation", "true");
							flLocation.setVisibility(View.VISIBLE);
						} else {
							XtomSharedPreferencesUtil.save(
									mContext, "hideLocation", "false");
							flLocation.setVisibility(View.GONE);
						}
					}
				});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row position, which follows addressList order.
				toActivity(addressList.get(arg2));
			}
		});
	}

	private void getCheckBoxStatus() {
		String isHide = XtomSharedPreferencesUtil.get(mContext,
				"hideLocation");
		// Only the exact stored value "false" unchecks and hides the row; a missing or any other
		// value leaves it checked and visible, as on first launch.
		if (!isNull(isHide) && isHide.equals("false")) {
			cbLocation.setChecked(false);
			flLocation.setVisibility(View.GONE);
		} else {
			cbLocation.setChecked(true);
			flLocation.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(MsgEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getType()
				+ "," + event.getMsg();
		log_i(msg);

		// Events of any other type are only logged.
		if (event.getType().equals("location")) {
			if (event.getMsg().equals("true")) {
				String street = XtomSharedPreferencesUtil.get(mContext,
						"street");
				double lat = Double.parseDouble(XtomSharedPreferencesUtil
						.get(mContext, "lat"));
				double lng = Double.parseDouble(XtomSharedPreferencesUtil
						.get(mContext, "lng"));
				String address = XtomSharedPreferencesUtil.get(
						mContext, "address");
				// With an empty street nothing is returned; the dialog is dismissed and the screen
				// stays open.
				if (!isNull(street)) {
					AddressInfo info = new AddressInfo(street, address, lat,
							lng);
					// Saving before returning puts the located address into history for later
					// visits.
					addHistoryAddress(info);
					toActivity(info);
				}
				cancelProgressDialog();
			} else {
				cancelProgressDialog();
				showTextDialog("定位失败");
			}
		}
	}

	// 传递地址到相应的页面
	private void toActivity(AddressInfo address) {
		Intent it = new Intent();
		// setResult delivers the Intent to whichever screen started this one, whatever class the
		// Intent names.
		if (type == 1) {// 外卖页面
			it = new Intent(mContext, WaimaiListActivity.class);
		} else if (type == 2) {
			it = new Intent(mContext, JiayanActivity.class);
		}
		it.putExtra("address", address);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search or any other request code is ignored, leaving this screen open.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			toActivity((AddressInfo) data.getSerializableExtra("address"));
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	public void onDestroy() {
		// Unregistering stops EventBus from keeping and calling a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

/*
 * Shows the user's saved addresses and lets them be added, edited, removed or picked. The integer
 * extras "from" and "type" drive everything: they choose the header colour and title, which of two
 * list and remove requests goes out, and whether a change event closes the screen or reloads it.
 * Server results come back through the callback overrides and are copied into addressList, which
 * the adapter shares. The activity is registered on the default EventBus between onCreate and
 * onDestroy.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.AddressManageAdapter;
import com.welvatro.xssh.model.Address;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.view.LoadFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressManageActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private ImageButton buttonTitleRight;
	private ListView listview;
	private LoadFrameLayout lfl;
	private AddressManageAdapter adapter;

	private List<Address> addressList = new ArrayList<Address>();
	private int from;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_manage);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// from and type must already hold their extras here, because the request choice branches
		// on them.
		getAddressList();
	}

	private void getAddressList() {
		// Example: from=1, type=3 gives svaddr_list. from=1, type=6 gives addr_list. from=2 gives
		// svaddr_list. from=3, or a missing extra (0), gives addr_list.
		if ((from == 1 && type != 6) || (from == 2)) {
			getNetWorker().svaddr_list();
			return;
		} else{
			getNetWorker().addr_list();
			return;
		}
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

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
		case ADDR_LIST:
		case SVADDR_LIST:
			lfl.cancel();
			// Both list requests are assumed to return a page of Address objects; any other result
			// type fails this cast.
			HemaPageArrayResult<Address> aResult = (HemaPageArrayResult<Address>) baseResult;
			List<Address> tmpAddrList = aResult.getObjects();
			// Clearing and refilling the same list instance, rather than replacing it, keeps the
			// adapter's reference valid, so notifyDataSetChanged sees the new rows.
			addressList.clear();
			addressList.addAll(tmpAddrList);
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built on the first successful load only; later loads and removals just
		// refresh it.
		if (adapter == null) {
			adapter = new AddressManageAdapter(this, addressList, from, type);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDR_LIST:
		case SVADDR_LIST:
			lfl.showError(baseResult.getMsg());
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
		case ADDR_LIST:
		case SVADDR_LIST:
			lfl.showError("地址列表获取失败");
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
		listview = (ListView) findViewById(R.id.listview);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		initTheme();
	}

	private void initTheme() {
		buttonTitleRight.setVisibility(View.GONE);
		// Only from values 1–3 are handled, and under from=1 only types 1–6. Any other value
		// leaves the layout's own header colour and title.
		if (from == 1) {
			if (type == 1) {
				rlHead.setBackgroundResource(R.color.chihuo);
				textTitle.setText("选择服务地址");
			} else if (type == 2) {
				rlHead.setBackgroundResource(R.color.waimai);
				textTitle.setText("选择服务地址");
			} else if (type == 3) {
				rlHead.setBackgroundResource(R.color.jiayan);
				textTitle.setText("选择服务地址");
			} else if (type == 4) {
				rlHead.setBackgroundResource(R.color.zuliao);
				textTitle.setText("选择服务地址");
			} else if (type == 5) {
				rlHead.setBackgroundResource(R.color.meiye);
				textTitle.setText("选择服务地址");
			} else if (type == 6) {
				rlHead.setBackgroundResource(R.color.shangcheng);
				textTitle.setText("选择收货地址");
			}
		} else if (from == 2) {
			rlHead.setBackgroundResource(R.color.background_login);
			textTitle.setText("管理服务地址");
		} else if (from == 3) {
			rlHead.setBackgroundResource(R.color.background_login);
			textTitle.setText("管理收货地址");
		}
	}

	@Override
	protected void getExras() {
		// Both extras default to 0 when absent, which sends getAddressList to addr_list.
		from = mIntent.getIntExtra("from", 0);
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
	}

	public void addAddress() {
		Intent it = new Intent(mContext, EditAddressActivity.class);
		it.putExtra("type", type);
		it.putExtra("from", from);
		startActivity(it);
	}

	public void remove(Address address) {
		// The same branch rule as getAddressList picks the endpoint. The row leaves the local list
		// at once, without waiting for the server. The remove result falls to the callbacks'
		// default branches.
		if ((from == 1 && type != 6) || (from == 2)) {
			getNetWorker().svaddr_remove(address.getId());
			addressList.remove(address);
		} else {
			getNetWorker().addr_remove(address.getId());
			addressList.remove(address);
		}
		freshData();
	}

	public void edit(Address address) {
		Intent it = new Intent(mContext, EditAddressActivity.class);
		it.putExtra("type", type);
		it.putExtra("from", from);
		// This putExtra overload takes an object, so Address must be Serializable or Parcelable.
		it.putExtra("address", address);
		startActivity(it);
	}

	public void returnAddress(Address address) {
		// Any subscriber on the default bus for Address receives the chosen address before this
		// screen closes.
		EventBus.getDefault().post(address);
		finish();
	}

	@Override
	public void onItemClick(int position) {
	}

	public void onEventMainThread(MsgEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getType() + ","
				+ event.getMsg();
		log_i(msg);
		// In selection mode (from=1) an address change closes the screen; in the other modes the
		// list is fetched again.
		if (event.getType().equals("address")
				&& event.getMsg().equals("change")) {
			if (from == 1) {
				finish();
			} else {
				getAddressList();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate, so the bus stops holding this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

/*
 * Edits one address in one of two modes, chosen by the "from" and "type" intent extras. Service
 * mode has an address picked on a map, with coordinates, and saves it through svaddr_save.
 * Delivery mode has a district picked from AreaDialog plus typed detail, and saves it through
 * addr_save. initTheme sets the header colour and title and hides the rows the other mode uses.
 * The save button then picks its path by whether the map-address row is hidden. The network
 * callbacks show and close progress dialogs, and on success they post EventBus messages and close
 * the screen.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.Address;
import com.welvatro.xssh.model.AddressInfo;
import com.welvatro.xssh.model.City;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.view.AreaDialog;

import de.greenrobot.event.EventBus;

/**
 * 编辑地址页面
 */
public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private TextView buttonTitleRight;

	private EditText etName;
	private EditText etPhone;

	private LinearLayout llDetailAddress;
	private TextView tvDetailAddress;

	private LinearLayout llProvince;
	private TextView tvProvince;

	private LinearLayout llAddress;
	private EditText etAddress;

	/**
	 * Last values that passed validation in onClick, kept so callBackForServerSuccess can build
	 * the Address it posts; lng and lat stay empty on the delivery path.
	 */
	private String name = "";
	private String phone = "";
	private String provice = "";
	private String addressDetail = "";
	private String lng = "";
	private String lat = "";

	/**
	 * from selects the caller (1 booking, 2 service-address list, 3 delivery-address list) and
	 * type selects the booking category; getExras defaults both to 0.
	 */
	private int from;
	private int type;

	private AreaDialog areaDialog;
	private RelativeLayout rlHead;

	/**
	 * Header colour resource, reused later as the AreaDialog confirm-button colour.
	 */
	private int colorId;
	/**
	 * Name, address text and coordinates for the service path, from the incoming address or from
	 * the map picker's result.
	 */
	private AddressInfo info;
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_address);
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Needs the views and address already filled by findView and getExras. The stored address text
	 * goes into both the map row and the typed-detail field, so whichever row stays visible shows
	 * it. A blank district is shown as empty text.
	 */
	private void initView() {
		if (address != null) {
			etName.setText(address.getName());
			etPhone.setText(address.getPhone());
			tvDetailAddress.setText(address.getAddr());
			etAddress.setText(address.getAddr());
			if (isNull(address.getDistrict())) {
				tvProvince.setText("");
			} else {
				tvProvince.setText(address.getDistrict());
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_ALL_GET:
			showProgressDialog("正在获取省市区划分信息");
			break;
		case SVADDR_SAVE:
			showProgressDialog("正在保存服务地址信息");
			break;
		case ADDR_SAVE:
			showProgressDialog("正在保存收货地址信息");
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
		case DISTRICT_ALL_GET:
			cancelProgressDialog();
			break;
		case SVADDR_SAVE:
			cancelProgressDialog();
			break;
		case ADDR_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * For both saves, the id from the server's first object is replaced by the existing address id
	 * when editing. With from == 1 the Address is posted for the caller and the screen closes at
	 * once. Otherwise a confirmation dialog shows and close() finishes the screen later.
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_ALL_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<City> uResult = (HemaArrayResult<City>) baseResult;
			// Only the first City in the result is kept; it is stored on the application so
			// initLayout can skip the request next time.
			City city = uResult.getObjects().get(0);
			getApplicationContext().setCity(city);
			break;
		case SVADDR_SAVE:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> aResult = (HemaArrayResult<String>) baseResult;
			String id = aResult.getObjects().get(0);
			// 发送地址变更消息
			EventBus.getDefault().post(new MsgEvent("address", "change"));
			if (from == 1) {
				// 发送消息出去
				if (address != null) {
					id = address.getId();
				}
				EventBus.getDefault().post(
						new Address(id, name, phone, provice, addressDetail,
								lng, lat));
				finish();
			} else {
				showTextDialog("服务地址保存成功");
				close();
			}
			break;
		case ADDR_SAVE:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			String pubid = sResult.getObjects().get(0);
			// 发送地址变更消息
			EventBus.getDefault().post(new MsgEvent("address", "change"));
			if (from == 1) {
				if (address != null) {
					pubid = address.getId();
				}
				EventBus.getDefault().post(
						new Address(pubid, name, phone, provice, addressDetail,
								lng, lat));
				finish();
			} else {
				showTextDialog("收货地址保存成功");
				close();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Delays finish by 1500 ms, posted on a view of this screen, so the success dialog can be seen
	 * before the screen closes.
	 */
	private void close() {
		textTitle.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1500);

	}

	/**
	 * Shows the server's own message for any of the three requests.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_ALL_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case SVADDR_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case ADDR_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * Used when no usable server reply arrived; a fixed text per request replaces the server
	 * message.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_ALL_GET:
			showTextDialog("获取省市区划分信息失败");
			break;
		case SVADDR_SAVE:
			showTextDialog("服务地址保存失败");
			break;
		case ADDR_SAVE:
			showTextDialog("收货地址保存失败");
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
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		llDetailAddress = (LinearLayout) findViewById(R.id.ll_detail_address);
		tvDetailAddress = (TextView) findViewById(R.id.tv_detail_address);
		llProvince = (LinearLayout) findViewById(R.id.ll_province);
		tvProvince = (TextView) findViewById(R.id.tv_province);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		etAddress = (EditText) findViewById(R.id.et_address);
		initTheme();
	}

	/**
	 * Reads from and type, so getExras must already have run. For from == 1, types 1 to 5 use
	 * service mode and type 6 uses delivery mode. If from is not 1 to 3, or from == 1 with another
	 * type, initLayout is never called, so every row stays visible and saving takes the service
	 * path.
	 */
	private void initTheme() {
		buttonTitleRight.setVisibility(View.VISIBLE);
		buttonTitleRight.setText("完成");
		if (from == 1) {// 服务预约
			if (type == 1) {// 吃货
				colorId = R.color.chihuo;
				rlHead.setBackgroundResource(R.color.chihuo);
				textTitle.setText("编辑服务地址");
				initLayout(true);
			} else if (type == 2) {// 外卖
				colorId = R.color.waimai;
				rlHead.setBackgroundResource(R.color.waimai);
				textTitle.setText("编辑服务地址");
				initLayout(true);
			} else if (type == 3) {// 家宴
				colorId = R.color.jiayan;
				rlHead.setBackgroundResource(R.color.jiayan);
				textTitle.setText("编辑服务地址");
				initLayout(true);
			} else if (type == 4) {// 租料
				colorId = R.color.zuliao;
				rlHead.setBackgroundResource(R.color.zuliao);
				textTitle.setText("编辑服务地址");
				initLayout(true);
			} else if (type == 5) {// 美业
				colorId = R.color.meiye;
				rlHead.setBackgroundResource(R.color.meiye);
				textTitle.setText("编辑服务地址");
				initLayout(true);
			} else if (type == 6) {// 商城
				colorId = R.color.shangcheng;
				rlHead.setBackgroundResource(R.color.shangcheng);
				textTitle.setText("编辑收货地址");
				initLayout(false);
			}
		} else if (from == 2) {// 我的服务地址管理
			colorId = R.color.background_login;
			rlHead.setBackgroundResource(R.color.background_login);
			textTitle.setText("编辑服务地址");
			initLayout(true);
		} else if (from == 3) {// 我的收货地址管理
			colorId = R.color.background_login;
			rlHead.setBackgroundResource(R.color.background_login);
			textTitle.setText("编辑收货地址");
			initLayout(false);
		}
	}

	/**
	 * Hides the rows of the mode not in use; onClick relies on llDetailAddress being GONE to
	 * detect delivery mode. Delivery mode fetches the district data only when the application
	 * holds no City yet.
	 */
	private void initLayout(boolean isService) {
		if (isService) {
			llProvince.setVisibility(View.GONE);
			llAddress.setVisibility(View.GONE);
		} else {
			llDetailAddress.setVisibility(View.GONE);
			if (BaseApplication.getInstance().getCity() == null) {
				getNetWorker().districtAllGet();
			}
		}
	}

	@Override
	protected void getExras() {
		// A missing extra gives 0, which matches no branch in initTheme.
		from = mIntent.getIntExtra("from", 0);
		type = mIntent.getIntExtra("type", 0);
		address = (Address) mIntent.getSerializableExtra("address");
		// Built from the incoming address so a service-address edit can save again with the stored
		// coordinates without opening the map.
		if (address != null) {
			info = new AddressInfo(address.getName(), address.getAddr(),
					address.getLat(), address.getLng());
		}
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
		tvDetailAddress.setOnClickListener(this);
		tvProvince.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.tv_detail_address:
			// Request code 100 is the one onActivityResult handles.
			startActivityForResult(new Intent(mContext,
					AddressFromMapActivity.class), 100);
			break;
		case R.id.tv_province:
			// The dialog is built once and kept. Its confirm button copies the chosen text into
			// tvProvince and stores the dialog's id in the view's tag.
			if (areaDialog == null) {
				areaDialog = new AreaDialog(mContext);
				areaDialog.setRightButtonColor(colorId);
				areaDialog
						.setButtonListener(new AreaDialog.OnButtonListener() {
							@Override
							public void onRightButtonClick(AreaDialog dialog) {
								tvProvince.setText(areaDialog.getText());
								tvProvince.setTag(areaDialog.getId());
								areaDialog.cancel();
							}

							@Override
							public void onLeftButtonClick(AreaDialog dialog) {
								areaDialog.cancel();
							}
						});
			} else {
				areaDialog.show();
			}
			break;
		case R.id.button_title_right:
			// "0" is sent as the id when there is no incoming address, that is for a new record.
			String id = "0";
			name = etName.getText().toString();
			if (name.length() <= 0) {
				showTextDialog("请输入收件人姓名");
				return;
			}
			phone = etPhone.getText().toString();
			if (phone.length() <= 0) {
				showTextDialog("请输入收件人电话号码");
				return;
			}
			// matches() tests the whole string: a 1, then one or more digits 3 to 8, then exactly
			// nine digits. "13812345678" (11 digits) passes. "133812345678" also passes, because
			// the middle class may repeat.
			String mobile = "^[1][3-8]+\\d{9}";
			if (!phone.matches(mobile)) {
				showTextDialog("您输入的收件人电话号码不正确");
				return;
			}
			// A hidden map row means delivery mode: the district and the typed detail are both
			// required.
			if (llDetailAddress.getVisibility() == View.GONE) {// 选择省市县
				provice = tvProvince.getText().toString();
				if (provice.length() <= 0) {
					showTextDialog("请选择省、市、区县");
					return;
				}
				addressDetail = etAddress.getText().toString();
				if (addressDetail.length() <= 0) {
					showTextDialog("请填写收件人详细地址");
					return;
				}
				if (address != null) {
					id = address.getId();
				}
				getNetWorker().addr_save(id, name, phone, provice,
						addressDetail);

			} else {
				addressDetail = tvDetailAddress.getText().toString();
				if (addressDetail.length() <= 0) {
					showTextDialog("请选择具体地址");
					return;
				}
				// Coordinates come from info, which getExras or the map result filled; they become
				// strings with + "".
				lng = info.getLng() + "";
				lat = info.getLat() + "";
				if (address != null) {
					id = address.getId();
				}
				getNetWorker().svaddr_save(id, lng, lat, addressDetail, phone,
						name);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK reply replaces info, so cancelling the map keeps the earlier
				// location and text.
				info = (AddressInfo) data.getSerializableExtra("address");
				tvDetailAddress.setText(info.getDetailAddress());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {

	}
}

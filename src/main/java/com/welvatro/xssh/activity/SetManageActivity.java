/*
 * Settings screen that sends taps on its rows to other screens, the phone dialer, a cache-clearing
 * background task, an update check or a logout request. The update check and logout go out through
 * getNetWorker(), and their replies come back through the base-class callbacks, each of which
 * branches on the request type (INIT or CLIENT_LOGINOUT). A successful INIT stores the first
 * SysInitInfo in a field, and the update dialog's listener later hands that field to BaseUpGrade.
 * The cache-size label is filled in findView and filled again after ClearTask finishes.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.BaseUpGrade;
import com.welvatro.xssh.BaseUtil;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.SysInitInfo;
import com.welvatro.xssh.view.ButtonDialog;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**设置界面
 */
public class SetManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvAddress;// 地址管理
	private TextView tvServiceAddress;// 服务点地址查询
	private TextView tvPasswordManage;// 密码管理
	private TextView tvSoftShare;// 软件分享
	private LinearLayout llClearCache;// 清除缓存
	private TextView tvComtactService;// 联系客服
	private TextView tvSoftUpdate;// 软件升级
	private TextView btnLogout;// 退出登录
	private TextView tvCache;// 缓存大小
	// titlebar
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_manage);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the two requests this screen sends get a progress dialog; any other request type
		// passes through without one.
		switch (information) {
		case INIT:
			showProgressDialog("正在检查更新");
			break;
		case CLIENT_LOGINOUT:
			showProgressDialog("正在退出登录");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Closes the progress dialog that callBeforeDataBack opened for the same request type.
		switch (information) {
		case INIT:
			cancelProgressDialog();
			break;
		case CLIENT_LOGINOUT:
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
		case INIT:
			// Assumes an INIT reply carries SysInitInfo objects; get(0) throws
			// IndexOutOfBoundsException if the list is empty.
			HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
			sysInitInfo = sResult.getObjects().get(0);
			String sysVersion = sysInitInfo.getAndroid_last_version();
			// Compares the installed app version with the server's latest Android version, and
			// offers an upgrade only when HemaUtil says one is needed.
			String version = HemaUtil.getAppVersionForSever(mContext);
			if(HemaUtil.isNeedUpDate(version, sysVersion)){
				showUpdateDialog(version,sysVersion);
			}else{
				String str = "当前客户端版本是"+version+",服务器最新版本是"+sysVersion+",已经是最新版本了~";
				showTextDialog(str);
			}
			break;
		case CLIENT_LOGINOUT:
			// 退出本地账号
			XtomSharedPreferencesUtil.save(mContext, "username", "");
			XtomSharedPreferencesUtil.save(mContext, "password", "");
			BaseApplication.getInstance().setUser(null);
			BaseApplication.getInstance().setUserInfo(null);
			showTextDialog("退出登录成功");
			// textTitle serves only as a handler for the delay. The 1500 ms lets the success
			// message show before every activity is finished and MainActivity is started fresh.
			textTitle.postDelayed(new Runnable() {
				public void run() {
					XtomActivityManager.finishAll();
					startActivity(new Intent(mContext,
							MainActivity.class));
				}
			}, 1500);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// On a server-side failure, both request types show the message the server returned.
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_LOGINOUT:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// failedType is not read; each request type gets one fixed message, whatever the cause.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			showTextDialog("检查更新失败");
			break;
		case CLIENT_LOGINOUT:
			showTextDialog("退出登录失败");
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
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvServiceAddress = (TextView) findViewById(R.id.tv_service_address);
		tvPasswordManage = (TextView) findViewById(R.id.tv_password_manage);
		tvSoftShare = (TextView) findViewById(R.id.tv_soft_share);
		llClearCache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		tvComtactService = (TextView) findViewById(R.id.tv_comtact_service);
		tvSoftUpdate = (TextView) findViewById(R.id.tv_soft_update);
		btnLogout = (TextView) findViewById(R.id.btn_logout);
		tvCache = (TextView) findViewById(R.id.tv_cache);
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("设置");
		// Shows whatever BaseUtil.bytes2kb returns for the image cache size, turned into a string.
		tvCache.setText(String.valueOf(BaseUtil.bytes2kb(XtomImageCache
				.getInstance(mContext).getCacheSize())));
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// titlebar
		buttonTitleLeft.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		tvServiceAddress.setOnClickListener(this);
		tvPasswordManage.setOnClickListener(this);
		tvSoftShare.setOnClickListener(this);
		llClearCache.setOnClickListener(this);
		tvComtactService.setOnClickListener(this);
		tvSoftUpdate.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			// 地址管理
			Intent it1 = new Intent(mContext,AddressManageActivity.class);
			// AddressManageActivity is opened with "from" set to 3 here and to 2 for the
			// service-point lookup, so one screen serves both rows.
			it1.putExtra("from", 3);
			startActivity(it1);
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.tv_service_address:
			// 服务点地址查询
			Intent it2 = new Intent(mContext,AddressManageActivity.class);
			it2.putExtra("from", 2);
			startActivity(it2);
			break;
		case R.id.tv_password_manage:
			// 密码管理
			startActivity(new Intent(mContext, PasswordManageActivity.class));
			break;
		case R.id.tv_soft_share:
			// 软件分享
			showShare();
			break;
		case R.id.ll_clear_cache:
			// 清除缓存
			new ClearTask().execute();
			break;
		case R.id.tv_comtact_service:
			// 联系客服
			final ButtonDialog btn = new ButtonDialog(mContext);
			btn.setText("确定要拨打电话？");
			btn.setDesc("一键拨打小厮客服");
			btn.setCloseResource(R.drawable.cornerbg_dialog_button_jiayan_top);
			btn.setButtonResource(R.drawable.cornerbg_dialog_button_jiayan_bottom);
			btn.setIconResource(R.drawable.focus_point_2);
			btn.setButtonListener(new ButtonDialog.OnButtonListener() {

				@Override
				public void onSureButtonClick(ButtonDialog dialog) {
					// The number comes from the app-wide SysInitInfo held by BaseApplication, not
					// from this activity's sysInitInfo field. ACTION_DIAL only fills in the
					// dialer; it does not place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:"+BaseApplication.getInstance().getSysInitInfo().getSys_service_phone()));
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
		case R.id.tv_soft_update:
			// 软件升级
			getNetWorker().init();
			break;
		case R.id.btn_logout:
			// 退出登录
			final ButtonDialog btn1 = new ButtonDialog(mContext);
			btn1.setText("确定要退出当前账号？");
			btn1.setTheme(3);
			btn1.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
			btn1.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
			btn1.setButtonListener(new ButtonDialog.OnButtonListener() {

				@Override
				public void onSureButtonClick(ButtonDialog dialog) {
					// Only the request is sent here; local credentials are cleared later, on
					// server success.
					getNetWorker().clientLoginout();
					dialog.cancel();
				}

				@Override
				public void onCloseButtonClick(ButtonDialog dialog) {
					btn1.cancel();
				}
			});
			btn1.show();
			break;
		default:
			break;
		}

	}

	private HemaButtonDialog updateDialog;

	/**
	 * The dialog and its text are built only on the first call, so later calls reuse the versions
	 * passed that first time.
	 */
	public void showUpdateDialog(String curr, String server) {
		if (updateDialog == null) {
			updateDialog = new HemaButtonDialog(mContext);
			String str = "当前客户端版本是"+curr+",服务器最新版本是"+server+",确定要升级吗？";
			updateDialog.setText(str);
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setButtonListener(new ButtonListener());
		}
		updateDialog.show();
	}

	/**
	 * Set on each successful INIT reply and read when the user chooses to upgrade, so it is null
	 * until a check has succeeded.
	 */
	private SysInitInfo sysInitInfo;

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		/**
		 * Created on the first upgrade tap and reused for later taps through the same listener.
		 */
		private BaseUpGrade upGrade;
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// The dialog is closed before the upgrade starts.
			if(upGrade == null){
				upGrade = new BaseUpGrade(mContext);
			}
			upGrade.upGrade(sysInitInfo);
		}
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread. doInBackground deletes the image and
	 * voice caches off the UI thread and releases the voice player. onPostExecute then re-reads
	 * the image cache size into the label.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			XtomImageCache.getInstance(mContext).deleteCache();
			XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
			player.deleteCache();
			// The player is released after its cache is deleted.
			player.release();
			return null;
		}

		protected void onPreExecute() {
			showProgressDialog("正在清除缓存");
		}

		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			// Re-reads the size after deletion, so the label shows what actually remains.
			tvCache.setText(String.valueOf(BaseUtil.bytes2kb(XtomImageCache
					.getInstance(mContext).getCacheSize())));
			showTextDialog("清除完成");
		}
	}

	/**
	 * Required by the base class; this screen has no list items, so it does nothing.
	 */
	@Override
	public void onItemClick(int position) {

	}
}

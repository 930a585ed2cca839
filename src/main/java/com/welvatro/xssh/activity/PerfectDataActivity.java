/*
 * Edits the user's profile. onCreate takes the user from the application, sets up an ImageWay menu
 * and requests client_get; the reply fills the fields, stores the UserInfo on the application and
 * loads the avatar. Save sends the nickname, birthday and sex. A picked picture comes back through
 * onActivityResult and is uploaded straight away. Both save and upload post a "userInfo" change
 * event. All three requests share one progress dialog and one set of callbacks, told apart by
 * their BaseHttpInformation.
 */
package com.welvatro.xssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseAvatarTask;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.ImageWay;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.model.User;
import com.welvatro.xssh.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;

/**
 * 个人资料: shows the user's profile (client_get) and saves nickname, birthday and sex
 * (client_save). Tapping the avatar picks a picture (camera or album) and uploads it at once as
 * the avatar (file_upload, keytype "1", keyid the user's id).
 */
public class PerfectDataActivity extends BaseActivity {
	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private ImageView ivAvatar;
	private EditText etNickname;
	private EditText etBirthday;
	private RadioButton rbMan;
	private RadioButton rbWoman;
	private Button btnSave;

	/**
	 * This is the logged-in user, read once in onCreate; its id keys client_get and the upload,
	 * and its token goes with the upload.
	 */
	private User user;
	/**
	 * This is the picture source menu, which holds the request codes that onActivityResult
	 * compares against.
	 */
	private ImageWay imageWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_perfect_data);
		super.onCreate(savedInstanceState);
		user = BaseApplication.getInstance().getUser_2();
		List<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("从相册选择");
		// Request codes: 1 the album, 2 the camera.
		imageWay = new ImageWay(mContext, 1, 2, items) {
			@Override
			public void album() {
				// The album choice opens AlbumActivity limited to one picture; its result comes
				// back under albumRequestCode, which matches the requestCode 1 branch in
				// onActivityResult.
				Intent it = new Intent(mContext, AlbumActivity.class);
				it.putExtra("limitCount", 1);
				startActivityForResult(it, albumRequestCode);
			}
		};
		// The request is sent each time the screen is created; until it answers, the fields show
		// their layout content.
		getNetWorker().clientGet(user.getId());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showProgressDialog("正在获取用户信息");
			break;
		case CLIENT_SAVE:
			showProgressDialog("正在保存");
			break;
		case FILE_UPLOAD:
			showProgressDialog("图片上传中");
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
		case CLIENT_GET:
		case CLIENT_SAVE:
		case FILE_UPLOAD:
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
		case CLIENT_GET:
			UserInfo userInfo = ((HemaArrayResult<UserInfo>) baseResult).getObjects().get(0);
			BaseApplication.getInstance().setUserInfo(userInfo);
			etNickname.setText(userInfo.getNickname());
			etBirthday.setText(userInfo.getBirthday());
			// Both radio buttons are set from the sex value, so any value other than "男" or "女"
			// leaves neither checked.
			rbMan.setChecked("男".equals(userInfo.getSex()));
			rbWoman.setChecked("女".equals(userInfo.getSex()));
			loadAvatar(userInfo.getAvatar());
			break;
		case CLIENT_SAVE:
			// Other screens reload the profile on this event, while this screen simply closes.
			EventBus.getDefault().post(new MsgEvent("userInfo", "change"));
			XtomToastUtil.showShortToast(mContext, "保存成功");
			finish();
			break;
		case FILE_UPLOAD:
			// The reply names the uploaded picture; the my page reloads the profile.
			loadAvatar(((HemaArrayResult<String>) baseResult).getObjects().get(0));
			EventBus.getDefault().post(new MsgEvent("userInfo", "change"));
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
		case CLIENT_GET:
		case CLIENT_SAVE:
		case FILE_UPLOAD:
			// All three requests show the server's own message and keep the screen open.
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
		case CLIENT_GET:
			showTextDialog("获取用户信息失败");
			break;
		case CLIENT_SAVE:
			showTextDialog("保存失败");
			break;
		case FILE_UPLOAD:
			showTextDialog("图片上传失败");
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
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		etBirthday = (EditText) findViewById(R.id.et_birthday);
		rbMan = (RadioButton) findViewById(R.id.rb_man);
		rbWoman = (RadioButton) findViewById(R.id.rb_woman);
		btnSave = (Button) findViewById(R.id.btn_save);
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("个人资料");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageWay.show();
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = etNickname.getText().toString().trim();
				if (isNull(nickname)) {
					showTextDialog("请输入昵称");
					return;
				}
				String birthday = etBirthday.getText().toString().trim();
				// Only the nickname is required: birthday may be empty, and sex is sent as "" when
				// neither radio button is checked.
				String sex = rbMan.isChecked() ? "男" : rbWoman.isChecked() ? "女" : "";
				getNetWorker().clientSave(nickname, birthday, sex);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled album or camera returns here without a result, so nothing is uploaded.
		if (resultCode != Activity.RESULT_OK)
			return;
		String path = null;
		// The album result is the first entry of "images"; when data is null or the list is empty,
		// path stays null and nothing is sent.
		if (requestCode == 1 && data != null) {
			ArrayList<String> images = data.getStringArrayListExtra("images");
			if (images != null && images.size() > 0)
				path = images.get(0);
		} else if (requestCode == 2) {
			// The camera path is read from imageWay rather than from data, so this branch does not
			// need data to be non-null.
			path = imageWay.getCameraImage();
		}
		// Only a non-empty path is uploaded, and the on-screen avatar changes only when the
		// FILE_UPLOAD reply arrives.
		if (!isNull(path))
			getNetWorker().fileUpload(user.getToken(), "1", user.getId(), "0", path);
	}

	private void loadAvatar(String avatar) {
		// An empty avatar name leaves the view showing whatever image it already has.
		if (!isNull(avatar))
			imageWorker.loadImage(new BaseAvatarTask(ivAvatar, avatar, mContext));
	}

	@Override
	public void onItemClick(int position) {

	}
}

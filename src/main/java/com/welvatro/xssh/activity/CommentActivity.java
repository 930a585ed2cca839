/*
 * Lets the user rate an order on one of four satisfaction levels, write a comment, and attach
 * photos from the camera or album. Each photo is compressed in the background by CompressPicTask
 * and added to backImage, a list the grid adapter also uses. Submitting sends REPLY_ADD. On
 * success an order event is posted and the returned reply id is stored. Depending on the request's
 * keytype, the screen then either uploads the photos one after another, each upload's success
 * starting the next, or offers a dialog to tip the waiter, and finally closes.
 */
package com.welvatro.xssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.BaseHttpInformation;
import com.welvatro.xssh.R;
import com.welvatro.xssh.adapter.BackgroudImageAdapter;
import com.welvatro.xssh.model.BackImg;
import com.welvatro.xssh.model.ImageWay;
import com.welvatro.xssh.model.MsgEvent;
import com.welvatro.xssh.view.ButtonDialog;
import com.welvatro.xssh.view.GridMeasureView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private View rootView;
	/**
	 * Both come from intent extras in getExras; waiter_id is only used when opening
	 * RewardBoyActivity from the tipping dialog.
	 */
	private String order, waiter_id;// 订单编号
	private RelativeLayout rl_head;
	private TextView titleText;
	private ImageButton titleLeft, titleRight;
	private TextView tvFcmy, tvMy, tvYb, tvBmy;
	private EditText etComment;
	/**
	 * Reply id taken from the REPLY_ADD result; every photo upload is sent against this id, so it
	 * must be set before the first upload starts.
	 */
	private String id;

	private TextView tvSubmit;
	private GridMeasureView gridview;
	/**
	 * Compressed local image paths, in the order compression finishes; an entry's index is the
	 * "orderby" value sent with its upload.
	 */
	private ArrayList<BackImg> backImage = new ArrayList<BackImg>();
	private BackgroudImageAdapter imageAdapter;
	private ImageWay imageWay;
	/**
	 * Camera path restored from saved state, used as a fallback whenever imageWay no longer
	 * reports a camera path.
	 */
	private String savedCameraPath;
	private List<String> photo = new ArrayList<String>();

	/**
	 * Read from the intent; 2 shows the photo grid and sends "1" as the first replyAdd argument,
	 * any other value sends "2".
	 */
	private int type = 0;
	/**
	 * Selected satisfaction level, "1" to "4", set by the four level buttons.
	 */
	private String replytype = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedCameraPath = savedInstanceState.getString("imagePathCamera");
		}
		photo.add("拍照");
		photo.add("从相册选择");
		imageWay = new ImageWay(mContext, 1, 2,
				photo) {
			@Override
			public void album() {
				Intent it = new Intent(mContext, AlbumActivity.class);
				// Caps the album pick so the album never takes the total past four, e.g. with one
				// photo attached at most three more can be chosen.
				it.putExtra("limitCount", 4 - backImage.size());
				startActivityForResult(it, albumRequestCode);
			}
		};
		imageAdapter = new BackgroudImageAdapter(this, rootView, backImage);
		gridview.setAdapter(imageAdapter);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("图片上传中");
			break;
		case REPLY_ADD:
			showProgressDialog("正在提交评价");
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
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case REPLY_ADD:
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
		case FILE_UPLOAD:
			// Index of the next photo, one past the upload that just succeeded. With three photos:
			// 0 succeeds → 1, 1 → 2, 2 → 3, and 3 is not below 3, so the screen finishes.
			int orderBy = Integer.parseInt((String) netTask.getParams().get(
					"orderby")) + 1;
			if (orderBy < backImage.size()) {
				getNetWorker().fileUpload(
						BaseApplication.getInstance().getUser_2().getToken(),
						"11", id, orderBy + "", backImage.get(orderBy)
								.getLocalPath());
			} else {
				finish();
			}
			break;
		case REPLY_ADD:
			// Posted before any photo upload, so listeners hear about the order even if an upload
			// later fails.
			EventBus.getDefault().post(new MsgEvent("order", order));

			@SuppressWarnings("unchecked")
			HemaArrayResult<String> iResult = (HemaArrayResult<String>) baseResult;
			id = iResult.getObjects().get(0);
			// Read from the request's own parameters, not the response; if it is neither "1" nor
			// "2" the screen stays open.
			String keytype = (String) netTask.getParams().get("keytype");
			if (keytype.equals("1")) {// 上传图片
				// With no photos attached there is nothing to upload, so the screen closes at
				// once.
				if (backImage.size() > 0) {
					getNetWorker().fileUpload(
							BaseApplication.getInstance().getUser_2()
									.getToken(), "11", id, "0",
							backImage.get(0).getLocalPath());
				} else {
					finish();
				}
			}
			if (keytype.equals("2")) {
				// Both buttons dismiss the dialog and close the screen; the confirm button first
				// opens the tipping screen, passing the waiter id under the "waterId" key.
				final ButtonDialog btn = new ButtonDialog(mContext);
				btn.setText("服务结束美美哒，打赏一下小厮吧~");
				btn.setTheme(3);
				btn.setCloseResource(R.drawable.cornerbg_dialog_button_waimai_top);
				btn.setButtonResource(R.drawable.cornerbg_dialog_button_waimai_bottom);
				btn.setButtonListener(new ButtonDialog.OnButtonListener() {

					@Override
					public void onSureButtonClick(ButtonDialog dialog) {
						Intent it = new Intent(mContext, RewardBoyActivity.class);
						it.putExtra("waterId", waiter_id);
						startActivity(it);
						btn.cancel();
						finish();
					}

					@Override
					public void onCloseButtonClick(ButtonDialog dialog) {
						btn.cancel();
						finish();
					}
				});
				btn.show();

			}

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
		case FILE_UPLOAD:
		case REPLY_ADD:
			// No next upload is started here, so a failed upload ends the chain and the remaining
			// photos are not sent.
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
		case FILE_UPLOAD:
			showTextDialog("图片上传失败");
			break;
		case REPLY_ADD:
			showTextDialog("评论失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		tvFcmy = (TextView) findViewById(R.id.tv_fcmy);
		tvMy = (TextView) findViewById(R.id.tv_my);
		tvYb = (TextView) findViewById(R.id.tv_yb);
		tvBmy = (TextView) findViewById(R.id.tv_bmy);

		etComment = (EditText) findViewById(R.id.et_comment);

		gridview = (GridMeasureView) findViewById(R.id.gridview);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		rootView = findViewById(R.id.father);
		titleText.setText("评价订单");
		rl_head.setBackgroundResource(R.color.background_login);
		titleRight.setVisibility(View.GONE);

		// The grid is only made visible for type 2; otherwise it keeps the visibility from the
		// layout.
		if (type == 2) {
			gridview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void getExras() {
		type = mIntent.getIntExtra("type", 0);
		order = mIntent.getStringExtra("order");
		waiter_id = mIntent.getStringExtra("waiter_id");
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(this);
		tvFcmy.setOnClickListener(this);
		tvMy.setOnClickListener(this);
		tvYb.setOnClickListener(this);
		tvBmy.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.tv_fcmy:
			// Re-enables all four level buttons, then disables the one picked, so the disabled
			// button marks the current choice.
			replytype = "1";
			setEnable();
			tvFcmy.setEnabled(false);
			break;
		case R.id.tv_my:
			replytype = "2";
			setEnable();
			tvMy.setEnabled(false);
			break;
		case R.id.tv_yb:
			replytype = "3";
			setEnable();
			tvYb.setEnabled(false);
			break;
		case R.id.tv_bmy:
			replytype = "4";
			setEnable();
			tvBmy.setEnabled(false);
			break;
		case R.id.tv_submit:
			String comment = etComment.getText().toString().trim();
			// The text is trimmed first, so a comment of only spaces counts as empty and is
			// refused.
			if (comment.length() <= 0) {
				showTextDialog("请填写评价内容");
				return;
			}
			getNetWorker().replyAdd(type == 2 ? "1" : "2", order, comment,
					replytype);
			break;
		default:
			break;
		}
	}

	private void setEnable() {
		tvFcmy.setEnabled(true);
		tvMy.setEnabled(true);
		tvYb.setEnabled(true);
		tvBmy.setEnabled(true);
	}

	/**
	 * 选择图片的方式
	 */
	public void showImageWay() {
		imageWay.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Prefers the path imageWay currently holds and falls back to the earlier saved one, so
		// the path survives repeated recreation.
		if (imageWay != null) {
			String imagePathCamera = imageWay.getCameraImage();
			if (imagePathCamera == null) {
				imagePathCamera = savedCameraPath;
			}
			outState.putString("imagePathCamera", imagePathCamera);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored; request code 1 is treated as the album and 2 as
		// the camera.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;

			case 2:
				camera();
				break;
			}
		}
	}

	private void camera() {
		String imagepath = imageWay.getCameraImage();
		if (imagepath == null) {
			imagepath = savedCameraPath;
		}
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {
		if (data != null) {
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if (imgList != null) {
				// Each image gets its own task; tasks may finish in any order, and backImage
				// follows completion order, not selection order.
				for (String img : imgList) {
					log_i(img);
					new CompressPicTask().execute(img);
				}
			}
		}
	}

	@Override
	public void onItemClick(int position) {
	}

	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written on the background thread in doInBackground and read on the UI thread in
		 * onPostExecute.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// Writes the compressed copy into the app's temp directory; 0 reports success and
				// 1 an IOException, and onPostExecute branches on these codes.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						3000, 640, 100, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// Only successful compressions are added, and the adapter is told so the grid
				// shows the new photo.
				backImage.add(new BackImg(compressPath));
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
	}

}

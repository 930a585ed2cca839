/*
 * Picture picker: onCreate loads every image path from the media store, shows them in a grid whose
 * adapter decodes a small thumbnail per cell, and the grid's tap handler toggles paths in and out
 * of the picked list within the limit. The title's right button shows the running count and
 * returns the picked list, while the back button finishes without a result. The framework's
 * request callbacks stay empty, as nothing here talks to the server.
 */
package com.welvatro.xssh.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.BaseActivity;
import com.welvatro.xssh.R;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 相册
 * <p>
 * Shows the device's pictures (newest first) and lets up to the extra "limitCount" of them be
 * picked; the done button returns their file paths as the string array list extra "images".
 */
public class AlbumActivity extends BaseActivity {
	/** Edge in pixels the thumbnails are decoded down to (at least). */
	private static final int THUMB_SIZE = 200;

	private RelativeLayout rlHead;
	private ImageButton buttonTitleLeft;
	private TextView textTitle;
	private TextView buttonTitleRight;
	private GridView gridview;
	private int limitCount;
	private ArrayList<String> paths = new ArrayList<String>();
	/** The picked paths, in the order they were tapped. */
	private ArrayList<String> picked = new ArrayList<String>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		// Loaded before the adapter is attached, since nothing calls notifyDataSetChanged after
		// loading.
		loadImages();
		adapter = new AlbumAdapter();
		gridview.setAdapter(adapter);
		showCount();
	}

	/**
	 * Reads the DATA paths of the device's images from the media store.
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// The query can return null when the provider cannot be reached; the grid then stays
		// empty.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} finally {
			// Closed in finally so a failure while reading does not leave the cursor open.
			cursor.close();
		}
	}

	private void showCount() {
		// For example two picked with a limit of 9 reads "完成(2/9)".
		buttonTitleRight.setText("完成(" + picked.size() + "/" + limitCount + ")");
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
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		buttonTitleLeft = (ImageButton) findViewById(R.id.button_title_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		buttonTitleRight = (TextView) findViewById(R.id.button_title_right);
		gridview = (GridView) findViewById(R.id.gridview);
		rlHead.setBackgroundResource(R.color.background_login);
		textTitle.setText("相册");
		buttonTitleRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getExras() {
		// 0 when missing, in which case no picture can be picked and every tap shows the limit
		// toast.
		limitCount = mIntent.getIntExtra("limitCount", 0);
	}

	@Override
	protected void setListener() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returned as it stands, empty when nothing was picked.
				intent.putStringArrayListExtra("images", picked);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = paths.get(position);
				// Tapping a picked image always unpicks it, even at the limit; only new picks are
				// refused.
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (picked.size() >= limitCount) {
					XtomToastUtil.showShortToast(mContext, "最多只能选择" + limitCount + "张图片");
					return;
				} else {
					picked.add(path);
				}
				showCount();
				// Redraws the grid so the frames follow the new picks.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(int position) {
	}

	/**
	 * One square thumbnail per image; a picked one gets a coloured frame.
	 */
	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are plain ImageViews, so a recycled view casts back directly.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(mContext);
				// THUMB_SIZE is in pixels here, not density-independent units.
				iv.setLayoutParams(new AbsListView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The 6-pixel padding leaves a strip where the background shows through, which
				// forms the picked frame.
				iv.setPadding(6, 6, 6, 6);
			}
			String path = paths.get(position);
			// Decoded on every bind, recycled cells included; an unreadable file gives null and
			// clears the previous picture.
			iv.setImageBitmap(decodeThumb(path));
			if (picked.contains(path)) {
				iv.setBackgroundResource(R.color.background_login);
			} else {
				// Cleared because a recycled cell may still carry the frame of an earlier item.
				iv.setBackgroundResource(0);
			}
			return iv;
		}
	}

	/**
	 * Decodes the file at a power-of-two sample size that keeps both edges at least THUMB_SIZE.
	 */
	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size; for an unreadable file the sizes are -1 and the sample stays 1.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles while both halved edges stay at least THUMB_SIZE: 4000×3000 stops at 8 and
		// decodes to 500×375, because 3000/16 is 187.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE
				&& options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

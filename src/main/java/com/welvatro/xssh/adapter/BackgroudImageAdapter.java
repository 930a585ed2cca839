/*
 * Runs a grid of up to four locally stored photos for a comment screen, plus an add cell while
 * there is room. Image cells load a 65 dp thumbnail through the activity's image worker and open a
 * full-size preview over rootView on tap. Deleting a cell removes both the file on disk and the
 * list entry, then refreshes the grid. The add cell asks the activity to offer a way to pick an
 * image.
 */
package com.welvatro.xssh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.CommentActivity;
import com.welvatro.xssh.model.BackImg;
import com.welvatro.xssh.model.GoodImageTask;
import com.welvatro.xssh.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class BackgroudImageAdapter extends BaseHemaAdapter {

	private static final int TYPE_ADD = 0;
	private static final int TYPE_IMAGE = 1;
	private static final int MAX_IMAGE_COUNT = 4;

	private ArrayList<BackImg> images;// 显示的图片
	private View rootView;
	private ShowLargeImageView mView;
	private CommentActivity activity;

	public BackgroudImageAdapter(CommentActivity activity, View rootView,
			ArrayList<BackImg> backImage) {
		super(activity);
		this.activity = activity;
		this.rootView = rootView;
		this.images = backImage;

	}

	@Override
	public int getCount() {
		int imageCount = images == null ? 0 : images.size();
		// With 2 images the grid shows 3 cells, the last being the add cell. With 4 images it
		// shows exactly 4 image cells and no add cell.
		return imageCount < MAX_IMAGE_COUNT ? imageCount + 1 : MAX_IMAGE_COUNT;
	}

	@Override
	public boolean isEmpty() {
		// Empty here means no images, even though getCount still reports the lone add cell.
		int imageCount = images == null ? 0 : images.size();
		return imageCount == 0;
	}

	@Override
	public int getItemViewType(int position) {
		int imageCount = images == null ? 0 : images.size();
		int count = getCount();
		// The add cell is only ever the final position and exists only below the limit; at the
		// limit every cell is an image.
		return imageCount < MAX_IMAGE_COUNT ? (position == count - 1 ? TYPE_ADD
				: TYPE_IMAGE)
				: TYPE_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		ViewHolder holder = null;
		// Each view type inflates its own layout, and findView looks up all three ids whatever the
		// layout. Each setData method below touches only the fields its type needs.
		if (convertView == null) {
			switch (type) {
			case TYPE_ADD:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.griditem_image_add, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(holder);
				break;
			case TYPE_IMAGE:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.griditem_backgroud_image_show, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled cells alike, so listeners and images always match the
		// current position.
		switch (type) {
		case 0:
			setDataAdd(position, holder);
			break;
		case 1:
			setDataImage(position, holder);
			break;
		}

		return convertView;
	}

	private void setDataAdd(int position, ViewHolder holder) {
		holder.addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.showImageWay();
			}

		});
	}

	private void setDataImage(final int position, ViewHolder holder) {
		final String path = images.get(position).getLocalPath();
		holder.imageView.setCornerRadius(5.0f);
		// The thumbnail is requested square, with each side set to 65 dp converted by
		// DensityUtils.
		GoodImageTask task = new GoodImageTask(holder.imageView, path, mContext,
				new XtomImageTask.Size(DensityUtils.dp2px(mContext, 65.0f), DensityUtils.dp2px(mContext,65.0f)));
		activity.imageWorker.loadImage(task);
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new preview is built on each tap, anchored to rootView, and shows the local
				// file at path.
				mView = new ShowLargeImageView((Activity) mContext, rootView);
				mView.show();
				mView.setImagePath(path);
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The file is removed from disk as well as from the list. The refresh then reflows
				// the grid and brings back the add cell once fewer than four images remain.
				File file = new File(path);
				file.delete();
				images.remove(position);
				notifyDataSetChanged();
			}
		});
	}

	private void findView(View view, ViewHolder holder) {
		holder.addButton = (ImageView) view.findViewById(R.id.add);
		holder.imageView = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.deleteButton = (ImageButton) view.findViewById(R.id.delete);
	}

	private class ViewHolder {
		ImageView addButton;
		RoundedImageView imageView;
		ImageButton deleteButton;
	}
}

/*
 * Builds reply rows, each showing the author's avatar, name, time, text and a strip of thumbnails,
 * from a ReplyInfo list that the caller owns and the adapter keeps by reference. getView returns
 * either a single empty-state view or a recycled row bound through its ViewHolder. Image loading
 * is handed to the XtomListView as tasks keyed by row position and a slot number: slot 0 for the
 * avatar and slot i+1 for the i-th thumbnail. Tapping a thumbnail opens ShowLargePicActivity with
 * the whole set of large image URLs and the tapped index.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.xssh.BaseHemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.model.ImgItem;
import com.welvatro.xssh.model.PersonImageTask;
import com.welvatro.xssh.model.ReplyInfo;
import com.welvatro.xssh.util.DensityUtils;
import com.welvatro.xssh.view.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;

public class PublicPraiseAdapter extends BaseHemaAdapter {
	private LayoutInflater inflater;
	private List<ReplyInfo> blogList;
	private XtomListView listview;

	public PublicPraiseAdapter(Context mContext, XtomListView listview,
			List<ReplyInfo> blogList) {
		super(mContext);
		this.listview = listview;
		this.blogList = blogList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// An empty or null list still reports one row, so the list can show the empty-state view
		// that getView returns while isEmpty is true.
		int i = blogList == null ? 0 : blogList.size();
		return i == 0 ? 1 : i;
	}

	@Override
	public boolean isEmpty() {
		int i = blogList == null ? 0 : blogList.size();
		return i == 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		// A recycled view with no tag cannot be cast to ViewHolder, so it is replaced by a freshly
		// inflated row.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_message, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(position);
		return convertView;
	}

	class ViewHolder {
		private CircleImageView civHead;
		private TextView tvName, tvTime, tvMessage;
		private LinearLayout llImage;

		public ViewHolder(View view) {
			civHead = (CircleImageView) view.findViewById(R.id.civ_head);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvMessage = (TextView) view.findViewById(R.id.tv_message);
			llImage = (LinearLayout) view.findViewById(R.id.ll_image);
		}

		/**
		 * position must index into blogList; getView only calls this after isEmpty has returned
		 * false.
		 */
		private void setData(int position) {
			final ReplyInfo info = blogList.get(position);
			tvName.setText(info.getNickname());
			tvTime.setText(info.getRegdate());
			tvMessage.setText(info.getContent());
			// 设置头像
			URL url;
			try {
				url = new URL(info.getAvatar());
			PersonImageTask latestImageTask1 = new PersonImageTask(civHead,
					url, mContext);
			listview.addTask(position, 0, latestImageTask1);
			} catch (MalformedURLException e) {
				// A malformed avatar URL queues no task for slot 0 and shows the bundled fallback
				// drawable instead.
				civHead.setImageResource(R.drawable.head_hite1);
			}
			
			if(info.getImgItems().size() <= 0){
				llImage.setVisibility(View.GONE);
			}else{
				llImage.setVisibility(View.VISIBLE);
				// The holder is reused across positions, so thumbnails left from a previous row
				// are cleared before new ones are added.
				llImage.removeAllViews();
				for(int i = 0; i < info.getImgItems().size(); i++){
					final int index = i;
					ImageView iv = new ImageView(mContext);
					// Each thumbnail is a 45dp square with a 6dp margin on every side, converted
					// to pixels for this device.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 45),DensityUtils.dp2px(mContext, 45));
					params.setMargins(DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6),DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6));
					iv.setLayoutParams(params);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					llImage.addView(iv);
					try {
						url = new URL(info.getImgItems().get(i).getImgurl());
						PersonImageTask latestImageTask1 = new PersonImageTask(iv,
								url, mContext);
						// Slots start at 1 because slot 0 of this position holds the avatar task,
						// so the third thumbnail (i = 2) uses slot 3.
						listview.addTask(position, i+1, latestImageTask1);
					} catch (MalformedURLException e) {
						iv.setImageResource(R.drawable.head_hite1);
					}
				    iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The list is rebuilt on each tap from the reply's current items and
							// uses the large-image URLs rather than the thumbnail URLs; tapping
							// the second thumbnail sends position 1 along with all the URLs.
							List<String> images = new ArrayList<String>();
	                        for (ImgItem item : info.getImgItems()) {
								images.add(item.getImgurlbig());
							}
							 Intent sIt = new Intent(mContext, ShowLargePicActivity.class);
						     sIt.putExtra("position", index);
						     sIt.putStringArrayListExtra("imagelist", (ArrayList<String>) images);  
						     mContext.startActivity(sIt);
						}
					});
				}
			}
		}
	}
}

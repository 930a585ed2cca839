/*
 * Feeds a ViewPager of banner images and keeps a row of indicator dots in step with the visible
 * page. With more than one image, getCount reports Integer.MAX_VALUE and each page position is
 * reduced modulo the image count, so the banner can be swiped with no end. The constructor builds
 * the dots and installs the page listener only when the image list is non-empty; otherwise a
 * single placeholder page is shown. Subclasses supply onItemClick, which receives the index of the
 * tapped image in the list.
 */
package com.welvatro.xssh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvatro.xssh.R;
import com.welvatro.xssh.model.ImgItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public abstract class ImagePagerAdapter extends PagerAdapter{
	private Context mContext;
	/** 图片集合*/
	private List<ImgItem> imagesUrl;
	/** 点的集合*/
	private ArrayList<ImageView> points = new ArrayList<ImageView>();
	/** 点盘*/
	private LinearLayout ll_point;
	/** 点被选中的样式*/
	private int focusPointId;
	/** 点未被选中的样式*/
	private int unFocusPointId;
	/** 图片数量*/
	private int imageCount = 0;
	private boolean isEmpty = false;

	public ImagePagerAdapter(Context mContext, ViewPager viewPoster, LinearLayout ll_point, List<ImgItem> imagesUrl,
			int focusPointId, int unFocusPointId) {
		this.mContext = mContext;
		if(imagesUrl != null && imagesUrl.size() > 0){
			this.ll_point = ll_point;
			this.imagesUrl = imagesUrl;
			this.focusPointId = focusPointId;
			this.unFocusPointId = unFocusPointId;
			// The null branch cannot be reached here because the enclosing check already requires
			// a non-empty list.
			this.imageCount = imagesUrl == null ? 0:imagesUrl.size();
			initPoints();
			viewPoster.setOnPageChangeListener(new PosterPageChange());
		}
	}

	@Override
	public int getCount() {
		// One image, or none, gives exactly one page; with none, instantiateItem shows the
		// head_hite placeholder.
		return imageCount > 1 ? Integer.MAX_VALUE : 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(params);
		if(imageCount == 0){//处理当没有广告时,显示图片
			img.setImageResource(R.drawable.head_hite);
		}else{
			// Maps the virtual page to a real image; for example, with 3 images, page 7 shows
			// image 1.
			final int index = position % imageCount;
			try {
				URL url = new URL(imagesUrl.get(index).getImgurlbig());
				XtomImageTask task = new XtomImageTask(img, url, mContext);
				XtomImageWorker worker = new XtomImageWorker(mContext);
				worker.loadImage(task);
			} catch (MalformedURLException e) {
				img.setImageResource(R.drawable.head_hite);
			}
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(index);
				}
			});
		}
		container.addView(img);
		return img;
	}
	
	/**
	 * 点击条目回调
	 * @param position
	 */
	public abstract void onItemClick(int position);
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void initPoints() {
		ll_point.removeAllViews();
		points.clear();
		// A single image gets no dots, since there is nothing to switch between.
		if(imageCount != 1){
			float density = mContext.getResources().getDisplayMetrics().density;
			int px = (int) (10 * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
			// density is cast to int before doubling, so a density of 1.5 gives 2 px side margins,
			// while the dot size is 15 px.
			params.setMargins((int)density * 2, px, (int)density * 2, px);
			for (int i = 0; i < imageCount; i++) {
				ImageView point = new ImageView(mContext);
				if (i == 0)
					point.setBackgroundResource(focusPointId);
				else
					point.setBackgroundResource(unFocusPointId);
				point.setLayoutParams(params);
				points.add(point);
				ll_point.addView(point);
			}
		}
	}
	
	/**
	 * viewPoster页面切换事件监听
	 */
	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// No dots exist for zero or one image, so the points list is only indexed when there
			// are several.
			if(imageCount > 1){
				index = index % imageCount; 
				// Keeps the index inside 0..imageCount-1 even if a negative page value arrives.
				if (index < 0) // 为负数时 
					index += imageCount; 
				for (int i = 0; i < imageCount; i++) {
					points.get(i).setBackgroundResource(unFocusPointId);
				}
				points.get(index).setBackgroundResource(focusPointId);
			}
		}

	}
}

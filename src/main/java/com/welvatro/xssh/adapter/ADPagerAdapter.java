/*
 * Feeds a ViewPager with banner images built from ADInfo entries and keeps a row of indicator dots
 * in step with the selected page. With two or more entries the page count is made effectively
 * endless, and each page position is folded back onto an entry with a modulo, so the pager can
 * keep swiping in one direction. The constructor builds the dots and registers the page listener,
 * which repaints them on each selection. Taps on a banner go to the subclass through onItemClick.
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
import com.welvatro.xssh.model.ADInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public abstract class ADPagerAdapter extends PagerAdapter {
	private ArrayList<ADInfo> imagesUrl;
	private ArrayList<ImageView> points;
	private int imageCount;
	private LinearLayout ll_point;
	private int focusPointId;
	private int unFocusPointId;
	private Context mContext;

	public ADPagerAdapter(Context mContext, ViewPager viewPager,
			LinearLayout ll_point, ArrayList<ADInfo> imagesUrl,
			int focusPointId, int unFocusPointId) {
		// Fields are reset before the empty check, so an adapter given no entries still reports
		// one page and shows the placeholder image.
		imageCount = 0;
		this.imagesUrl = new ArrayList<>();
		points = new ArrayList<>();
		this.mContext = mContext;
		if (imagesUrl == null || imagesUrl.size() <= 0) {
			return;
		}
		this.ll_point = ll_point;
		this.imagesUrl = imagesUrl;
		this.focusPointId = focusPointId;
		this.unFocusPointId = unFocusPointId;
		imageCount = imagesUrl.size();
		initPoints();
		viewPager.setOnPageChangeListener(new PosterPageChange());
	}

	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// With a single entry no dots were built, so the repaint is skipped. The modulo maps
			// the huge position back onto an entry: with 3 images, position 7 gives index 1.
			if (imageCount > 1) {
				int index = position % imageCount;
				// Guards against a negative remainder, which Java's % yields for a negative
				// position.
				if (index < 0) {
					index += imageCount;
				}
				for (int i = 0; i < imageCount; i++) {
					points.get(i).setBackgroundResource(unFocusPointId);
				}
				points.get(index).setBackgroundResource(focusPointId);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages let the banner scroll without reaching an end, while a single or
		// empty list gets exactly one page.
		return imageCount > 1 ? Integer.MAX_VALUE : 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public abstract void onItemClick(ADInfo info);

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView view = new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		if (imageCount == 0) {
			view.setImageResource(R.drawable.head_hite);
		} else {
			// This uses the same folding as onPageSelected, so with 4 entries position 10 loads
			// entry 2. The URL is handed to XtomImageWorker for this new view, and a malformed URL
			// falls back to the placeholder drawable.
			final int index = position % imageCount;
			try {
				URL url = new URL(imagesUrl.get(index).getImgurlbig());
				XtomImageTask task = new XtomImageTask(view, url, mContext);
				XtomImageWorker worker = new XtomImageWorker(mContext);
				worker.loadImage(task);
			} catch (MalformedURLException e) {
				view.setImageResource(R.drawable.head_hite);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ADInfo info = imagesUrl.get(index);
					onItemClick(info);
				}
			});
		}
		// The view itself is the page key returned to the pager, which is why isViewFromObject
		// compares by identity and destroyItem removes the object directly.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Rebuilds the dot row from scratch so repeated calls do not duplicate dots. The first dot
	 * starts focused to match page 0.
	 */
	public void initPoints() {
		ll_point.removeAllViews();
		points.clear();
		if (imageCount != 1) {
			float scale = mContext.getResources().getDisplayMetrics().density;
			// Dot size and margins are pixels derived from density: at density 2.0 each dot is 20
			// px square, with 4 px side margins and 20 px top and bottom. Scale is truncated
			// before doubling, so density 1.5 gives 2 px side margins.
			int imageHeight = (int) (scale * 10);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					imageHeight, imageHeight);// 设置大小
			lp.setMargins((int) scale * 2, imageHeight, (int) scale * 2,
					imageHeight);// scale图片间距
			for (int i = 0; i < imageCount; i++) {
				ImageView point = new ImageView(mContext);
				if (i == 0) {
					point.setBackgroundResource(focusPointId);
				} else {
					point.setBackgroundResource(unFocusPointId);
				}
				point.setLayoutParams(lp);
				points.add(point);
				ll_point.addView(point);
			}
		}
	}

}

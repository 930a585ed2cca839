/*
 * Full-screen pager of remote pictures: onCreate reads the URL list from the intent, builds a
 * ViewPager in code and installs an adapter that makes one ShowLargeImageView per page and hands
 * its URL to the shared image worker. The pager creates and removes pages as it scrolls, and each
 * page's view is also its key.
 */
package com.welvatro.hm_FrameWork.showlargepic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * Shows the pictures at the URLs of the "imagelist" extra (ArrayList of String) one page each,
 * starting at the index of the "position" extra (0 when missing). A tap on a picture closes the
 * screen.
 */
public class ShowLargePicActivity extends Activity {
	private ArrayList<String> images;
	/**
	 * One worker loads the pictures of every page.
	 */
	private XtomImageWorker imageWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getStringArrayListExtra("imagelist");
		if (images == null)
			images = new ArrayList<String>();
		imageWorker = new XtomImageWorker(this);

		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		// The adapter must be set before setCurrentItem, which does nothing on a pager without
		// one.
		pager.setAdapter(new ImageAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setContentView(pager);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Zero when the extra was missing, which gives an empty black pager.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ShowLargeImageView view = new ShowLargeImageView(ShowLargePicActivity.this);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			try {
				URL url = new URL(images.get(position));
				imageWorker.loadImage(new XtomImageTask(view, url, ShowLargePicActivity.this));
			} catch (MalformedURLException e) {
				// a page without a readable address stays black
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

/*
 * A ViewPager that moves forward one page every scrollTime milliseconds (3000 by default) while
 * canrun is true, driven by a Runnable that posts itself again on a Handler. setCanrun starts or
 * stops the loop, and a touch pauses it from ACTION_DOWN until ACTION_UP.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    private Handler mHandler = new Handler();

    private void init() {
    	if (canrun) {
            startScroll();
        }
    }

    private boolean canrun = false;
    
    private long scrollTime=3000;

    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Reposting from inside run keeps the loop going until removeCallbacks clears it; a
            // changed scrollTime takes effect from the next post onward.
            setCurrentItem(getCurrentItem() + 1);
            mHandler.postDelayed(run, scrollTime);
        }
    };

    public void startScroll() {
        mHandler.postDelayed(run, scrollTime);
    }

    public void stopScroll() {
        mHandler.removeCallbacks(run);
    }

	public boolean isCanrun() {
		return canrun;
	}

	public void setCanrun(boolean canrun) {
		this.canrun = canrun;
		if (canrun) {
			startScroll();
		}else{
			stopScroll();
		}
	}
	
	public long getScrollTime() {
		return scrollTime;
	}

	public void setScrollTime(long scrollTime) {
		this.scrollTime = scrollTime;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pausing on press keeps the timer from turning the page while the user is dragging
			// it.
			stopScroll();
			break;
		case MotionEvent.ACTION_UP:
			if (canrun) {
				startScroll();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
}

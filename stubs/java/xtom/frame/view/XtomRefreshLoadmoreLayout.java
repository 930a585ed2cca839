/*
 * Stand-in for the xtom.frame library (not served): a container around one list or grid that
 * starts a refresh when its child is pulled down at the top and a load more when the child is
 * scrolled to its end.
 */
package xtom.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The first child that is not the layout's own header or footer is the content. A pull down
 * while the content shows its top moves it down; released past the header height it starts a
 * refresh. When a list or grid content shows its last item (by a scroll or by a layout of new
 * data), a load more starts. Either holds until one of the success or failed calls; a load more
 * starts again only after the end has left the screen and come back. An empty adapter never
 * starts one.
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loadingmore;

	private TextView headerView;
	private TextView footerView;
	private View contentView;
	private int headerHeight;
	private int touchSlop;

	private float downY;
	private boolean pulling;
	private float pullDistance;
	private boolean endShown;

	public XtomRefreshLoadmoreLayout(Context context) {
		this(context, null);
	}

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = makeStateView(Gravity.TOP);
		footerView = makeStateView(Gravity.BOTTOM);
		footerView.setText("正在加载...");
		footerView.setBackgroundColor(0xEEF5F5F5);
	}

	private TextView makeStateView(int gravity) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setVisibility(View.GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, gravity));
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContent();
	}

	/** A layout built in code finds its content here. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		findContent();
	}

	/** The content child, found once; a list or grid gets the scroll listener that finds its end. */
	private View findContent() {
		if (contentView != null)
			return contentView;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				contentView = child;
				break;
			}
		}
		if (contentView instanceof AbsListView)
			((AbsListView) contentView).setOnScrollListener(new EndListener());
		// the state views stay above the content
		headerView.bringToFront();
		footerView.bringToFront();
		return contentView;
	}

	private class EndListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			Adapter adapter = view.getAdapter();
			boolean atEnd = adapter != null && !adapter.isEmpty() && totalItemCount > 0
					&& visibleItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount;
			if (atEnd && !endShown)
				startLoadmore();
			endShown = atEnd;
		}
	}

	private void startLoadmore() {
		if (!loadmoreable || loadingmore || refreshing || onStartListener == null)
			return;
		loadingmore = true;
		footerView.setVisibility(View.VISIBLE);
		onStartListener.onStartLoadmore(this);
	}

	private void startRefresh() {
		refreshing = true;
		headerView.setText("正在刷新...");
		setPull(headerHeight);
		if (onStartListener != null)
			onStartListener.onStartRefresh(this);
	}

	/** Moves the content down by distance and shows the header above it; 0 puts both back. */
	private void setPull(float distance) {
		pullDistance = distance;
		View content = findContent();
		if (content != null)
			content.setTranslationY(distance);
		headerView.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
	}

	private boolean contentAtTop() {
		View content = findContent();
		return content != null && !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshable && !refreshing && !loadingmore && ev.getY() - downY > touchSlop
					&& contentAtTop()) {
				pulling = true;
				downY = ev.getY();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling)
			return super.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// the content follows half of the finger's way, at most two header heights
			float distance = Math.max(0, Math.min((event.getY() - downY) / 2, headerHeight * 2));
			headerView.setText(distance >= headerHeight ? "松开刷新" : "下拉刷新");
			setPull(distance);
			break;
		case MotionEvent.ACTION_UP:
			pulling = false;
			if (pullDistance >= headerHeight)
				startRefresh();
			else
				setPull(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			setPull(0);
			break;
		}
		return true;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void refreshSuccess() {
		stop();
	}

	public void refreshFailed() {
		stop();
	}

	public void loadmoreSuccess() {
		stop();
	}

	public void loadmoreFailed() {
		stop();
	}

	/** Ends whichever is running: the screens end a refresh with the load-more calls too. */
	private void stop() {
		refreshing = false;
		setPull(0);
		loadingmore = false;
		footerView.setVisibility(View.GONE);
	}

	/**
	 * Told when a refresh or a load more starts; the screen then asks for the data and ends it
	 * with the matching success or failed call.
	 */
	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}

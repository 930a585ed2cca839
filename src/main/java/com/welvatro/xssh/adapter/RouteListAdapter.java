/*
 * Lists routes as numbered rows whose number colour comes from the type chosen at construction,
 * and shows an empty-state view when there are none. The adapter is the click listener for every
 * row. Each row carries its Route under the R.id.TAG key, and onClick reads it back to open
 * RouteMapActivity with the type and that route.
 */
package com.welvatro.xssh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.xssh.R;
import com.welvatro.xssh.activity.RouteMapActivity;
import com.welvatro.xssh.model.Route;

import java.util.ArrayList;

public class RouteListAdapter extends HemaAdapter implements View.OnClickListener {
	private Context mContext;
	private int type;
	private ArrayList<Route> routes;
	private int textColor;

	public RouteListAdapter(Context context, ArrayList<Route> routes, int type) {
		super(context);
		this.mContext = context;
		this.type = type;
		// A null list is replaced with an empty one so the size() calls elsewhere need no null
		// check.
		if (routes == null) {
			this.routes = new ArrayList<Route>();
		} else {
			this.routes = routes;
		}
		if (type == 1) {
			textColor = R.color.chihuo;
		} else if (type == 2) {
			textColor = R.color.waimai;
		} else if (type == 3) {
			textColor = R.color.jiayan;
		} else if (type == 4) {
			textColor = R.color.zuliao;
		} else if (type == 5) {
			textColor = R.color.meiye;
		}

	}

	/**
	 * Replaces the list only; the caller still has to tell the list that the data changed.
	 */
	public void setroutes(ArrayList<Route> routes) {
		if (routes == null) {
			this.routes = new ArrayList<Route>();
		} else {
			this.routes = routes;
		}
	}

	@Override
	public int getCount() {
		int i = routes.size();
		if (i == 0) {
			// Zero routes still yields one row for the empty-state view.
			i = 1;
		}
		return i;
	}

	@Override
	public boolean isEmpty() {
		int i = routes.size();
		return i == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (isEmpty()) {
			return getEmptyView(parent);
		}

		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_route, null);
			holder = new ViewHolder();
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.route_txt = (TextView) convertView
					.findViewById(R.id.route_txt);
			// The colour is set only when a row is first inflated, since textColor does not change
			// for this adapter.
			holder.index.setTextColor(mContext.getResources().getColor(
					textColor));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Route route = routes.get(position);
		int indext = position + 1;
		String index_s;
		// Numbers are 1-based and padded to two digits: position 0 shows "01" and position 9 shows
		// "10".
		if (indext < 10) {
			index_s = "0" + String.valueOf(indext);
		} else {
			index_s = String.valueOf(indext);
		}

		holder.index.setText(index_s);
		holder.route_txt.setText(route.getName());
		// Stored under its own key because the default tag already holds the ViewHolder.
		convertView.setTag(R.id.TAG, route);
		convertView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Route route = (Route) v.getTag(R.id.TAG);
		Intent it = new Intent(mContext, RouteMapActivity.class);
		it.putExtra("type", type);
		it.putExtra("route", route);
		mContext.startActivity(it);
		log_i("route=" + route);
	}

	class ViewHolder {
		TextView index, route_txt;
	}
}

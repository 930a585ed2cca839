/*
 * App-level base for list adapters, passing either a context or a fragment on to HemaAdapter.
 */
package com.welvatro.xssh;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.welvatro.hm_FrameWork.HemaAdapter;

/**
 * 适配器基类
 */
public abstract class BaseHemaAdapter extends HemaAdapter {

	public BaseHemaAdapter(Context mContext) {
		super(mContext);
	}

	public BaseHemaAdapter(Fragment fragment) {
		super(fragment);
	}
}

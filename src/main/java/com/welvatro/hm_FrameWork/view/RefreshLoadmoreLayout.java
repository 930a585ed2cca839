/*
 * Adds no behaviour; it only passes both constructors through.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.util.AttributeSet;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The pull-to-refresh and load-more container the layouts name; all its behaviour comes from
 * XtomRefreshLoadmoreLayout.
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context) {
		super(context);
	}

	/**
	 * This two-argument form is the one LayoutInflater calls when the view is declared in XML.
	 */
	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

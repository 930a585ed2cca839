/*
 * Wraps a single search string that is fixed at construction and has no setter. Because it is
 * Serializable, a list of these can be written out and read back whole.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import xtom.frame.XtomObject;

/**
 * One entered search string, kept in the local search history.
 */
public class SearchInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String searchStr; // 搜索内容

	public SearchInfo(String searchStr) {
		this.searchStr = searchStr;
	}

	public String getSearchStr() {
		return searchStr;
	}

	@Override
	public String toString() {
		return "SearchInfo [searchStr=" + searchStr + "]";
	}
}

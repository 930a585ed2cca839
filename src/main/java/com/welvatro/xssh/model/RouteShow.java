/*
 * A mutable pair of a name and an int flag, iswalk, set through the constructor; the getter
 * isIswalk returns the raw int, not a boolean.
 */
package com.welvatro.xssh.model;

import xtom.frame.XtomObject;

public class RouteShow extends XtomObject{
	private String name;
	private int iswalk;
	public RouteShow(String name, int iswalk) {
		this.name = name;
		this.iswalk = iswalk;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int isIswalk() {
		return iswalk;
	}
	public void setIswalk(int iswalk) {
		this.iswalk = iswalk;
	}
}

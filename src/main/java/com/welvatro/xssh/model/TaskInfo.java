/*
 * Holds the summary of one task parsed from a JSON object: six text fields read through the
 * inherited get helper, plus a display flag that is never read from JSON. The constructor fills
 * the fields, passes toString() to log_i, and rethrows any failure as DataParseException; a null
 * object leaves every field null.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TaskInfo extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private String order;
	private String typename;
	private String keytype;
	private String address;
	private String svfrom;// 1微信  2直接下单
	private String overdue;// 1和0 1.超时 0.没超时
	/**
	 * The constructor does not parse this flag; it starts false and changes only through
	 * setTimeVisiable, yet toString reports it alongside the parsed fields.
	 */
	private boolean timeVisiable;
	
	public TaskInfo(JSONObject jsonObject) throws DataParseException {
		// The null check sits outside the try, so a null argument neither throws nor logs.
		if (jsonObject != null) {
			try {
				order = get(jsonObject, "order");
				typename = get(jsonObject, "typename");
				keytype = get(jsonObject, "keytype");
				address = get(jsonObject, "address");
				svfrom = get(jsonObject, "svfrom");
				overdue=get(jsonObject, "overdue");
				
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSvfrom() {
		return svfrom;
	}

	public void setSvfrom(String svfrom) {
		this.svfrom = svfrom;
	}

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}

	public String getOverdue() {
		return overdue;
	}

	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	@Override
	public String toString() {
		return "TaskInfo [order=" + order + ", typename=" + typename
				+ ", keytype=" + keytype + ", address=" + address
				+ ", svfrom=" + svfrom + ", overdue=" + overdue
				+ ", timeVisiable=" + timeVisiable + "]";
	}

	
}

/*
 * Turns one task-detail JSON object into a serializable model of text fields plus three lists of
 * GoodOrderInfo items. The constructor does all the parsing. Each scalar key is read through the
 * inherited get helper. Each of the three array keys, when present, is rebuilt item by item with
 * the GoodOrderInfo constructor, and finally the toString text is passed to log_i. Any exception
 * raised along the way reaches the caller as a DataParseException, so one malformed list entry
 * fails the whole object; after construction the getters and setters only read and replace fields.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TaskDetailInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every value, fees, counts and dates included, is kept as the string that get returns;
	 * nothing here converts or checks it, so callers must parse numbers themselves.
	 */
	private String type_id;
	private String rule;// 呼叫师傅的公式
	private String rule_id;// 返回 1表示此用户来自公司 返回0则是普通用户
	private String newfee;// 超出半小时的钱
	private String order;
	private String user;
	private String mobile;
	private String address;
	private String servemode;
	private String svfrom;
	/***
	 * 此长度时间为剩余的时间。
	 */
	private String timeleft;
	private String keytype;
	private String buycount;
	private String total;
	private String discount;
	private String regdate;
	private String typename;
	private String ware;
	private String ckfee;
	private String cdfee;
	private String cook;
	private String overdue;

	/**
	 * These start as empty lists, so a null input or an absent array key still leaves the getters
	 * returning a non-null list; the constructor replaces a list only when its key holds a value.
	 */
	private List<GoodOrderInfo> blogItems = new ArrayList<GoodOrderInfo>();// 洗衣列表
	private List<GoodOrderInfo> menuItems = new ArrayList<GoodOrderInfo>();// 干工列表
	private List<GoodOrderInfo> starItems = new ArrayList<GoodOrderInfo>();// 免费星级评价列表

	/**
	 * A null jsonObject skips everything: scalar fields stay null, the three lists stay empty, and
	 * there is no exception and no log call.
	 */
	public TaskDetailInfo(JSONObject jsonObject) throws DataParseException {
		try {
			if (jsonObject != null) {
				type_id = get(jsonObject, "type_id");
				rule = get(jsonObject, "rule");
				rule_id = get(jsonObject, "rule_id");
				newfee = get(jsonObject, "newfee");
				order = get(jsonObject, "order");
				user = get(jsonObject, "user");
				mobile = get(jsonObject, "mobile");
				address = get(jsonObject, "address");
				servemode = get(jsonObject, "servemode");
				svfrom = get(jsonObject, "svfrom");
				timeleft = get(jsonObject, "timeleft");
				keytype = get(jsonObject, "keytype");
				buycount = get(jsonObject, "buycount");
				total = get(jsonObject, "total");
				discount = get(jsonObject, "discount");
				regdate = get(jsonObject, "regdate");
				typename = get(jsonObject, "typename");
				ware = get(jsonObject, "ware");
				ckfee = get(jsonObject, "ckfee");
				cdfee = get(jsonObject, "cdfee");
				cook = get(jsonObject, "cook");
				overdue = get(jsonObject, "overdue");
				// Both locals are reused by the three list blocks below, each block overwriting
				// them before use.
				JSONArray jsonList;
				int size;

				// A list is parsed only when the key exists and is not JSON null (org.json isNull
				// is true for both cases) and its string form also passes the inherited isNull
				// check. For example, {"order":"A1","blogItems":[{..},{..}]} gives two blogItems
				// while menuItems and starItems stay empty.
				if (!jsonObject.isNull("blogItems")
						&& !isNull(jsonObject.getString("blogItems"))) {
					jsonList = jsonObject.getJSONArray("blogItems");
					size = jsonList.length();
					blogItems = new ArrayList<GoodOrderInfo>();
					for (int i = 0; i < size; i++) {
						// getJSONObject throws if an entry is not an object, which ends all
						// parsing and surfaces as DataParseException; entries keep the array's
						// order.
						blogItems.add(new GoodOrderInfo(jsonList
								.getJSONObject(i)));
					}
				}
				
				if (!jsonObject.isNull("menuItems")
						&& !isNull(jsonObject.getString("menuItems"))) {
					jsonList = jsonObject.getJSONArray("menuItems");
					size = jsonList.length();
					menuItems = new ArrayList<GoodOrderInfo>();
					for (int i = 0; i < size; i++) {
						menuItems.add(new GoodOrderInfo(jsonList
								.getJSONObject(i)));
					}
				}
				
				if (!jsonObject.isNull("starItems")
						&& !isNull(jsonObject.getString("starItems"))) {
					jsonList = jsonObject.getJSONArray("starItems");
					size = jsonList.length();
					starItems = new ArrayList<GoodOrderInfo>();
					for (int i = 0; i < size; i++) {
						starItems.add(new GoodOrderInfo(jsonList
								.getJSONObject(i)));
					}
				}
				
				// This runs only after every field and list is filled, so the text handed to log_i
				// covers the complete object.
				log_i(toString());
			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServemode() {
		return servemode;
	}

	public void setServemode(String servemode) {
		this.servemode = servemode;
	}

	public String getSvfrom() {
		return svfrom;
	}

	public void setSvfrom(String svfrom) {
		this.svfrom = svfrom;
	}

	public String getTimeleft() {
		return timeleft;
	}

	public void setTimeleft(String timeleft) {
		this.timeleft = timeleft;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public String getBuycount() {
		return buycount;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes items changes this object's
	 * list.
	 */
	public List<GoodOrderInfo> getBlogItems() {
		return blogItems;
	}

	/**
	 * Stores the given reference as is; passing null makes getBlogItems return null, unlike the
	 * empty default.
	 */
	public void setBlogItems(List<GoodOrderInfo> blogItems) {
		this.blogItems = blogItems;
	}

	public List<GoodOrderInfo> getStarItems() {
		return starItems;
	}

	public void setStarItems(List<GoodOrderInfo> starItems) {
		this.starItems = starItems;
	}

	public List<GoodOrderInfo> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<GoodOrderInfo> menuItems) {
		this.menuItems = menuItems;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getWare() {
		return ware;
	}

	public void setWare(String ware) {
		this.ware = ware;
	}

	public String getCkfee() {
		return ckfee;
	}

	public void setCkfee(String ckfee) {
		this.ckfee = ckfee;
	}

	public String getCdfee() {
		return cdfee;
	}

	public void setCdfee(String cdfee) {
		this.cdfee = cdfee;
	}

	public String getCook() {
		return cook;
	}

	public void setCook(String cook) {
		this.cook = cook;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getRule_id() {
		return rule_id;
	}

	public void setRule_id(String rule_id) {
		this.rule_id = rule_id;
	}

	public String getNewfee() {
		return newfee;
	}

	public void setNewfee(String newfee) {
		this.newfee = newfee;
	}

	public String getOverdue() {
		return overdue;
	}

	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	@Override
	public String toString() {
		// The lists render through their own toString, so each GoodOrderInfo appears as its
		// toString text.
		return "TaskDetailInfo [overdue=" + overdue + ", order=" + order
				+ ", type_id=" + type_id + ", rule=" + rule + ", rule_id="
				+ rule_id + ", user=" + user + ", mobile=" + mobile
				+ ", address=" + address + ", servemode=" + servemode
				+ ", svfrom=" + svfrom + ", timeleft=" + timeleft
				+ ", keytype=" + keytype + ", buycount=" + buycount
				+ ", total=" + total + ", discount=" + discount + ", regdate="
				+ regdate + ", typename=" + typename + ", ware=" + ware
				+ ", ckfee=" + ckfee + ", cdfee=" + cdfee + ", cook=" + cook
				+ ", newfee=" + newfee + ", blogItems=" + blogItems
				+ ", menuItems=" + menuItems + ", starItems=" + starItems + "]";
	}

}

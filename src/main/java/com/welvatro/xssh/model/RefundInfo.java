/*
 * Holds one refund record parsed from a JSONObject. The constructor copies nine string fields by
 * key through the base class's get helper and builds three lists of GoodOrderInfo from optional
 * arrays. Each list starts empty and is replaced only when its key is present and passes the
 * isNull checks, so after parsing the lists are empty rather than null. Any exception during
 * parsing, including one from an item constructor, is wrapped in DataParseException. A null
 * JSONObject gives an object with null strings and empty lists.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 退款信息
 */
public class RefundInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String refund; // 应退款总金额
	private String refunddate; // 退款日期
	private String buycount; // 购买共计结果：数量
	private String total; // 购买总金额
	private String refundno; // 订单中的退款单号
	private String keytype; // blog/star/menu等
	private String order; // 订单-order
	private String content; // 订单信息-content
	private String idlist; // 关键id-idlist
	/**
	 * Blog-type items; like the other two lists, it starts empty so that an absent key leaves an
	 * empty list.
	 */
	private ArrayList<GoodOrderInfo> blogItems = new ArrayList<>();

	private ArrayList<GoodOrderInfo> menuItems = new ArrayList<>(); // 菜品
	private ArrayList<GoodOrderInfo> starItems = new ArrayList<>(); // 商品列表

	public RefundInfo(JSONObject jsonObject) throws DataParseException {
		try {
			if (jsonObject != null) {
				this.refund = get(jsonObject, "refund");
				this.refunddate = get(jsonObject, "refunddate");
				this.buycount = get(jsonObject, "buycount");
				this.total = get(jsonObject, "total");
				this.refundno = get(jsonObject, "refundno");

				this.keytype = get(jsonObject, "keytype");
				this.order = get(jsonObject, "order");
				this.content = get(jsonObject, "content");
				this.idlist = get(jsonObject, "idlist");

				int size;
				JSONArray array;
				// Two checks guard the parse: isNull on the object catches a missing key or JSON
				// null, and the base-class isNull helper on the string form skips values it
				// rejects before getJSONArray is reached.
				if (!jsonObject.isNull("blogItems")
						&& !isNull(jsonObject.getString("blogItems"))) {
					array = jsonObject.getJSONArray("blogItems");
					size = array.length();
					// A fresh list replaces the default, so items are never appended to an earlier
					// list.
					blogItems = new ArrayList<GoodOrderInfo>();
					for (int i = 0; i < size; i++) {
						// If one item fails to parse, the whole parse stops; the exception reaches
						// the catch below and is wrapped.
						GoodOrderInfo item = new GoodOrderInfo(array.getJSONObject(i));
						blogItems.add(item);
					}
				}
				// starItems and menuItems follow the same pattern, in that order. A value that is
				// not an array passes the checks, but getJSONArray then throws, and that exception
				// is wrapped as well.
				if (!jsonObject.isNull("starItems")
						&& !isNull(jsonObject.getString("starItems"))) {
					array = jsonObject.getJSONArray("starItems");
					size = array.length();
					starItems = new ArrayList<GoodOrderInfo>();
					for (int i = 0; i < size; i++) {
						GoodOrderInfo item = new GoodOrderInfo(array.getJSONObject(i));
						starItems.add(item);
					}
				}
				if (!jsonObject.isNull("menuItems")
						&& !isNull(jsonObject.getString("menuItems"))) {
					array = jsonObject.getJSONArray("menuItems");
					size = array.length();
					menuItems = new ArrayList<GoodOrderInfo>();
					for (int i = 0; i < size; i++) {
						GoodOrderInfo item = new GoodOrderInfo(array.getJSONObject(i));
						menuItems.add(item);
					}
				}
				// Logs the whole parsed record, lists included, through toString.
				log_i(toString());
			}
		} catch (Exception e) {
			// The catch takes Exception rather than only JSONException, so runtime errors from
			// item parsing also surface as DataParseException.
			throw new DataParseException(e);
		}

	}

	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public String getRefunddate() {
		return refunddate;
	}

	public void setRefunddate(String refunddate) {
		this.refunddate = refunddate;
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

	public String getRefundno() {
		return refundno;
	}

	public void setRefundno(String refundno) {
		this.refundno = refundno;
	}

	

	public ArrayList<GoodOrderInfo> getBlogItems() {
		return blogItems;
	}

	/**
	 * Stores the given list as is; passing null makes getBlogItems return null, which parsing
	 * never does.
	 */
	public void setBlogItems(ArrayList<GoodOrderInfo> blogItems) {
		this.blogItems = blogItems;
	}

	public ArrayList<GoodOrderInfo> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(ArrayList<GoodOrderInfo> menuItems) {
		this.menuItems = menuItems;
	}

	public ArrayList<GoodOrderInfo> getStarItems() {
		return starItems;
	}

	public void setStarItems(ArrayList<GoodOrderInfo> starItems) {
		this.starItems = starItems;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIdlist() {
		return idlist;
	}

	public void setIdlist(String idlist) {
		this.idlist = idlist;
	}

	@Override
	public String toString() {
		return "RefundInfo [refund=" + refund + ", refunddate=" + refunddate
				+ ", buycount=" + buycount + ", total=" + total + ", refundno="
				+ refundno + ", keytype=" + keytype + ", order=" + order
				+ ", content=" + content + ", idlist=" + idlist
				+ ", blogItems=" + blogItems + ", menuItems=" + menuItems
				+ ", starItems=" + starItems + "]";
	}
	
    

}

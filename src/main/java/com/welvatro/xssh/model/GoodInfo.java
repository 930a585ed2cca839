/*
 * Holds one listing parsed from a server JSON object. Every server field, keytype and price
 * included, is kept as the string get returns, so nothing is compared or parsed here and only a
 * failing read raises DataParseException. selected starts false and changes only through
 * setSelected.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A listing in the goods lists and collections. keytype tells which kind of listing it is,
 * keyid the listing a collection entry points to; selected is local list state only.
 */
public class GoodInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String keyid; // 收藏关联的主键
	/**
	 * A string here, unlike the int keytype in ADInfo, so any check on it has to compare text.
	 */
	private String keytype; // 类型
	private String name;
	/**
	 * Kept as received; this class derives no number from it.
	 */
	private String price; // 单价
	private String imgurl;
	/**
	 * Not read from JSON, but toString includes it, so it shows up in the logs.
	 */
	private boolean selected; // 是否选中

	/**
	 * A null object leaves every field null and selected false.
	 */
	public GoodInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keyid = get(jsonObject, "keyid");
				keytype = get(jsonObject, "keytype");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				imgurl = get(jsonObject, "imgurl");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "GoodInfo [id=" + id + ", keyid=" + keyid + ", keytype=" + keytype
				+ ", name=" + name + ", price=" + price + ", imgurl=" + imgurl
				+ ", selected=" + selected + "]";
	}
}

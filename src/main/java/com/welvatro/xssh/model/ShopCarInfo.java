/*
 * A cart line item that can be built from loose values, from a JSONObject or from a Parcel, and
 * written back to a Parcel so it can pass between Android components. Every construction path
 * except the Parcel one derives money from price with Double.parseDouble, so price must hold a
 * parsable number. The Parcel path reads back the stored money instead. The isBuy selection flag
 * is neither written to nor read from the Parcel, so it is false after a round trip.
 */
package com.welvatro.xssh.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ShopCarInfo extends XtomObject implements Parcelable{
	private String id; // 购物车ID
	private String rule_id; // 商品规格ID
	private String keyid; // 绑定的关键ID
	private String name; // 名称
	private String price; // 单价
	private int buycount; // 购买数量
	private String rule; // 商品规格
	private String imgurl; // 图片地址
	/**
	 * Starts as the unit price, not price times buycount; for example, price "12.5" with buycount
	 * 3 gives 12.5.
	 */
	private double money = 0;
	private boolean isBuy;//是否购买
	public ShopCarInfo(String keyid, String name, String price,
			int buycount, String rule, String rule_id,String imgurl) {
		this.keyid = keyid;
		this.name = name;
		this.price = price;
		this.buycount = buycount;
		this.rule = rule;
		this.imgurl = imgurl;
		this.rule_id = rule_id;
		// Throws NumberFormatException if price is not numeric and NullPointerException if it is
		// null.
		money = Double.parseDouble(this.price);
	}
	/**
	 * Same as the constructor above but also sets the cart id, which the other one leaves null.
	 */
	public ShopCarInfo(String id, String keyid, String name, String price,
			int buycount, String rule, String rule_id,String imgurl) {
		this.id = id;
		this.keyid = keyid;
		this.name = name;
		this.price = price;
		this.buycount = buycount;
		this.rule = rule;
		this.imgurl = imgurl;
		this.rule_id = rule_id;
		money = Double.parseDouble(this.price);
	}
	public ShopCarInfo(JSONObject jsonObject) throws DataParseException {
		// A null JSONObject leaves every field at its default, with money 0.
		if (jsonObject != null) {
			try {
				this.id = get(jsonObject, "id");
				this.rule_id = get(jsonObject, "rule_id");
				this.keyid = get(jsonObject, "keyid");
				this.name = get(jsonObject, "name");
				this.price = get(jsonObject, "price");
				this.imgurl = get(jsonObject, "imgurl");
				this.rule=get(jsonObject, "rule");
				// buycount stays 0 when the key is missing or null.
				if (!jsonObject.isNull("buycount")) {
					buycount=jsonObject.getInt("buycount");
					}
				// Only JSONException is caught here; a non-numeric price makes parseDouble throw
				// an unchecked exception that escapes unwrapped.
				money = Double.parseDouble(this.price);
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	public static final Parcelable.Creator<ShopCarInfo> CREATOR = new Creator<ShopCarInfo>() {
		@Override
		public ShopCarInfo[] newArray(int size) {
			return new ShopCarInfo[size];
		}

		@Override
		public ShopCarInfo createFromParcel(Parcel source) {
			// Parcel读的顺序必须和写的顺序一致
			return new ShopCarInfo(source);
		}
	};

	/**
	 * Mirrors writeToParcel field by field; money is restored as stored rather than recomputed
	 * from price.
	 */
	public ShopCarInfo(Parcel parcel) {
		id = parcel.readString();
		rule_id = parcel.readString();
		keyid = parcel.readString();
		name = parcel.readString();
		price = parcel.readString();
		buycount = parcel.readInt();
		rule = parcel.readString();
		imgurl = parcel.readString();
		money = parcel.readDouble();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(rule_id);
		parcel.writeString(keyid);
		parcel.writeString(name);
		parcel.writeString(price);
		parcel.writeInt(buycount);
		parcel.writeString(rule);
		parcel.writeString(imgurl);
		parcel.writeDouble(money);
	}

	@Override
	public int describeContents() {
		// No special objects such as file descriptors are written, so the mask is 0.
		return 0;
	}
	public String getKeyid() {
		return keyid;
	}
	public void setKeyid(String keyid) {
		this.keyid = keyid;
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
		// Changing price leaves money unchanged; money is derived from price only in the
		// constructors.
		this.price = price;
	}
	public int getBuycount() {
		return buycount;
	}
	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public boolean isBuy() {
		return isBuy;
	}
	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}
	public String getRule_id() {
		return rule_id;
	}
	public void setRule_id(String rule_id) {
		this.rule_id = rule_id;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "ShopCarInfo [id=" + id + ", rule_id=" + rule_id + ", keyid="
				+ keyid + ", name=" + name + ", price=" + price
				+ ", buycount=" + buycount + ", rule=" + rule + ", imgurl="
				+ imgurl + ", money=" + money + ", isBuy=" + isBuy + "]";
	}
	

}

/*
 * Holds one dish in one of three ways: read from a menu JSON object, built from an order line, or
 * rebuilt from a Parcel when passed between screens. price keeps the server's text, while money
 * keeps its numeric value for arithmetic. The Parcel constructor and writeToParcel must list the
 * same fields in the same order.
 */
package com.welvatro.xssh.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A dish of a menu. money is price read as a number (0 when price is empty); count is the
 * ordered quantity, never read from JSON.
 */
public class MenuInfo extends XtomObject implements Parcelable {
	private String id;
	private String name; // 菜名
	private String price; // 单价
	private String imgurl;
	private String type_id; // 菜品分类
	private String typename; // 分类名称
	private double money; // 由 price 解析得到的金额
	private int count; // 点餐时使用的数量

	public MenuInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				imgurl = get(jsonObject, "imgurl");
				type_id = get(jsonObject, "type_id");
				typename = get(jsonObject, "typename");
				// A price such as "12.5" gives money 12.5. Text that Double.parseDouble rejects
				// throws NumberFormatException, which the catch below turns into
				// DataParseException.
				if (!isNull(price)) {
					money = Double.parseDouble(price);
				}
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * A dish copied from an order line, with its ordered count.
	 */
	public MenuInfo(String id, String name, String price, String imgurl, int count) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.imgurl = imgurl;
		this.count = count;
		// type_id and typename stay null here. This constructor has no catch, so a price that is
		// not a number throws NumberFormatException straight to the caller.
		if (!isNull(price)) {
			money = Double.parseDouble(price);
		}
	}

	/**
	 * Android requires this public static field named CREATOR on a Parcelable. It delegates to the
	 * private Parcel constructor for single objects and only allocates the array for newArray.
	 */
	public static final Parcelable.Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
		@Override
		public MenuInfo[] newArray(int size) {
			return new MenuInfo[size];
		}

		@Override
		public MenuInfo createFromParcel(Parcel source) {
			return new MenuInfo(source);
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private MenuInfo(Parcel parcel) {
		id = parcel.readString();
		name = parcel.readString();
		price = parcel.readString();
		imgurl = parcel.readString();
		type_id = parcel.readString();
		typename = parcel.readString();
		// money is read back as written and not parsed again from price, so a value changed
		// through setMoney survives the trip.
		money = parcel.readDouble();
		count = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order is the Parcel layout: six strings, then money as a double, then count as an
		// int. A new field must go at the same spot in the Parcel constructor, or every later read
		// is shifted.
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(price);
		parcel.writeString(imgurl);
		parcel.writeString(type_id);
		parcel.writeString(typename);
		parcel.writeDouble(money);
		parcel.writeInt(count);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public double getMoney() {
		return money;
	}

	/**
	 * Does not touch price, so the two can disagree after this call.
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "MenuInfo [id=" + id + ", name=" + name + ", price=" + price
				+ ", imgurl=" + imgurl + ", type_id=" + type_id + ", typename=" + typename
				+ ", money=" + money + ", count=" + count + "]";
	}
}

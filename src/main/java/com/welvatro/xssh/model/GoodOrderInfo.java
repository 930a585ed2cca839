/*
 * Holds one order line parsed from a server JSON object and lets it travel between screens, either
 * serialized or as a Parcelable. The JSON constructor copies the text fields, reads buycount as an
 * int and derives money from price. The private Parcel constructor and writeToParcel must keep
 * exactly the same field order and types, because a Parcel stores no field names. selected and any
 * changed money are written out too, so they survive parceling.
 */
package com.welvatro.xssh.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One line of an order. money is price read as a number (0 when price is empty);
 * selected is local list state. Serializable for the order models that hold it, Parcelable for
 * the line lists handed between screens.
 */
public class GoodOrderInfo extends XtomObject implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String cart_id; // 购物车主键
	private String name;
	private String price; // 单价
	private String imgurl;
	private String rule; // 规格
	/**
	 * Stays 0 when the JSON lacks the key or holds null.
	 */
	private int buycount; // 购买数量
	private String payflag; // 支付状态
	private String refund; // 退款状态
	private double money; // 由 price 解析得到的金额
	private boolean selected; // 是否选中

	public GoodOrderInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				cart_id = get(jsonObject, "cart_id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				imgurl = get(jsonObject, "imgurl");
				rule = get(jsonObject, "rule");
				// getInt throws on a value that can't be read as an int, and the whole line then
				// fails with DataParseException.
				if (!jsonObject.isNull("buycount")) {
					buycount = jsonObject.getInt("buycount");
				}
				payflag = get(jsonObject, "payflag");
				refund = get(jsonObject, "refund");
				// Example: a price of "12.50" gives money 12.5. An empty price leaves money at 0,
				// and a non-numeric one throws inside the try and becomes DataParseException.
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
	 * Required by Parcelable: Android finds this public static field by its name to rebuild
	 * objects, so it must stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<GoodOrderInfo> CREATOR = new Creator<GoodOrderInfo>() {
		@Override
		public GoodOrderInfo[] newArray(int size) {
			return new GoodOrderInfo[size];
		}

		@Override
		public GoodOrderInfo createFromParcel(Parcel source) {
			// Hands off to the private constructor, the only place fields are read back.
			return new GoodOrderInfo(source);
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private GoodOrderInfo(Parcel parcel) {
		// Reading out of order shifts every later value; swapping rule and buycount, for example,
		// would read an int where a string was written.
		id = parcel.readString();
		cart_id = parcel.readString();
		name = parcel.readString();
		price = parcel.readString();
		imgurl = parcel.readString();
		rule = parcel.readString();
		buycount = parcel.readInt();
		payflag = parcel.readString();
		refund = parcel.readString();
		money = parcel.readDouble();
		// The flag travels as a byte, 1 for true and 0 for false, and any non-zero byte reads back
		// as true.
		selected = parcel.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(cart_id);
		parcel.writeString(name);
		parcel.writeString(price);
		parcel.writeString(imgurl);
		parcel.writeString(rule);
		// buycount goes out as an int and money as a double, matching readInt and readDouble in
		// the constructor above.
		parcel.writeInt(buycount);
		parcel.writeString(payflag);
		parcel.writeString(refund);
		parcel.writeDouble(money);
		parcel.writeByte((byte) (selected ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// None of the written fields is a file descriptor, so there are no special contents to
		// report.
		return 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCart_id() {
		return cart_id;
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

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public String getPayflag() {
		return payflag;
	}

	public void setPayflag(String payflag) {
		this.payflag = payflag;
	}

	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public double getMoney() {
		return money;
	}

	/**
	 * Doesn't touch price, and setPrice doesn't recompute money, so both have to be set when they
	 * should agree.
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "GoodOrderInfo [id=" + id + ", cart_id=" + cart_id + ", name=" + name
				+ ", price=" + price + ", imgurl=" + imgurl + ", rule=" + rule
				+ ", buycount=" + buycount + ", payflag=" + payflag + ", refund=" + refund
				+ ", money=" + money + ", selected=" + selected + "]";
	}
}

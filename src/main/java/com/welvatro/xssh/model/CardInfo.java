/*
 * Parses one card from a server JSON object, keeping every field as text and also deriving balance
 * from fee. The parse runs inside the try, so a fee that isn't a number makes the whole object
 * fail with DataParseException instead of leaving balance at 0.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A card or voucher. balance is fee read as a number, 0 when fee is empty; toDate is
 * the last valid day as "yyyy-MM-dd".
 */
public class CardInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name; // 卡券名称
	private String price; // 售价
	private String fee; // 面额或余额
	private String toDate; // 有效期至
	private double balance; // 由 fee 解析得到的余额

	public CardInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				fee = get(jsonObject, "fee");
				toDate = get(jsonObject, "toDate");
				// Example: a fee of "50.00" gives a balance of 50.0, while an empty or missing fee
				// skips the parse and leaves balance at 0.
				if (!isNull(fee)) {
					balance = Double.parseDouble(fee);
				}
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

	public String getFee() {
		return fee;
	}

	/**
	 * Changes only the text; balance keeps the value parsed in the constructor.
	 */
	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getToDate() {
		return toDate;
	}

	public double getBalance() {
		return balance;
	}

	@Override
	public String toString() {
		return "CardInfo [id=" + id + ", name=" + name + ", price=" + price + ", fee=" + fee
				+ ", toDate=" + toDate + ", balance=" + balance + "]";
	}
}

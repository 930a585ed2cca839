/*
 * Holds six quota amounts read as strings from one JSON object, with getters, setters and a
 * toString that the constructor logs.
 */
package com.welvatro.xssh.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AssetsInfo extends XtomObject {
	/**
	 * The amounts stay as the server's strings; nothing here parses them into numbers.
	 */
	private String fee; // 重生订车额度
	private String discount; // 重生折扣额度
	private String dinner; // 约饭实际额度
	private String takeout; // 点外卖额度
	private String foodie; // 下厨额度
	private String beauty; // 变美额度

	/**
	 * A null json leaves every field null without error. Otherwise each key is read through the
	 * inherited get helper and the result is logged. A JSONException from reading is rethrown as
	 * DataParseException, so callers handle a single parse error type.
	 */
	public AssetsInfo(JSONObject json) throws DataParseException {
		if (json != null) {
			try {
				fee = get(json, "fee");
				discount = get(json, "discount");
				dinner = get(json, "dinner");
				takeout = get(json, "takeout");
				foodie = get(json, "foodie");
				beauty = get(json, "beauty");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDinner() {
		return dinner;
	}

	public void setDinner(String dinner) {
		this.dinner = dinner;
	}

	public String getTakeout() {
		return takeout;
	}

	public void setTakeout(String takeout) {
		this.takeout = takeout;
	}

	public String getFoodie() {
		return foodie;
	}

	public void setFoodie(String foodie) {
		this.foodie = foodie;
	}

	public String getBeauty() {
		return beauty;
	}

	public void setBeauty(String beauty) {
		this.beauty = beauty;
	}

	@Override
	public String toString() {
		return "AssetsInfo [fee=" + fee + ", discount=" + discount + ", dinner=" + dinner + ", takeout=" + takeout
				+ ", foodie=" + foodie + ", beauty=" + beauty + "]";
	}

}

/*
 * Parses the login reply into the user's id, token, phone, followed types and payout accounts, all
 * kept as strings. A null object gives a user with every field null, and any read failure is
 * rethrown as DataParseException. The token has only a getter, so it changes only by parsing a new
 * reply. The profile and account fields have setters and can be updated locally.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The logged-in user from client_login; the token goes with every request.
 */
public class User extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String token;
	private String mobile; // 手机号
	/**
	 * Stored as one string, so setFoodie must be given the joined form, for example "3,7", rather
	 * than a list.
	 */
	private String foodie; // 关注的吃货类型, 逗号分隔的主键
	private String alipay; // 支付宝账号
	private String bankuser; // 开户人
	private String bankname; // 银行名称
	private String bankcard; // 银行卡号

	public User(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				token = get(jsonObject, "token");
				mobile = get(jsonObject, "mobile");
				foodie = get(jsonObject, "foodie");
				alipay = get(jsonObject, "alipay");
				bankuser = get(jsonObject, "bankuser");
				bankname = get(jsonObject, "bankname");
				bankcard = get(jsonObject, "bankcard");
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

	public String getToken() {
		return token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFoodie() {
		return foodie;
	}

	public void setFoodie(String foodie) {
		this.foodie = foodie;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getBankuser() {
		return bankuser;
	}

	public void setBankuser(String bankuser) {
		this.bankuser = bankuser;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankcard() {
		return bankcard;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", token=" + token + ", mobile=" + mobile
				+ ", foodie=" + foodie + ", alipay=" + alipay + ", bankuser=" + bankuser
				+ ", bankname=" + bankname + ", bankcard=" + bankcard + "]";
	}
}

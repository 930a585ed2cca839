/*
 * Parses the profile reply: nickname, avatar, birthday and sex as text, and the unread message
 * count as an int. noread, birthday and sex have getters only, while nickname and avatar can be
 * set locally. A null object leaves the strings null and noread at 0.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * The user profile from client_get.
 */
public class UserInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String avatar;
	private int noread; // 未读消息数
	private String birthday;
	private String sex;

	public UserInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				birthday = get(jsonObject, "birthday");
				sex = get(jsonObject, "sex");
				// noread stays 0 when the key is missing or JSON null. A value that getInt cannot
				// read as a number throws, and the catch below wraps it.
				if (!jsonObject.isNull("noread")) {
					noread = jsonObject.getInt("noread");
				}
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getNoread() {
		return noread;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}

	@Override
	public String toString() {
		return "UserInfo [nickname=" + nickname + ", avatar=" + avatar + ", noread=" + noread
				+ ", birthday=" + birthday + ", sex=" + sex + "]";
	}
}

/*
 * Builds a review from JSON: four text fields are read directly, and each element of the imgItems
 * array becomes an ImgItem. Every failure, whether here or in ImgItem, is rethrown as
 * DataParseException. A null object gives a review with null text fields and an empty picture
 * list.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A customer review with its pictures.
 */
public class ReplyInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String avatar;
	private String content; // 评论内容
	private String regdate; // 评论时间
	private List<ImgItem> imgItems = new ArrayList<ImgItem>(); // 评论配图

	/**
	 * imgItems stays an empty list when the key is missing or empty.
	 */
	public ReplyInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				JSONArray array;
				int length;
				// Presence, non-null and the isNull test on the value's text must all pass before
				// getJSONArray runs, which throws on a value that is not an array.
				if (!jsonObject.isNull("imgItems") && !isNull(jsonObject.getString("imgItems"))) {
					array = jsonObject.getJSONArray("imgItems");
					length = array.length();
					// Replaces the empty initial list, and the pictures keep the order of the JSON
					// array.
					imgItems = new ArrayList<ImgItem>();
					for (int i = 0; i < length; i++) {
						imgItems.add(new ImgItem(array.getJSONObject(i)));
					}
				}
				log_i(toString());
			} catch (Exception e) {
				// The cause kept inside may be a JSONException or an exception thrown by ImgItem.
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public List<ImgItem> getImgItems() {
		return imgItems;
	}

	public void setImgItems(List<ImgItem> imgItems) {
		this.imgItems = imgItems;
	}

	@Override
	public String toString() {
		return "ReplyInfo [nickname=" + nickname + ", avatar=" + avatar + ", content=" + content
				+ ", regdate=" + regdate + ", imgItems=" + imgItems + "]";
	}
}

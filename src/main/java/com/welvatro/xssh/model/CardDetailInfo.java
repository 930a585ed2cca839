/*
 * Parses the detail of one card from a server JSON object, including its pictures, each built as
 * an ImgItem. The scalar fields are copied with get. The picture array is read only when it is
 * present and has content; otherwise the list stays empty. Any failure, in this object or in one
 * of its ImgItems, is rethrown as DataParseException.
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
 * Detail of a card: price is the selling price, fee the face value or balance.
 */
public class CardDetailInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name; // 卡券名称
	private String price; // 售价
	private String fee; // 面额
	private String content; // 介绍
	/**
	 * Starts empty, so the getter returns a list rather than null when the JSON has no pictures,
	 * unless setImgItems is passed null.
	 */
	private List<ImgItem> imgItems = new ArrayList<ImgItem>(); // 配图

	public CardDetailInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				fee = get(jsonObject, "fee");
				content = get(jsonObject, "content");
				JSONArray array;
				int length;
				// Both checks are needed: jsonObject.isNull skips a missing key or a JSON null,
				// and the inherited isNull on its text skips a value that check treats as empty.
				// Only then does getJSONArray run, and a value that isn't an array still throws.
				if (!jsonObject.isNull("imgItems") && !isNull(jsonObject.getString("imgItems"))) {
					array = jsonObject.getJSONArray("imgItems");
					length = array.length();
					// Replaces the default list instead of adding to it.
					imgItems = new ArrayList<ImgItem>();
					for (int i = 0; i < length; i++) {
						// A single picture that fails to parse makes the whole card fail with
						// DataParseException.
						imgItems.add(new ImgItem(array.getJSONObject(i)));
					}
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

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImgItem> getImgItems() {
		return imgItems;
	}

	public void setImgItems(List<ImgItem> imgItems) {
		this.imgItems = imgItems;
	}

	@Override
	public String toString() {
		return "CardDetailInfo [id=" + id + ", name=" + name + ", price=" + price
				+ ", fee=" + fee + ", content=" + content + ", imgItems=" + imgItems + "]";
	}
}

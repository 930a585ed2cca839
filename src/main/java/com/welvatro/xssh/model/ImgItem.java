/*
 * Holds the two URLs of one picture, copied as strings from a server JSON object. A null object
 * leaves both null. A read failure becomes DataParseException, which also aborts any object
 * parsing a list of these, such as CardDetailInfo.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One picture of a listing, reply or card: imgurl is the thumbnail, imgurlbig the full size.
 */
public class ImgItem extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgurl; // 缩略图
	private String imgurlbig; // 大图

	public ImgItem(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				// Every picture is logged as it is parsed.
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public void setImgurlbig(String imgurlbig) {
		this.imgurlbig = imgurlbig;
	}

	@Override
	public String toString() {
		return "ImgItem [imgurl=" + imgurl + ", imgurlbig=" + imgurlbig + "]";
	}
}

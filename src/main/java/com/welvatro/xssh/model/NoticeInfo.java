/*
 * Maps one message record from the server's JSON onto seven string fields. All of them are kept as
 * text, including looktype and regdate, so no number or date parsing happens here and no value can
 * fail to convert. Any exception during the reads becomes a DataParseException, and a null object
 * gives a notice whose fields are all null. Every field has a setter and none is derived from
 * another, so changing one never requires adjusting the others.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A system message. keytype tells which screen it leads to, keyid the record (for orders
 * "keytype,orderId"), looktype "1" unread and "2" read.
 */
public class NoticeInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String keyid; // 关联主键
	private String keytype; // 消息类型
	private String looktype; // 1未读 2已读
	private String nickname; // 标题
	private String content; // 内容
	private String regdate; // 时间

	public NoticeInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				// keyid may hold two values joined by a comma, so code that needs the order id
				// must split it first.
				keyid = get(jsonObject, "keyid");
				keytype = get(jsonObject, "keytype");
				// Stored as text, so it is compared with "1" or "2" as strings, not as numbers.
				looktype = get(jsonObject, "looktype");
				nickname = get(jsonObject, "nickname");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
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

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public String getLooktype() {
		return looktype;
	}

	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	@Override
	public String toString() {
		return "NoticeInfo [id=" + id + ", keyid=" + keyid + ", keytype=" + keytype
				+ ", looktype=" + looktype + ", nickname=" + nickname + ", content=" + content
				+ ", regdate=" + regdate + "]";
	}
}

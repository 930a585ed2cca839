/*
 * Holds one ad parsed from a server JSON object. The constructor copies the string fields with the
 * inherited get helper, reads the two int fields only when present, logs the result and wraps any
 * parse error in DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Advertisement for the home and channel pagers. keytype picks what a tap opens (1 web page,
 * 2 goods detail, 3 servant detail), servetype the kind of goods or servant, keyid the target.
 */
public class ADInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id; // 广告主键
	private String keyid; // 关联的主键
	private int keytype; // 跳转类型
	private int servetype; // 服务类型
	private String imgurlbig; // 广告大图

	/**
	 * A missing keytype or servetype stays 0, which opens nothing.
	 */
	public ADInfo(JSONObject jsonObject) throws DataParseException {
		// A null object leaves the strings null and the ints 0 instead of throwing.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keyid = get(jsonObject, "keyid");
				// isNull is also true for an explicit JSON null, so getInt runs only on a real
				// value. A value that can't be read as an int makes getInt throw, and the catch
				// below turns that into DataParseException.
				if (!jsonObject.isNull("keytype")) {
					keytype = jsonObject.getInt("keytype");
				}
				if (!jsonObject.isNull("servetype")) {
					servetype = jsonObject.getInt("servetype");
				}
				imgurlbig = get(jsonObject, "imgurlbig");
				// toString lists every field, so the log shows the whole parsed ad.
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

	public int getKeytype() {
		return keytype;
	}

	public void setKeytype(int keytype) {
		this.keytype = keytype;
	}

	public int getServetype() {
		return servetype;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public void setImgurlbig(String imgurlbig) {
		this.imgurlbig = imgurlbig;
	}

	@Override
	public String toString() {
		return "ADInfo [id=" + id + ", keyid=" + keyid + ", keytype=" + keytype
				+ ", servetype=" + servetype + ", imgurlbig=" + imgurlbig + "]";
	}
}

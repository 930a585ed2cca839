/*
 * Parses the init reply into the settings the rest of the app reads: two root paths, the page
 * size, the service phone, the invite text, and the Android version and download address. All
 * values are read once in the constructor and exposed only through getters, so the object does not
 * change after parsing. The version is kept as text, so comparing versions happens outside this
 * class.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Reply of the init request: server roots, page size, service phone, invite text and
 * the Android upgrade info.
 */
public class SysInitInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sys_web_service; // 接口根路径
	private String sys_plugins; // 插件根路径
	private int sys_pagesize; // 每页条数
	private String sys_service_phone; // 客服电话
	private String msg_invite; // 邀请文字
	private String android_last_version; // 安卓最新版本
	private String android_update_url; // 安卓下载地址

	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				// sys_pagesize stays 0 when the key is missing or JSON null, so code that pages
				// with it must handle 0. A non-numeric value makes getInt throw, which surfaces as
				// DataParseException.
				if (!jsonObject.isNull("sys_pagesize")) {
					sys_pagesize = jsonObject.getInt("sys_pagesize");
				}
				sys_service_phone = get(jsonObject, "sys_service_phone");
				msg_invite = get(jsonObject, "msg_invite");
				android_last_version = get(jsonObject, "android_last_version");
				android_update_url = get(jsonObject, "android_update_url");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	@Override
	public String toString() {
		return "SysInitInfo [sys_web_service=" + sys_web_service
				+ ", sys_plugins=" + sys_plugins + ", sys_pagesize=" + sys_pagesize
				+ ", sys_service_phone=" + sys_service_phone + ", msg_invite=" + msg_invite
				+ ", android_last_version=" + android_last_version
				+ ", android_update_url=" + android_update_url + "]";
	}
}

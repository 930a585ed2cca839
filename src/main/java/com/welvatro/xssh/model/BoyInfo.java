/*
 * Parses one service provider's summary from a JSON object: identity, service type, delivery
 * terms, favourite flag and distance as strings, plus a LatLng built from lat and lng. The
 * constructor does all the parsing and logs the result. isSelected is not read from the JSON and
 * changes only through setSelected.
 */
package com.welvatro.xssh.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class BoyInfo extends XtomObject implements Serializable {

	/**
	 * 小哥信息的model
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String svtypename;
	private String nickname;
	private String avatar;
	private String svtype; // 服务类型
	private String svcount; // 完成服务的次数
	/**
	 * Unlike the detail model, which builds its point from svlat and svlng, this model builds its
	 * point from lat and lng.
	 */
	private String lng; // 服务坐标经度
	private String lat;// 服务坐标维度
	private String peisong; // 服务配送时间
	private String psfrom; // 配送开始时间
	private String psfee; // 配送费用
	private String psad; // 配送活动名称与说明
	private String focus; // 是否收藏了改小哥
	/**
	 * Kept as the server's string; no unit conversion or parsing is done here.
	 */
	private String distance; // 小哥与当前用户地址的距离
	private LatLng latLng;
	/**
	 * Selection state, false after parsing and never part of the JSON.
	 */
	private boolean isSelected;

	public BoyInfo(JSONObject json) throws DataParseException {
		// A null json leaves every string and latLng null, skips logging and throws nothing.
		if (json != null) {
			// Any exception inside the try, including a NumberFormatException from the
			// coordinates, is rethrown as DataParseException.
			try {
				id = get(json, "id");
				svtypename = get(json, "svtypename");
				nickname = get(json, "nickname");
				avatar = get(json, "avatar");
				svtype = get(json, "svtype");
				svcount = get(json, "svcount");
				lng = get(json, "lng");
				lat = get(json, "lat");
				peisong = get(json, "peisong");
				psfrom = get(json, "psfrom");
				psfee = get(json, "psfee");
				psad = get(json, "psad");
				focus = get(json, "focus");
				distance = get(json, "distance");

				// The point is built only when both strings pass the inherited isNull check,
				// latitude first: lat "31.2" and lng "121.4" give LatLng(31.2, 121.4). Otherwise
				// latLng stays null and getLatLng returns null.
				if (!isNull(lat) && !isNull(lng)) {
					setLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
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

	public String getSvtype() {
		return svtype;
	}

	public void setSvtype(String svtype) {
		this.svtype = svtype;
	}

	public String getSvcount() {
		return svcount;
	}

	public void setSvcount(String svcount) {
		this.svcount = svcount;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getPeisong() {
		return peisong;
	}

	public void setPeisong(String peisong) {
		this.peisong = peisong;
	}

	public String getPsfrom() {
		return psfrom;
	}

	public void setPsfrom(String psfrom) {
		this.psfrom = psfrom;
	}

	public String getPsfee() {
		return psfee;
	}

	public void setPsfee(String psfee) {
		this.psfee = psfee;
	}

	public String getPsad() {
		return psad;
	}

	public void setPsad(String psad) {
		this.psad = psad;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getSvtypename() {
		return svtypename;
	}

	public void setSvtypename(String svtypename) {
		this.svtypename = svtypename;
	}

	@Override
	public String toString() {
		// Includes isSelected and latLng alongside the parsed strings; this is the text logged at
		// the end of parsing.
		return "BoyInfo [id=" + id + ", svtypename=" + svtypename + ", nickname=" + nickname + ", avatar=" + avatar
				+ ", svtype=" + svtype + ", svcount=" + svcount + ", lng=" + lng + ", lat=" + lat + ", peisong="
				+ peisong + ", psfrom=" + psfrom + ", psfee=" + psfee + ", psad=" + psad + ", focus=" + focus
				+ ", distance=" + distance + ", latLng=" + latLng + ", isSelected=" + isSelected + "]";
	}

}

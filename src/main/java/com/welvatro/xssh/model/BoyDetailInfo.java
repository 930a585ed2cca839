/*
 * Parses one service provider's full profile from a JSON object into string fields, four integer
 * rating counts, a list of ImgItem entries and a map point. All parsing happens in the
 * constructor. Strings come through the inherited get helper, counts and images are read only when
 * present, and the LatLng is built from the service coordinates svlat and svlng. Any exception
 * during parsing surfaces as DataParseException. The other methods are plain accessors, plus a
 * toString that the constructor logs.
 */
package com.welvatro.xssh.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class BoyDetailInfo extends XtomObject implements Serializable {

	/**
	 * 小哥详细信息model
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String nickname;
	private String avatar;
	private String svtype; // 服务类型
	private String svcount; // 完成服务的次数
	private String svlng; // 服务坐标经度
	private String svlat; // 服务坐标纬度
	private String peisong; // 服务配送时间
	private String psfrom; // 配送开始时间
	private String psfee; // 配送费用
	private String psad; // 配送活动名称与说明
	private String focus; // 是否收藏了改小哥
	private String username;
	private String mobile;
	private String charindex;
	private String sex;
	private String avatarbig;
	private String lng;
	private String lat;
	private String serve;
	private String svtypename;
	private String svtypeid;
	private String svaddr;
	/**
	 * The rating counts default to 0 and stay 0 when their key is absent.
	 */
	private int verygood; // 评价非常好的数量
	private int good; // 评价好的数量
	private int general; // 评价一般的数量
	private int bad; // 评价差的数量
	/**
	 * Starts as an empty list, so getImgItems returns an empty list, not null, when the JSON has
	 * no images or json is null, until setImgItems replaces it.
	 */
	private List<ImgItem> imgItems = new ArrayList<ImgItem>();
	/**
	 * Set only by the constructor from svlat and svlng; null when either is missing or json is
	 * null.
	 */
	private LatLng latLng;

	public BoyDetailInfo(JSONObject json) throws DataParseException {
		// The try wraps every step. A JSONException, a NumberFormatException from a coordinate, or
		// an exception thrown by ImgItem's constructor is rethrown as DataParseException, so no
		// half-built object reaches the caller.
		try {
			// A null json yields null strings, zero counts, an empty image list and no point, and
			// nothing is logged.
			if (json != null) {
				id = get(json, "id");
				nickname = get(json, "nickname");
				avatar = get(json, "avatar");
				svtype = get(json, "svtype");
				svcount = get(json, "svcount");
				svlng = get(json, "svlng");
				svlat = get(json, "svlat");
				peisong = get(json, "peisong");
				psfrom = get(json, "psfrom");
				psfee = get(json, "psfee");
				psad = get(json, "psad");
				focus = get(json, "focus");
				username = get(json, "username");
				mobile = get(json, "mobile");
				charindex = get(json, "charindex");
				sex = get(json, "sex");
				avatarbig = get(json, "avatarbig");
				lng = get(json, "lng");
				lat = get(json, "lat");
				serve = get(json, "serve");
				svtypename = get(json, "svtypename");
				svtypeid = get(json, "svtypeid");
				svaddr = get(json, "svaddr");

				// JSONObject.isNull is true for a missing key as well as for an explicit null, so
				// either case leaves the count at 0. A present non-numeric value makes getInt
				// throw and fails the whole parse.
				if (!json.isNull("verygood")) {
					verygood = json.getInt("verygood");
				}

				if (!json.isNull("good")) {
					good = json.getInt("good");
				}

				if (!json.isNull("general")) {
					general = json.getInt("general");
				}

				if (!json.isNull("bad")) {
					bad = json.getInt("bad");
				}

				// Images are read only when the key exists and its string form passes the
				// inherited isNull check. A fresh list is then filled with one ImgItem per array
				// element, in array order; for example, a three-element array gives three items at
				// indices 0 to 2.
				if (!json.isNull("imgItems") && !isNull(json.getString("imgItems"))) {
					JSONArray jsonList = json.getJSONArray("imgItems");
					int size = jsonList.length();
					imgItems = new ArrayList<ImgItem>();
					for (int i = 0; i < size; i++) {
						imgItems.add(new ImgItem(jsonList.getJSONObject(i)));
					}
				}

				// The point uses the service coordinates, not lat and lng. LatLng takes latitude
				// first, so svlat "30.5" and svlng "120.1" give LatLng(30.5, 120.1). If either
				// string fails isNull, the point stays null.
				if (!isNull(svlat) && !isNull(svlng)) {
					setLatLng(new LatLng(Double.parseDouble(svlat), Double.parseDouble(svlng)));
				}

				// Logged only after every field, including the image list and the point, has been
				// set.
				log_i(toString());
			}
		} catch (Exception e) {
			throw new DataParseException(e);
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

	public String getSvlng() {
		return svlng;
	}

	public void setSvlng(String svlng) {
		this.svlng = svlng;
	}

	public String getSvlat() {
		return svlat;
	}

	public void setSvlat(String svlat) {
		this.svlat = svlat;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCharindex() {
		return charindex;
	}

	public void setCharindex(String charindex) {
		this.charindex = charindex;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public void setAvatarbig(String avatarbig) {
		this.avatarbig = avatarbig;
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

	public String getServe() {
		return serve;
	}

	public void setServe(String serve) {
		this.serve = serve;
	}

	public String getSvtypename() {
		return svtypename;
	}

	public void setSvtypename(String svtypename) {
		this.svtypename = svtypename;
	}

	public String getSvtypeid() {
		return svtypeid;
	}

	public void setSvtypeid(String svtypeid) {
		this.svtypeid = svtypeid;
	}

	public String getSvaddr() {
		return svaddr;
	}

	public void setSvaddr(String svaddr) {
		this.svaddr = svaddr;
	}

	public int getVerygood() {
		return verygood;
	}

	public void setVerygood(int verygood) {
		this.verygood = verygood;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getGeneral() {
		return general;
	}

	public void setGeneral(int general) {
		this.general = general;
	}

	public int getBad() {
		return bad;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

	public List<ImgItem> getImgItems() {
		return imgItems;
	}

	public void setImgItems(List<ImgItem> imgItems) {
		this.imgItems = imgItems;
	}

	@Override
	public String toString() {
		return "BoyDetailInfo [id=" + id + ", username=" + username + ", nickname=" + nickname + ", mobile=" + mobile
				+ ", charindex=" + charindex + ", sex=" + sex + ", avatar=" + avatar + ", avatarbig=" + avatarbig
				+ ", lng=" + lng + ", lat=" + lat + ", serve=" + serve + ", svtypename=" + svtypename + ", svcount="
				+ svcount + ", svtypeid=" + svtypeid + ", svtype=" + svtype + ", svaddr=" + svaddr + ", svlng=" + svlng
				+ ", svlat=" + svlat + ", verygood=" + verygood + ", good=" + good + ", general=" + general + ", bad="
				+ bad + ", focus=" + focus + ", peisong=" + peisong + ", psfrom=" + psfrom + ", psfee=" + psfee
				+ ", psad=" + psad + ", imgItems=" + imgItems + ", latLng=" + latLng + "]";
	}

}

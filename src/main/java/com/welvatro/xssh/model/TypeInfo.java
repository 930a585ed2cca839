/*
 * Parses a type from JSON into four strings, or builds a local entry from just a name and a
 * selected flag. The two flags never come from JSON, start false there, and change only through
 * their setters. Parcel reading and writing share one field order: four strings, then the two
 * booleans as one byte each.
 */
package com.welvatro.xssh.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A goods or servant type. selected marks the type being shown, enable a type the user
 * follows; both are local state, carried through a Parcel with the other fields.
 */
public class TypeInfo extends XtomObject implements Parcelable {
	private String id;
	private String name; // 类型名称
	private String content; // 类型说明
	private String imgurl;
	private boolean selected; // 是否选中
	private boolean enable; // 是否已关注

	public TypeInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				imgurl = get(jsonObject, "imgurl");
				log_i(toString());
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * A local entry, such as the "全部" head of the followed types.
	 */
	public TypeInfo(String name, boolean selected) {
		// id, content and imgurl stay null and enable stays false, so code that reads id must
		// allow for this entry.
		this.name = name;
		this.selected = selected;
	}

	public static final Parcelable.Creator<TypeInfo> CREATOR = new Creator<TypeInfo>() {
		@Override
		public TypeInfo[] newArray(int size) {
			return new TypeInfo[size];
		}

		@Override
		public TypeInfo createFromParcel(Parcel source) {
			return new TypeInfo(source);
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private TypeInfo(Parcel parcel) {
		id = parcel.readString();
		name = parcel.readString();
		content = parcel.readString();
		imgurl = parcel.readString();
		// Each flag travels as a byte: 1 reads back as true and 0 as false, and any other non-zero
		// byte would also read as true.
		selected = parcel.readByte() != 0;
		enable = parcel.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(content);
		parcel.writeString(imgurl);
		// Written after the four strings, selected first and then enable, matching the read order.
		// Swapping them here alone would swap the two flags on the receiving side.
		parcel.writeByte((byte) (selected ? 1 : 0));
		parcel.writeByte((byte) (enable ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public String toString() {
		return "TypeInfo [id=" + id + ", name=" + name + ", content=" + content
				+ ", imgurl=" + imgurl + ", selected=" + selected + ", enable=" + enable + "]";
	}
}

package com.welvatro.xssh.model;

import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;

public class BackImg implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isSelected; // 是否被选中
	private String localPath;
	private ImageView iv;

	public BackImg(String localPath) {
		this.localPath = localPath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public ImageView getIv() {
		return iv;
	}

	/**
	 * Applies the selection look to the bound view: selected sets selectId as the background,
	 * unselected clears the background. Does nothing until setIv(View) has bound a view.
	 */
	public void setIv(int selectId) {
		if (iv != null) {
			if (isSelected) {
				iv.setBackgroundResource(selectId);
			} else {
				iv.setBackgroundResource(0);
			}
		}
	}
	/**
	 * The view must be an ImageView, or the cast throws ClassCastException.
	 */
	public void setIv(View iv) {
			this.iv = (ImageView) iv;
	}
	
}
